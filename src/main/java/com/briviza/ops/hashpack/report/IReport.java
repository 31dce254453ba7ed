package com.briviza.ops.hashpack.report;

import com.briviza.ops.hashpack.service.Result;

import java.util.Calendar;
import java.util.Map;

// -----------------------------------------------------------------------------
/**
 *
 * Interface definition for a report
 *
 */
public interface IReport {


    // -------------------------------------------------------------------------
    /**
     *
     * Check whether all files are valid
     *
     * @return <code>true</code> if all files are valid, <code>false</code>
     * otherwise.
     */
    public boolean isSuccessfull();

    /**
     * Return the summary of files names and their verification result
     *
     * @return the summary result.
     */
    public Map getSummary();

    /**
     * Return the detail of files names and their verification result
     *
     * @return the detail result
     */
    public Map getDetail();

    /**
     * Return the result ot the checkcode verification
     */
    public Result getCheckCodeResult();

    /**
     * Return the date of the report
     */
    public Calendar getDate();

}
