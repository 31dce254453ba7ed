package com.briviza.ops.hashpack.report.dao.v1_1;

// -----------------------------------------------------------------------------
/**
 *
 * Inner interface definition for all DAOs in package report
 *
 */
interface IReportDao {


    // -------------------------------------------------------------------------
    /**
     *
     * The name of the root tag
     */
    public static final String ROOT_TAG_NAME = "report";

    /**
     *
     * The name of the version attribute
     */
    public static final String VERSION_ATTRIBUTE_NAME = "version";

    /**
     *
     * The name of the date attribute
     */
    public static final String DATE_ATTRIBUTE_NAME = "date";

    /**
     *
     * The name of the checkcode tag
     */
    public static final String CHECK_CODE_TAG_NAME = "checkcode";

    /**
     *
     * The name of the hashed file tag
     */
    public static final String FILE_TAG_NAME = "hashedfile";

    /**
     *
     * The name of the reference attribute
     */
    public static final String REF_ATTRIBUTE_NAME = "href";

    /**
     *
     * The name of the results attribute
     */
    public static final String RESULT_ATTRIBUTE_NAME = "result";

    /**
     *
     * The format used to read and write dates
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

}
