package com.lanvenex.video.logic.stat;

import com.tencent.qqlive.module.videoreport.VideoReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's statistics: tech events go out through the reporting SDK.
 */
public class StatHelper {
    public static void dtReportTechEvent(String eventId, Properties properties) {
        Map<String, Object> params = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            params.put(name, properties.getProperty(name));
        }
        VideoReport.reportEvent(eventId, params);
    }
}
