/*
 * Holds the link between an event trigger and the resource it drives: a trigger id, a resource hub
 * id, an optional task id, and the variable and function symbols that go with it. Every field
 * except the lazy-init flag is final, so only mLazyInit can change once an instance exists.
 * Instances come from either constructor or from the nested Builder. The Builder collects the same
 * values step by step, then sets the lazy flag on the object it creates.
 */
package com.tencent.qqlivetv.odai.user.datacenter.entity.entity;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;

import java.util.List;

/**
 * @Description: 事件与任务的关系数据
 */
public class EventTriggerInfo {

    /**
     * Sentinel for "no specific task". The four-argument constructor and a Builder without
     * withTaskId both leave resTaskId at this value.
     */
    public static final long TASK_ID_NOT_SPECIFIC = -1;

    private final String eventTriggerId;

    private final String resHubId;

    private final long resTaskId;

    private final DSLVarSymbols mDSLVarSymbols;

    private final List<DSLFuncSymbol> mDSLFuncSymbols;

    /**
     * Starts as true after either constructor; only setLazyInit, which the Builder calls, changes
     * it afterwards.
     */
    private boolean mLazyInit = true;

    public EventTriggerInfo(String eventTriggerId, String resHubId,
            DSLVarSymbols mDSLVarSymbols, List<DSLFuncSymbol> mDSLFuncSymbols) {
        this.eventTriggerId = eventTriggerId;
        this.resHubId = resHubId;
        this.resTaskId = TASK_ID_NOT_SPECIFIC;
        this.mDSLVarSymbols = mDSLVarSymbols;
        this.mDSLFuncSymbols = mDSLFuncSymbols;
    }

    public EventTriggerInfo(String eventTriggerId, String resHubId,
            long resTaskId, DSLVarSymbols mDSLVarSymbols, List<DSLFuncSymbol> mDSLFuncSymbols) {
        this.eventTriggerId = eventTriggerId;
        this.resHubId = resHubId;
        this.resTaskId = resTaskId;
        this.mDSLVarSymbols = mDSLVarSymbols;
        this.mDSLFuncSymbols = mDSLFuncSymbols;
    }

    public String getEventTriggerId() {
        return eventTriggerId;
    }

    public String getResHubId() {
        return resHubId;
    }

    public long getResTaskId() {
        return resTaskId;
    }

    public DSLVarSymbols getDSLVarSymbols() {
        return mDSLVarSymbols;
    }

    public List<DSLFuncSymbol> getDSLFuncSymbols() {
        return mDSLFuncSymbols;
    }

    public boolean isLazyInit() {
        return mLazyInit;
    }

    public void setLazyInit(boolean lazyInit) {
        mLazyInit = lazyInit;
    }

    /**
     * Prints the ids, the task id and the lazy flag, but leaves out both symbol collections.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventTriggerInfo{");
        sb.append("eventTriggerId='").append(eventTriggerId).append('\'');
        sb.append(", resHubId='").append(resHubId).append('\'');
        sb.append(", resTaskId=").append(resTaskId);
        sb.append(", lazyInit=").append(mLazyInit);
        sb.append('}');
        return sb.toString();
    }

    /**
     * eventTriggerId and resHubId are required up front. The symbols stay null, the task id stays
     * TASK_ID_NOT_SPECIFIC and lazy init stays true unless the matching with-methods are called.
     */
    public static class Builder {

        private final String eventTriggerId;
        private final String resHubId;
        private DSLVarSymbols mDSLVarSymbols;
        private List<DSLFuncSymbol> mDSLFuncSymbols;
        private long resTaskId = TASK_ID_NOT_SPECIFIC;
        private boolean mLazyInit = true;

        public Builder(String eventTriggerId, String resHubId) {
            this.eventTriggerId = eventTriggerId;
            this.resHubId = resHubId;
        }

        public Builder withDSLVarSymbols(DSLVarSymbols symbols) {
            mDSLVarSymbols = symbols;
            return this;
        }

        public Builder withDSLFuncSymbols(List<DSLFuncSymbol> symbols) {
            mDSLFuncSymbols = symbols;
            return this;
        }

        public Builder withTaskId(long taskId) {
            this.resTaskId = taskId;
            return this;
        }

        public Builder lazyInit(boolean lazyInit) {
            mLazyInit = lazyInit;
            return this;
        }

        /**
         * No constructor takes the lazy flag, so it is applied after construction through the
         * five-argument constructor. Each call makes a new instance that holds the same symbol
         * references the Builder was given.
         */
        public EventTriggerInfo build() {
            EventTriggerInfo info = new EventTriggerInfo(eventTriggerId, resHubId, resTaskId,
                    mDSLVarSymbols, mDSLFuncSymbols);
            info.setLazyInit(mLazyInit);
            return info;
        }
    }
}
