package com.briviza.ops.hashpack;

import java.util.regex.Pattern;

/**
 * Validate a file/directory name.
 */
public class NameValidator {

    private Pattern pattern;

    /**
     * Creates a validator with the default valid patterns.
     */
    public NameValidator() {
        super();
        // A name is either leading dots followed by exactly one allowed character (".a"), or a
        // name that does not start with a dot or hyphen. Spaces and separators never match.
        pattern = Pattern.compile("(\\.*[\\w+#~\\$-])|[\\w+#\\$~][\\w+#~\\$\\.-]*");
    }

    /**
     * Check the file name provided in argument
     * 
     * @throws IllegalArgumentException the name is not valid
     */
    public void check(String name) {
        if (!pattern.matcher(name).matches()) {
            throw new IllegalArgumentException(Resources.getErrorResource().getString("hashpack-err-005"));
        }
    }
}
