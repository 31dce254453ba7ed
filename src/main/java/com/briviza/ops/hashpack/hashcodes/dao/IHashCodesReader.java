package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Definition of the hash codes file reader.
 *
 */
public interface IHashCodesReader extends IDao {
	/**
	 * Reads the hash codes from the given input stream.
	 * 
	 * @param inputStream
	 *            the input stream containing the hash codes file.
	 * @return an IHashCodes bean that contains all the hash codes.
	 * @throws IOException
	 */
	public IHashCodes read(InputStream inputStream) throws IOException;
}
