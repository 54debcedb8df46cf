/*
 * Base for host-supplied script variables: subclasses give values by name and may override the
 * object hooks, which by default ignore writes and return null.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import java.util.List;

/**
 * 脚本变量：宿主提供给脚本的变量名、变量值以及对象的读写
 */
public abstract class DSLVarSymbols {
    private final List<String> mNames;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show in getNames.
     */
    public DSLVarSymbols(List<String> names) {
        mNames = names;
    }

    public List<String> getNames() {
        return mNames;
    }

    public abstract Object variableWithName(String name);

    public void objectPut(Object object, Object key, Object value) {
    }

    public Object objectGet(Object object, Object key) {
        return null;
    }

    public List<String> objectGetKeys(Object object) {
        return null;
    }
}
