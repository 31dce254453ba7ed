package com.briviza.ops.hashpack.shared.dao;

/**
 * <p>
 * Interface for DAO classes.<br>
 * 
 */
public interface IDao {

    /** @return Returns the version of this interface. */
    public float getVersion();

}
