package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.io.IOException;

/**
 * Interface to verification reporting.
 */
public interface IVerifyUnpack {
    /**
     * Save the verification <code>report</code> as <code>hashCodesName</code>-report.xml in the given
     * <code>targetDirectory</code>.
     * 
     * @param report verification/unpacking report
     * @param targetDirectory report file destination directory
     * @param hashCodesName name of the verified hash codes file
     * @throws IOException the report file could not be written
     */
    public abstract void saveReport(IReport report, File targetDirectory, String hashCodesName) throws IOException;

}
