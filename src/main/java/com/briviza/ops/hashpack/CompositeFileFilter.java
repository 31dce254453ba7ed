package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Composite filter containing a set of {@link FileFilter}.
 */
public class CompositeFileFilter implements FileFilter {

    private Set fileFilters;

    /**
     * The set is created on first use. Being a HashSet, it ignores a filter equal to one already
     * added, and members are tried in no fixed order.
     */
    protected Set getFileFilters() {
        if (fileFilters == null) {
            fileFilters = new HashSet();
        }
        return fileFilters;
    }

    /**
     * Add a file filter to this composite.
     * 
     * @param filter a file filter.
     */
    public void addFileFilter(FileFilter filter) {
        getFileFilters().add(filter);
    }

    /**
     * Accepts a file as soon as any member filter accepts it and skips the rest. An empty
     * composite rejects every file.
     */
    public boolean accept(File pathname) {
        boolean isAccepted = false;
        Iterator i = getFileFilters().iterator();
        while (i.hasNext() && !isAccepted) {
            isAccepted = ((FileFilter) i.next()).accept(pathname);
        }
        return isAccepted;
    }
}
