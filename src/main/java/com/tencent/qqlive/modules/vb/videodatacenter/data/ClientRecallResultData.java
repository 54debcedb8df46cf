/*
 * Holds the result of a client recall request: timeout and success flags, a request id and a
 * channel id. These are exposed through the key-based IDataCenterData methods and as public
 * fields. The flags are primitive booleans, so they start false, read back as Boolean and reset to
 * false on a null write.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class ClientRecallResultData implements IDataCenterData{
    /**
     * Keys use the same spelling as the fields, including the underscored names, so a lookup for
     * "isSuccess" would not match.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("is_time_out");
            add("is_success");
            add("request_id");
            add("channelId");
        }
    };

    public boolean is_time_out;
    public boolean is_success;
    public String request_id;
    public String channelId;

    @Override
    public Object getField(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // Unknown or non-String keys give null, which for request_id or channelId is also what an
        // unset field returns.
        if (key.equals("is_time_out")) {
            return is_time_out;
        }
        if (key.equals("is_success")) {
            return is_success;
        }
        if (key.equals("request_id")) {
            return request_id;
        }
        if (key.equals("channelId")) {
            return channelId;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        if (!(key instanceof String)) {
            return;
        }
        // Null is mapped to false instead of being stored, because the field is primitive. A
        // non-Boolean value such as the String "true" changes nothing.
        if (key.equals("is_time_out") && value == null) {
            this.is_time_out = false;
            return;
        }
        if (key.equals("is_time_out") && (value instanceof Boolean)) {
            this.is_time_out = (Boolean) value;
            return;
        }
        if (key.equals("is_success") && value == null) {
            this.is_success = false;
            return;
        }
        if (key.equals("is_success") && (value instanceof Boolean)) {
            this.is_success = (Boolean) value;
            return;
        }
        if (key.equals("request_id") && value == null) {
            this.request_id = null;
            return;
        }
        if (key.equals("request_id") && (value instanceof String)) {
            this.request_id = (String) value;
            return;
        }
        if (key.equals("channelId") && value == null) {
            this.channelId = null;
            return;
        }
        if (key.equals("channelId") && (value instanceof String)) {
            this.channelId = (String) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
