package com.tencent.qqlivetv.odai.api;

/**
 * Binds event triggers, written as compiled scripts, to the data center's global pipeline.
 */
public interface IDataCenter {
    void addEventTrigger(String triggerId, long moduleId, String scriptPath);

    void removeEventTrigger(String triggerId);
}
