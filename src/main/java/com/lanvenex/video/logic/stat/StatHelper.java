/*
 * Copies a Properties set into a string-keyed map and passes it, with an event id, to
 * VideoReport.reportEvent.
 */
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
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Keys become their String.valueOf text, so an Integer key 7 is sent as "7"; values
            // pass through unchanged, including ones that are not strings.
            params.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        VideoReport.reportEvent(eventId, params);
    }
}
