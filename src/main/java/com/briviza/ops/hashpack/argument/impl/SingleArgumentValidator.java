package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Validate if there is only one single argument.
 *
 */
class SingleArgumentValidator implements IArgumentValidator {
	/**
	 * Constructor.
	 */
	public SingleArgumentValidator() {
	}

	/**
	 * Validate the arguments.
	 */
	public void check(String[] args) {
		// Both no arguments and more than one argument are rejected with the same error, and a
		// null array throws NullPointerException here instead.
		if (args.length != 1) {
			final String msg = Resources.getErrorResource().getString(
					"hashpack-err-004"); //$NON-NLS-1$
			throw new IllegalArgumentException(msg);
		}
	}
}
