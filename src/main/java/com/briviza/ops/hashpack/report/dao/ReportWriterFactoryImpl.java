/*
 * Registers a report writer class name for API versions 1.0 and 1.1 in the map returned by the
 * inherited getDaoClassNames. getReportWriter then passes the requested version to the inherited
 * getDaoInstance and casts the result to IReportWriter.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.util.Map;

// -----------------------------------------------------------------------------
/**
 *
 * @see IReportWriterFactory
 *
 */
public class ReportWriterFactoryImpl extends AbstractDaoFactory implements IReportWriterFactory {


    // -------------------------------------------------------------------------
    /**
     *
     * Constructor
     */
    public ReportWriterFactoryImpl() {
        Map classNames = getDaoClassNames();
        // new Float(1.0) narrows the double literal to float, so the keys hold the float values
        // 1.0f and 1.1f.
        classNames.put(new Float(1.0), "com.briviza.ops.hashpack.report.dao.v1_0.ReportWriterImpl");
        classNames.put(new Float(1.1), "com.briviza.ops.hashpack.report.dao.v1_1.ReportWriterImpl");
    }


    // -------------------------------------------------------------------------
    /**
     *
     * {@inheritDoc}
     */
    public IReportWriter getReportWriter(float version) throws InstantiationException {
        // The cast throws ClassCastException if the instance made for the version does not
        // implement IReportWriter.
        return (IReportWriter)getDaoInstance(version);
    }


}
