/*
 * Checks the patterns of GenericFileFilter and the union that CompositeFileFilter makes of several
 * filters. Four files are written into a temporary folder, and each filter is judged by the
 * space-separated list of the files it accepts.
 */
package com.briviza.ops.hashpack;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wildcards of <code>GenericFileFilter</code>, and <code>CompositeFileFilter</code>.
 */
public class GenericFileFilterTest {

    /** The folder the test works in. */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The files the filters are tried on. */
    private static final String[] FILES = { "a.txt", "b.log", "x/a.txt", "x/y/a.txt" };

    /** @return the files of {@link #FILES} that <code>filter</code> accepts */
    private String accepted(FileFilter filter) {
        // Paths are collected in the order of FILES and trimmed, so the expected strings carry no
        // trailing space.
        StringBuffer buffer = new StringBuffer();
        for (String path : FILES) {
            if (filter.accept(new File(temp.getRoot(), path))) {
                buffer.append(path).append(' ');
            }
        }
        return buffer.toString().trim();
    }

    /** Job 10. */
    @Test
    public void testWildcards() throws Exception {
        for (String path : FILES) {
            HashListSupport.write(temp.getRoot(), path, path);
        }
        File dir = temp.getRoot();
        assertEquals("a.txt b.log x/a.txt x/y/a.txt", accepted(new GenericFileFilter(dir, "**")));
        // A single star stays within one folder level: *.txt takes a.txt but neither x/a.txt nor
        // x/y/a.txt.
        assertEquals("a.txt", accepted(new GenericFileFilter(dir, "*.txt")));
        assertEquals("x/a.txt x/y/a.txt", accepted(new GenericFileFilter(dir, "x/**.txt")));
        assertEquals("a.txt x/a.txt x/y/a.txt", accepted(new GenericFileFilter(dir, "**/a.txt")));
        assertEquals("a.txt x/a.txt", accepted(new GenericFileFilter(dir, "*/a.txt")));

        CompositeFileFilter composite = new CompositeFileFilter();
        composite.addFileFilter(new GenericFileFilter(dir, "*.log"));
        composite.addFileFilter(new GenericFileFilter(dir, "x/*/a.txt"));
        // The composite accepts a file when any of its filters does: b.log comes from the first,
        // and x/a.txt and x/y/a.txt from the second.
        assertEquals("b.log x/a.txt x/y/a.txt", accepted(composite));
    }
}
