package com.briviza.ops.hashpack.report.dao;

// -----------------------------------------------------------------------------
/**
 *
 * Interface for creation of instances of {@link IReportWriter}.
 *
 */
public interface IReportWriterFactory {


    // -------------------------------------------------------------------------
    /**
     *
     * Create an instance of {@link IReportWriter}.
     *
     * @param version
     *            the version of the API of the instance
     */
    public IReportWriter getReportWriter(float version) throws InstantiationException;

}
