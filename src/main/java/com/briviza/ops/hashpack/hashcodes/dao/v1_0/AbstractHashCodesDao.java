package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Base class of the DAOs reading the hash codes file in the version 1.
 *
 */
abstract class AbstractHashCodesDao extends AbstractDao implements IHashCodesDao {
	/**
	 * To create DOM documents.
	 */
	private DocumentBuilder documentBuilder;

	/**
	 * Creates a DAO of the version 1.0.
	 */
	protected AbstractHashCodesDao() {
		super(1.0f);
	}

	/**
	 * Returns the DocumentBuilder.
	 * 
	 * @return the Document builder.
	 */
	protected DocumentBuilder getDocumentBuilder() {
		if (this.documentBuilder == null) {
			try {
				this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			} catch (final ParserConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		return this.documentBuilder;
	}
}
