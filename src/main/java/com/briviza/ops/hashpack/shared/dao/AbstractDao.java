package com.briviza.ops.hashpack.shared.dao;

/**
 * <p>
 * Abstract base class for DAO classes.<br>
 * 
 */
public abstract class AbstractDao implements IDao {

    /** The version of this class. */
    private float version;

    /**
     * Creates an instance.
     * 
     * @param version
     *            the version of this class
     */
    protected AbstractDao(float version) {
        // The version is fixed here; the setter is private, so a subclass cannot change it after
        // construction.
        setVersion(version);
    }

    /**
     * @return Returns the version of this class.
     */
    public float getVersion() {
        return this.version;
    }

    /**
     * @param version
     *            The version of this class to set.
     */
    private void setVersion(float version) {
        this.version = version;
    }

}
