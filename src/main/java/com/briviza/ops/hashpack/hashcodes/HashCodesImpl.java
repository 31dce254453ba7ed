package com.briviza.ops.hashpack.hashcodes;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IHashCodes}: the bean filled by the hash
 * codes readers.
 *
 */
public class HashCodesImpl implements IHashCodes {
	/**
	 * The version of the tool that created the list.
	 */
	private float toolVersion;

	/**
	 * The hash code of each file, keyed by the path of the file.
	 */
	private Map hashCodes = new HashMap();

	/**
	 * The signing certificate, or null.
	 */
	private Certificate certificate;

	/**
	 * The global check code.
	 */
	private byte[] checkCode;

	/**
	 * @see com.briviza.ops.hashpack.hashcodes.IHashCodes#getToolVersion()
	 */
	public float getToolVersion() {
		return this.toolVersion;
	}

	/**
	 * Sets the version of the tool that created the list.
	 * 
	 * @param toolVersion
	 *            the tool version.
	 */
	public void setToolVersion(float toolVersion) {
		this.toolVersion = toolVersion;
	}

	/**
	 * @see com.briviza.ops.hashpack.hashcodes.IHashCodes#getHashCodes()
	 */
	public Map getHashCodes() {
		return this.hashCodes;
	}

	/**
	 * Adds the hash code of a file.
	 * 
	 * @param path
	 *            the path of the file.
	 * @param hashCode
	 *            the hash code of the file.
	 */
	public void addHashCode(String path, byte[] hashCode) {
		this.hashCodes.put(path, hashCode);
	}

	/**
	 * @see com.briviza.ops.hashpack.hashcodes.IHashCodes#getCertificate()
	 */
	public Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * Sets the signing certificate.
	 * 
	 * @param certificate
	 *            the certificate.
	 */
	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * @see com.briviza.ops.hashpack.hashcodes.IHashCodes#getCheckCode()
	 */
	public byte[] getCheckCode() {
		return this.checkCode;
	}

	/**
	 * Sets the global check code.
	 * 
	 * @param checkCode
	 *            the check code.
	 */
	public void setCheckCode(byte[] checkCode) {
		this.checkCode = checkCode;
	}
}
