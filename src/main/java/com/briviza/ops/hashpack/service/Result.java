/*
 * Defines a fixed set of verification outcomes as shared constants, each pairing a numeric code
 * with an upper-case name; parse maps a name back to its constant, and hashCode and toString
 * expose the code and the name.
 */
package com.briviza.ops.hashpack.service;

public class Result {
    public static final Result VALID_HASH_CODE = new Result(0, "VALID_HASH_CODE");
    public static final Result INVALID_HASH_CODE = new Result(1, "INVALID_HASH_CODE");
    public static final Result NOT_FOUND = new Result(2, "NOT_FOUND");
    public static final Result CANNOT_BE_READ = new Result(3, "CANNOT_BE_READ");
	public static final Result UNEXPECTED = new Result(4, "UNEXPECTED");
    private int code;
    private String value;

    /**
     * Case is ignored, so "not_found" yields NOT_FOUND; a null or unknown name yields null.
     */
    public static Result parse(String value) {
        Result result;
		if (VALID_HASH_CODE.getValue().equalsIgnoreCase(value)) {
			result = VALID_HASH_CODE;
		} else if (INVALID_HASH_CODE.getValue().equalsIgnoreCase(value)) {
			result = INVALID_HASH_CODE;
		} else if (CANNOT_BE_READ.getValue().equalsIgnoreCase(value)) {
			result = CANNOT_BE_READ;
		} else if (NOT_FOUND.getValue().equalsIgnoreCase(value)) {
			result = NOT_FOUND;
		} else if (UNEXPECTED.getValue().equalsIgnoreCase(value)) {
			result = UNEXPECTED;
        } else {
			result = null;
        }
		return result;
    }

    protected Result(int code, String value) {
        setCode(code);
        setValue(value);
    }

    public int getCode() {
        return code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }
    
    /**
     * equals is not overridden, so equality stays identity-based, which matches the single shared
     * instances used as keys in ReportImpl's summary map.
     */
    public int hashCode() {
        return getCode();
    }

    public String toString() {
        return getValue();
    }
}
