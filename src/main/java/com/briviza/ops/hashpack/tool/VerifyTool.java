/*
 * Runs the verify tool from the command line. It parses arguments, loads a config file, and
 * handles the help, verbosity and version switches. It then loads stored hash codes from a
 * directory, verifies them against that directory and optionally saves a report there. Any caught
 * failure ends the process with exit code 1 after a severe log entry.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerify;
import com.briviza.ops.hashpack.api.impl.VerifyImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Main class for verify tool.<br>
 * 
 */
public class VerifyTool extends AbstractTool {

    /** The logging framework <code>Logger</code> instance. */
    private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

    /**
     * The main method. This method is called if the current package
     * forms a JAR archive specifying a main class
     * 
     * @param args
     *            the command line parameters
     */
    public static void main(String[] args) {
        // Exceptions from parsing, checking or verifying are caught below and turned into a logged
        // message and exit code 1.
        try {

            // Create instance
            VerifyTool tool = new VerifyTool();

            // Retrieve arguments
            IArgumentParser parser = tool.getArgumentParser();
            // Command line values are parsed before the config file so the -conf location itself
            // can come from the command line.
            parser.parseCommandLine(args);

            // Retrieve and set config or default config
            String[] dir = parser.getArgumentValues("-dir");
            String[] conf = parser.getArgumentValues("-conf");
            // With neither -dir nor -conf given, hashpack.cfg in the working directory is tried;
            // with -dir alone, no config file is read.
            if ((dir == null) && (conf == null)) {
                // Use default config
                conf = new String[] { DEFAULT_CONFIG_FILE_NAME };
            }
            // INFO is set so a config loading warning is still logged; the final level is chosen
            // later by setVerbose.
            setLoggerLevel(Level.INFO);
            if (conf != null) {
                try {
                    parser.loadConfig(new File(conf[0]));
                }
                catch (Exception ex) {
                    // A config file that fails to load is only a warning; processing continues
                    // with the arguments already known.
                    if (LOGGER.isLoggable(Level.WARNING)) {
                        String msg =
                                MessageFormat
                                        .format(
                                                Resources
                                                        .getErrorResource()
                                                        .getString(
                                                                "hashpack-err-019"),
                                                ex.getMessage());
                        LOGGER.log(Level.WARNING, msg);
                    }
                }
            }

            // Retrieve remaining arguments
            boolean help = (parser.getArgumentValues("-help") != null);

            // Help ends the run with exit code 0 before verbosity, version or verification are
            // handled.
            if (help) {
                printHelp("com/briviza/ops/hashpack/tool/verify-help.properties");
                System.exit(0);
            }

            boolean verbose =
                    (parser.getArgumentValues("-verbose") != null);
            // Without -verbose the level becomes SEVERE, so later INFO and WARNING messages are
            // hidden.
            setVerbose(verbose);

            boolean version =
                    (parser.getArgumentValues("-version") != null);

            // Printing the version does not stop the run; verification still follows when -dir is
            // set.
            if (version) {
                tool.printVersion(Resources.getMessageResource()
                        .getString("hashpack-014"));
            }

            // Process all at once
            dir = parser.getArgumentValues("-dir");
            // -dir is read again because the loaded config may have supplied it; without it
            // nothing is verified.
            if (dir != null) {
                // Retrieve verifier
                IVerify verifier = tool.getVerify();
                // Check directory
                File dirFile = new File(dir[0]);
                // Only the first -dir and -name values are used; extra values are ignored.
                ToolSet.checkIsDirectory(dirFile);
                ToolSet.checkCanRead(dirFile);
                // Check name
                String name = parser.getArgumentValues("-name")[0];
                // Check report creation
                boolean report =
                        parser.getArgumentValues("-report") != null;
                // Load the hash codes and verify them
                IReport reportResult = verifier.verify(
                        verifier.loadHashCodes(dirFile, name), dirFile);
                // Verification runs even without -report; write access to the directory is checked
                // only when the report is saved there.
                if (report) {
                    ToolSet.checkCanWrite(dirFile);
                    verifier.saveReport(reportResult, dirFile, name);
                }
            }
        }
        catch (Exception ex) {
            // Log exceptions
            if (LOGGER.isLoggable(Level.SEVERE)) {
                String msg =
                        MessageFormat.format(Resources.getErrorResource()
                                .getString("hashpack-err-020"), ex
                                .getMessage());
                LOGGER.log(Level.SEVERE, msg);
            }
            // Exit code 1 marks any caught failure; a successful run falls through to exit code 0.
            System.exit(1);
        }
        // Terminate
        System.exit(0);
    }

    // Constructor(s) --------------------------------------------------

    /** Creates an instance. */
    public VerifyTool() {
        super(new VerifyImpl());
    }

    /**
     * @return Returns an instance of <code>IVerify</code>.
     */
    public IVerify getVerify() {
        // The cast holds because the constructor passes a VerifyImpl as the tool.
        return (IVerify) getTool();
    }

}
