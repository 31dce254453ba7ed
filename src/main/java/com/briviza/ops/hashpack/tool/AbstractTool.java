package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.argument.impl.ArgumentParserImpl;
import com.briviza.ops.hashpack.command.dao.CommandLineReaderFactoryImpl;
import com.briviza.ops.hashpack.config.dao.ConfigReaderFactoryImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

/**
 * <p>
 * Abstract base class for tool classes.<br>
 * 
 */
abstract class AbstractTool {

    /** The location of the default config file. */
    protected static final String DEFAULT_CONFIG_FILE_NAME =
            "hashpack.cfg";

    /** The shared tool implementation. */
    private IShared tool;

    /** The shared argument parser. */
    private IArgumentParser argumentParser;

    /** Name of the logger used by hashpack. */
    protected static final String LOGGER_NAME = "log.hashpack";

    /**
     * Sets the level of the <code>Logger</code> instance.
     * 
     * @param level
     *            the log level
     */
    protected static void setLoggerLevel(Level level) {
        // The level is set on the shared named logger, so it affects every tool instance. Each
        // handler still applies its own level afterwards.
        Logger.getLogger(LOGGER_NAME).setLevel(level);
    }

    /**
     * Prints a help screen from the content of a resource.
     * 
     * @param resourceLocation
     *            the location of the resource containing the help
     *            screen
     * @throws IOException
     *             on I/O error
     */
    public static void printHelp(String resourceLocation) throws IOException {
        // Load and print the help screen
        InputStream in =
                AbstractTool.class.getClassLoader().getResourceAsStream(resourceLocation);
        // If the resource is not found, in is null and a NullPointerException escapes instead of
        // an IOException.
        try {
            // Lines are decoded with the platform default charset.
            BufferedReader r =
                    new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                System.out.println(line);
            }
        }
        finally {
            in.close();
        }
    }

    /**
     * Prints the version of the current tool.
     * 
     * @param toolName
     *            the name of the tool in printable form
     */
    public void printVersion(String toolName) {
        // The pattern "0.0#" keeps one to two decimals: 1.0f prints "1.0", 2.25f prints "2.25",
        // 1.234f prints "1.23".
        String message =
                MessageFormat.format(Resources.getMessageResource()
                        .getString("hashpack-006"), toolName,
                        new DecimalFormat("0.0#").format(getVersion()));
        System.out.println(message);
    }

    /** The default log level. */
    private static final Level DEFAULT_LOG_LEVEL = Level.WARNING;

    /** The name of the log file to use. */
    private static final String LOG_FILE_NAME = "hashpack.log";

    /**
     * Creates an instance.
     * 
     * @param source
     *            the tool implementation
     */
    protected AbstractTool(IShared source) {
        setTool(source);
        // Each construction adds another console handler and file handler to the same logger. More
        // than one instance per process repeats every console line.
        initLogger();
    }

    /** Initializes the logging framework. */
    private void initLogger() {
        Logger log = Logger.getLogger(LOGGER_NAME);
        // This keeps the root logger's console handler from printing each record a second time.
        log.setUseParentHandlers(false);
        setLoggerLevel(DEFAULT_LOG_LEVEL);
        ConsoleHandler conHandler = new ConsoleHandler();
        // The console shows INFO and above, and the file takes only SEVERE. Records must first
        // pass the logger level.
        conHandler.setLevel(Level.INFO);
        conHandler.setFormatter(new ConsoleFormatter());
        log.addHandler(conHandler);
        try {
            File logFile = new File(LOG_FILE_NAME);
            // FileHandler patterns use '/' as the separator, so backslashes in Windows paths are
            // converted. The file is in the working directory and is overwritten on each run. If
            // it cannot be created, a notice is printed and console logging still works.
            FileHandler fileHandler =
                    new FileHandler(logFile.getCanonicalPath()
                            .replace('\\', '/'), false);
            fileHandler.setLevel(Level.SEVERE);
            fileHandler.setFormatter(new XMLFormatter());
            log.addHandler(fileHandler);
        }
        catch (Exception e) {
            System.err.println("Error creating log file.");
        }
    }

    /** @return Returns the toolset. */
    protected IShared getTool() {
        return this.tool;
    }

    /**
     * @param source
     *            The toolset to set.
     */
    private void setTool(IShared source) {
        // Failing here means getVersion and getVerify never see a null tool.
        if (source == null) {
            throw new NullPointerException();
        }
        this.tool = source;
    }

    /** @return Returns the version of the tool. */
    public float getVersion() {
        return getTool().getVersion();
    }

    /**
     * @return Returns an instance of an <code>IArgumentParser</code>
     *         implementation.
     */
    protected IArgumentParser getArgumentParser() {
        // Created on first use with the default arguments. The checked exception from setting
        // defaults is rethrown unchecked.
        if (this.argumentParser == null) {
            this.argumentParser = new ArgumentParserImpl();
            this.argumentParser
                    .setCommandLineReaderFactory(new CommandLineReaderFactoryImpl());
            this.argumentParser
                    .setConfigReaderFactory(new ConfigReaderFactoryImpl());
            try {
                this.argumentParser
                        .setDefaultArguments(getDefaultArguments());
            }
            catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
        return this.argumentParser;
    }

    /**
     * @return Returns a map containing default arguments, which in
     *         case of direct use of the classes in this package would
     *         not get assigned automatically.
     */
    protected Map getDefaultArguments() {
        // Values are String arrays, the same shape getArgumentValues returns. A new map is built
        // on each call.
        Map defaultArguments = new HashMap();
        defaultArguments.put("-include", new String[] { "**" });
        defaultArguments.put("-name", new String[] { "pack" });
        defaultArguments.put("-certype", new String[] { "pkcs#12" });
        defaultArguments.put("-outdir", new String[] { "." });
        return defaultArguments;
    }

    /**
     * Sets the output behaviour of the logging system.
     * 
     * @param verbose
     *            <code>true</code> activates verbose output,
     *            <code>false</code> switches back to normal output
     */
    protected static void setVerbose(boolean verbose) {
        // Without verbose output only SEVERE passes, which is stricter than the WARNING set at
        // startup.
        Level level =
                (verbose ? Level.INFO : Level.SEVERE);
        setLoggerLevel(level);
    }

}
