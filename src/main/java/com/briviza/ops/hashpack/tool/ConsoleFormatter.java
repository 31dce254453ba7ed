/*
 * Formats each log record for the console as a single line holding its level and raw message.
 */
package com.briviza.ops.hashpack.tool;

import java.text.MessageFormat;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * <p>
 * Format object for console output.
 */
public class ConsoleFormatter extends SimpleFormatter {

    /**
     * @see java.util.logging.SimpleFormatter#format(java.util.logging.LogRecord)
     */
    public synchronized String format(LogRecord record) {
        // A WARNING record "no config" prints as "WARNING: no config"; record parameters stay
        // unsubstituted.
        return MessageFormat.format("{0}: {1}\n", record.getLevel(),
                record.getMessage());
    }

}
