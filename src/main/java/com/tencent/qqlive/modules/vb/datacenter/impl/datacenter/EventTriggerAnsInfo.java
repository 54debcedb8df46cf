/*
 * Records the timing and outcome of answering one event trigger. Each package-private on... hook
 * stamps MonitorUtils.getCurrentTime() into a single stage field, covering byte parsing, parsing
 * and running the subscribe expression, and parsing the trigger expression. Every timestamp starts
 * at -1, so a stage whose hook never ran reads -1 rather than a time. onFinishAnsEventTrigger
 * closes the record by storing the error, the success flag and the trigger's subscription set. The
 * getters and toString expose the result for monitoring.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.MonitorUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 对事件响应的信息追踪类
 */
public class EventTriggerAnsInfo {


    /**
     * 事件触发源的ID
     */
    private String mEventTriggerId;

    /**
     * 事件触发源源码的版本
     */
    private String mDSLVersion;

    /**
     * 事件触发开始响应的时间戳
     */
    private long mStartAnsTimeStamp = -1;

    /**
     * 开始二进制解析阶段时间戳
     */
    private long mStartAnsBytesTimeStamp = -1;

    /**
     * 结束二进制解析阶段时间戳
     */
    private long mFinishAnsBytesTimeStamp = -1;

    /**
     * 开始订阅事件表达式解析阶段时间戳
     */
    private long mStartAnsSubscribeDSLTimeStamp = -1;

    /**
     * 结束订阅事件表达式解析阶段时间戳
     */
    private long mFinishAnsSubscribeDSLTimeStamp = -1;

    /**
     * 开始执行订阅事件表达式阶段时间戳
     */
    private long mStartRunSubscribeDSLTimeStamp = -1;

    /**
     * 结束执行订阅事件表达式阶段时间戳
     */
    private long mFinishRunSubscribeDSLTimeStamp = -1;

    /**
     * 开始触发事件表达式解析阶段时间戳
     */
    private long mStartAnsTriggerDSLTimeStamp = -1;

    /**
     * 结束触发事件表达式解析阶段时间戳
     */
    private long mFinishAnsTriggerDSLTimeStamp = -1;

    /**
     * 响应结束阶段时间戳
     */
    private long mFinishAnsTimeStamp = -1;

    /**
     * 响应是否成功
     */
    private boolean mIsSuccess = false;

    /**
     * 错误信息描述类
     */
    private DataCenterError mDataCenterError;

    /**
     * 事件订阅信息描述唯一集合
     */
    private Set<EventSubscribeDescription> mSubscribeEventDescSet = new HashSet<>();


    /**
     * Only the trigger ID is fixed at construction. The DSL version arrives later through
     * setDSLVersion, and every timestamp stays at -1 until its hook runs.
     */
    public EventTriggerAnsInfo(String eventTriggerId) {
        this.mEventTriggerId = eventTriggerId;
    }

    public String getEventTriggerId() {
        return mEventTriggerId;
    }

    public String getDSLVersion() {
        return mDSLVersion;
    }

    public long getStartAnsTimeStamp() {
        return mStartAnsTimeStamp;
    }

    public long getStartAnsBytesTimeStamp() {
        return mStartAnsBytesTimeStamp;
    }

    public long getFinishAnsBytesTimeStamp() {
        return mFinishAnsBytesTimeStamp;
    }

    public long getStartAnsSubscribeDSLTimeStamp() {
        return mStartAnsSubscribeDSLTimeStamp;
    }

    public long getFinishAnsSubscribeDSLTimeStamp() {
        return mFinishAnsSubscribeDSLTimeStamp;
    }

    public long getStartRunSubscribeDSLTimeStamp() {
        return mStartRunSubscribeDSLTimeStamp;
    }

    public long getFinishRunSubscribeDSLTimeStamp() {
        return mFinishRunSubscribeDSLTimeStamp;
    }

    public long getStartAnsTriggerDSLTimeStamp() {
        return mStartAnsTriggerDSLTimeStamp;
    }

    public long getFinishAnsTriggerDSLTimeStamp() {
        return mFinishAnsTriggerDSLTimeStamp;
    }

    public long getFinishAnsTimeStamp() {
        return mFinishAnsTimeStamp;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public DataCenterError getDataCenterError() {
        return mDataCenterError;
    }

    public void setDSLVersion(String dslVersion) {
        this.mDSLVersion = dslVersion;
    }

    /**
     * The hooks stamp independently and nothing checks their order. A duration is meaningful only
     * if both of its hooks ran: if onStartAnsBytes stamped 1000 and onFinishAnsBytes never ran,
     * finish minus start gives -1 - 1000 = -1001.
     */
    void onStartAnsEventTrigger() {
        mStartAnsTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onStartAnsBytes() {
        mStartAnsBytesTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onFinishAnsBytes() {
        mFinishAnsBytesTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onStartAnsSubscribeDSL() {
        mStartAnsSubscribeDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onFinishAnsSubscribeDSL() {
        mFinishAnsSubscribeDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onStartRunSubscribeDSL() {
        mStartRunSubscribeDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onFinishRunSubscribeDSL() {
        mFinishRunSubscribeDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onStartAnsTriggerDSL() {
        mStartAnsTriggerDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    void onFinishAnsTriggerDSL() {
        mFinishAnsTriggerDSLTimeStamp = MonitorUtils.getCurrentTime();
    }

    /**
     * Returns the field itself, not a copy. Before onFinishAnsEventTrigger it is the empty HashSet
     * created with this object. Afterwards it is whatever non-null set the trigger supplied.
     */
    public Set<EventSubscribeDescription> getSubscribeEventDescSet() {
        return mSubscribeEventDescSet;
    }

    void onFinishAnsEventTrigger(DataCenterError dataCenterError, AbsDSLEventTrigger eventTrigger) {
        // The finish time and error are stored before any check, so they are recorded even when
        // eventTrigger is null.
        mFinishAnsTimeStamp = MonitorUtils.getCurrentTime();
        mDataCenterError = dataCenterError;
        // The flag is set only when hasNoError reports no error. A call that carries an error does
        // not reset it to false.
        if (DataCenterError.hasNoError(dataCenterError)) {
            mIsSuccess = true;
        }
        // With a null trigger, the time and error are kept but the existing subscription set stays
        // in place.
        if (eventTrigger == null) {
            return;
        }
        // The trigger's set object is adopted as is rather than copied element by element. A null
        // set from the trigger keeps the previous one.
        if (eventTrigger.getSubscribeEventDescSet() != null) {
            mSubscribeEventDescSet = eventTrigger.getSubscribeEventDescSet();
        }
    }


    @Override
    public String toString() {
        // Concatenates every field for logging. The subscription set prints through its own
        // toString, so the output grows with the number of subscriptions.
        return "EventTriggerAnsInfo{" +
                "mEventTriggerId=" + mEventTriggerId +
                "mDSLVersion=" + mDSLVersion +
                ", mStartAnsTimeStamp=" + mStartAnsTimeStamp +
                ", mStartAnsBytesTimeStamp=" + mStartAnsBytesTimeStamp +
                ", mFinishAnsBytesTimeStamp=" + mFinishAnsBytesTimeStamp +
                ", mStartAnsSubscribeDSLTimeStamp=" + mStartAnsSubscribeDSLTimeStamp +
                ", mFinishAnsSubscribeDSLTimeStamp=" + mFinishAnsSubscribeDSLTimeStamp +
                ", mStartRunSubscribeDSLTimeStamp=" + mStartRunSubscribeDSLTimeStamp +
                ", mFinishRunSubscribeDSLTimeStamp=" + mFinishRunSubscribeDSLTimeStamp +
                ", mStartAnsTriggerDSLTimeStamp=" + mStartAnsTriggerDSLTimeStamp +
                ", mFinishAnsTriggerDSLTimeStamp=" + mFinishAnsTriggerDSLTimeStamp +
                ", mFinishAnsTimeStamp=" + mFinishAnsTimeStamp +
                ", mIsSuccess=" + mIsSuccess +
                ", mDataCenterError=" + mDataCenterError +
                ", mSubscribeEventDescList=" + mSubscribeEventDescSet +
                '}';
    }
}
