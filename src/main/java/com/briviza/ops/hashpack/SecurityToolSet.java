/*
 * Computes and checks message digests and signatures over a whole input stream, reading it in
 * chunks of BUFFER_SIZE bytes until read returns zero or less. Digest verification recomputes the
 * digest and compares bytes, while the signature methods first initialise the Signature with a
 * private key or certificate and then feed it each chunk. Streams are never closed here; callers
 * own them.
 */
package com.briviza.ops.hashpack;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * Utilities for security purpose (digest and signature).
 */
public class SecurityToolSet {

    /**
     * Chunk size for all reads here, also used by ToolSet.copy.
     */
    public static final int BUFFER_SIZE = 2048;

    private SecurityToolSet() {
        //utilitaries class
    }

    /**
     * Compute digest of the data read from <code>inputStream</code>.
     * 
     * @param inputStream stream to compute digest.
     * @param md message digest algorithm
     */
    public static byte[] computeDigest(InputStream inputStream, MessageDigest md) throws IOException {
        // Discards data already fed to md so the digest covers only this stream.
        md.reset();
        DigestInputStream dis = new DigestInputStream(inputStream, md);
        byte[] buffer = new byte[BUFFER_SIZE];
        // DigestInputStream updates md on each read, so the loop body is empty.
        while (dis.read(buffer) > 0) {
            // computation is in the read method
        }
        return md.digest();
    }

    public static boolean verifyDigest(InputStream inputStream, MessageDigest md, byte[] expectedDigest)
            throws IOException {
        // A null expectedDigest yields false, since md.digest never returns null.
        return Arrays.equals(expectedDigest, computeDigest(inputStream, md));
    }

    public static byte[] computeSignature(InputStream inputStream, Signature sg, PrivateKey key)
            throws InvalidKeyException, IOException, SignatureException {
        int count;

        // initSign resets any earlier state, so one Signature can be reused across calls.
        sg.initSign(key);
        byte[] buffer = new byte[BUFFER_SIZE];
        do {
            count = inputStream.read(buffer);
            if (count > 0) {
                sg.update(buffer, 0, count);
            }
        } while (count > 0);
        return sg.sign();
    }

    public static boolean verifySignature(InputStream inputStream, Signature sg, Certificate certificate,
            byte[] expectedSignature) throws InvalidKeyException, IOException, SignatureException {
        int count;
        // Verification uses the certificate's public key.
        sg.initVerify(certificate);
        byte[] buffer = new byte[BUFFER_SIZE];
        do {
            count = inputStream.read(buffer);
            if (count > 0) {
                sg.update(buffer, 0, count);
            }
        } while (count > 0);
        return sg.verify(expectedSignature);
    }
}
