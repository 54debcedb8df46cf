/*
 * Carries the pluggable dependencies the edge module needs at start-up (downloader, reporter,
 * native library loader, thread and log) plus a cache directory path. Values are collected on the
 * nested Builder and copied once into a new config by build(). The setters can still replace any
 * of them afterwards, so the config stays mutable. Nothing is validated, and any dependency that
 * is never set stays null.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.export;

import com.tencent.qqlive.edgebase.dependencies.interfaces.IVBEdgeLog;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeSoLoader;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeThread;

public class VBEdgeInitConfig {

    private IVBEdgeDownloader ivbEdgeDownloader;
    private IVBEdgeReporter ivbEdgeReporter;
    private IVBEdgeSoLoader ivbEdgeSoLoader;
    private IVBEdgeThread ivbEdgeThread;
    private IVBEdgeLog ivbEdgeLog;
    private String cacheDirFilePath;

    /**
     * Copies the six builder fields by reference. Later changes to the builder do not reach this
     * config, but the dependency objects themselves are shared between the two.
     */
    public VBEdgeInitConfig(Builder builder) {
        ivbEdgeDownloader = builder.ivbEdgeDownloader;
        ivbEdgeReporter = builder.ivbEdgeReporter;
        ivbEdgeSoLoader = builder.ivbEdgeSoLoader;
        ivbEdgeThread = builder.ivbEdgeThread;
        ivbEdgeLog = builder.ivbEdgeLog;
        cacheDirFilePath = builder.cacheDirFilePath;
    }

    public IVBEdgeDownloader getIvbEdgeDownloader() {
        return ivbEdgeDownloader;
    }

    public IVBEdgeReporter getIvbEdgeReporter() {
        return ivbEdgeReporter;
    }

    public IVBEdgeSoLoader getIvbEdgeSoLoader() {
        return ivbEdgeSoLoader;
    }

    public IVBEdgeThread getIvbEdgeThread() {
        return ivbEdgeThread;
    }

    public IVBEdgeLog getIvbEdgeLog() {
        return ivbEdgeLog;
    }

    public String getCacheDirFilePath() {
        return cacheDirFilePath;
    }

    /**
     * Setters replace a value after build. They only take effect if called before
     * VBEdgeInitTask.config reads the getters, because config reads each value out just once.
     */
    public void setEdgeDownloader(IVBEdgeDownloader ivbEdgeDownloader) {
        this.ivbEdgeDownloader = ivbEdgeDownloader;
    }

    public void setEdgeReporter(IVBEdgeReporter ivbEdgeReporter) {
        this.ivbEdgeReporter = ivbEdgeReporter;
    }

    public void setEdgeSoLoader(IVBEdgeSoLoader ivbEdgeSoLoader) {
        this.ivbEdgeSoLoader = ivbEdgeSoLoader;
    }

    public void setEdgeThread(IVBEdgeThread ivbEdgeThread) {
        this.ivbEdgeThread = ivbEdgeThread;
    }

    public void setEdgeLog(IVBEdgeLog ivbEdgeLog) {
        this.ivbEdgeLog = ivbEdgeLog;
    }

    public void setCacheDirFilePath(String cacheDirFilePath) {
        this.cacheDirFilePath = cacheDirFilePath;
    }

    /**
     * Fluent builder in which each with-method stores its argument and returns the same builder so
     * calls can chain. Calling the same method twice keeps the last value.
     */
    public static class Builder {
        private IVBEdgeDownloader ivbEdgeDownloader;
        private IVBEdgeReporter ivbEdgeReporter;
        private IVBEdgeSoLoader ivbEdgeSoLoader;
        private IVBEdgeThread ivbEdgeThread;
        private IVBEdgeLog ivbEdgeLog;
        private String cacheDirFilePath;


        public Builder() {

        }

        public Builder withEdgeDownloader(IVBEdgeDownloader ivbEdgeDownloader) {
            this.ivbEdgeDownloader = ivbEdgeDownloader;
            return this;
        }

        public Builder withEdgeReporter(IVBEdgeReporter ivbEdgeReporter) {
            this.ivbEdgeReporter = ivbEdgeReporter;
            return this;
        }

        public Builder withEdgeSoLoader(IVBEdgeSoLoader ivbEdgeSoLoader) {
            this.ivbEdgeSoLoader = ivbEdgeSoLoader;
            return this;
        }

        public Builder withEdgeThread(IVBEdgeThread ivbEdgeThread) {
            this.ivbEdgeThread = ivbEdgeThread;
            return this;
        }

        public Builder withEdgeLog(IVBEdgeLog ivbEdgeLog) {
            this.ivbEdgeLog = ivbEdgeLog;
            return this;
        }

        public Builder withCacheDirFilePath(String cacheDirFilePath) {
            this.cacheDirFilePath = cacheDirFilePath;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current state, so one builder can
         * produce several independent configs.
         */
        public VBEdgeInitConfig build() {
            return new VBEdgeInitConfig(this);
        }
    }
}
