package com.briviza.ops.hashpack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test helper: makes folders with their hash lists, and runs the verify tool in a child process.
 */
public class HashListSupport {

    /** Utility class. */
    private HashListSupport() {
    }

    /**
     * Writes <code>text</code> to <code>path</code> under <code>dir</code>.
     */
    public static File write(File dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        // Parent folders are made first so nested paths like sub/b.txt can be written; a folder
        // that already exists is left as it is.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Makes the files <code>a.txt</code> and <code>sub/b.txt</code> in <code>dir</code>.
     * 
     * @return the MD5 of each file by its href, in href order
     */
    public static Map makeFolder(File dir) throws Exception {
        // A TreeMap keeps the hrefs sorted, so a.txt comes before sub/b.txt wherever the map is
        // walked.
        Map hashes = new TreeMap();
        hashes.put("a.txt", md5(write(dir, "a.txt", "hello")));
        hashes.put("sub/b.txt", md5(write(dir, "sub/b.txt", "world")));
        return hashes;
    }

    /**
     * @return the MD5 of <code>file</code>
     */
    public static byte[] md5(File file) throws Exception {
        return MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
    }

    /**
     * @return the MD5s of <code>hashes</code> concatenated in href order
     */
    public static byte[] concatenate(Map hashes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copying into a TreeMap fixes href order whatever Map the caller passes; the check code
        // depends on this order. Two files give 2 x 16 = 32 bytes.
        for (Iterator i = new TreeMap(hashes).values().iterator(); i.hasNext();) {
            out.write((byte[]) i.next());
        }
        return out.toByteArray();
    }

    /**
     * @return a stream of <code>data</code> whose <code>available()</code> is 0 at the start
     */
    public static InputStream unavailable(byte[] data) {
        // SequenceInputStream reports the available() of its current stream, which is the empty
        // one, so a reader that trusts available() sees no data.
        return new SequenceInputStream(new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream(data));
    }

    /**
     * Writes the unsigned list <code>dir/name.lst</code> with its check code.
     */
    public static void writeList(File dir, String name, String toolVersion, Map hashes) throws Exception {
        // The unsigned check code is the MD5 of the concatenated file MD5s.
        byte[] checkCode = MessageDigest.getInstance("MD5").digest(concatenate(hashes));
        writeList(dir, name, toolVersion, hashes, checkCode, null);
    }

    /**
     * Writes the list <code>dir/name.lst</code>, signed when <code>certificate</code> is not null.
     */
    public static void writeList(File dir, String name, String toolVersion, Map hashes, byte[] checkCode,
            Certificate certificate) throws Exception {
        Base64.Encoder base64 = Base64.getEncoder();
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<hashfilelist version=\"1.0\" toolVersion=\"").append(toolVersion).append("\">\n");
        xml.append("<checkcode>").append(base64.encodeToString(checkCode)).append("</checkcode>\n");
        if (certificate != null) {
            // The MIME encoder wraps the certificate over several lines; hashes and check code use
            // the plain one-line encoder.
            xml.append("<certificate>").append(Base64.getMimeEncoder().encodeToString(certificate.getEncoded()))
                    .append("</certificate>\n");
        }
        // Entries are written in the map's own order. Hrefs and toolVersion go into attributes as
        // they stand, so they must hold no quote or angle bracket.
        for (Iterator i = hashes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            xml.append("<hashedfile href=\"").append(entry.getKey()).append("\">")
                    .append(base64.encodeToString((byte[]) entry.getValue())).append("</hashedfile>\n");
        }
        write(dir, name + ".lst", xml.append("</hashfilelist>\n").toString());
    }

    /**
     * Runs <code>command</code> in <code>workDir</code>.
     * 
     * @return the exit code, then what the command printed
     */
    public static String[] run(File workDir, List command) throws Exception {
        // Errors are merged into the output so the log lines (SEVERE, WARNING, INFO) come back in
        // one string in the order printed.
        Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        // All output is read before waitFor, so the child never blocks on a full pipe.
        String output = new String(in.readAllBytes(), "UTF-8");
        return new String[] { String.valueOf(process.waitFor()), output };
    }

    /**
     * Runs <code>VerifyTool</code> in a child java process working in <code>workDir</code>.
     * 
     * @return the exit code, then what the tool printed
     */
    public static String[] verifyTool(File workDir, String[] args) throws Exception {
        List command = new ArrayList();
        // Same java and class path as the running test, so the child sees the classes built for
        // the tests.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("com.briviza.ops.hashpack.tool.VerifyTool");
        command.addAll(Arrays.asList(args));
        return run(workDir, command);
    }
}
