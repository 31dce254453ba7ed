package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.OutputStream;

// -----------------------------------------------------------------------------
/**
 *
 * Interface representing a report writer. It is used to exchange instances of
 * {@link IReport} in XML format but does not take care of the structure of the
 * XML.
 *
 */
public interface IReportWriter extends IDao {


    // -------------------------------------------------------------------------
    /**
     *
     * Write a report to a given output stream
     *
     * @param outputStream
     *            the output stream to write
     * @param report
     *            the report to write
     * @throws IOException
     *             if a transport error occurs
     * @throws IllegalArgumentException
     *             if the checkcode result or detail property of the report is
     *             <code>null</code> or if the details are empty
     * @throws NullPointerException
     *             if the given output stream is <code>null</code> or if the
     *             report is <code>null</code>
     */
    public void write(OutputStream outputStream, IReport report) throws IOException;

}
