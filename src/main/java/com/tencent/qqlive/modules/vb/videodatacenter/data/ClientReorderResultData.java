/*
 * Holds the result of a client reorder step: a numeric error code, an error message, three string
 * identifiers and a flag. It follows the same key-based read and write pattern as the other data
 * classes, with mKeys naming the accepted keys. errorCode is a primitive long and
 * has_positive_item a primitive boolean, so both always have a value and reset to 0 or false when
 * written with null.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class ClientReorderResultData implements IDataCenterData{
    /**
     * Mixes camelCase and underscored keys exactly as the fields are named; getKeys exposes this
     * same list.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("errorCode");
            add("errorMsg");
            add("clientSeqnum");
            add("pageId");
            add("ztId");
            add("has_positive_item");
        }
    };

    public long errorCode;
    public String errorMsg;
    public String clientSeqnum;
    public String pageId;
    public String ztId;
    public boolean has_positive_item;

    @Override
    public Object getField(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // errorCode is returned boxed as a Long and has_positive_item as a Boolean, so those two
        // keys never read back null.
        if (key.equals("errorCode")) {
            return errorCode;
        }
        if (key.equals("errorMsg")) {
            return errorMsg;
        }
        if (key.equals("clientSeqnum")) {
            return clientSeqnum;
        }
        if (key.equals("pageId")) {
            return pageId;
        }
        if (key.equals("ztId")) {
            return ztId;
        }
        if (key.equals("has_positive_item")) {
            return has_positive_item;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
        if (!(key instanceof String)) {
            return;
        }
        if (key.equals("errorCode") && value == null) {
            this.errorCode = 0;
            return;
        }
        // Only a Long is accepted. setField("errorCode", 5) passes an Integer and leaves the field
        // unchanged, while setField("errorCode", 5L) stores 5.
        if (key.equals("errorCode") && (value instanceof Long)) {
            this.errorCode = (Long) value;
            return;
        }
        if (key.equals("errorMsg") && value == null) {
            this.errorMsg = null;
            return;
        }
        if (key.equals("errorMsg") && (value instanceof String)) {
            this.errorMsg = (String) value;
            return;
        }
        if (key.equals("clientSeqnum") && value == null) {
            this.clientSeqnum = null;
            return;
        }
        if (key.equals("clientSeqnum") && (value instanceof String)) {
            this.clientSeqnum = (String) value;
            return;
        }
        if (key.equals("pageId") && value == null) {
            this.pageId = null;
            return;
        }
        // Identifier fields such as pageId accept only a String, so a numeric id must be converted
        // before it is set.
        if (key.equals("pageId") && (value instanceof String)) {
            this.pageId = (String) value;
            return;
        }
        if (key.equals("ztId") && value == null) {
            this.ztId = null;
            return;
        }
        if (key.equals("ztId") && (value instanceof String)) {
            this.ztId = (String) value;
            return;
        }
        if (key.equals("has_positive_item") && value == null) {
            this.has_positive_item = false;
            return;
        }
        if (key.equals("has_positive_item") && (value instanceof Boolean)) {
            this.has_positive_item = (Boolean) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
