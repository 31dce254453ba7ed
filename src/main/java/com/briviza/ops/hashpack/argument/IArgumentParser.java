package com.briviza.ops.hashpack.argument;

import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The argument parser.
 * 
 * 
 */
public interface IArgumentParser {

    /**
     * @param commandLineReaderFactory
     *            the command line reader factory to set
     */
    void setCommandLineReaderFactory(ICommandLineReaderFactory commandLineReaderFactory);

    /**
     * @param configReaderFactory
     *            the config reader factory to set
     */
    void setConfigReaderFactory(IConfigReaderFactory configReaderFactory);

    /**
     * Set the default arguments.
     * 
     * @param defaultArguments
     *            the default arguments {@link Map}
     * @throws InstantiationException
     *             if an error occurs
     */
    void setDefaultArguments(Map defaultArguments) throws InstantiationException;

    /**
     * Parse the command line argument.
     * <p>
     * For each command line key, get the former command line argument values.
     * <p>
     * Each command line argument value are a succession of words separated by blank characters. Some argument don't
     * have any value.
     * 
     * 
     * @param args
     *            the command line arguments
     * @throws InstantiationException
     *             if an error occurs
     */
    void parseCommandLine(String[] args) throws InstantiationException;

    /**
     * Load the config.
     * <p>
     * The first step is to validate each argument and value from the config file.
     * <p>
     * The second step is to set the config arguments map.
     * <p>
     * The config file must have one line per parameters.
     * <p>
     * Each line must have a key and value separated by the '=' character.
     * <p>
     * The key must be identical to one command line key, without the leading '-'. The key is not case sensitive.
     * <p>
     * The value must have one or more than one words separated by blank characters.
     * <p>
     * Some keys don't have any value.
     * 
     * @param conf
     *            the configuration {@link File}
     * @throws IOException
     *             if an I/O error occurs
     * @throws InstantiationException
     *             if the could not instantiate the reader
     */
    void loadConfig(File conf) throws IOException, InstantiationException;

    /**
     * Get the argument values for the argument key.
     * <p>
     * The search is performed first in the command line arguments. If the key was not found, it search it in the config
     * arguments. If it was not found, it search it in the default arguments.
     * 
     * @param key
     *            the argument key
     * @return the argument values or <code>null</code> if it was not found
     */
    String[] getArgumentValues(String key);
}
