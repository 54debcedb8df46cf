/*
 * Stand-in for the reporting SDK: an event reported here reaches every reporter added with
 * addReporter, each with its own copy of the parameters and the object (a view) it is about.
 */
package com.tencent.qqlive.module.videoreport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoReport {
    private static final List<IReporter> sReporters = new CopyOnWriteArrayList<>();

    public static void addReporter(IReporter reporter) {
        if (reporter != null && !sReporters.contains(reporter)) {
            sReporters.add(reporter);
        }
    }

    public static void reportEvent(String eventKey, Map<String, ?> params) {
        reportEvent(eventKey, null, params);
    }

    public static void reportEvent(String eventKey, Object object, Map<String, ?> params) {
        for (IReporter reporter : sReporters) {
            Map<String, Object> raw = new HashMap<>();
            if (params != null) {
                raw.putAll(params);
            }
            reporter.report(object, eventKey, raw);
        }
    }
}
