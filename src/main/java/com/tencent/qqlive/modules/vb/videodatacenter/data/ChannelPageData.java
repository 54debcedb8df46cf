/*
 * Holds channel page values: four strings for the default channel id, the current channel id, the
 * page index and a failure reason, plus two boolean flags. Callers use getField and setField with
 * the names in mKeys, or use the public fields directly. The two flags are primitives, so they
 * never hold null: reads return boxed Boolean values, and a null write resets them to false.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

import com.tencent.qqlive.modules.vb.videodatacenter.IDataCenterData;

import java.util.ArrayList;
import java.util.List;

public class ChannelPageData implements IDataCenterData {
    /**
     * Six keys, matching the six public fields and the branches below; getKeys returns this list
     * itself.
     */
    private List<String> mKeys = new ArrayList<String>() {
        {
            add("defaultChannelId");
            add("channelId");
            add("pageIndex");
            add("failReason");
            add("isFromBackground");
            add("isAdJump");
        }
    };

    public String defaultChannelId;
    public String channelId;
    /**
     * pageIndex is stored as text, so setField only accepts a String for it: an Integer 2 is
     * ignored, while "2" is stored.
     */
    public String pageIndex;
    public String failReason;
    public boolean isFromBackground;
    public boolean isAdJump;

    @Override
    public Object getField(Object key) {
        // Non-String keys and unknown names return null, while the two flag keys always return a
        // Boolean, never null.
        if (!(key instanceof String)) {
            return null;
        }
        if (key.equals("defaultChannelId")) {
            return defaultChannelId;
        }
        if (key.equals("channelId")) {
            return channelId;
        }
        if (key.equals("pageIndex")) {
            return pageIndex;
        }
        if (key.equals("failReason")) {
            return failReason;
        }
        if (key.equals("isFromBackground")) {
            return isFromBackground;
        }
        if (key.equals("isAdJump")) {
            return isAdJump;
        }
        return null;
    }

    @Override
    public void setField(Object key, Object value) {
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
        if (key.equals("channelId") && value == null) {
            this.channelId = null;
            return;
        }
        if (key.equals("channelId") && (value instanceof String)) {
            this.channelId = (String) value;
            return;
        }
        if (key.equals("pageIndex") && value == null) {
            this.pageIndex = null;
            return;
        }
        if (key.equals("pageIndex") && (value instanceof String)) {
            this.pageIndex = (String) value;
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
        // For the flags, null means false rather than absent, so after
        // setField("isFromBackground", null), getField returns Boolean.FALSE.
        if (key.equals("isFromBackground") && value == null) {
            this.isFromBackground = false;
            return;
        }
        // The Boolean is unboxed on assignment. A String "true" fails the instanceof test and
        // leaves the flag unchanged.
        if (key.equals("isFromBackground") && (value instanceof Boolean)) {
            this.isFromBackground = (Boolean) value;
            return;
        }
        if (key.equals("isAdJump") && value == null) {
            this.isAdJump = false;
            return;
        }
        if (key.equals("isAdJump") && (value instanceof Boolean)) {
            this.isAdJump = (Boolean) value;
            return;
        }
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }
}
