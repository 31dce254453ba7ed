package com.briviza.ops.hashpack.shared.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * <p>
 * Abstract base class for DAO factories.<br>
 * 
 */
public class AbstractDaoFactory {

    /** A map from version to class names. */
    private Map daoClassNames = new HashMap();

    /** A Map from class names to instances. */
    private Map daoInstances = new HashMap();

    /** A shared <code>DocumentBuilder</code> instance. */
    private DocumentBuilder documentBuilder;

    /** Creates an instance. */
    protected AbstractDaoFactory() {
        // noop
    }

    /**
     * @return Returns the map from version to class names.
     */
    protected Map getDaoClassNames() {
        return this.daoClassNames;
    }

    /**
     * @return Returns the map from class names to instances.
     */
    private Map getDaoInstances() {
        return this.daoInstances;
    }

    /**
     * Returns an instance of a DAO class.
     * 
     * @param version
     *            the version
     * @return Returns an instance of a DAO class.
     * @throws InstantiationException
     *             on errors
     */
    protected IDao getDaoInstance(float version) throws InstantiationException {
        IDao dao = null;
        // Lookup uses a boxed Float key, so subclasses must register Float keys. An unregistered
        // version returns null, not an exception.
        String className = (String) getDaoClassNames().get(
                new Float(version));
        if (className != null) {
            Map daoInstances = getDaoInstances();
            // Instances are cached by class name, so all versions mapped to one class share a
            // single instance.
            dao = (IDao) daoInstances.get(className);
            if (dao == null) {
                try {
                    // The class needs a public no-argument constructor. Any failure, including a
                    // class that does not implement IDao, becomes an InstantiationException
                    // carrying the original cause.
                    dao = (IDao) Class.forName(className).newInstance();
                    daoInstances.put(className, dao);
                }
                catch (Exception e) {
                    InstantiationException ie =
                            new InstantiationException();
                    ie.initCause(e);
                    throw ie;
                }
            }
        }
        return dao;
    }

    /**
     * @return Returns the shared document builder.
     */
    private DocumentBuilder getDocumentBuilder() {
        // Built once and reused. If configuration fails, the field stays null and the next call
        // tries again.
        if (this.documentBuilder == null) {
            try {
                DocumentBuilderFactory factory =
                        DocumentBuilderFactory.newInstance();
                // Do not resolve external entities
                factory.setExpandEntityReferences(false);
                // Parsers that reject these feature names throw here. That is ignored so a builder
                // is still created.
                try {
                    factory.setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
                    factory.setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
                }
                catch (ParserConfigurationException e) {
                    // Feature not supported by this parser
                }
                this.documentBuilder = factory.newDocumentBuilder();
            }
            catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        // Null if the factory could not be configured.
        return this.documentBuilder;
    }

    /**
     * Retrieves the version.
     * 
     * @param in
     *            the stream to read from
     * @throws IOException
     *             on I/O errors
     * @return Returns the version.
     */
    protected Float getVersionFromXML(InputStream in) throws IOException {
        Float version = null;
        try {
            // A null builder, a parse error, or a missing or non-numeric version attribute all end
            // in an IOException with the original cause.
            Document doc = getDocumentBuilder().parse(in);
            version = new Float(doc.getDocumentElement().getAttribute("version"));
        }
        catch (Exception e) {
            e.printStackTrace();
            IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }
        return version;
    }
}
