package com.briviza.ops.hashpack.service.impl;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.service.IServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

// -----------------------------------------------------------------------------
/**
 *
 * Abstract implementation of interface {@link IServices}. It is the super class
 * of all concrete implementations of services interfaces.
 *
 */
public abstract class AbstractServices implements IServices {


    // -------------------------------------------------------------------------
    /**
     *
     * The names of the algorithms available according to the version of the API
     * used
     */
    private Map messageDigests;

    /**
     *
     * The names of the signatures available according to the version of the API
     * used
     */
    private Map signatures;


    // -------------------------------------------------------------------------
    /**
     *
     * Constructor
     */
    protected AbstractServices() {
        // Initialize attributes
        this.messageDigests = new HashMap();
        // Both versions map to the same algorithms, so hash codes and check codes are
        // interchangeable between them. Keys are Float and are looked up by exact float value.
        this.messageDigests.put(new Float(1.0), "MD5");
        this.messageDigests.put(new Float(1.1), "MD5");
        this.signatures = new HashMap();
        this.signatures.put(new Float(1.0), "MD5withRSA");
        this.signatures.put(new Float(1.1), "MD5withRSA");
    }


    // -------------------------------------------------------------------------
    /**
     *
     * {@inheritDoc}
     */
    public float getVersion() {
        return 1.1F;
    }

    /**
     *
     * Return the set of algorithms, associated to their version of the API
     *
     * @return the set of algorithms
     */
    private Map getMessageDigests() {
        return this.messageDigests;
    }

    /**
     *
     * Return the instance of a new message digest according to the given
     * version of the API. ITe allows to discriminate the hash codes that are
     * computed according to the version type.
     *
     * @param version
     *            the version of the API
     * @return the instance of a new message digest or <code>null</code> if the
     *         version is not supported
     */
    protected MessageDigest getMessageDigest(float version) {
        // Each call yields a fresh MessageDigest, so state from an earlier digest never carries
        // over. An unsupported version yields null, and the caller must check for it.
        String messageDigestName = (String)getMessageDigests().get(new Float(version));
        MessageDigest messageDigest;
        if (messageDigestName == null) {
            // The version does not exist
            messageDigest = null;
        } else {
            try {
                // Return the desired message digest
                messageDigest = MessageDigest.getInstance(messageDigestName);
            } catch (NoSuchAlgorithmException ex) {
                // Raised only when the platform lacks an algorithm named in the maps above.
                throw new RuntimeException(ex);
            }
        }
        return messageDigest;
    }

    /**
     *
     * Return the set of signatures, associated to their version of the API
     *
     * @return the set of signatures
     */
    private Map getSignatures() {
        return this.signatures;
    }

    /**
     *
     * Return the instance of a new signature according to the given version of
     * the API. It allows to discriminate the signed hash codes that are computed
     * according to the version type.
     *
     * @param version
     *            the version of the API
     * @return the instance of a new signature or <code>null</code> if the
     *         version is not supported
     */
    protected Signature getSignature(float version) {
        String signatureName = (String)getSignatures().get(new Float(version));
        Signature signature;
        if (signatureName == null) {
            // The version does not exist
            signature = null;
        } else {
            try {
                // Return the desired signature
                signature = Signature.getInstance(signatureName);
            } catch (NoSuchAlgorithmException ex) {
                throw new RuntimeException(ex);
            }
        }
        return signature;
    }

    /**
     *
     * Create an input stream from the map of hash codes of a package of files.
     * The map is sorted according to file names before being processed.
     *
     * @return the resulting input stream.
     * @throws IllegalArgumentException
     *             if an element of the given set is not an instance of
     *             {@link File} or {@link String}
     * @throws IOException
     *             if an I/O error occurs
     */
    protected InputStream getCheckInputStream(Map hashCodes) throws IOException {
        byte[] hashCode;
        // Sort the hash codes
        SortedMap sortedHashCodes = new TreeMap(new Comparator() {
            public int compare(Object object1, Object object2) {
                String name1;
                String name2;
                if (object1 instanceof File) {
                    name1 = ToolSet.getFileName((File)object1);
                    name2 = ToolSet.getFileName((File)object2);
                } else if (object1 instanceof String) {
                    name1 = (String)object1;
                    name2 = (String)object2;
                } else {
                    throw new IllegalArgumentException();
                }
                // This is case-sensitive UTF-16 order, so "B" sorts before "a".
                return name1.compareTo(name2);
            }
        });
        // Keys whose names compare equal collapse into one entry, keeping the value put last, so
        // only one of their hash codes reaches the stream.
        sortedHashCodes.putAll(hashCodes);
        // Compute the check input stream from the sorted map of hash codes
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The stream is the raw hash bytes concatenated in name order, with no separators. Two
        // 16-byte MD5 codes for "b" and "a" give 32 bytes, with those of "a" first. An empty map
        // gives an empty stream.
        for (Iterator iterator = sortedHashCodes.entrySet().iterator(); iterator.hasNext();) {
            hashCode = (byte[])((Map.Entry)iterator.next()).getValue();
            output.write(hashCode);
        }
        return new ByteArrayInputStream(output.toByteArray());
    }


}
