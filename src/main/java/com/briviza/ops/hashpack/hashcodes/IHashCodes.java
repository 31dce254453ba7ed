package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.Map;

/**
 * Definition of the interface containing all hash codes per file and their
 * signature certificate.
 * <p>
 * Gives the signing certificate, checkcode (all hash codes) and the list of
 * hash codes (one per file).
 *
 */
public interface IHashCodes {
	/**
	 * Returns the version of the Hash Pack tool that was used to create this list.
	 * 
	 * @return the version of the Hash Pack tool that was used to create this list.
	 */
	public float getToolVersion();

	/**
	 * Returns the list of hash codes.
	 * 
	 * @return the map containing the hash code of each file. In the returned Map,
	 *         the keys are the path of the files and the values are their hash
	 *         code.
	 */
	public Map getHashCodes();

	/**
	 * Returns the certificate that was used to sign the hash code of the file. If
	 * the file was not signed, can return null value.
	 * 
	 * @return the certificate that was used to sign the hash code of the file.<br>
	 *         The return code can be null if the files were not signed.
	 */
	public Certificate getCertificate();

	/**
	 * Returns the global check code of the file. If the file was not signed, can
	 * return null value.
	 * 
	 * @return the global check code of the file.<br>
	 *         The return code can be null if the files were not signed.
	 */
	public byte[] getCheckCode();
}
