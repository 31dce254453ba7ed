package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.MessageFormat;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the hash codes file in the version 1.
 * 
 * Samplefile:
 * 
 * <pre>
 *  &lt;?xml version="1.0" encoding="UTF-8" standalone="no" ?&gt;
 *  &lt;hashfilelist version="1.0" toolVersion="1.0"&gt;
 *      &lt;checkcode&gt;j1PkumekgbY6BG5GqBUFlA==&lt;/checkcode&gt;
 *      &lt;certificate&gt;U2VjdXJpdHkh j1PkumekgbY6BG5GqBUFlA==&lt;/certificate&gt;
 *      &lt;hashedfile href="./file1.txt"&gt;dhfKTDsPtgAdQ7TLPMQPxA==&lt;/hashedfile&gt;
 *      ...
 *      &lt;hashedfile href="./filen.txt"&gt;dhfKTDsPtgAdQ7TLPMQPxA==&lt;/hashedfile&gt;
 *  &lt;/hashfilelist&gt;
 * </pre>
 */
public class HashCodesReaderImpl extends AbstractHashCodesDao implements IHashCodesReader {

	/**
	 * To decode the Base 64.
	 */
	private Base64.Decoder base64Decoder;

	/**
	 * Default constructor.
	 */
	public HashCodesReaderImpl() {
		super();
	}

	/**
	 * @see com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader#read(java.io.InputStream)
	 */
	public IHashCodes read(InputStream inputStream) throws IOException {
		Document document = null;

		final DocumentBuilder builder = getDocumentBuilder();
		try {
			document = builder.parse(inputStream);
		} catch (final SAXException e) {
			// SAX errors are rewrapped so callers only handle IOException, and the cause keeps the
			// parser message.
			final IOException exception = new IOException();
			exception.initCause(e);
			throw exception;
		}

		/*
		 * Checks the root tag
		 */
		final Element root = document.getDocumentElement();
		String nodeName = root.getNodeName();
		// The comparison is exact and case-sensitive, and it includes any namespace prefix in the
		// node name.
		if (!ROOT_TAG_NAME.equals(nodeName)) {
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-015"), //$NON-NLS-1$
					nodeName);
			throw new IOException(msg);
		}

		/*
		 * Checks the version
		 */
		nodeName = VERSION_ATTRIBUTE_NAME;
		// getAttribute returns an empty string for a missing attribute, so absent and blank values
		// both fail here.
		String attribute = root.getAttribute(nodeName).trim();
		if (attribute.length() == 0) {
			// The version attribute is not defined
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-016"), //$NON-NLS-1$
					nodeName);
			throw new IOException(msg);
		}
		float fileVersion;
		// A version that cannot be parsed is set to -1 so that it falls into the mismatch error
		// below instead of a separate one.
		try {
			fileVersion = Float.parseFloat(attribute);
		} catch (Exception e) {
			// Version bad formed
			fileVersion = -1;
		}
		// This is an exact float comparison, so "1", "1.0" and "1.00" are treated alike.
		if (getVersion() != fileVersion) {
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-017"), //$NON-NLS-1$
					nodeName, attribute);
			throw new IOException(msg);
		}

		/*
		 * Checks the tool's version
		 */
		final HashCodesImpl result = new HashCodesImpl();
		// toolVersion is required but never compared, so any value that parses as a float is
		// accepted.
		nodeName = TOOL_VERSION_ATTRIBUTE_NAME;
		attribute = root.getAttribute(nodeName).trim();
		if (attribute.length() == 0) {
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-016"), //$NON-NLS-1$
					nodeName);
			throw new IOException(msg);
		}
		try {
			// Float.parseFloat also accepts forms such as "2f", "NaN" or "Infinity".
			final float toolVersion = Float.parseFloat(attribute);
			result.setToolVersion(toolVersion);
		} catch (Exception e) {
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-017"), //$NON-NLS-1$
					nodeName, attribute);
			throw new IOException(msg);
		}

		/*
		 * Checks the signing certificate.
		 */
		NodeList list = root.getElementsByTagName(CERTIFICATE_TAG_NAME);
		// The certificate is optional and only the first one is used. getElementsByTagName
		// searches all descendants, not only the direct children of the root.
		if (list != null && list.getLength() != 0) {
			try {
				// An empty certificate element has no child, so the NullPointerException that
				// follows is wrapped as IOException, just like decoding and certificate parsing
				// failures.
				final Node node = list.item(0).getFirstChild();
				final ByteArrayInputStream stream = new ByteArrayInputStream(getBase64Decoder().decode(
						node.getNodeValue()));
				final CertificateFactory factory = CertificateFactory.getInstance("X.509"); // $NON-NLS-1$
				final Certificate cert = factory.generateCertificate(stream);
				result.setCertificate(cert);
			} catch (final Exception e) {
				final IOException exception = new IOException();
				exception.initCause(e);
				throw exception;
			}
		}

		/*
		 * Reads the global checkcode.
		 */
		list = root.getElementsByTagName(CHECK_CODE_TAG_NAME);
		// The checkcode is optional, but if it is present it must hold valid base64 or the whole
		// read fails.
		if (list != null && list.getLength() != 0) {
			result.setCheckCode(getHashCode((Element) list.item(0)));
		}

		/*
		 * Reads all the hash codes of the files
		 */
		list = root.getElementsByTagName(FILE_TAG_NAME);
		if (list == null || list.getLength() == 0) {
			/*
			 * At least one file tag is required.
			 */
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-018"), //$NON-NLS-1$
					FILE_TAG_NAME);
			throw new IOException(msg);
		}
		// Files are passed to the result in reverse document order.
		for (int i = list.getLength() - 1; i >= 0; i--) {
			addHashCode((Element) list.item(i), result);
		}

		return result;
	}

	/**
	 * Adds the file element.
	 * 
	 * @param element
	 *            the element that should be added.
	 * @param imp
	 *            the hash list.
	 * @return the path of the file that have been added to the hash list.
	 * @throws IOException
	 */
	private String addHashCode(Element element, HashCodesImpl imp) throws IOException {
		// The href is trimmed and stored as written, for example "./file1.txt". It is not
		// normalised, so "file1.txt" would be a different key.
		String ref = element.getAttribute(REF_ATTRIBUTE_NAME).trim();
		if (ref.length() == 0) {
			final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-016"), //$NON-NLS-1$
					REF_ATTRIBUTE_NAME);
			throw new IOException(msg);
		}
		imp.addHashCode(ref, getHashCode(element));
		return ref;
	}

	/**
	 * Returns the hash code from the given element. The content of the element
	 * should be the hash of the file. The content is base64Encoded.
	 * 
	 * @param element
	 *            the element containing the hash code of the file.
	 * @return the hash code of the file.
	 * @throws IOException
	 *             if the hash code cannot be read from the given element.
	 */
	private byte[] getHashCode(Element element) throws IOException {
		// An element with no child falls through to the error with a null cause.
		final Node child = element.getFirstChild();
		IllegalArgumentException cause = null;
		if (child != null) {
			String value = child.getNodeValue();
			try {
				return getBase64Decoder().decode(value);
			} catch (IllegalArgumentException ex) {
				cause = ex;
			}
		}
		final String msg = MessageFormat.format(Resources.getErrorResource().getString("hashpack-err-035"), //$NON-NLS-1$
				element.getTagName());
		// Every failure ends here, with the tag name of the element in the message.
		throw new IOException(msg, cause);
	}

	/**
	 * Returns the base 64 decoder.
	 * 
	 * @return the base 64 decoder.
	 */
	private Base64.Decoder getBase64Decoder() {
		// The decoder is created once and reused, which is fine because Base64.Decoder instances
		// are thread-safe.
		if (this.base64Decoder == null) {
			// The MIME decoder skips characters outside the base64 alphabet, so line breaks and
			// spaces inside element text, like the one in the sample certificate, are accepted.
			this.base64Decoder = Base64.getMimeDecoder();
		}
		return this.base64Decoder;
	}
}
