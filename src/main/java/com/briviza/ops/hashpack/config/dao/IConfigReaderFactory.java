package com.briviza.ops.hashpack.config.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Definition of a factory to get configuration readers.
 *
 */
public interface IConfigReaderFactory {
	/**
	 * Returns the configuration reader for the given Configuration file version.
	 * 
	 * @param version
	 *            the version of the configuration file.
	 * @return the configuration file reader corresponding to the given version.
	 * @throws InstantiationException
	 *             If the configuration file reader cannot be instanciated.
	 */
	public IConfigReader getConfigReader(float version) throws InstantiationException;

	/**
	 * Returns the configuration reader for the given Configuration file.
	 * <p>
	 * The document type and its version is checked to select the right file reader.
	 * 
	 * @param inputStream
	 *            the input stream containing the Configuration file.
	 * @return the Configuration file reader.
	 * @throws IOException
	 *             If the Configuration file is badly formed.
	 * @throws InstantiationException
	 *             If the configuration file reader cannot be instanciated.
	 */
	public IConfigReader getConfigReader(InputStream inputStream) throws IOException, InstantiationException;
}
