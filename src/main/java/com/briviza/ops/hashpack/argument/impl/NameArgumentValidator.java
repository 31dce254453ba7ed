package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.NameValidator;

/**
 * The {@link IArgumentValidator} implementation used by the <code>-name</code> argument.
 * 
 * 
 */
class NameArgumentValidator extends SingleArgumentValidator {

    /**
     * The hash codes name {@link NameValidator}.
     */
    private NameValidator nameValidator = new NameValidator();

    public NameArgumentValidator() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briviza.ops.hashpack.argument.impl.IArgumentValidator#check(java.
     * lang.String[])
     */
    public void check(String[] value) {
        // The single-value check runs first, so value[0] exists by the time the name validator
        // sees it.
        super.check(value);
        this.nameValidator.check(value[0]);
    }
}
