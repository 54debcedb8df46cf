/*
 * Holds one string, appInOut, which can be read and written by key or through its public field.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class AppGlobalData implements IDataCenterData {
    /**
     * Single-entry key list; getKeys returns this same instance.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("appInOut");
        }
    };

    public String appInOut;

    @Override
    public Object getField(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("appInOut")) {
            return appInOut;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        // Non-String keys are ignored. Null clears appInOut, a String sets it, and any other value
        // type leaves it as it was.
        if (!(key instanceof String)) {
            return;
        }
        if (key.equals("appInOut") && value == null) {
            this.appInOut = null;
            return;
        }
        if (key.equals("appInOut") && (value instanceof String)) {
            this.appInOut = (String) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
