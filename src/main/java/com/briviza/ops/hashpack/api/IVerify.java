package com.briviza.ops.hashpack.api;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Interface to VERIFY.
 */
public interface IVerify extends IShared, IVerifyUnpack {

    /**
     * Load hash codes of files to check against.
     * 
     * @param directory the directory holding the hash codes file
     * @param name the name of the hash codes file, without its extension
     * @return the hash codes
     * @throws IOException file not found
     */
    IHashCodes loadHashCodes(File directory, String name) throws IOException;

    /**
     * Verify each file specified in <code>hashCodes</code> by identifying the corresponding file under
     * <code>rootDir</code> directory reference. <code>rootDir</code> must be a directory reference.
     * 
     * @param hashCodes hash code reference file
     * @param rootDir verification root directory
     * @return a report of verification
     * @throws FileNotFoundException one file is missing
     */
    IReport verify(IHashCodes hashCodes, File rootDir) throws FileNotFoundException;

    /**
     * Verify one file defined by <code>absolutefile</code> against it hash code.
     * 
     * @param hashCodes file of hash codes
     * @param absoluteFile file to verify
     * @param relativeFileName the relative file name to find out hash code
     * @return verification result
     * @throws FileNotFoundException a file of <code>hashCodes</code> is missing.
     */
    Result verifyFile(IHashCodes hashCodes, File absoluteFile, String relativeFileName) throws FileNotFoundException;
}
