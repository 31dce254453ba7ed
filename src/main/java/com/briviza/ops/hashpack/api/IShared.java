package com.briviza.ops.hashpack.api;

/**
 * Resources shared by all components. 
 */
public interface IShared {

    /**
     * Each extension is appended to a base name, for example "name" + ".lst".
     */
    public static final String HASH_CODES_FILE_NAME_EXTENSION = ".lst";

    public static final String REPORT_FILE_NAME_EXTENSION = "-report.xml";

    public static final String ARCHIVE_FILE_NAME_EXTENSION = ".dat";
    
    public static final String UNPACKER_FILE_NAME_EXTENSION = "-unpacker.jar";
    
    public static final String SFX_FILE_NAME_EXTENSION = "-sfx.jar";

    /**
     * Path of the configuration entry inside the unpacker jar.
     */
    public static final String UNPACKER_CONFIGURATION_FILE_NAME = "META-INF/service/unpacker.cfg";
    
    /**
     * Must equal the logger name used in ToolSet.
     */
    public static final String LOGGER_NAME = "log.hashpack";

    /**
     * Return the version of the unpacker corresponding to the archiver.
     * 
     * @return the version of the unpacker.
     */
    float getVersion();

}
