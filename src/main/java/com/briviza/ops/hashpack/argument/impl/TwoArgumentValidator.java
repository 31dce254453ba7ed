package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Validate if there are exactly two arguments.
 *
 */
class TwoArgumentValidator implements IArgumentValidator {
	/**
	 * Constructor.
	 */
	public TwoArgumentValidator() {
	}

	/**
	 * Validate the arguments.
	 */
	public void check(String[] args) {
		if (args.length != 2) {
			final String msg = Resources.getErrorResource().getString(
					"hashpack-err-034"); //$NON-NLS-1$
			throw new IllegalArgumentException(msg);
		}
	}
}
