package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a factory to get hash codes readers.
 *
 */
public class HashCodesReaderFactoryImpl extends AbstractDaoFactory implements IHashCodesReaderFactory {
	/**
	 * Default constructor.
	 */
	public HashCodesReaderFactoryImpl() {
		// Add hash codes reader for version 1.0
		getDaoClassNames().put(new Float(1), "com.briviza.ops.hashpack.hashcodes.dao.v1_0.HashCodesReaderImpl"); //$NON-NLS-1$
	}

	/**
	 * Returns the hash codes reader for the given hash.list version.
	 * 
	 * @param version
	 *            the version of the hash.list file.
	 * @return the hash.list file reader corresponding to the given version.
	 * @throws InstantiationException
	 *             If the hash codes file reader cannot be instanciated.
	 */
	public IHashCodesReader getHashCodesReader(float version) throws InstantiationException {
		// The constructor registers a reader class only for version 1, so the lookup by version
		// depends on that registration.
		return (IHashCodesReader) getDaoInstance(version);
	}

	/**
	 * Returns the hash codes reader for the given hash.list file.
	 * <p>
	 * The document type and its version is checked to select the right hash.list
	 * file reader.
	 * 
	 * @param inputStream
	 *            the input stream containing the hash.list file.
	 * @return the hash.list file reader.
	 * @throws IOException
	 *             If the hash.list file is badly formed.
	 * @throws InstantiationException
	 *             If the hash codes file reader cannot be instanciated.
	 */
	public IHashCodesReader getHashCodesReader(InputStream inputStream) throws IOException, InstantiationException {
		IHashCodesReader result;
		final Float version = getVersionFromXML(inputStream);
		// When no version is returned, null is returned instead of an exception, so callers must
		// check the result.
		if (version == null) {
			result = null;
		} else {
			result = getHashCodesReader(version.floatValue());
		}
		return result;
	}
}
