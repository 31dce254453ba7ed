package com.briviza.ops.hashpack.config.dao.v1_0;

import com.briviza.ops.hashpack.config.dao.IConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the Configuration file in the version 1.0.
 * <p>
 * Sample file:
 * 
 * <pre>
 * &lt;?xml version="1.0" ?&gt;
 * &lt;!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd"&gt;
 * &lt;properties&gt;
 *    &lt;comment&gt;my comment&lt;/comment&gt;
 *    &lt;entry key="key_1"&gt;val1&lt;/entry&gt;
 *    &lt;entry key="key_2"&gt;val2&lt;/entry&gt;
 *    &lt;entry key="key_n"&gt;valn&lt;/entry&gt;
 * &lt;/properties&gt;
 * </pre>
 *
 */
public class ConfigReaderImpl implements IConfigReader {
	/**
	 * To create DocumentBuilder instances.
	 */
	private DocumentBuilder documentBuilder;

	/**
	 * XML tag for argument.
	 */
	private static final String TAG_ARGUMENT = "entry"; //$NON-NLS-1$

	/**
	 * XML tag argument attribute.
	 */
	private static final String ATTRIBUT_ARGUMENT_KEY = "key"; //$NON-NLS-1$

	/**
	 * Default constructor.
	 */
	public ConfigReaderImpl() {
	}

	/**
	 * Returns the DocumentBuilder.
	 * 
	 * @return the Document builder.
	 */
	private DocumentBuilder getDocumentBuilder() {
		// The builder is created once and then reused for every read. DocumentBuilder is not
		// thread-safe, so one reader must not parse from two threads at once.
		if (this.documentBuilder == null) {
			try {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Comments are dropped so that the first child of an entry is its text and not a
				// comment node.
				factory.setIgnoringComments(true);
				factory.setIgnoringElementContentWhitespace(true);
				// Keeps the parser from resolving external entities and DTDs.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				// Without this, the DOCTYPE shown in the sample file would make the parser fetch
				// the DTD during parse. A parser that lacks one of these features throws
				// ParserConfigurationException, which surfaces below as RuntimeException.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				this.documentBuilder = factory.newDocumentBuilder();
			} catch (final ParserConfigurationException e) {
				/*
				 * Unexpected error Programming error
				 */
				throw new RuntimeException(e);
			}
		}
		return this.documentBuilder;
	}

	/**
	 * Reads the configuration properties from the given input stream.
	 * 
	 * @param inputStream
	 *            the input stream containing the configuration file.
	 * @return the available configuration properties.
	 * @throws IOException
	 *             If the configuration file is badly formed.
	 * @see com.briviza.ops.hashpack.config.dao.IConfigReader#read(java.io.InputStream)
	 */
	public Properties read(InputStream inputStream) throws IOException {
		final Properties result = new Properties();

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

		final NodeList entryNodes = document.getElementsByTagName(TAG_ARGUMENT);
		Element entryElt;
		// Entries are walked from last to first, so when a key repeats, the entry that comes first
		// in the file wins.
		for (int i = entryNodes.getLength() - 1; i >= 0; i--) {
			entryElt = (Element) entryNodes.item(i);
			// Only the value of the first child node is stored. A missing key attribute gives the
			// empty string as the key.
			if (entryElt.getFirstChild() != null) {
				result.put(entryElt.getAttribute(ATTRIBUT_ARGUMENT_KEY), entryElt.getFirstChild().getNodeValue());
			} else {
				// An entry with no content maps to an empty String array, not an empty string, so
				// values in the result are not all strings.
				result.put(entryElt.getAttribute(ATTRIBUT_ARGUMENT_KEY), new String[0]);
			}
		}

		return result;
	}

	/**
	 * @see com.briviza.ops.hashpack.shared.dao.IDao#getVersion()
	 */
	public float getVersion() {
		return 1.0f;
	}
}
