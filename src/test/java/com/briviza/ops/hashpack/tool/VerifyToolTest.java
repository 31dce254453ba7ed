/*
 * Runs VerifyTool as a separate java process and checks its exit code and printed log lines for
 * each job: verifying a folder, signed lists, reports, help, version, the sources of arguments,
 * configuration files and argument errors. Each test builds its folder with HashListSupport, which
 * writes the files and a pack.lst holding their MD5s. Each run returns the exit code as a string,
 * followed by the combined output. The child works in the temporary root, so a hashpack.cfg
 * written there is picked up when no arguments are given.
 */
package com.briviza.ops.hashpack.tool;

import static com.briviza.ops.hashpack.HashListSupport.makeFolder;
import static com.briviza.ops.hashpack.HashListSupport.run;
import static com.briviza.ops.hashpack.HashListSupport.verifyTool;
import static com.briviza.ops.hashpack.HashListSupport.write;
import static com.briviza.ops.hashpack.HashListSupport.writeList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.hashpack.HashListSupport;
import com.briviza.ops.hashpack.SecurityToolSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The verify tool's jobs, each run as a user runs it: <code>VerifyTool</code> in a child java process.
 */
public class VerifyToolTest {

    /** The folder each test works in. */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** @return a folder with its correct unsigned list <code>pack.lst</code> */
    private File verifiedFolder() throws Exception {
        // The folder sits under the temporary root that is also the child's working folder, and
        // its list claims tool version 1.1.
        File dir = temp.newFolder("data");
        writeList(dir, "pack", "1.1", makeFolder(dir));
        return dir;
    }

    /** @return the exit code and the output of <code>VerifyTool args</code> */
    private String[] verify(String... args) throws Exception {
        return verifyTool(temp.getRoot(), args);
    }

    /** Job 1: all valid, then a changed and a deleted file. */
    @Test
    public void testVerifyFolder() throws Exception {
        File dir = verifiedFolder();
        String[] run = verify("-dir", dir.getPath(), "-verbose");
        // The output is the assertion message throughout, so a failing check prints what the tool
        // logged.
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("a.txt: VALID_HASH_CODE"));
        assertTrue(run[1], run[1].contains("sub/b.txt: VALID_HASH_CODE"));
        assertTrue(run[1], run[1].contains("INFO: Check code: VALID_HASH_CODE"));
        assertFalse(run[1], run[1].contains("SEVERE"));

        // One file is changed and the other deleted, giving INVALID_HASH_CODE and NOT_FOUND, while
        // the process still exits with 0.
        write(dir, "a.txt", "changed");
        new File(dir, "sub/b.txt").delete();
        run = verify("-dir", dir.getPath(), "-verbose");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("a.txt: INVALID_HASH_CODE"));
        assertTrue(run[1], run[1].contains("sub/b.txt: NOT_FOUND"));
        assertTrue(run[1], run[1].contains("SEVERE: Verification failed"));
    }

    /** Job 1: what ends with exit 1. */
    @Test
    public void testVerifyStopsOnMissingFolderListOrUnsupportedToolVersion() throws Exception {
        File dir = verifiedFolder();
        // A missing folder and a list name with no matching .lst file both end with exit 1 and
        // output that starts with SEVERE.
        String[][] runs = { verify("-dir", new File(dir, "missing").getPath()),
                verify("-dir", dir.getPath(), "-name", "other") };
        for (String[] run : runs) {
            assertEquals(run[1], "1", run[0]);
            assertTrue(run[1], run[1].startsWith("SEVERE: "));
        }
        // Rewriting the list with tool version 2.0 makes the tool stop with exit 1 and a message
        // naming version 2.
        writeList(dir, "pack", "2.0", makeFolder(dir));
        String[] run = verify("-dir", dir.getPath());
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("SEVERE: ") && run[1].contains("version 2"));
    }

    /** Job 2: a signed list, its certificate expired; then a wrong signature. */
    @Test
    public void testVerifySignedListWithExpiredCertificate() throws Exception {
        File keyStore = new File(temp.getRoot(), "keys.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        // keytool makes an RSA key pair whose certificate started two days ago and is valid for
        // one day, so it has already expired when the tool reads it.
        String[] made = run(temp.getRoot(), Arrays.asList(keytool, "-genkeypair", "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "signer", "-keyalg", "RSA", "-dname",
                "CN=hashpack", "-startdate", "-2d", "-validity", "1"));
        assertEquals(made[1], "0", made[0]);
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keyStore);
        store.load(in, "secret".toCharArray());
        in.close();
        // The key and certificate are read back under the alias and password given to keytool.
        PrivateKey key = (PrivateKey) store.getKey("signer", "secret".toCharArray());
        Certificate certificate = store.getCertificate("signer");

        File dir = temp.newFolder("data");
        Map hashes = makeFolder(dir);
        Signature md5WithRsa = Signature.getInstance("MD5withRSA");
        // The signed bytes are the MD5s concatenated in href order, the same bytes whose MD5
        // serves as the check code of an unsigned list.
        byte[] signed = HashListSupport.concatenate(hashes);
        byte[] signature = SecurityToolSet.computeSignature(HashListSupport.unavailable(signed), md5WithRsa, key);
        // Signing and verifying are first checked directly, with streams that report nothing
        // available, before the signature is written as the list's check code.
        assertTrue(SecurityToolSet.verifySignature(HashListSupport.unavailable(signed), md5WithRsa, certificate,
                signature));
        writeList(dir, "pack", "1.0", hashes, signature, certificate);
        String[] run = verify("-dir", dir.getPath(), "-verbose");
        assertEquals(run[1], "0", run[0]);
        // The expired certificate only brings a WARNING; the check code is still valid and the
        // exit code is 0.
        assertTrue(run[1], run[1].contains("WARNING: "));
        assertTrue(run[1], run[1].contains("INFO: Check code: VALID_HASH_CODE"));

        // The signature is made with the right key over 32 zero bytes instead of the hashes, so
        // the check code becomes INVALID_HASH_CODE.
        byte[] otherSignature = SecurityToolSet.computeSignature(new ByteArrayInputStream(new byte[32]), md5WithRsa,
                key);
        writeList(dir, "pack", "1.0", hashes, otherSignature, certificate);
        run = verify("-dir", dir.getPath(), "-verbose");
        assertTrue(run[1], run[1].contains("INFO: Check code: INVALID_HASH_CODE"));
        assertTrue(run[1], run[1].contains("SEVERE: Verification failed"));
    }

    /** Job 3: the report, and the former one kept. */
    @Test
    public void testReportKeepsTheFormerOne() throws Exception {
        File dir = verifiedFolder();
        // -report writes pack-report.xml next to the list; its root has version 1.1, a date with
        // seconds and no zone, one checkcode result and one hashedfile element per listed file.
        assertEquals("0", verify("-dir", dir.getPath(), "-report")[0]);
        File report = new File(dir, "pack-report.xml");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report).getDocumentElement();
        assertEquals("report", root.getTagName());
        assertEquals("1.1", root.getAttribute("version"));
        assertTrue(root.getAttribute("date").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("VALID_HASH_CODE",
                ((Element) root.getElementsByTagName("checkcode").item(0)).getAttribute("result"));
        assertEquals(2, root.getElementsByTagName("hashedfile").getLength());

        // A second report run keeps the first report as pack-report-old.xml and writes a new
        // pack-report.xml.
        assertEquals("0", verify("-dir", dir.getPath(), "-report")[0]);
        assertTrue(new File(dir, "pack-report-old.xml").isFile());
        assertTrue(report.isFile());
    }

    /** Job 5. */
    @Test
    public void testHelp() throws Exception {
        String[] run = verify("-help");
        assertEquals(run[1], "0", run[0]);
        // The help text shows the usage of -dir and -conf.
        assertTrue(run[1], run[1].contains("-dir DIR") && run[1].contains("-conf FILE"));
    }

    /** Job 6. */
    @Test
    public void testVersion() throws Exception {
        String[] run = verify("-version");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("hashpack verify tool version 1.1"));
    }

    /** Job 7. */
    @Test
    public void testVerboseShowsWhereEachArgumentComesFrom() throws Exception {
        File dir = verifiedFolder();
        // The configuration file is a Java XML properties document whose dir entry supplies -dir.
        File conf = write(temp.getRoot(), "my.cfg",
                "<properties version=\"1.0\"><entry key=\"dir\">" + dir.getPath() + "</entry></properties>");
        String[] run = verify("-conf", conf.getPath(), "-verbose");
        // With -verbose, each argument is logged with its source: the command line, the
        // configuration file with its value, or the default, which here is the list name pack.
        assertTrue(run[1], run[1].contains("INFO: Argument -verbose from the command line"));
        assertTrue(run[1], run[1].contains("INFO: Argument -dir from the configuration file: " + dir.getPath()));
        assertTrue(run[1], run[1].contains("INFO: Argument -name by default: pack"));
        assertTrue(run[1], run[1].contains("INFO: Verification succeeded"));
    }

    /** Job 4: -conf, the default hashpack.cfg, a missing file. */
    @Test
    public void testConfigurationFile() throws Exception {
        File dir = verifiedFolder();
        File report = new File(dir, "pack-report.xml");
        // An entry with no text, such as report, turns its option on, and the sign entry holds its
        // two values separated by spaces and a tab.
        String entries = "<entry key=\"dir\">" + dir.getPath() + "</entry><entry key=\"report\"/>"
                + "<entry key=\"sign\">a.pem \t secret</entry>";
        File conf = write(temp.getRoot(), "my.cfg",
                "<properties version=\"1.0\">" + entries + "<entry key=\"name\">other</entry></properties>");
        // -name pack on the command line wins over the name other from the file, as the report
        // lands at pack-report.xml.
        assertEquals("0", verify("-conf", conf.getPath(), "-name", "pack")[0]);
        assertTrue(report.delete());

        write(temp.getRoot(), "hashpack.cfg", "<properties version=\"1.0\">" + entries + "</properties>");
        // With no arguments at all, hashpack.cfg in the working folder supplies the same entries
        // and the same report.
        assertEquals("0", verify()[0]);
        assertTrue(report.delete());

        // A -conf file that does not exist only gives a leading WARNING; the command line
        // arguments still run the verification and write the report.
        String[] run = verify("-conf", "missing.cfg", "-dir", dir.getPath(), "-report");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].startsWith("WARNING: "));
        assertTrue(report.isFile());
    }

    /** Job 8, as the tool ends it. */
    @Test
    public void testArgumentErrorEndsWithSevere() throws Exception {
        // An unknown option ends with exit 1 and a SEVERE line that names it.
        String[] run = verify("-unknown");
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].startsWith("SEVERE: ") && run[1].contains("-unknown"));
    }
}
