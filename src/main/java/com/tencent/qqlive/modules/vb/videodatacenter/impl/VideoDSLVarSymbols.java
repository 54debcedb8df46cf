/*
 * DSL variable symbols that delegate to an optional business symbol set and fall back to
 * IDataCenterData objects. Names and named variables come only from the business set, so both are
 * null until setBusiVarSymbols is called. Reads prefer the business result and use IDataCenterData
 * only when that result is null, while writes go to both.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.Collections;
import java.util.List;

/**
 * Description : DSL变量
 */
class VideoDSLVarSymbols extends DSLVarSymbols {

    /**
     * 具体的业务变量
     */
    private DSLVarSymbols mBusiVarSymbols;

    public VideoDSLVarSymbols() {
        // The superclass gets an empty name list, but getNames is overridden, so callers never see
        // this list.
        super(Collections.emptyList());
    }

    @Override
    public List<String> getNames() {
        if (mBusiVarSymbols != null) {
            return mBusiVarSymbols.getNames();
        }
        return null;
    }

    @Override
    public Object variableWithName(String name) {
        if (mBusiVarSymbols != null) {
            return mBusiVarSymbols.variableWithName(name);
        }
        return null;
    }

    @Override
    public void objectPut(Object object, Object key, Object value) {
        // The write goes to the IDataCenterData object first and then to the business set, so an
        // object handled by both receives the value twice.
        if (object instanceof IDataCenterData) {
            ((IDataCenterData) object).setField(key, value);
        }
        if (mBusiVarSymbols != null) {
            mBusiVarSymbols.objectPut(object, key, value);
        }
    }

    @Override
    public Object objectGet(Object object, Object key) {
        if (mBusiVarSymbols != null) {
            // A null business value, whether the key is missing or stored as null, falls through
            // to getField.
            Object busiValue = mBusiVarSymbols.objectGet(object, key);
            if (busiValue != null) {
                return busiValue;
            }
        }
        return object instanceof IDataCenterData ? ((IDataCenterData) object).getField(key) : null;
    }

    @Override
    public List<String> objectGetKeys(Object object) {
        if (mBusiVarSymbols != null) {
            List<String> keys = mBusiVarSymbols.objectGetKeys(object);
            if (keys != null) {
                return keys;
            }
        }
        return object instanceof IDataCenterData ? ((IDataCenterData) object).getKeys() : null;
    }

    private static List<String> createVarNameList(DSLVarSymbols dslVarSymbols) {
        if (dslVarSymbols != null && dslVarSymbols.getNames() != null) {
            return dslVarSymbols.getNames();
        }
        return Collections.emptyList();
    }

    public void setBusiVarSymbols(DSLVarSymbols dslVarSymbols) {
        mBusiVarSymbols = dslVarSymbols;
    }
}
