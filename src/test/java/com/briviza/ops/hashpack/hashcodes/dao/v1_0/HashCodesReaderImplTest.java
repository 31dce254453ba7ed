/*
 * Feeds HashCodesReaderImpl small XML lists from memory and checks the IOException message for
 * each list it refuses: a wrong root tag, a missing or unsupported version, and no hashedfile
 * element.
 */
package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The lists that <code>HashCodesReaderImpl</code> refuses.
 */
public class HashCodesReaderImplTest {

    /** @return the error that reading <code>xml</code> ends with */
    private static String refusal(String xml) throws Exception {
        // A list that reads without an IOException fails the test, with the XML in the failure
        // message.
        try {
            new HashCodesReaderImpl().read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (IOException e) {
            return e.getMessage();
        }
        fail("accepted: " + xml);
        return null;
    }

    /** Wrong root tag, no version, another version, no hashedfile. */
    @Test
    public void testRefusedLists() throws Exception {
        // The same hashedfile entry goes into the first three lists, so they differ only in the
        // root element and its attributes.
        String file = "<hashedfile href=\"a.txt\">XUFAKrxLKna5cZ2REBfFkg==</hashedfile>";
        assertEquals("Not a hash list: unexpected root tag list",
                refusal("<list version=\"1.0\" toolVersion=\"1.0\">" + file + "</list>"));
        assertEquals("The attribute version is missing",
                refusal("<hashfilelist toolVersion=\"1.0\">" + file + "</hashfilelist>"));
        assertEquals("Unsupported value 2.0 of the attribute version",
                refusal("<hashfilelist version=\"2.0\" toolVersion=\"1.0\">" + file + "</hashfilelist>"));
        // This list has a correct root but no entries, and it is refused rather than read as an
        // empty list.
        assertEquals("The hash list has no hashedfile element",
                refusal("<hashfilelist version=\"1.0\" toolVersion=\"1.0\"></hashfilelist>"));
    }
}
