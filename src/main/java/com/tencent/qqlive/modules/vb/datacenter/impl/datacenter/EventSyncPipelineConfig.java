/*
 * Holds the pipeline ID of an event sync pipeline. It is assembled through the nested Builder,
 * whose value the constructor copies once, and it has no setter afterwards.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

/**
 * 事件同步管道配置信息
 */
public class EventSyncPipelineConfig {

    /**
     *
     * 管道id
     */
    private String mPipelineId;

    public EventSyncPipelineConfig(Builder builder){
        this.mPipelineId = builder.mPipelineId;
    }

    public String getPipelineId() {
        return mPipelineId;
    }


    public static class Builder {

        private String mPipelineId;

        public Builder() {

        }

        public Builder setPipelineId(String pipelineId) {
            this.mPipelineId = pipelineId;
            return this;
        }

        /**
         * Each call creates a new config, so reusing the Builder later leaves configs built
         * earlier unchanged.
         */
        public EventSyncPipelineConfig build() {
            return new EventSyncPipelineConfig(this);
        }
    }

}
