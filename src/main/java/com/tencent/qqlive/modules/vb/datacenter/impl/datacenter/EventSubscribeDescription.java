/*
 * Describes one event subscription as a page ID, type and target triple. equals and hashCode both
 * compare all three strings, treating null as an ordinary value, so two descriptions with the same
 * triple count as one element of a HashSet.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import java.util.Arrays;
import java.util.Objects;

public class EventSubscribeDescription {

    /**
     * 订阅的事件的页面ID
     */
    private String mPageId;

    /**
     * 订阅的事件的类型
     */
    private String mType;

    /**
     * 订阅的事件的订阅对象
     */
    private String mTarget;

    public EventSubscribeDescription(String pageId, String type, String target) {
        this.mPageId = pageId;
        this.mType = type;
        this.mTarget = target;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        this.mTarget = target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EventSubscribeDescription that = (EventSubscribeDescription) o;
        return Objects.equals(mPageId, that.mPageId) && Objects.equals(mType, that.mType) && Objects.equals(mTarget, that.mTarget);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three fields that equals compares, so equal descriptions
        // share a bucket. Fields should not be changed through the setters while the object sits
        // in a hash set.
        return Arrays.hashCode(new Object[]{mPageId, mType, mTarget});
    }
}
