/*
 * Holds launch-related values: a coldLaunchHome string plus the same actionUrl, activityName and
 * actionKVMap trio that ActionData carries. All of them can be reached by key or as public fields.
 * The key list, the getField branches and the setField branches name the same four keys, so adding
 * a field means editing all three.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLaunchData implements IDataCenterData {
    /**
     * The key order here is the order callers see from getKeys, and the list is shared, not
     * copied.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("coldLaunchHome");
            add("actionUrl");
            add("activityName");
            add("actionKVMap");
        }
    };

    public String coldLaunchHome;
    public String actionUrl;
    public String activityName;
    public Map<String, String> actionKVMap;

    @Override
    public Object getField(Object key) {
        // Returns null both for unknown keys and for keys whose field is still unset, so null
        // alone does not show whether a key exists.
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("coldLaunchHome")) {
            return coldLaunchHome;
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
        if (!(key instanceof String)) {
            return;
        }
        // Each key has a null branch that clears the field, followed by a typed branch that sets
        // it. A value of another type, like Boolean true for coldLaunchHome, falls through every
        // check and changes nothing.
        if (key.equals("coldLaunchHome") && value == null) {
            this.coldLaunchHome = null;
            return;
        }
        if (key.equals("coldLaunchHome") && (value instanceof String)) {
            this.coldLaunchHome = (String) value;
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
        // The map reference is kept, not copied.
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
