/*
 * Hands finished-event monitoring records to the main thread for reporting. Callers on any thread
 * pass either an EventMonitorInfo (one event processing finished) or an EventTriggerAnsInfo (a
 * whole trigger finished). Each record is wrapped in a NoticeRunnable and posted to a Handler
 * bound to the main Looper. On the main thread, the runnable passes the record to the matching
 * DataCenterMonitorReport method. The one shared instance comes from a holder class, and its
 * Handler is created on first use.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventMonitorInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterMonitorReport;

/**
 * @Description: 事件管线化信息上报
 */
public class EventPipelineMonitor {
    private static final String TAG = "EventPipelineMonitor";
    private Handler mUIHandler;

    /**
     * The holder class is loaded, and so the instance built, only when getInstance first reads it,
     * and the JVM does this once.
     */
    private static class SingletonHolder {
        private static final EventPipelineMonitor instance = new EventPipelineMonitor();
    }

    public static EventPipelineMonitor getInstance() {
        return EventPipelineMonitor.SingletonHolder.instance;
    }

    private EventPipelineMonitor() {

    }

    /**
     * 获得接收callback的主线程handler
     *
     * @return Handler
     */
    public Handler getHandler() {
        if (mUIHandler == null) {
            // Created on the first call. It is bound to the main Looper, so posted runnables run
            // on the main thread whichever thread posts them.
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        return mUIHandler;
    }

    /**
     * 事件整个触发完成信息上报
     *
     * @param eventTriggerAnsInfo
     */
    public void onEventTriggerAnsFinish(EventTriggerAnsInfo eventTriggerAnsInfo) {
        if (getHandler() == null) {
            DataCenterLog.i(TAG, "Application Context is null of no callback register skip monitor send");
            return;
        }

        // Posting returns at once; the report runs later on the main thread, in the order the
        // runnables were posted.
        getHandler().post(new NoticeRunnable(eventTriggerAnsInfo));

    }

    /**
     * 事件处理完成信息上报
     *
     * @param eventMonitorInfo
     */
    public void onEventProcessFinish(EventMonitorInfo eventMonitorInfo) {
        if (getHandler() == null) {
            DataCenterLog.i(TAG, "Application Context is null of no callback register skip monitor send");
            return;
        }
        getHandler().post(new NoticeRunnable(eventMonitorInfo));

    }

    /**
     * Each instance carries only the field set by the constructor that built it; the other field
     * stays null, so run reports just that one record.
     */
    private class NoticeRunnable implements Runnable {
        private EventMonitorInfo mEventMonitorInfo;
        private EventTriggerAnsInfo mEventTriggerAnsInfo;

        public NoticeRunnable(EventMonitorInfo eventMonitorInfo) {
            mEventMonitorInfo = eventMonitorInfo;
        }

        public NoticeRunnable(EventTriggerAnsInfo eventTriggerAnsInfo) {
            mEventTriggerAnsInfo = eventTriggerAnsInfo;
        }

        @Override
        public void run() {
            // If the constructor was given null, both fields stay null and run does nothing.
            if (mEventMonitorInfo != null) {
                DataCenterMonitorReport.reportEventProcessInfo(mEventMonitorInfo);
            }

            if (mEventTriggerAnsInfo != null) {
                DataCenterMonitorReport.reportDSLTriggerAnsInfo(mEventTriggerAnsInfo);
            }
        }
    }
}
