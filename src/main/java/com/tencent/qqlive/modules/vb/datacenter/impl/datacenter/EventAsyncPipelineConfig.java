/*
 * Immutable settings for EventAsyncPipeline, filled in through the nested Builder; unset numbers
 * stay 0 and unset ids stay null.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

/**
 * Description:串行异步管道参数设置类
 */

public class EventAsyncPipelineConfig {
    private String mPipelineId;
    private String mPipelineWaitingTriggerId;// 等待的触发器id
    /**
     * When this is 0 and a waiting trigger id is set, EventAsyncPipeline uses 5000 ms.
     */
    private long mPipelineTimeOut;// 等待管道加入超时
    /**
     * Given to EventQueueMonitor as the longest time an out-of-order event is held back.
     */
    private long mQueueTimeOut; // 队列事件最大等待时长

    public EventAsyncPipelineConfig(Builder builder) {
        mPipelineId = builder.mPipelineId;
        mPipelineWaitingTriggerId = builder.mPipelineWaitingTriggerId;
        mPipelineTimeOut = builder.mPipelineTimeOut;
        mQueueTimeOut = builder.mQueueTimeOut;
    }

    /**
     * A null or empty value makes the pipeline generate a random UUID.
     */
    public String getPipelineId() {
        return mPipelineId;
    }

    /**
     * While this trigger has not been added, the pipeline starts disabled.
     */
    public String getPipelineWaitingTriggerId() {
        return mPipelineWaitingTriggerId;
    }

    public long getPipelineTimeOut() {
        return mPipelineTimeOut;
    }

    public long getQueueTimeOut() {
        return mQueueTimeOut;
    }

    public static class Builder {
        private String mPipelineId;
        private String mPipelineWaitingTriggerId;// 等待的触发器id
        private long mPipelineTimeOut;// 等待管道加入超时
        private long mQueueTimeOut; // 队列事件最大等待时长

        public Builder setPipelineId(String pipelineId) {
            mPipelineId = pipelineId;
            return this;
        }

        /**
         * 设置等待的触发器，该触发器加入后，将自身管道状态置为可用
         */
        public Builder setPipelineWaitingTriggerId(String waitingTriggerId) {
            mPipelineWaitingTriggerId = waitingTriggerId;
            return this;
        }

        /**
         * 设置等待管道超时时间
         */
        public Builder setPipelineTimeOut(long pipelineTimeOut) {
            mPipelineTimeOut = pipelineTimeOut;
            return this;
        }

        /**
         * 队列事件最大等待时长
         */
        public Builder setQueueTimeOut(long queueTimeOut) {
            mQueueTimeOut = queueTimeOut;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public EventAsyncPipelineConfig build() {
            return new EventAsyncPipelineConfig(this);
        }
    }
}
