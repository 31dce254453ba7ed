package com.briviza.ops.hashpack;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The digest of <code>SecurityToolSet</code> and the copy of <code>ToolSet</code>.
 */
public class SecurityToolSetTest {

    /** Job 1: a stream is read to its end, whatever it reports as available. */
    @Test
    public void testStreamsAreReadToTheEnd() throws Exception {
        // The data is wrapped so available() is 0 at first; a reader that stopped there would
        // return the digest of nothing and fail the comparison.
        byte[] data = "some data".getBytes();
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(data),
                SecurityToolSet.computeDigest(HashListSupport.unavailable(data), MessageDigest.getInstance("MD5")));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy must also keep reading past an available() of 0, or the output stays empty.
        ToolSet.copy(HashListSupport.unavailable(data), out);
        assertArrayEquals(data, out.toByteArray());
    }
}
