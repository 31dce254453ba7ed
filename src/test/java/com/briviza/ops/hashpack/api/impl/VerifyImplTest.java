/*
 * Checks that VerifyImpl verifies one file against a list loaded from disk. A folder and its
 * unsigned list pack.lst are written, the list is loaded once, and sub/b.txt is verified before
 * and after its content changes.
 */
package com.briviza.ops.hashpack.api.impl;

import static com.briviza.ops.hashpack.HashListSupport.makeFolder;
import static com.briviza.ops.hashpack.HashListSupport.write;
import static com.briviza.ops.hashpack.HashListSupport.writeList;
import static org.junit.Assert.assertSame;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The public call that verifies one file.
 */
public class VerifyImplTest {

    /** The folder the test works in. */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Job 9. */
    @Test
    public void testVerifyFile() throws Exception {
        File dir = temp.getRoot();
        writeList(dir, "pack", "1.0", makeFolder(dir));
        VerifyImpl verify = new VerifyImpl();
        IHashCodes hashCodes = verify.loadHashCodes(dir, "pack");
        assertSame(Result.VALID_HASH_CODE, verify.verifyFile(hashCodes, dir, "sub/b.txt"));
        // The same loaded hashCodes is reused, so the new text is compared with the MD5 recorded
        // for the original content.
        write(dir, "sub/b.txt", "changed");
        assertSame(Result.INVALID_HASH_CODE, verify.verifyFile(hashCodes, dir, "sub/b.txt"));
    }
}
