/*
 * Holds detail page values as four strings, vid, cid, lid and a failure reason. They can be
 * reached by key through getField and setField or directly through the public fields.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class DetailPageData implements IDataCenterData {
    /**
     * The key list matches the four fields and the branches below, in order. getKeys returns this
     * list itself, so edits by a caller change what this instance reports.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("vid");
            add("cid");
            add("lid");
            add("failReason");
        }
    };

    public String vid;
    public String cid;
    public String lid;
    public String failReason;

    @Override
    public Object getField(Object key) {
        // Every field is a String, so null is returned both for an unset field and for an unknown
        // or non-String key.
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("vid")) {
            return vid;
        }
        if (key.equals("cid")) {
            return cid;
        }
        if (key.equals("lid")) {
            return lid;
        }
        if (key.equals("failReason")) {
            return failReason;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        // Null clears a field and a String sets it. Any other value type, for example a Long vid,
        // is ignored and the old value stays.
        if (!(key instanceof String)) {
            return;
        }
        if (key.equals("vid") && value == null) {
            this.vid = null;
            return;
        }
        if (key.equals("vid") && (value instanceof String)) {
            this.vid = (String) value;
            return;
        }
        if (key.equals("cid") && value == null) {
            this.cid = null;
            return;
        }
        if (key.equals("cid") && (value instanceof String)) {
            this.cid = (String) value;
            return;
        }
        if (key.equals("lid") && value == null) {
            this.lid = null;
            return;
        }
        if (key.equals("lid") && (value instanceof String)) {
            this.lid = (String) value;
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
