/*
 * Drives ArgumentParserImpl with the real command line reader factory and checks the message of
 * the IllegalArgumentException raised for each kind of bad argument.
 */
package com.briviza.ops.hashpack.argument.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briviza.ops.hashpack.command.dao.CommandLineReaderFactoryImpl;

import org.junit.Test;

/**
 * The argument errors, through <code>ArgumentParserImpl</code> as <code>AbstractTool</code> joins it.
 */
public class ArgumentParserImplTest {

    /** @return the error that parsing <code>args</code> ends with */
    private static String error(String... args) throws Exception {
        // The factory is set before parsing; any input that parses without an exception fails the
        // test, so the null return is never reached.
        ArgumentParserImpl parser = new ArgumentParserImpl();
        parser.setCommandLineReaderFactory(new CommandLineReaderFactoryImpl());
        try {
            parser.parseCommandLine(args);
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        fail("accepted: " + String.join(" ", args));
        return null;
    }

    /** Job 8: each validator's error. */
    @Test
    public void testArgumentErrors() throws Exception {
        // A value placed before any option is refused even though valid options follow it.
        assertEquals("The value x does not follow an option", error("x", "-dir", "d"));
        assertEquals("Wrong value 'x' for the option -verbose: this option takes no value", error("-verbose", "x"));
        // A missing value is reported as an empty string between the quotes.
        assertEquals("Wrong value '' for the option -dir: this option takes exactly one value", error("-dir"));
        assertEquals("Wrong value '' for the option -include: this option takes at least one value",
                error("-include"));
        assertEquals("Wrong value 'a' for the option -sign: this option takes exactly two values", error("-sign", "a"));
        assertEquals("Wrong value 'a/b' for the option -name: The name is not a valid file name",
                error("-name", "a/b"));
        // The message shows **** instead of the values given for the password option.
        assertEquals("Wrong value '****' for the option -cerpassword: this option takes exactly one value",
                error("-cerpassword", "secret", "more"));
    }
}
