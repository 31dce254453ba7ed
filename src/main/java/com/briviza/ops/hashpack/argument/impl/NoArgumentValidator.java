package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * The {@link IArgumentValidator} implementation used by all arguments which must not have any value.
 * 
 * 
 */
class NoArgumentValidator implements IArgumentValidator {

    public NoArgumentValidator() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.impl.IArgumentValidator#check(java.
     * lang.String[])
     */
    public void check(String[] value) {
        // Only an empty array passes. A flag given any value, even an empty string, is rejected.
        if (value.length != 0) {
            String message = Resources.getErrorResource().getString("hashpack-err-003");
            throw new IllegalArgumentException(message);
        }
    }

}
