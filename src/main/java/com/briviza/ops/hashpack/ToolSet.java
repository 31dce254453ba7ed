package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class.
 */
public class ToolSet {

    /**
     * Same name as IShared.LOGGER_NAME.
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"{0}\"?>";

    public static final String UTF_8_FILE_ENCODING = "UTF-8";

    /**
     * String representation of an array of strings. Each element is separated by a space character
     * 
     * @return A string including all element.
     */
    public static String arrayToString(String[] stringArray) {
        // Each element is followed by a space and the last space is removed. An empty array gives
        // "", and a null element appears as "null".
        StringBuffer buffer = new StringBuffer();
        for (String element : stringArray) {
            buffer.append(element).append(' ');
        }
        int lastElement = buffer.length();
        if (lastElement > 0) {
            buffer.deleteCharAt(lastElement - 1);
        }
        return buffer.toString();
    }

    /**
     * Test if <code>file</code> already exist. An exception is thrown in order to indicate what is the filename
     * already used.
     * 
     * @param file file to test.
     * @throws IOException file already exist.
     */
    public static void checkFileNotExist(File file) throws IOException {
        if (file.exists()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-014");
            msg = MessageFormat.format(msg, ToolSet.getFileName(file));
            throw new IOException(msg);
        }
    }
    
    /**
     * Test if <code>file</code> exist. An exception is thrown in order to indicate what is the filename
     * which is missing.
     * 
     * @param file file to test.
     * @throws FileNotFoundException if file does not exist
     */
    public static void checkFileExist(File file) throws FileNotFoundException {
        if (!file.exists()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-033");
            msg = MessageFormat.format(msg, ToolSet.getFileName(file));
            throw new FileNotFoundException(msg);
        }
    }

    /**
     * Test if <code>file</code> is a file. An {@link FileNotFoundException} is thrown if it is a directory or does not
     * exist.
     * 
     * @param file file to check.
     * @throws FileNotFoundException file is directory or is missing.
     */
    public static void checkIsFile(File file) throws FileNotFoundException {
        // isFile is false both for directories and for missing paths.
        if (!file.isFile()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-007");
            msg = MessageFormat.format(msg, file.getAbsolutePath());
            throw new FileNotFoundException(msg);
        }
    }

    /**
     * Test if <code>file</code> is a directory. An {@link FileNotFoundException} is thrown if it is a file or does not
     * exist.
     * 
     * @param file directory to check.
     * @throws FileNotFoundException file is not a directory or is missing.
     */
    public static void checkIsDirectory(File file) throws FileNotFoundException {
        if (!file.isDirectory()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-008");
            msg = MessageFormat.format(msg, file.getAbsolutePath());
            throw new FileNotFoundException(msg);
        }
    }

    /**
     * Test if <code>file</code> is writable. An exception is thrown otherwise.
     * 
     * @param file file to write.
     * @throws FileNotFoundException <code>file</code> is read only/no authorization.
     */
    public static void checkCanWrite(File file) throws FileNotFoundException {
        if (!file.canWrite()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-021");
            msg = MessageFormat.format(msg, file.getAbsolutePath());
            throw new FileNotFoundException(msg);
        }
    }

    /**
     * Test if <code>file</code> is readable An exception is thrown otherwise.
     * 
     * @param file file to read.
     * @throws FileNotFoundException <code>file</code> is write only/no authorization.
     */
    public static void checkCanRead(File file) throws FileNotFoundException {
        if (!file.canRead()) {
            String msg = Resources.getErrorResource().getString("hashpack-err-029");
            msg = MessageFormat.format(msg, file.getAbsolutePath());
            throw new FileNotFoundException(msg);
        }
    }

    /**
     * Get a normalized file name. Allow to compare file easily in exception case.
     * 
     * @param file file to check
     * @return a normalized canonical absolute path
     */
    public static String getFileName(File file) {
        // The canonical path resolves "." and ".." and links. Directories get a trailing
        // separator, for example /data becomes "/data/". The prefix-length arithmetic in
        // getRelativeFileName and GenericFileFilter depends on that. IOException is rethrown
        // unchecked.
        try {
            String fileName = file.getCanonicalPath();
            if (file.isDirectory() && !fileName.endsWith(File.separator)) {
                fileName = new StringBuffer().append(fileName).append(File.separator).toString();
            }
            return fileName;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private ToolSet() {
        // Utilitaries class
    }

    /**
     * Write <code>doc</code> on the specific <code>outputStream</code> with the specific encoding file
     * <code>encoding</code>.
     * 
     * @throws IOException impossible to write outputStream
     */
    public static void writeDocumentToStream(Document doc, OutputStream outputStream, String encoding)
            throws IOException {
        // The declaration names encoding, but its own bytes use the platform default charset. The
        // body below uses encoding.
        outputStream.write(MessageFormat.format(XML_HEADER, encoding).getBytes());

        StringBuffer nodeBuffer = nodeToStringBuffer(doc);
        outputStream.write(nodeBuffer.toString().getBytes(encoding));
        outputStream.flush();
    }

    /**
     * Writes elements, attributes, text and CDATA. Comments, processing instructions and other
     * node types are dropped.
     */
    private static StringBuffer nodeToStringBuffer(Node node) {

        StringBuffer buffer = new StringBuffer();
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE: {

            String nodeName = node.getNodeName();
            buffer.append('<').append(nodeName);
            NamedNodeMap attributes = node.getAttributes();
            for (int index = 0; index < attributes.getLength(); index++) {
                Node attribute = attributes.item(index);
                buffer.append(nodeToStringBuffer(attribute));
            }
            if (node.hasChildNodes()) {
                buffer.append('>');
                NodeList children = node.getChildNodes();
                for (int index = 0; index < children.getLength(); index++) {
                    Node child = children.item(index);
                    buffer.append(nodeToStringBuffer(child));
                }
                buffer.append("</").append(nodeName).append('>');
            } else {
                buffer.append("/>");
            }
            break;
        }
        case Node.DOCUMENT_NODE: {
            // Only the root element is written, so nodes outside it are lost.
            buffer.append(nodeToStringBuffer(((Document) node).getDocumentElement()));
            break;
        }
        case Node.ATTRIBUTE_NODE: {
            buffer.append(' ').append(node.getNodeName()).append('=');
            buffer.append('"').append(replaceHtmlChars(node.getNodeValue())).append('"');
            break;
        }
        case Node.TEXT_NODE: {
            // Text is trimmed, so whitespace-only children vanish but still force an open/close
            // pair, as in "<a></a>".
            buffer.append(replaceHtmlChars(node.getNodeValue().trim()));
            break;
        }
        case Node.CDATA_SECTION_NODE: {
            buffer.append("<![CDATA[");
            // CDATA content is written verbatim, without escaping.
            buffer.append(node.getNodeValue());
            buffer.append("]]>");
            break;
        }
        default:
            break;
        }
        return buffer;
    }

    private static String replaceHtmlChars(String text) {
        String replacedText = text;
        // "&" must go first, or the entities made below would be escaped again. For example "a<b"
        // gives "a&lt;b", not "a&amp;lt;b".
        replacedText = replacedText.replaceAll("&", "&amp;");
        replacedText = replacedText.replaceAll("<", "&lt;");
        replacedText = replacedText.replaceAll(">", "&gt;");
        replacedText = replacedText.replaceAll("'", "&apos;");
        replacedText = replacedText.replaceAll("\"", "&quot;");
        return replacedText;
    }

    /**
     * Bridges the input stream to the output stream.
     * 
     * @throws IOException IO exception occurs.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Stops at end of stream, and also after a zero-byte read. Neither stream is flushed or
        // closed.
        byte[] buffer = new byte[SecurityToolSet.BUFFER_SIZE];
        int byteRead;
        do {
            if ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
        } while (byteRead > 0);
    }

    /**
     * Compute the relative file name from the source <code>sourceFile</code>.
     * 
     * @param sourceFile source file.
     * @param fileToConvert file to convert to a relative filename.
     * @return a relative file name.
     */
    public static String getRelativeFileName(File sourceFile, File fileToConvert) {
        // The canonical path of sourceFile is cut off by length, without checking that
        // fileToConvert lies under it. For example /data/ and /data/a/b.txt give "a/b.txt". A
        // shorter path throws StringIndexOutOfBoundsException.
        int baseNameLength = ToolSet.getFileName(sourceFile).length();
        return ToolSet.getFileName(fileToConvert).substring(baseNameLength).replace('\\', '/');
    }

    /**
     * Only X509Certificate is checked.
     */
    public static void checkCertificateValidity(Certificate certificate) throws CertificateException {
        // checkValidity tests against the current time. A non-X509 certificate passes with only a
        // warning.
        if (certificate instanceof X509Certificate) {
            ((X509Certificate) certificate).checkValidity();
        } else if (LOGGER.isLoggable(Level.WARNING)) {
            String msg = Resources.getMessageResource().getString("hashpack-032");
            LOGGER.log(Level.WARNING, msg);
        }
    }

    /**
     * Only remove element.
     */
    public static File[] removeFromArray(File[] absoluteArray, File toRemove) {
        File[] removedArray;
        // Sorts the caller's array in place. Matching uses File ordering on abstract paths, so
        // toRemove must use the same path form.
        Arrays.sort(absoluteArray);
        int index = Arrays.binarySearch(absoluteArray, toRemove);
        // Only one match is removed, even with duplicates. Example: [c, a, b] without b sorts to
        // [a, b, c], finds index 1 and returns [a, c].
        if (index >= 0) {
            if (LOGGER.isLoggable(Level.INFO)) {
                String msg = Resources.getMessageResource().getString("hashpack-037");
                msg = MessageFormat.format(msg, ToolSet.getFileName(toRemove));
                LOGGER.log(Level.INFO, msg);
            }
            int lastIndex = absoluteArray.length;
            removedArray = new File[lastIndex - 1];
            if (index != 0) {
                System.arraycopy(absoluteArray, 0, removedArray, 0, index);
            }
            if (index != lastIndex - 1) {
                System.arraycopy(absoluteArray, index + 1, removedArray, index, lastIndex - 1 - index);
            }
        } else {
            // Nothing found returns the same, now sorted, array.
            removedArray = absoluteArray;
        }
        return removedArray;
    }
}
