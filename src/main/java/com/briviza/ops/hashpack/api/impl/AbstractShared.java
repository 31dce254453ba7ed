package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.service.IServices;

/**
 * Base for the API implementations. It holds the IServices given at construction, and that
 * reference is never null once the constructor returns.
 */
abstract class AbstractShared implements IShared {

    /**
     * The services.
     */
    private IServices services;

    protected AbstractShared(IServices services) {
        super();
        // A null services is rejected here with a NullPointerException, so callers of
        // getServices() need no null check.
        setServices(services);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.ops.hashpack.api.IShared#getVersion()
     */
    public float getVersion() {
        return getServices().getVersion();
    }

    /**
     * Returns the services.
     * 
     * @return the services
     */
    protected IServices getServices() {
        return services;
    }

    /**
     * Sets the services.
     * 
     * @param services
     *            the services to set
     */
    private void setServices(IServices services) {
        if (services == null) {
            throw new NullPointerException();
        }
        this.services = services;
    }

}
