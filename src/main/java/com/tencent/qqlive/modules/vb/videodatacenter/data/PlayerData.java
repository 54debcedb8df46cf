/*
 * Holds player values: vid, cid and lid, a quick-play marker, a failure reason and a trigger time.
 * They are accessed by key through getField and setField or directly via the public fields. Five
 * are strings, and triggerTime is a primitive long, so it starts at 0, reads back as a Long and
 * resets to 0 on a null write.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class PlayerData implements IDataCenterData {
    /**
     * Six keys in the same order as the fields and branches below; getKeys returns this list
     * itself.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("vid");
            add("cid");
            add("lid");
            add("isQuickPlay");
            add("failReason");
            add("triggerTime");
        }
    };

    public String vid;
    public String cid;
    public String lid;
    /**
     * isQuickPlay is stored as text, so setField accepts only a String: Boolean.TRUE is ignored,
     * while "1" or "true" is stored as given.
     */
    public String isQuickPlay;
    public String failReason;
    public long triggerTime;

    @Override
    public Object getField(Object key) {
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
        if (key.equals("isQuickPlay")) {
            return isQuickPlay;
        }
        if (key.equals("failReason")) {
            return failReason;
        }
        if (key.equals("triggerTime")) {
            // The value is autoboxed to Long, so this key never returns null, even before a value
            // is set.
            return triggerTime;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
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
        if (key.equals("isQuickPlay") && value == null) {
            this.isQuickPlay = null;
            return;
        }
        if (key.equals("isQuickPlay") && (value instanceof String)) {
            this.isQuickPlay = (String) value;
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
        if (key.equals("triggerTime") && value == null) {
            this.triggerTime = 0;
            return;
        }
        // Requires a Long. setField("triggerTime", 1500) passes an Integer and changes nothing,
        // whereas 1500L stores 1500, so an int-valued time must be widened before the call.
        if (key.equals("triggerTime") && (value instanceof Long)) {
            this.triggerTime = (Long) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
