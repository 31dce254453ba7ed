package com.briviza.ops.hashpack.service;

// -----------------------------------------------------------------------------
/**
 *
 * Super interface definition for services. The aim of this super interface is to
 * be able to work with a single log name.
 *
 */
public interface IServices {


    /**
     *
     * The name of the logger for messages regarding services
     */
    public static final String LOGGER_NAME = "log.hashpack";


    // -------------------------------------------------------------------------
    /**
     *
     * Return the version of the API
     *
     * @return the version of the API
     */
    public float getVersion();

}
