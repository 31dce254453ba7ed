package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReader;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@link IArgumentParser} implementation.
 * 
 * 
 * @see IArgumentParser
 */
public class ArgumentParserImpl implements IArgumentParser {

    /**
     * The logger.
     */
    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    /**
     * The command line reader factory.
     */
    private ICommandLineReaderFactory commandLineReaderFactory;

    /**
     * The config reader factory.
     */
    private IConfigReaderFactory configReaderFactory;

    /**
     * The default arguments {@link Map}.
     */
    private Map defaultArguments = Collections.EMPTY_MAP;

    /**
     * The authorized argument keys.
     */
    private static String[] authorizedArgumentKeys;

    /**
     * The command line arguments {@link Map}, Map<String,String[]>.
     */
    private Map commandLineArguments;

    /**
     * The config arguments {@link Map}, Map<String,String[]>.
     */
    private Map configArguments;

    /**
     * The argument validator class names {@link Map}.
     */
    private Map argumentValidatorClassNames;

    /**
     * The argument validator instances {@link Map}.
     */
    private Map argumentValidatorInstances;

    /**
     * Returns the command line reader factory.
     * 
     * @return the command line reader factory
     */
    public ICommandLineReaderFactory getCommandLineReaderFactory() {
        return commandLineReaderFactory;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.IArgumentParser#setCommandLineReaderFactory
     * (com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory)
     */
    public void setCommandLineReaderFactory(ICommandLineReaderFactory commandLineReaderFactory) {
        if (commandLineReaderFactory == null) {
            throw new NullPointerException();
        }
        this.commandLineReaderFactory = commandLineReaderFactory;
    }

    /**
     * Returns the config reader factory.
     * 
     * @return the config reader factory
     */
    public IConfigReaderFactory getConfigReaderFactory() {
        return configReaderFactory;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.IArgumentParser#setConfigReaderFactory
     * (com.briviza.ops.hashpack.config.dao.IConfigReaderFactory)
     */
    public void setConfigReaderFactory(IConfigReaderFactory configReaderFactory) {
        if (configReaderFactory == null) {
            throw new NullPointerException();
        }
        this.configReaderFactory = configReaderFactory;
    }

    /**
     * Returns the default arguments.
     * 
     * @return the default arguments
     */
    public Map getDefaultArguments() {
        return Collections.unmodifiableMap(defaultArguments);
    }

    /**
     * Sets the default arguments.
     * 
     * @param da
     *            the default arguments to set
     * @throws InstantiationException
     *             if an error occurs
     */
    @SuppressWarnings("unchecked")
    public void setDefaultArguments(Map da) throws InstantiationException {
        // Keys are lower-cased on a copy and then validated. The stored defaults are replaced only
        // if every entry passes.
        Map adaptedDA = convertToLowerCase(new HashMap(da));
        checkArguments(adaptedDA);
        defaultArguments = adaptedDA;
    }

    /**
     * Returns the authorized argument keys.
     * 
     * @return the authorized argument keys
     */
    public static String[] getAuthorizedArgumentKeys() {
        // The keys are sorted once because checkArguments looks them up with Arrays.binarySearch,
        // which needs sorted input.
        if (authorizedArgumentKeys == null) {
            // Order is not important.
            // Array used with binary search method.
            authorizedArgumentKeys = new String[] { "-version", "-help", "-verbose", "-conf", "-dir", "-include",
                    "-exclude", "-name", "-force", "-sign", "-certype", "-ceralias", "-cerpassword", "-outdir", "-sfx",
                    "-verifyonly", "-report", "-lst" };
            Arrays.sort(authorizedArgumentKeys);
        }
        return authorizedArgumentKeys;
    }

    /**
     * Returns the command line arguments.
     * 
     * @return the command line arguments
     */
    @SuppressWarnings("unchecked")
    protected Map getCommandLineArguments() {
        if (commandLineArguments == null) {
            // Before parseCommandLine or loadConfig has run, lookups see an empty map rather than
            // null.
            commandLineArguments = Collections.EMPTY_MAP;
        }
        return commandLineArguments;
    }

    /**
     * Sets the command line arguments.
     * 
     * @param ca
     *            the command line arguments to set
     */
    protected void setCommandLineArguments(Map ca) {
        if (ca == null) {
            throw new NullPointerException();
        }
        // The map is stored read-only.
        commandLineArguments = Collections.unmodifiableMap(ca);
    }

    /**
     * Returns the config arguments.
     * 
     * @return the config arguments
     */
    @SuppressWarnings("unchecked")
    protected Map getConfigArguments() {
        if (configArguments == null) {
            configArguments = Collections.EMPTY_MAP;

        }
        return configArguments;
    }

    /**
     * Sets the config arguments.
     * 
     * @param ca
     *            the config arguments to set
     */
    protected void setConfigArguments(Map ca) {
        if (ca == null) {
            throw new NullPointerException();
        }
        configArguments = Collections.unmodifiableMap(ca);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.IArgumentParser#parseCommandLine(java
     * .lang.String[])
     */
    @SuppressWarnings("unchecked")
    public void parseCommandLine(String[] args) throws InstantiationException {
        // The command line reader factory must have been set first. A rejected argument leaves the
        // previous command line arguments in place.
        Map map = getCommandLineReaderFactory().getCommandLineReader().read(args);
        Map adaptedMap = convertToLowerCase(map);
        checkArguments(adaptedMap);
        setCommandLineArguments(adaptedMap);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.IArgumentParser#loadConfig(java.io.File
     * )
     */
    public void loadConfig(File conf) throws IOException, InstantiationException {
        // conf must be an existing file.
        ToolSet.checkIsFile(conf);

        if (LOGGER.isLoggable(Level.INFO)) {
            String info = MessageFormat
                    .format(Resources.getMessageResource().getString("hashpack-000"), ToolSet.getFileName(conf));
            LOGGER.log(Level.INFO, info);
        }

        InputStream is = new FileInputStream(conf);
        Properties properties;
        try {
            IConfigReader configReader = getConfigReaderFactory().getConfigReader(is);
            // FileInputStream does not support mark, so the file is reopened here and the reader
            // starts at the beginning.
            if (!is.markSupported()) {
                is.close();
                is = new FileInputStream(conf);
            }
            properties = configReader.read(is);
        } finally {
            is.close();
        }
        Map map = new HashMap();
        // Config keys gain a leading '-' to match command line keys. For example, "dir=/tmp"
        // becomes "-dir" with {"/tmp"}.
        for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();) {
            String key = (String) enumeration.nextElement();
            String property = properties.getProperty(key);
            if (property == null) {
                map.put("-" + key, new String[0]);
            } else {
                split(property, map, key);
            }
        }
        // Lower-casing happens after the prefix is added, so "Dir" matches "-dir".
        Map adaptedMap = convertToLowerCase(map);
        checkArguments(adaptedMap);
        setConfigArguments(adaptedMap);
    }

    /**
     * Split a {@link String} at each run of blank characters.
     * 
     * @param line
     *            the line to parse
     * @param map
     *            the map used to store the result
     * @param key
     *            the key to store the result in map
     */
    @SuppressWarnings("unchecked")
    private void split(String line, Map map, String key) {
        // "*.txt  *.xml" gives {"*.txt", "*.xml"}. An empty line gives a one-element array holding
        // "", not an empty array.
        String[] values = line.split("\\s+");
        map.put("-" + key, values);
    }

    /**
     * Returns the argument validator class names.
     * 
     * @return the argument validator class names
     */
    protected Map getArgumentValidatorClassNames() {
        // Maps each authorized key to the class name of its validator. The names are loaded by
        // reflection, so renaming a validator class must be mirrored here.
        if (argumentValidatorClassNames == null) {
            argumentValidatorClassNames = new HashMap();
            final String noArgumentValidatorClassName = "com.briviza.ops.hashpack.argument.impl.NoArgumentValidator";
            argumentValidatorClassNames.put("-force", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-help", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-sfx", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-verbose", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-verifyonly", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-version", noArgumentValidatorClassName);

            final String singleArgumentValidatorClassName = "com.briviza.ops.hashpack.argument.impl.SingleArgumentValidator";
            argumentValidatorClassNames.put("-conf", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-dir", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-outdir", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-certype", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-ceralias", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-cerpassword", singleArgumentValidatorClassName);
            argumentValidatorClassNames.put("-sign", "com.briviza.ops.hashpack.argument.impl.TwoArgumentValidator");

            final String atLeastOneArgumentValidatorClassname = "com.briviza.ops.hashpack.argument.impl.AtLeastOneArgumentValidator";
            argumentValidatorClassNames.put("-include", atLeastOneArgumentValidatorClassname);
            argumentValidatorClassNames.put("-exclude", atLeastOneArgumentValidatorClassname);
            argumentValidatorClassNames.put("-name", "com.briviza.ops.hashpack.argument.impl.NameArgumentValidator");
            argumentValidatorClassNames.put("-report", noArgumentValidatorClassName);
            argumentValidatorClassNames.put("-lst", noArgumentValidatorClassName);
        }
        return argumentValidatorClassNames;
    }

    /**
     * Returns the argument validator instances.
     * 
     * @return the argument validator instances
     */
    @SuppressWarnings("unchecked")
    protected Map getArgumentValidatorInstances() {
        if (argumentValidatorInstances == null) {
            argumentValidatorInstances = new HashMap();
        }
        return argumentValidatorInstances;
    }

    /**
     * Returns the specific argument <code>check</code> instance.
     * 
     * @param key
     *            the key used as index in argument selector map
     * @return the argument checker instance
     * @throws InstantiationException
     *             if an error occurs
     */
    @SuppressWarnings("unchecked")
    protected IArgumentValidator getArgumentChecker(String key) throws InstantiationException {
        // Keys without an entry fall back to DefaultArgumentValidator.
        String argumentCheckerClassName = (String) getArgumentValidatorClassNames().get(key);
        if (argumentCheckerClassName == null) {
            argumentCheckerClassName = "com.briviza.ops.hashpack.argument.impl.DefaultArgumentValidator";
        }
        Map argumentValidatorInstances = getArgumentValidatorInstances();
        IArgumentValidator argumentCheckerInstance = (IArgumentValidator) argumentValidatorInstances
                .get(argumentCheckerClassName);
        // Instances are cached per class name, so keys that share a validator share one instance.
        // Each class needs a no-argument constructor reachable from this package.
        if (argumentCheckerInstance == null) {
            try {
                Class<?> clazz = Class.forName(argumentCheckerClassName);
                argumentCheckerInstance = (IArgumentValidator) clazz.newInstance();
            } catch (Exception e) {
                // Any reflection failure is reported as an InstantiationException carrying the
                // original cause.
                InstantiationException cause = new InstantiationException();
                cause.initCause(e);
                throw cause;
            }
            argumentValidatorInstances.put(argumentCheckerClassName, argumentCheckerInstance);
        }
        return argumentCheckerInstance;
    }

    /**
     * Check the arguments.
     * 
     * @param arguments
     *            the arguments {@link Map}
     * @throws InstantiationException
     *             if the argument checker instance could not be created
     */
    @SuppressWarnings("unchecked")
    protected void checkArguments(Map arguments) throws InstantiationException {
        String[] aak = getAuthorizedArgumentKeys();
        for (Iterator iterator = arguments.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Entry) iterator.next();
            String key = (String) entry.getKey();
            // Keys are compared after lower-casing, so they must match the lower-case entries,
            // including the '-'. An unknown key is rejected before its values are checked.
            if (Arrays.binarySearch(aak, key) < 0) {
                String message = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-001"), key);
                throw new IllegalArgumentException(message);
            }
            checkArgument(key, (String[]) entry.getValue());
        }
    }

    /**
     * Check the arguments.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     * @throws InstantiationException
     *             if the argument selector instance could not be created
     */
    protected void checkArgument(String key, String[] value) throws InstantiationException {
        try {
            // The validator's message is wrapped with the key and its values, and the password is
            // masked.
            getArgumentChecker(key).check(value);
        } catch (IllegalArgumentException e) {
            String message = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-002"), key,
                    toDisplayString(key, value), e.getMessage());
            throw new IllegalArgumentException(message);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.IArgumentParser#getArgumentValues(java
     * .lang.String)
     */
    public String[] getArgumentValues(String key) {
        // The search order is command line, then config, then defaults. The first non-null value
        // wins, and values are never merged across sources.
        String[] value = (String[]) getCommandLineArguments().get(key);
        if (value == null) {
            value = (String[]) getConfigArguments().get(key);
            if (value == null) {
                value = (String[]) getDefaultArguments().get(key);
                if (value != null && LOGGER.isLoggable(Level.INFO)) {
                    String info = MessageFormat.format(
                            Resources.getMessageResource().getString("hashpack-004"), key,
                            toDisplayString(key, value));
                    LOGGER.log(Level.INFO, info);
                }
            } else {
                if (LOGGER.isLoggable(Level.INFO)) {
                    String info = MessageFormat.format(
                            Resources.getMessageResource().getString("hashpack-003"), key,
                            toDisplayString(key, value));
                    LOGGER.log(Level.INFO, info);
                }
            }
        } else {
            if (LOGGER.isLoggable(Level.INFO)) {
                String info = MessageFormat.format(Resources.getMessageResource().getString("hashpack-002"), key,
                        toDisplayString(key, value));
                LOGGER.log(Level.INFO, info);
            }
        }
        return value;
    }

    /**
     * Returns the argument values as text, with the certificate password masked.
     * 
     * @param key
     *            the argument key
     * @param value
     *            the argument values
     * @return the displayable values
     */
    private static String toDisplayString(String key, String[] value) {
        // This keeps the certificate password out of logs and error messages.
        if ("-cerpassword".equals(key)) {
            return "****";
        }
        return ToolSet.arrayToString(value);
    }

    /**
     * Convert all {@link Map} keys to lower case.
     * 
     * @param map
     *            the {@link Map} to convert
     * @return the converted {@link Map}
     */
    @SuppressWarnings("unchecked")
    private static Map convertToLowerCase(Map map) {
        Map result = new HashMap();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Entry) iterator.next();
            // toLowerCase uses the default locale. Keys that differ only in case collapse into
            // one, and which value survives depends on map iteration order.
            result.put(((String) entry.getKey()).toLowerCase(), entry.getValue());
        }
        return result;
    }
}
