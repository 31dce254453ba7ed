package com.briviza.ops.hashpack.command.dao;

import com.briviza.ops.hashpack.Resources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the properties from the command line arguments.
 *
 */
public class CommandLineReaderImpl implements ICommandLineReader {
	/**
	 * Read the properties from the given command line arguments.
	 * 
	 * @param args
	 *            the arguments from command line.
	 * @return a Map containing properties list.
	 */
	public Map read(String[] args) {
		final Map result = new HashMap();

		String entryName = null;
		// List of arguments
		List argumentValues = null;

		// Search for all arguments
		for (int i = 0; i < args.length; i++) {
			final String arg = args[i];
			// Any argument that starts with a dash opens a new entry and stores the previous one,
			// so a value such as "-5" is read as a name.
			if (arg.startsWith("-")) { //$NON-NLS-1$
				if (entryName != null) {
					result.put(entryName, argumentValues.toArray(new String[0]));
				}
				// the name of the entry
				entryName = arg;
				// create a new list for arguments
				argumentValues = new ArrayList();
			} else {
				// A value before any dash-prefixed name is rejected, for example the "a" in "a
				// -x".
				if (entryName == null) {
					final String msg = MessageFormat.format(Resources.getErrorResource().getString(
							"hashpack-err-000"), //$NON-NLS-1$
							arg);
					throw new IllegalArgumentException(msg);
				}
				argumentValues.add(arg);
			}
		}
		// This stores the last open entry. entryName is set here because a non-empty array must
		// start with a name or the loop has already thrown. If a name repeats, only its last
		// values are kept.
		if (args.length != 0) {
			result.put(entryName, argumentValues.toArray(new String[0]));
		}

		return result;
	}
}
