/*
 * Collects per-event monitoring data: when the event was created, pushed into a pipeline, started
 * and finished, plus one EventTriggerProcessInfo for each trigger that handled it. Package-private
 * hooks record each stage, and -1 in a timestamp means that stage has not been recorded. Trigger
 * records come from paired calls: onEventTriggerProcess opens a record, and
 * onEventTriggerProcessFinish closes it and appends it to the list. EventAsyncPipeline calls
 * onPushed with false and attaches its queue monitor before processing.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor.EventQueueMonitor;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.MonitorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:事件耗时监控相关
 */

public class EventMonitorInfo {

    /**
     * Set by the async pipeline to its shared EventQueueMonitor; stays null otherwise.
     */
    private EventQueueMonitor mEventQueueMonitor; // 事件队列监控管理，异步时需要
    private EventSubscribeDescription mEventDesc;
    private boolean mIsSyncPipeline = false; // 是否为同步管道
    private long mPushTimeStamp = -1; // 事件push到管道的时间
    private long mCreateEventTimeStamp = -1;//事件动作创建时间
    private long mStartProcessTimeStamp = -1; // 事件开始处理时间
    private long mProcessFinishTimeStamp = -1; // 事件完成时间
    /**
     * Counts opened trigger records and supplies each record's index.
     */
    private int mProcessTimes = 0; // 事件被消费次数
    private List<EventTriggerProcessInfo> mEventTriggerProcessInfoList = new ArrayList<>(); // 响应的触发器信息
    private String mPipelineId;
    private long mSeqNum;

    /**
     * The open record between the two trigger calls; null otherwise.
     */
    private EventTriggerProcessInfo mCurrentEventTriggerProcessInfo;

    public EventSubscribeDescription getEventDesc() {
        return mEventDesc;
    }

    public void setEventDesc(EventSubscribeDescription eventDesc) {
        mEventDesc = eventDesc;
    }

    public boolean isSyncPipeline() {
        return mIsSyncPipeline;
    }

    public long getPushTimeStamp() {
        return mPushTimeStamp;
    }

    public long getStartProcessTimeStamp() {
        return mStartProcessTimeStamp;
    }

    public long getProcessFinishTimeStamp() {
        return mProcessFinishTimeStamp;
    }

    public long getCreateEventTimeStamp() {
        return mCreateEventTimeStamp;
    }

    public int getProcessTimes() {
        return mProcessTimes;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EventTriggerProcessInfo> getEventTriggerProcessInfoList() {
        return mEventTriggerProcessInfoList;
    }

    /**
     * The sequence number is stored only here, so getSeqNum returns 0 until the event is pushed.
     */
    void onPushed(boolean isSyncPipeline, long seqNum) {
        mIsSyncPipeline = isSyncPipeline;
        mPushTimeStamp = MonitorUtils.getCurrentTime();
        mSeqNum = seqNum;
    }

    void onStartProcess() {
        mStartProcessTimeStamp = MonitorUtils.getCurrentTime();
    }

    /**
     * The tag becomes the record's pipeline id. Example: two triggers in turn get indices 0 and 1,
     * which leaves mProcessTimes at 2. A second call before the finish call replaces the open
     * record, and that record is never added to the list.
     */
    void onEventTriggerProcess(AbsDSLEventTrigger absEventTrigger, String tag) {
        mCurrentEventTriggerProcessInfo = new EventTriggerProcessInfo(absEventTrigger, mProcessTimes);
        mCurrentEventTriggerProcessInfo.setPipelineId(tag);
        mProcessTimes++;
    }

    /**
     * With no open record this returns early, so a finish call without a matching start is
     * ignored.
     */
    void onEventTriggerProcessFinish(DataCenterError error) {
        if (mCurrentEventTriggerProcessInfo == null) {
            return;
        }
        mCurrentEventTriggerProcessInfo.onProcessFinish(error);
        mEventTriggerProcessInfoList.add(mCurrentEventTriggerProcessInfo);
        mCurrentEventTriggerProcessInfo = null;
    }

    void onProcessFinish() {
        mProcessFinishTimeStamp = MonitorUtils.getCurrentTime();
    }

    /**
     * Public, unlike the other stage hooks.
     */
    public void onCreateEvent() {
        mCreateEventTimeStamp = MonitorUtils.getCurrentTime();
    }

    public EventQueueMonitor getEventQueueMonitor() {
        return mEventQueueMonitor;
    }

    public void setEventQueueMonitor(EventQueueMonitor eventQueueMonitor) {
        mEventQueueMonitor = eventQueueMonitor;
    }

    public long getSeqNum() {
        return mSeqNum;
    }

    public String getPipelineId() {
        return mPipelineId;
    }

    public void setPipelineId(String pipelineId) {
        mPipelineId = pipelineId;
    }

    @Override
    public String toString() {
        return "EventMonitorInfo{" +
                "mEventQueueMonitor=" + mEventQueueMonitor +
                ", mEventDesc=" + mEventDesc +
                ", mIsSyncPipeline=" + mIsSyncPipeline +
                ", mPushTimeStamp=" + mPushTimeStamp +
                ", mCreateEventTimeStamp=" + mCreateEventTimeStamp +
                ", mStartProcessTimeStamp=" + mStartProcessTimeStamp +
                ", mProcessFinishTimeStamp=" + mProcessFinishTimeStamp +
                ", mProcessTimes=" + mProcessTimes +
                ", mPipelineId='" + mPipelineId + '\'' +
                ", mSeqNum=" + mSeqNum +
                ", mEventTriggerProcessInfoList=" + mEventTriggerProcessInfoList +
                '}';
    }

    /**
     * One trigger's part in handling an event. Its start time is set when the record is created,
     * and its end time when onProcessFinish runs.
     */
    public static class EventTriggerProcessInfo {
        String mEventTriggerId; // 事件消费触发器的id
        String mEventTriggerType; // 事件消费触发器的类型
        String mEventTriggerVersion; // 事件消费触发器的版本号
        int mEventTriggerProcessIndex; // 当前触发器消费的序号
        long mStartProcessTime; // 触发器开始处理时间
        long mEndProcessTime; // 触发器处理结束时间
        boolean mProcessSuccess;// 表示整个消费过程状态
        DataCenterError mDataCenterError; // 错误信息

        private String mPipelineId;

        /**
         * Trigger id, version and type name are read once, when the record is created.
         */
        public EventTriggerProcessInfo(AbsDSLEventTrigger absEventTrigger, int triggerProcessIndex) {
            mEventTriggerId = absEventTrigger.getEventTriggerId();
            mEventTriggerProcessIndex = triggerProcessIndex;
            mEventTriggerVersion = absEventTrigger.getEventTriggerVersion();
            mEventTriggerType = absEventTrigger.getEventTriggerType().name();
            mStartProcessTime = MonitorUtils.getCurrentTime();
        }

        /**
         * DataCenterError.hasNoError decides success; the error is kept only on failure, so it
         * stays null for successful records.
         */
        public void onProcessFinish(DataCenterError error) {
            mEndProcessTime = MonitorUtils.getCurrentTime();
            if (DataCenterError.hasNoError(error)) {
                mProcessSuccess = true;
            } else {
                mProcessSuccess = false;
                mDataCenterError = error;
            }
        }

        public String getEventTriggerId() {
            return mEventTriggerId;
        }

        public String getEventTriggerVersion() {
            return mEventTriggerVersion;
        }

        public String getEventTriggerType() {
            return mEventTriggerType;
        }

        public int getEventTriggerProcessIndex() {
            return mEventTriggerProcessIndex;
        }

        public long getStartProcessTime() {
            return mStartProcessTime;
        }

        public long getEndProcessTime() {
            return mEndProcessTime;
        }

        public boolean isProcessSuccess() {
            return mProcessSuccess;
        }

        public DataCenterError getDataCenterError() {
            return mDataCenterError;
        }

        public String getPipelineId() {
            return mPipelineId;
        }

        public void setPipelineId(String pipelineId) {
            mPipelineId = pipelineId;
        }

        @Override
        public String toString() {
            return "EventTriggerProcessInfo{" +
                    "mEventTriggerId='" + mEventTriggerId + '\'' +
                    ", mEventTriggerType='" + mEventTriggerType + '\'' +
                    ", mEventTriggerVersion='" + mEventTriggerVersion + '\'' +
                    ", mEventTriggerProcessIndex=" + mEventTriggerProcessIndex +
                    ", mStartProcessTime=" + mStartProcessTime +
                    ", mEndProcessTime=" + mEndProcessTime +
                    ", mProcessSuccess=" + mProcessSuccess +
                    ", mDataCenterError=" + mDataCenterError +
                    ", mPipelineId='" + mPipelineId + '\'' +
                    '}';
        }
    }

}
