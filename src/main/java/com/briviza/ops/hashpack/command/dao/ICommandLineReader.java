package com.briviza.ops.hashpack.command.dao;

import java.util.Map;

/**
 * Definition of the command line arguments reader.
 */
public interface ICommandLineReader {
	/**
	 * Read the command line arguments to create the configuration properties of the
	 * application.
	 * 
	 * @param args
	 *            the command line arguments.
	 * @return a Map containing properties list.
	 */
	public Map read(String[] args);
}
