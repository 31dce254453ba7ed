/*
 * Shared base for verifying and unpacking: it loads a hash-codes list from a directory, has the
 * verify services check the list's check code, and writes a report file, keeping the previous
 * report as a backup. Loading opens its source twice through an InputStreamCreator. The first
 * stream lets the reader factory pick a reader, and the second is the one that reader parses. The
 * reader and writer factories are created on first use and kept in fields. Subclasses resolve the
 * list's relative paths under a target directory with convertHashCodesToMap and pass the result,
 * together with verifyCheckCode, to the services.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerifyUnpack;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.HashCodesReaderFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReaderFactory;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.report.dao.IReportWriterFactory;
import com.briviza.ops.hashpack.report.dao.ReportWriterFactoryImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class AbstractVerifyUnpack extends AbstractShared implements IVerifyUnpack {

    /**
     * The logger.
     */
    private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

    /**
     * The old report file suffix.
     */
    private static String OLD_REPORT_FILE_NAME_EXTENSION = "-report-old.xml";

    /**
     * The {@link IReportWriterFactory}.
     */
    private IReportWriterFactory reportWriterFactory;

    /**
     * The {@link IHashCodesReaderFactory}.
     */
    private IHashCodesReaderFactory hashCodesReaderFactory;

    protected AbstractVerifyUnpack(IServices services) {
        super(services);
    }

    /**
     * Created on the first call and reused afterwards, so every saved report goes through the same
     * factory.
     */
    private IReportWriterFactory getReportWriterFactory() {
        if (reportWriterFactory == null) {
            reportWriterFactory = new ReportWriterFactoryImpl();
        }
        return reportWriterFactory;
    }

    /**
     * Convert a {@link IHashCodes} map path to {@link File}.
     * 
     * @param targetFile
     *            the issuer {@link File}
     * @param hashCodes
     *            the {@link IHashCodes}
     * @return the converted map
     */
    @SuppressWarnings("unchecked")
    protected Map convertHashCodesToMap(File targetFile, IHashCodes hashCodes) {
        // Each key of the list is a relative path string resolved against targetFile, and the
        // expected value is carried over unchanged. For example, targetFile /data and key
        // "a/b.txt" give the key File /data/a/b.txt.
        Map result = new HashMap();
        Map codes = hashCodes.getHashCodes();
        for (Iterator iterator = codes.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Entry) iterator.next();
            String path = (String) entry.getKey();
            File file = new File(targetFile, path);
            result.put(file, entry.getValue());
        }
        return result;
    }

    private IReportWriter getReportWriter() {
        IReportWriter result;
        // The writer is always requested for tool version 1.1, whatever version the loaded list
        // carries. An InstantiationException is wrapped in a RuntimeException, so saveReport only
        // has to declare IOException.
        float toolVersion = 1.1f;
        try {
            result = getReportWriterFactory().getReportWriter(toolVersion);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.api.IVerifyUnpack#saveReport(com.briviza.ops.hashpack.report.IReport,
     * java.io.File, java.lang.String)
     */
    public void saveReport(IReport report, File targetDirectory, String hashCodesName) throws IOException {
        // The directory and name are checked before any file is touched, so a bad argument leaves
        // existing reports as they are.
        ToolSet.checkIsDirectory(targetDirectory);
        ToolSet.checkCanWrite(targetDirectory);
        new NameValidator().check(hashCodesName);
        File file = new File(targetDirectory, hashCodesName + REPORT_FILE_NAME_EXTENSION);
        if (LOGGER.isLoggable(Level.INFO)) {
            String info = MessageFormat.format(Resources.getMessageResource().getString("hashpack-025"),
                    ToolSet.getFileName(file));
            LOGGER.log(Level.INFO, info);
        }
        // Rotation: for name "pack", an existing report pack plus REPORT_FILE_NAME_EXTENSION is
        // renamed to pack-report-old.xml after any earlier backup of that name has been deleted.
        // Only one previous report is ever kept.
        if (file.exists()) {
            File oldFile = new File(targetDirectory, hashCodesName + OLD_REPORT_FILE_NAME_EXTENSION);
            if (LOGGER.isLoggable(Level.INFO)) {
                String info = MessageFormat.format(Resources.getMessageResource().getString("hashpack-029"),
                        ToolSet.getFileName(oldFile));
                LOGGER.log(Level.INFO, info);
            }
            if (oldFile.exists()) {
                oldFile.delete();
            }
            file.renameTo(oldFile);
            file = new File(targetDirectory, hashCodesName + REPORT_FILE_NAME_EXTENSION);
        }
        // Opening the stream creates the file or truncates it. The finally block closes it even
        // when the writer fails, which can leave a partly written report in place.
        OutputStream output = new FileOutputStream(file);
        try {
            IReportWriter reportWriter = getReportWriter();
            reportWriter.write(output, report);
        } finally {
            output.close();
        }
    }

    /**
     * Protected, so subclasses get the same lazily created factory that loadHashCodes uses.
     */
    protected IHashCodesReaderFactory getHashCodesReaderFactory() {
        if (hashCodesReaderFactory == null) {
            hashCodesReaderFactory = new HashCodesReaderFactoryImpl();
        }
        return hashCodesReaderFactory;
    }

    /**
     * Verify the {@link IHashCodes} check code.
     * 
     * @param hashCodes
     *            the {@link IHashCodes}.
     * @param services
     *            the {@link IVerifyServices}
     * @return the result
     */
    @SuppressWarnings("unchecked")
    protected Result verifyCheckCode(IHashCodes hashCodes, IVerifyServices services) {
        Result result;
        float hashCodesToolVersion = hashCodes.getToolVersion();
        byte[] checkCode = hashCodes.getCheckCode();
        Map codes = hashCodes.getHashCodes();
        Certificate certificate = hashCodes.getCertificate();
        // A list without a certificate is checked from its codes and check code alone. When it
        // carries a certificate, the certificate is passed to the services as well.
        if (certificate == null) {
            result = services.verifyCheckCode(codes, checkCode, hashCodesToolVersion);
        } else {
            result = services.verifyCheckCode(codes, checkCode, certificate, hashCodesToolVersion);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.api.IVerifyUnpack#loadHashCodes(java.io.File, java.lang.String)
     */
    public IHashCodes loadHashCodes(final File directory, String name) throws IOException {
        IHashCodes hashCodes;

        // Both arguments are rejected up front because the ToolSet checks and NameValidator run on
        // them next.
        if (directory == null || name == null) {
            throw new NullPointerException();
        }

        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanRead(directory);
        (new NameValidator()).check(name);
        // The list file is the validated name plus HASH_CODES_FILE_NAME_EXTENSION inside the
        // directory, and it must exist and be readable before loading starts.
        final File listFile = new File(directory, name + HASH_CODES_FILE_NAME_EXTENSION);
        ToolSet.checkFileExist(listFile);
        ToolSet.checkCanRead(listFile);

        // Each call of the creator opens a fresh stream on the same list file, which the two-pass
        // load below needs.
        hashCodes = loadHashCodes(new InputStreamCreator() {

            public InputStream createInputStream() throws IOException {
                return new FileInputStream(listFile);
            }

        });
        return hashCodes;
    }

    /**
     * Load the hash codes from the streams given by the creator.
     * <p>
     * A first stream is used to choose the reader, a second one is read.
     * 
     * @param isc
     *            the {@link InputStreamCreator}
     * @return the loaded {@link IHashCodes}
     * @throws IOException
     *             if the hash codes could not be read
     */
    protected IHashCodes loadHashCodes(InputStreamCreator isc) throws IOException {
        InputStream is = isc.createInputStream();
        IHashCodes hashCodes;
        try {
            IHashCodesReaderFactory factory = getHashCodesReaderFactory();
            // The reader is chosen from the content of the first stream. That stream is then
            // closed and the file reopened, so the chosen reader parses from the start of the file
            // and not from wherever selection left off.
            IHashCodesReader hashCodesReader = factory.getHashCodesReader(is);
            // CHECKSTYLE:OFF
            is.close();
            is = isc.createInputStream();
            // CHECKSTYLE:ON
            hashCodes = hashCodesReader.read(is);
        } catch (Exception e) {
            String message = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-025"),
                    e.getMessage());
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, message);
            }
            IOException cause = new IOException(message);
            cause.initCause(e);
            throw cause;
        } finally {
            // Closes whichever stream is current: the second one once it has been reopened,
            // otherwise the first.
            is.close();
        }
        // An invalid certificate only produces a warning. The hash codes are still returned, and
        // the certificate is later used by verifyCheckCode.
        Certificate certificate = hashCodes.getCertificate();
        if (certificate != null) {
            try {
                ToolSet.checkCertificateValidity(certificate);
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    String info = Resources.getMessageResource().getString("hashpack-033");
                    LOGGER.log(Level.WARNING, info);
                }
            }
        }
        return hashCodes;
    }

    /**
     * The input stream creator.
     */
    protected static interface InputStreamCreator {

        /**
         * Create a new input stream.
         * 
         * @return the input stream
         * @throws IOException
         *             if an I/O error occurs
         */
        InputStream createInputStream() throws IOException;
    }
}
