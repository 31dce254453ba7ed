package com.briviza.ops.hashpack.command.dao;

/**
 * Definition of a factory to get command line readers.
 *
 */
public class CommandLineReaderFactoryImpl implements ICommandLineReaderFactory {
	/**
	 * The command line reader.
	 */
	private ICommandLineReader commandLineReader;

	/**
	 * Returns the command line reader.
	 * 
	 * @return the command line reader that can be used to create the configuration
	 *         properties of the application from command line.
	 * @throws InstantiationException
	 */
	public ICommandLineReader getCommandLineReader() throws InstantiationException {
		// The reader is created on the first call only, so every later call returns the same
		// instance.
		if (commandLineReader == null) {
			commandLineReader = new CommandLineReaderImpl();
		}
		return commandLineReader;
	}

}
