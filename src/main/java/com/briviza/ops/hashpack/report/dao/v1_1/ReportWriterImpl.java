package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// -----------------------------------------------------------------------------
/**
 *
 * @see IReportDao
 *
 */
public class ReportWriterImpl extends AbstractReportDao implements IReportWriter {


    // -------------------------------------------------------------------------
    /**
     *
     * The validity of the hashcode of a file
     */
    private static final String VALID_HASH_CODE = "VALID_HASH_CODE";

    /**
     *
     * The unvalidity of the hashcode of a file
     */
    private static final String INVALID_HASH_CODE = "INVALID_HASH_CODE";

    /**
     *
     * The inexistence of a file
     */
    private static final String NOT_FOUND = "NOT_FOUND";

    /**
     *
     * The fact that a file cannot be read
     */
    private static final String CANNOT_BE_READ = "CANNOT_BE_READ";

    /**
     *
     * An unexpected data related to a file
     */
    private static final String UNEXPECTED = "UNEXPECTED";


    // -------------------------------------------------------------------------
    /**
     *
     * @see IReportWriter#write
     */
    public void write(OutputStream outputStream, IReport report) throws IOException {

        // A null report fails here with a NullPointerException.
        Map detail = report.getDetail();
        Result checkCodeResult = report.getCheckCodeResult();
        // No XML is built and nothing is written unless a checkcode result exists and the detail
        // holds at least one file.
        if (checkCodeResult != null && detail != null && detail.size() != 0) {

            // Create a document
            Document document = getDocumentBuilder().newDocument();

            // Create and insert the root tag
            Element rootTagElement = document.createElement(ROOT_TAG_NAME);
            rootTagElement.setAttribute(VERSION_ATTRIBUTE_NAME, String.valueOf(getVersion()));
            // The report date must be non-null; ReportImpl sets one in its constructor, but
            // setDate accepts null.
            String dateValue = getDateFormat().format(report.getDate().getTime());
            rootTagElement.setAttribute(DATE_ATTRIBUTE_NAME, dateValue);

            // Create and insert the first child
            String result;
            // Any checkcode result other than VALID_HASH_CODE, including NOT_FOUND or
            // CANNOT_BE_READ, is written as INVALID_HASH_CODE; only file entries keep the finer
            // categories.
            if (Result.VALID_HASH_CODE.equals(checkCodeResult)) {
                result = VALID_HASH_CODE;
            } else {
                result = INVALID_HASH_CODE;
            }
            createCheckCodeReportNode(rootTagElement, result);

            // Create and insert a second child for each file
            for (Iterator iterator = detail.entrySet().iterator(); iterator.hasNext();) {

                Map.Entry tuple = (Map.Entry)iterator.next();

                // Detail keys must be String references; a map keyed by File, as returned by
                // verifyHashCodes, fails this cast.
                String ref = (String)tuple.getKey();
                Result fileResult = (Result)tuple.getValue();

                // Compute the result value
                if (Result.VALID_HASH_CODE.equals(fileResult)) {
                    result = VALID_HASH_CODE;
                } else if (Result.INVALID_HASH_CODE.equals(fileResult)) {
                    result = INVALID_HASH_CODE;
                } else if (Result.NOT_FOUND.equals(fileResult)) {
                    result = NOT_FOUND;
                } else if (Result.CANNOT_BE_READ.equals(fileResult)) {
                    result = CANNOT_BE_READ;
                } else {
                    // A null value, or a Result instance other than the five constants, is written
                    // as UNEXPECTED, since Result does not override equals.
                    result = UNEXPECTED;
                }

                // Do insert the result
                createHashedFileReportNode(rootTagElement, ref, result);
            }

            // Hashed file elements follow the iteration order of the detail map, which for a
            // HashMap is not sorted by reference.
            document.appendChild(rootTagElement);

            // Write the document to the given output stream
            ToolSet.writeDocumentToStream(document, outputStream, ToolSet.UTF_8_FILE_ENCODING);

        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     *
     * Create a file node in the report node of the DOM
     *
     * @param node
     *            the report node
     * @param ref
     *            the reference attribute
     * @param result
     *            the result attribute
     */
    private void createHashedFileReportNode(Element node, String ref, String result) {
        // Assertions run only when enabled; otherwise a null node fails on the next line.
        assert node != null : "Node is null";
        Document ownerDocument = node.getOwnerDocument();
        Element hashedFileElement = ownerDocument.createElement(FILE_TAG_NAME);
        hashedFileElement.setAttribute(REF_ATTRIBUTE_NAME, ref);
        hashedFileElement.setAttribute(RESULT_ATTRIBUTE_NAME, result);
        node.appendChild(hashedFileElement);
    }

    /**
     *
     * Create a checkcode node in the report node of the DOM
     *
     * @param node
     *            the report node
     * @param result
     *            the result attribute
     */
    private void createCheckCodeReportNode(Element node, String result) {
        assert node != null : "Node is null";
        Document ownerDocument = node.getOwnerDocument();
        Element hashCheckFileElement = ownerDocument.createElement(CHECK_CODE_TAG_NAME);
        hashCheckFileElement.setAttribute(RESULT_ATTRIBUTE_NAME, result);
        node.appendChild(hashCheckFileElement);
    }


}
