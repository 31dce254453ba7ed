package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

/**
 * Definition of the constant used to read/write the hash code file in the
 * version 1.
 * 
 * Sample file:
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8" standalone="no" ?&gt;
 * &lt;hashfilelist version="1.0" toolVersion="1.0"&gt;
 *     &lt;checkcode&gt;j1PkumekgbY6BG5GqBUFlA==&lt;/checkcode&gt;
 *     &lt;certificate&gt;U2VjdXJpdHkh j1PkumekgbY6BG5GqBUFlA==&lt;/certificate&gt;
 *     &lt;hashedfile href="./file1.txt"&gt;dhfKTDsPtgAdQ7TLPMQPxA==&lt;/hashedfile&gt;
 *     ...
 *     &lt;hashedfile href="./filen.txt"&gt;dhfKTDsPtgAdQ7TLPMQPxA==&lt;/hashedfile&gt;
 * &lt;/hashfilelist&gt;
 * </pre>
 */
interface IHashCodesDao {
	/**
	 * XML tag name for the root.
	 */
	public static final String ROOT_TAG_NAME = "hashfilelist"; //$NON-NLS-1$

	/**
	 * XML root tag version attribute.
	 */
	public static final String VERSION_ATTRIBUTE_NAME = "version"; //$NON-NLS-1$

	/**
	 * XML root tag tool version attribute.
	 */
	public static final String TOOL_VERSION_ATTRIBUTE_NAME = "toolVersion"; //$NON-NLS-1$

	/**
	 * XML tag name for the certificate.
	 */
	public static final String CERTIFICATE_TAG_NAME = "certificate"; //$NON-NLS-1$

	/**
	 * XML tag name for the checkcode.
	 */
	public static final String CHECK_CODE_TAG_NAME = "checkcode"; //$NON-NLS-1$

	/**
	 * XML tag name for files.
	 */
	public static final String FILE_TAG_NAME = "hashedfile"; //$NON-NLS-1$

	/**
	 * XML file tag reference attribute.
	 */
	public static final String REF_ATTRIBUTE_NAME = "href"; //$NON-NLS-1$
}
