package com.tencent.qqlive.hilligt.jsy.provider;

/**
 * Defines how script objects are made and read.
 */
public interface JSYObjectDefProvider {
    Object newObject();

    boolean objectPut(Object object, Object key, Object value);

    Object objectGet(Object object, Object key);

    Object objectGetKeys(Object object);
}
