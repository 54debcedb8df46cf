/*
 * The app's IReportApi over the reporting SDK: custom events, with or without a view, go to
 * VideoReport.reportEvent, which hands them to every reporter added there (DataCenterReporter
 * among them). The other operations keep DefaultReportImpl's empty bodies.
 */
package com.tencent.qqlivetv.odai.user.edge.report;

import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;

import java.util.Map;

public class VideoReportImpl extends DefaultReportImpl {
    @Override
    public void reportEvent(String eid, View self, Map<String, ?> eventParams) {
        VideoReport.reportEvent(eid, self, eventParams);
    }

    @Override
    public void reportEvent(String eid, Map<String, ?> eventParams) {
        VideoReport.reportEvent(eid, eventParams);
    }
}
