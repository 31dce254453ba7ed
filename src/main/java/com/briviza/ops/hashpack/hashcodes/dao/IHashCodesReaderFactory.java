package com.briviza.ops.hashpack.hashcodes.dao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Definition of a factory to get hash codes readers.
 *
 */
public interface IHashCodesReaderFactory {
	/**
	 * Returns the hash codes reader for the given hash.list file version.
	 * 
	 * @param version
	 *            the version of the hash.list file.
	 * @return the hash.list file reader corresponding to the given version.
	 * @throws InstantiationException
	 *             If the hash.list file reader cannot be instanciated.
	 */
	public IHashCodesReader getHashCodesReader(float version) throws InstantiationException;

	/**
	 * Returns the hash codes reader for the given hash.list file.
	 * <p>
	 * The document type and its version is checked to select the right file reader.
	 * 
	 * @param inputStream
	 *            the input stream containing the hash.list file.
	 * @return the hash.list file reader.
	 * @throws IOException
	 *             If the hash.list file is badly formed.
	 * @throws InstantiationException
	 *             If the hash.list file reader cannot be instanciated.
	 */
	public IHashCodesReader getHashCodesReader(InputStream inputStream) throws IOException, InstantiationException;
}
