package com.briviza.ops.hashpack.config.dao;

import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Definition of the Configuration file reader.
 *
 */
public interface IConfigReader extends IDao {
	/**
	 * Reads the configuration properties of the application from the given input
	 * stream.
	 * 
	 * @param inputStream
	 *            the input stream containing the configuration properties.
	 * @return the configuration properties of the application.
	 * @throws IOException
	 */
	public Properties read(InputStream inputStream) throws IOException;
}
