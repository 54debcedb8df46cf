/*
 * Holds home tab values, a default channel id and a failure reason, both strings, which can be
 * read and written by key or through public fields.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class HomeTabData implements IDataCenterData {
    /**
     * Two keys matching the two fields; getKeys returns this list itself, not a copy.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("defaultChannelId");
            add("failReason");
        }
    };

    public String defaultChannelId;
    public String failReason;

    @Override
    public Object getField(Object key) {
        // Null comes back for non-String keys, unknown names and unset fields alike.
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("defaultChannelId")) {
            return defaultChannelId;
        }
        if (key.equals("failReason")) {
            return failReason;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        // Non-String keys are ignored. Null clears a field, a String sets it, and any other value
        // type leaves it unchanged.
        if (!(key instanceof String)) {
            return;
        }
        if (key.equals("defaultChannelId") && value == null) {
            this.defaultChannelId = null;
            return;
        }
        if (key.equals("defaultChannelId") && (value instanceof String)) {
            this.defaultChannelId = (String) value;
            return;
        }
        if (key.equals("failReason") && value == null) {
            this.failReason = null;
            return;
        }
        if (key.equals("failReason") && (value instanceof String)) {
            this.failReason = (String) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
