package com.briviza.ops.hashpack.config.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a factory to get configuration readers.
 *
 */
public class ConfigReaderFactoryImpl extends AbstractDaoFactory implements IConfigReaderFactory {
	/**
	 * Default constructor.
	 */
	public ConfigReaderFactoryImpl() {
		// Add Config reader for version 1.0
		getDaoClassNames().put(new Float(1), "com.briviza.ops.hashpack.config.dao.v1_0.ConfigReaderImpl"); //$NON-NLS-1$
	}

	/**
	 * Returns the configuration reader for the given tool's version.
	 * 
	 * @param version
	 *            the version of the Configuration file.
	 * @return the Configuration file reader corresponding to the given version.
	 * @throws InstantiationException
	 *             If the configuration file reader cannot be instanciated.
	 */
	public IConfigReader getConfigReader(float version) throws InstantiationException {
		// The constructor registers a reader class only for version 1, so the lookup by version
		// depends on that registration.
		return (IConfigReader) getDaoInstance(version);
	}

	/**
	 * Returns the configuration reader for the given Configuration file.
	 * <p>
	 * The document type and its version is checked to select the right configuration
	 * file reader.
	 * 
	 * @param inputStream
	 *            the input stream containing the Configuration file.
	 * @return the Configuration file reader.
	 * @throws IOException
	 *             If the Configuration file is badly formed.
	 * @throws InstantiationException
	 *             If the configuration file reader cannot be instanciated.
	 */
	public IConfigReader getConfigReader(InputStream inputStream) throws IOException, InstantiationException {
		IConfigReader result;
		final Float version = getVersionFromXML(inputStream);
		// When no version is returned, null is returned instead of an exception, so callers must
		// check the result.
		if (version == null) {
			result = null;
		} else {
			result = getConfigReader(version.floatValue());
		}
		return result;
	}

}
