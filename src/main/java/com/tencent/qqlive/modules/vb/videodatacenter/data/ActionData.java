/*
 * Holds three action values behind the key-based IDataCenterData contract: a URL, an activity name
 * and a string map. getKeys lists the keys that getField and setField understand. The public
 * fields can also be read or assigned directly, so both routes share the same state.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionData implements IDataCenterData {
    /**
     * Built per instance through an anonymous ArrayList subclass. getKeys hands out this same
     * list, so a caller that edits it changes the keys this record reports.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("actionUrl");
            add("activityName");
            add("actionKVMap");
        }
    };

    public String actionUrl;
    public String activityName;
    public Map<String, String> actionKVMap;

    @Override
    public Object getField(Object key) {
        // Keys are matched with case-sensitive equals, and a non-String key or an unknown name
        // yields null.
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("actionUrl")) {
            return actionUrl;
        }
        if (key.equals("activityName")) {
            return activityName;
        }
        if (key.equals("actionKVMap")) {
            return actionKVMap;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        // A null value clears the matching field and a value of the right type sets it. Anything
        // else, such as an Integer for actionUrl, is dropped without change.
        if (!(key instanceof String)) {
            return;
        }
        if (key.equals("actionUrl") && value == null) {
            this.actionUrl = null;
            return;
        }
        if (key.equals("actionUrl") && (value instanceof String)) {
            this.actionUrl = (String) value;
            return;
        }
        if (key.equals("activityName") && value == null) {
            this.activityName = null;
            return;
        }
        if (key.equals("activityName") && (value instanceof String)) {
            this.activityName = (String) value;
            return;
        }
        if (key.equals("actionKVMap") && value == null) {
            this.actionKVMap = null;
            return;
        }
        // Any Map is kept as the same object, so later changes the caller makes to it show through
        // here.
        if (key.equals("actionKVMap") && (value instanceof Map)) {
            this.actionKVMap = (Map<String, String>) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
