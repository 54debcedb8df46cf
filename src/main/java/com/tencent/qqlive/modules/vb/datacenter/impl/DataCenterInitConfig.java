/*
 * Holds the context, the service implementations (log, key-value store, database, device info,
 * thread and reports) and the flags used to set up the data center. Values are collected on
 * Builder and copied into a config by build. After that, most values can still be replaced through
 * the config's own setters. isDatabaseEnable and isMainProcess stay fixed from build time, because
 * the config has no setter for them. A Builder field left unset stays null, or false for the two
 * flags, and nothing here checks for missing values.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

public class DataCenterInitConfig {
    private Context mContext;
    private IDSLTriggerReport mDSLTriggerReportImpl;
    private IDataCenterDeviceInfo mDeviceInfoImpl;
    private IDataCenterDataBase mDatabaseImpl;
    private IDataCenterKV mKVImpl;
    private IDataCenterLog mLogImpl;
    private IDataCenterMonitorReport mMonitorReportImpl;
    private String mTableListJson;
    private IDataCenterThread mThreadImpl;
    private boolean mIsDatabaseEnable;
    private boolean mIsMainProcess;

    /**
     * Copies the builder's references one by one, so later builder calls do not change a config
     * that was already built.
     */
    private DataCenterInitConfig(Builder builder) {
        mLogImpl = builder.mLogImpl;
        mKVImpl = builder.mKVImpl;
        mContext = builder.mContext;
        mDeviceInfoImpl = builder.mDeviceInfoImpl;
        mDSLTriggerReportImpl = builder.mDSLTriggerReportImpl;
        mMonitorReportImpl = builder.mMonitorReportImpl;
        mDatabaseImpl = builder.mDatabaseImpl;
        mTableListJson = builder.mTableListJson;
        mIsDatabaseEnable = builder.mIsDatabaseEnable;
        mIsMainProcess = builder.mIsMainProcess;
        mThreadImpl = builder.mThreadImpl;
    }

    public IDataCenterLog getLogImpl() {
        return mLogImpl;
    }

    public IDataCenterKV getKVImpl() {
        return mKVImpl;
    }

    public Context getContext() {
        return mContext;
    }

    public IDataCenterDeviceInfo getDeviceInfoImpl() {
        return mDeviceInfoImpl;
    }

    public IDSLTriggerReport getDSLTriggerReportImpl() {
        return mDSLTriggerReportImpl;
    }

    public IDataCenterMonitorReport getMonitorReportImpl() {
        return mMonitorReportImpl;
    }

    public IDataCenterDataBase getDatabaseImpl() {
        return mDatabaseImpl;
    }

    /**
     * The table list is JSON text, stored as given with no parsing here; it is null if never set.
     */
    public String getTableListJson() {
        return mTableListJson;
    }

    /**
     * Each setter replaces a value on this config only; the builder and any other config built
     * from it keep their own references.
     */
    public void setLogImpl(IDataCenterLog logImpl) {
        mLogImpl = logImpl;
    }

    public void setKVImpl(IDataCenterKV kvImpl) {
        mKVImpl = kvImpl;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDeviceInfoImpl(IDataCenterDeviceInfo deviceInfoImpl) {
        mDeviceInfoImpl = deviceInfoImpl;
    }

    public void setDSLTriggerReportImpl(IDSLTriggerReport dslTriggerReportImpl) {
        mDSLTriggerReportImpl = dslTriggerReportImpl;
    }

    public void setMonitorReportImpl(IDataCenterMonitorReport monitorReportImpl) {
        mMonitorReportImpl = monitorReportImpl;
    }

    public void setDatabaseImpl(IDataCenterDataBase databaseImpl) {
        mDatabaseImpl = databaseImpl;
    }

    public void setTableListJson(String tableListJson) {
        mTableListJson = tableListJson;
    }

    public IDataCenterThread getThreadImpl() {
        return mThreadImpl;
    }

    public void setThreadImpl(IDataCenterThread threadImpl) {
        mThreadImpl = threadImpl;
    }

    /**
     * Can only be set through Builder.setDatabaseEnable; it is false when the builder never set
     * it.
     */
    public boolean isDatabaseEnable() {
        return mIsDatabaseEnable;
    }

    /**
     * Fixed at build time; it is false unless Builder.setMainProcess(true) was called.
     */
    @AnyThread
    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    /**
     * Every setter returns the same builder, so calls can be chained. A setter called twice keeps
     * the last value.
     */
    public static class Builder  {
        private Context mContext;
        private IDSLTriggerReport mDSLTriggerReportImpl;
        private IDataCenterDeviceInfo mDeviceInfoImpl;
        private IDataCenterDataBase mDatabaseImpl;
        private IDataCenterKV mKVImpl;
        private IDataCenterLog mLogImpl;
        private IDataCenterMonitorReport mMonitorReportImpl;
        private IDataCenterThread mThreadImpl;
        private String mTableListJson;
        private boolean mIsDatabaseEnable;

        private boolean mIsMainProcess;

        @NonNull
        public Builder setMainProcess(boolean mainProcess) {
            mIsMainProcess = mainProcess;
            return this;
        }

        @NonNull
        public Builder setLogImpl(IDataCenterLog logImpl) {
            mLogImpl = logImpl;
            return this;
        }

        @NonNull
        public Builder setThreadImpl(IDataCenterThread threadImpl) {
            mThreadImpl = threadImpl;
            return this;
        }

        @NonNull
        public Builder setKVImpl(IDataCenterKV kvImpl) {
            mKVImpl = kvImpl;
            return this;
        }

        @NonNull
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        @NonNull
        public Builder setDeviceInfoImpl(IDataCenterDeviceInfo deviceInfoImpl) {
            mDeviceInfoImpl = deviceInfoImpl;
            return this;
        }

        @NonNull
        public Builder setDSLTriggerReportImpl(IDSLTriggerReport dslTriggerReportImpl) {
            mDSLTriggerReportImpl = dslTriggerReportImpl;
            return this;
        }

        @NonNull
        public Builder setMonitorReportImpl(IDataCenterMonitorReport monitorReportImpl) {
            mMonitorReportImpl = monitorReportImpl;
            return this;
        }

        @NonNull
        public Builder setDatabaseImpl(IDataCenterDataBase databaseImpl) {
            mDatabaseImpl = databaseImpl;
            return this;
        }

        @NonNull
        public Builder setDatabaseEnable(boolean databaseEnable) {
            this.mIsDatabaseEnable = databaseEnable;
            return this;
        }

        @NonNull
        public Builder setTableListJson(String tableListJson) {
            mTableListJson = tableListJson;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs, for example with different contexts.
         */
        public DataCenterInitConfig build() {
            return new DataCenterInitConfig(this);
        }
    }
}
