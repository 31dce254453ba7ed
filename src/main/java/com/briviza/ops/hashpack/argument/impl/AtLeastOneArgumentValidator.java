package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * The {@link IArgumentValidator} implementation used by all arguments which must have at least one value.
 * 
 * 
 */
class AtLeastOneArgumentValidator implements IArgumentValidator {

    public AtLeastOneArgumentValidator() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.impl.IArgumentValidator#check(java.
     * lang.String[])
     */
    public void check(String[] value) {
        // Only an empty array is rejected. Any number of values from one up passes, and the values
        // themselves are not inspected.
        if (value.length == 0) {
            String message = Resources.getErrorResource().getString("hashpack-err-012");
            throw new IllegalArgumentException(message);
        }
    }
}
