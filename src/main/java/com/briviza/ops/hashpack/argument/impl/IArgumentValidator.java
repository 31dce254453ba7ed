package com.briviza.ops.hashpack.argument.impl;

/**
 * The argument validator.
 * 
 * 
 */
interface IArgumentValidator {

    /**
     * Check the validity of the argument values.
     * 
     * @param value
     *            the values
     */
    void check(String[] value);
}
