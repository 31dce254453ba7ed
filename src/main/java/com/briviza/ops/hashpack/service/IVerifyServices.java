package com.briviza.ops.hashpack.service;

import java.security.cert.Certificate;
import java.util.Map;

// -----------------------------------------------------------------------------
/**
 * 
 * Interface definition for the services in charge of verifications
 * 
 */
public interface IVerifyServices extends IServices {

	// -------------------------------------------------------------------------
	/**
	 * 
	 * Verification of hash codes
	 * 
	 * @param hashCodes
	 *            the map of hash codes. The keys of the map must be instances
	 *            of {@link File}
	 * @param version
	 *            the version of the API
	 * @return the map of {@link Result} objects related to the given File
	 *         objects
	 * @throws IllegalArgumentException
	 *             if the given version is not supported
	 */
	public Map verifyHashCodes(Map hashCodes, float version);

	/**
	 * 
	 * Verification of the check code using the check input stream computed from
	 * the map of hash codes
	 * 
	 * @param hashCodes
	 *            the map of hash codes. The keys of the map must be instances
	 *            of {@link File} or {@link String}
	 * @param checkCode
	 *            the check code
	 * @param version
	 *            the version of the API
	 * @return the result of the check code verification
	 */
	public Result verifyCheckCode(Map hashCodes, byte[] checkCode, float version);

	/**
	 * 
	 * Verification of the check code using the check input stream computed from
	 * the map of hash codes
	 * 
	 * @param hashCodes
	 *            the map of hash codes. The keys of the map must be instances
	 *            of {@link File} or {@link String}
	 * @param checkCode
	 *            the check code
	 * @param certificate
	 *            the certificate containing the public key related to the check
	 *            code
	 * @param version
	 *            the version of the API
	 * @return the result of the check code verification
	 */
	public Result verifyCheckCode(Map hashCodes, byte[] checkCode,
			Certificate certificate, float version);

}
