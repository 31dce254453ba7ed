package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * This implementation of {@link FileFilter} uses glob style as pattern.
 * 
 * Allowed wildcards are :
 * <ul>
 * <li>/**&#47;: zero or more directories</li>
 * <li>/*&#47;: zero or one directory</li>
 * <li>**: any sequence of characters, including path separators</li>
 * <li>*: any sequence of characters inside a single name</li>
 * </ul>
 */
public class GenericFileFilter implements FileFilter {

    private Pattern pattern;

    /**
     * Constructs a filter defined in <code>pattern</code> relative to a specific directory <code>directory</code>.
     * 
     * @param directory directory context.
     * @param relativePattern relative pattern.
     */
    public GenericFileFilter(File directory, String relativePattern) {
        // Refuses with an IllegalArgumentException when the base is not a directory, the pattern
        // contains "..", or the pattern ends with a separator.
        if (directory.isDirectory() && relativePattern.indexOf("..") < 0 && !relativePattern.endsWith("/")
                && !relativePattern.endsWith("\\")) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\\Q");
            String absPath = ToolSet.getFileName(directory);
            // For a directory, getFileName ends with a separator, so this drops it. The relative
            // pattern then supplies the leading "/".
            absPath = absPath.replace('\\', '/').substring(0, absPath.length() - 1);
            buffer.append(absPath);
            relativePattern = new StringBuffer().append(File.separatorChar).append(relativePattern).toString()
                    .replace('\\', '/');

            // special char protection
            // regex background (non exhaustive): 
            // ".": any character; 
            // "*": zero or more times of the previous token; 
            // "[...]" character class; 
            // "(...)" group operator; 
            // "^": anchoring operator; 
            // "$": anchoring operator; 
            // "|": alternative operator
           
           relativePattern =  relativePattern.replaceAll("(/\\*{2})+/", "/\\\\E(.+/)?\\\\Q").replaceAll("/\\*/",
                    "/\\\\E([^/]+/)?\\\\Q").replaceAll("\\*{2}","\\\\E...\\\\Q")
                    .replaceAll("\\*", "\\\\E[^/]*\\\\Q").replaceAll("\\.{3}", "\\.\\*");
            buffer.append(relativePattern);
            buffer.append("\\E");
            // Drops the empty quote pairs left where wildcards sit next to each other.
            pattern = Pattern.compile(buffer.toString().replaceAll("\\\\Q\\\\E", ""));
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean accept(File pathname) {
        // The whole canonical path must match. Directory names end with "/", so a pattern ending
        // in a "*" name never matches a directory.
        return pattern.matcher(ToolSet.getFileName(pathname).replace('\\', '/')).matches();
    }

}
