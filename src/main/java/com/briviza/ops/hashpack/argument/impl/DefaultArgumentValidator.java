package com.briviza.ops.hashpack.argument.impl;

/**
 * The {@link IArgumentValidator} default implementation.
 * 
 * 
 */
class DefaultArgumentValidator implements IArgumentValidator {

    /**
     * Accepts any values. It is used for keys that have no entry in the validator class map.
     */
    public DefaultArgumentValidator() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.impl.IArgumentValidator#check(java.
     * lang.String[])
     */
    public void check(String[] value) {
    }

}
