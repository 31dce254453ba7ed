package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.IOException;

/**
 * Interface to verification reporting.
 */
public interface IVerifyUnpack {
    /**
     * Save the verification <code>report</code> in the given <code>reportFile</code> depending on the verification
     * level.
     * 
     * @param report verification/unpacking report
     * @param reportFile report file destination
     * @param strategy verification level
     * @throws IOException reportFile could not be written
     */
    public abstract void saveReport(IReport report, File reportFile, String strategy) throws IOException;

}
