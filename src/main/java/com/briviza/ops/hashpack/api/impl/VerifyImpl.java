/*
 * Verifies the files under a directory against a loaded hash-codes list. verify resolves every
 * listed relative path under the target directory and has the verify services check all those
 * files in one call. It also checks the list's check code, then maps the per-file results back to
 * relative names in a ReportImpl. verifyFile checks a single listed path and returns only that
 * file's result. The services given to the constructor must implement IVerifyServices, because
 * getVerifyServices casts them.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@link IVerify} implementation.
 * 
 * 
 */
public class VerifyImpl extends AbstractVerifyUnpack implements IVerify {

    /**
     * The logger.
     */
    private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

    /**
     * Public constructor.
     */
    public VerifyImpl() {
        // By default the verify services come from VerifyServicesImpl.
        this(new VerifyServicesImpl());
    }

    /**
     * Protected constructor.
     * 
     * @param services
     *            the {@link IServices}
     */
    protected VerifyImpl(IServices services) {
        super(services);
    }

    /**
     * A services object that does not implement IVerifyServices fails here with a
     * ClassCastException, on the first verification and not at construction.
     */
    private IVerifyServices getVerifyServices() {
        return (IVerifyServices) getServices();
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.api.IVerify#verify(com.briviza.ops.hashpack.hashcodes.IHashCodes, java.io.File)
     */
    @SuppressWarnings("unchecked")
    public IReport verify(IHashCodes hashCodes, File targetDirectory) throws FileNotFoundException {
        // Null arguments are rejected before the directory checks, so nothing is logged or
        // verified for them.
        if (hashCodes != null && targetDirectory != null) {
            ToolSet.checkIsDirectory(targetDirectory);
            ToolSet.checkCanRead(targetDirectory);
        } else {
            throw new NullPointerException();
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String info = Resources.getMessageResource().getString("hashpack-020");
            LOGGER.log(Level.INFO, info);
        }

        IReport result;
        // The tool version recorded in the list, not this tool's own, is passed to the services.
        float hashCodesToolVersion = hashCodes.getToolVersion();
        IVerifyServices services = getVerifyServices();
        Map verifyHashCode = services.verifyHashCodes(convertHashCodesToMap(targetDirectory, hashCodes),
                hashCodesToolVersion);
        // The check code is verified separately from the file hashes, and both results go into the
        // report.
        Result checkCodeResult = verifyCheckCode(hashCodes, services);
        result = convertMapToReport(targetDirectory, verifyHashCode, checkCodeResult);
        // Whether the run succeeded is decided by the report itself from its detail and check code
        // result. Success is logged at INFO level, failure at SEVERE.
        if (result.isSuccessfull()) {
            if (LOGGER.isLoggable(Level.INFO)) {
                String info = MessageFormat.format(Resources.getMessageResource().getString("hashpack-034"),
                        new Boolean(result.isSuccessfull()));
                LOGGER.log(Level.INFO, info);
            }
        } else {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                String severe = Resources.getErrorResource().getString("hashpack-err-030");
                LOGGER.log(Level.SEVERE, severe);
            }
        }
        return result;
    }

    /**
     * Convert the result {@link Map} to a {@link IReport}.
     * 
     * @param rootDirectory
     *            the root directory
     * @param verifyHashCode
     *            the verify hash code
     * @param checkCodeResult
     *            the check code result
     * @return the equivalent {@link IReport}
     */
    @SuppressWarnings("unchecked")
    private IReport convertMapToReport(File rootDirectory, Map verifyHashCode, Result checkCodeResult) {
        // Each File key is turned back into a name relative to rootDirectory, reversing the
        // resolution done by convertHashCodesToMap, so the report detail is keyed like the list.
        ReportImpl reportImpl = new ReportImpl();
        Map detail = new HashMap();
        for (Iterator iterator = verifyHashCode.entrySet().iterator(); iterator.hasNext();) {
            Entry entry = (Entry) iterator.next();
            File file = (File) entry.getKey();
            String relativeFileName = ToolSet.getRelativeFileName(rootDirectory, file);
            detail.put(relativeFileName, entry.getValue());
        }
        reportImpl.setDetail(detail);
        reportImpl.setCheckCodeResult(checkCodeResult);
        return reportImpl;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.api.IVerify#verifyFile(com.briviza.ops.hashpack.hashcodes.IHashCodes, java.io.File,
     * java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public Result verifyFile(IHashCodes hashCodes, File root, String relativePath) throws FileNotFoundException {
        if (hashCodes != null && root != null) {
            ToolSet.checkIsDirectory(root);
            ToolSet.checkCanRead(root);

            // Only the requested file has to exist and be readable. Other files in the list are
            // not looked at.
            File targetFile = new File(root, relativePath);
            ToolSet.checkIsFile(targetFile);
            ToolSet.checkCanRead(targetFile);
        } else {
            throw new NullPointerException();
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            String info = Resources.getMessageResource().getString("hashpack-020");
            LOGGER.log(Level.INFO, info);
        }

        float toolVersion = hashCodes.getToolVersion();
        IVerifyServices services = getVerifyServices();
        Map hashCodeMap = new HashMap();
        File file = new File(root, relativePath);
        // The expected value is looked up by the exact relativePath string. A path that is not a
        // key of the list passes null as its expected value.
        hashCodeMap.put(file, hashCodes.getHashCodes().get(relativePath));
        Map map = services.verifyHashCodes(hashCodeMap, toolVersion);
        // The result is read back with the same File object that was used as the key, so the
        // lookup matches the entry the services were given.
        return (Result) map.get(file);
    }
}
