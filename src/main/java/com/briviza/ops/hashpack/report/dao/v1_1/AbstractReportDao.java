package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

// -----------------------------------------------------------------------------
/**
 *
 * Base class of the report DAOs in the version 1.1
 *
 */
abstract class AbstractReportDao extends AbstractDao implements IReportDao {


    // -------------------------------------------------------------------------
    /**
     *
     * To create DOM documents
     */
    private DocumentBuilder documentBuilder;


    // -------------------------------------------------------------------------
    /**
     *
     * Constructor of a DAO in the version 1.1
     */
    protected AbstractReportDao() {
        super(1.1f);
    }


    // -------------------------------------------------------------------------
    /**
     *
     * Return the document builder
     *
     * @return the document builder
     */
    protected DocumentBuilder getDocumentBuilder() {
        if (this.documentBuilder == null) {
            try {
                this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            } catch (ParserConfigurationException ex) {
                throw new RuntimeException(ex);
            }
        }
        return this.documentBuilder;
    }

    /**
     *
     * Return the format of the dates of a report
     *
     * @return a new date format using {@link IReportDao#DATE_FORMAT_PATTERN}
     */
    protected DateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT_PATTERN);
    }

}
