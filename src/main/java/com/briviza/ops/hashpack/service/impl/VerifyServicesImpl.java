package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.SecurityToolSet;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

// -----------------------------------------------------------------------------
/**
 * 
 * Default implementation of the interface {@link IVerifyServices}.
 * 
 */
public class VerifyServicesImpl extends AbstractServices implements
		IVerifyServices {

	// -------------------------------------------------------------------------
	/**
	 * 
	 * The logger
	 */
	private static Logger LOGGER;

	// -------------------------------------------------------------------------
	/**
	 * 
	 * Static initialization
	 * 
	 */
	static {
		LOGGER = Logger.getLogger(LOGGER_NAME);
	}

	/**
	 * Lets one check-code routine serve both plain digests and signatures.
	 */
	private interface IHashCodeValidator {
		boolean verifyHashCode(InputStream inputStream, byte[] hashcode)
				throws InvalidKeyException, SignatureException, IOException;
	}

	// -------------------------------------------------------------------------
	/**
	 * 
	 * @see IVerifyServices#verifyHashCodes
	 */
	public Map verifyHashCodes(Map hashCodes, float version) {
		Map results = new HashMap();

		final MessageDigest messageDigest = getMessageDigest(version);
		// The version is checked before the loop, so an unsupported version throws
		// IllegalArgumentException even for an empty map. A supported version with an empty map
		// returns an empty map.
		checkVersion(messageDigest, version);

		for (Iterator iterator = hashCodes.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry tuple = (Map.Entry) iterator.next();

			// This cast is outside the try blocks, so a key that is not a File escapes as
			// ClassCastException instead of becoming a result.
			File file = (File) tuple.getKey();

			Result result;
			try {
				// A missing path or a directory counts as NOT_FOUND.
				if (file.exists() && file.isFile()) {
					// If opening fails, or closing in the finally block throws, the outer catch
					// replaces the result with CANNOT_BE_READ.
					FileInputStream inputStream = new FileInputStream(file);
					try {
						// Digest the file and verify hash code

						if (SecurityToolSet.verifyDigest(inputStream,
								messageDigest, (byte[]) tuple.getValue())) {
							result = Result.VALID_HASH_CODE;
						} else {
							result = Result.INVALID_HASH_CODE;
						}

					} catch (Exception ex) {
						// Unable to compute a MessageDigest from the given
						// input stream
						if (LOGGER.isLoggable(Level.WARNING)) {
							String message = MessageFormat.format(Resources.getMessageResource().getString("hashpack-012"), ToolSet.getFileName(file));
							LOGGER.log(Level.WARNING, message, ex);
						}
						// Any failure while digesting, including a value that is not a byte array,
						// counts as INVALID_HASH_CODE, not CANNOT_BE_READ.
						result = Result.INVALID_HASH_CODE;
					} finally {
						// Close the input stream
						inputStream.close();
					}
				} else {
					// The file does no longer exist
					result = Result.NOT_FOUND;
				}
			} catch (Exception ex) {
				// The file cannot be read
				if (LOGGER.isLoggable(Level.WARNING)) {
					String message = MessageFormat.format(Resources.getMessageResource().getString("hashpack-031"), ToolSet.getFileName(file));
					LOGGER.log(Level.WARNING, message, ex);
				}
				result = Result.CANNOT_BE_READ;
			}

			if (LOGGER.isLoggable(Level.INFO)) {
				String message = MessageFormat.format(Resources.getMessageResource().getString("hashpack-021"), ToolSet.getFileName(file), result.getValue());
				LOGGER.log(Level.INFO, message);
			}

			// Initiate the result
			results.put(file, result);
		}

		// Keys of the result are the same File objects as the input keys.
		return results;
	}

	// -------------------------------------------------------------------------
	/**
	 * 
	 * @see IVerifyServices#verifyCheckCode(Map, byte[], float)
	 */
	public Result verifyCheckCode(Map hashCodes, final byte[] checkCode,
			float version) {
		// Get the message digest
		final MessageDigest algorithm = getMessageDigest(version);
		checkVersion(algorithm, version);

		return verifyCheckCode(hashCodes, checkCode,
				new IHashCodeValidator() {
					public boolean verifyHashCode(InputStream inputStream,
							byte[] hashCode) throws IOException {
						// Verify the digest
						return SecurityToolSet.verifyDigest(inputStream,
								algorithm, hashCode);
					}
				});
	}

	// -------------------------------------------------------------------------
	/**
	 * 
	 * @see IVerifyServices#verifyCheckCode(Map, byte[],
	 *      Certificate, float)
	 */
	public Result verifyCheckCode(Map hashCodes, final byte[] checkCode,
			final Certificate certificate, float version) {
		// Get the signature
		final Signature algorithm = getSignature(version);
		// Failures in verifying the signature, such as an unusable key in the certificate, are
		// caught in the private method and reported as CANNOT_BE_READ.
		checkVersion(algorithm, version);

		return verifyCheckCode(hashCodes, checkCode,
				new IHashCodeValidator() {
					public boolean verifyHashCode(InputStream inputStream,
							byte[] hashCode) throws InvalidKeyException,
							SignatureException, IOException {
						// Verify the signature
						return SecurityToolSet.verifySignature(inputStream,
								algorithm, certificate, hashCode);
					}
				});
	}

	/**
	 * 
	 * Checks that the given version of the API has an algorithm
	 * 
	 * @param algorithm
	 *            the algorithm of the version, <code>null</code> if the
	 *            version does not exist
	 * @param version
	 *            the version of the API
	 * @throws IllegalArgumentException
	 *             if the version does not exist
	 */
	private void checkVersion(Object algorithm, float version) {
		if (algorithm == null) {
			// The version does not exist
			throw new IllegalArgumentException(MessageFormat.format(Resources
					.getErrorResource().getString("hashpack-err-026"),
					new Float(version)));
		}
	}

	/**
	 * 
	 * Verification of check code using the given validator
	 * 
	 * @param hashCodes
	 *            the hash codes
	 * @param checkCode
	 *            the check code
	 * @param validator
	 *            the validator
	 * @return the result
	 */
	private Result verifyCheckCode(Map hashCodes, byte[] checkCode, IHashCodeValidator validator) {
		Result result;

		if (LOGGER.isLoggable(Level.INFO)) {
			String message = Resources.getMessageResource().getString("hashpack-022");
			LOGGER.log(Level.INFO, message);
		}

		// Any exception, from building the stream with unsupported key types through to the
		// validator, yields CANNOT_BE_READ; only a false verdict yields INVALID_HASH_CODE.
		try {
			// Initialize the check input stream
			InputStream inputStream = getCheckInputStream(hashCodes);
			try {
				// Verify the check code
				if (validator.verifyHashCode(inputStream, checkCode)) {
					result = Result.VALID_HASH_CODE;
				} else {
					result = Result.INVALID_HASH_CODE;
				}
			} finally {
				// Closed even when the validator throws.
				inputStream.close();
			}
		} catch (Exception ex) {
			// The check code cannot be verified
			if (LOGGER.isLoggable(Level.WARNING)) {
				String message = MessageFormat.format(Resources.getMessageResource().getString("hashpack-023"), ex);
				LOGGER.log(Level.WARNING, message, ex);
			}
			result = Result.CANNOT_BE_READ;
		}

		if (LOGGER.isLoggable(Level.INFO)) {
			String message = MessageFormat.format(Resources.getMessageResource().getString("hashpack-024"), result.getValue());
			LOGGER.log(Level.INFO, message);
		}

		return result;
	}
}
