/*
 * Binds compiled trigger scripts to OnDeviceAI's data center, then checks that clicks reported
 * through VideoReport run the scripts and that the scripts' own reports come back out through
 * VideoReport. setUp registers one reporter that sorts what it sees into two lists: script reports
 * whose keys start with odai_ go to mHits, and od_ai_event statistics go to mStats. bind waits for
 * a statistic naming the trigger before any event is reported. Further tests cover the business
 * callbacks the scripts call, refusal of empty ids or paths, and how the report type picks the
 * channel.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.call;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeVar;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.num;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.await;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.subscribeScript;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.triggerFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReportInfo;
import com.tencent.qqlivetv.odai.api.IDataCenter;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.user.datacenter.impl.DataCenterDSLTriggerReportImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event triggers bound through OnDeviceAI's data center, run by events reported through VideoReport.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTriggerTest {
    /**
     * Filled only by the reporter from setUp; tests read these lists while reports keep arriving,
     * hence copy-on-write lists.
     */
    private final List<Map<String, ?>> mHits = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> mStats = new CopyOnWriteArrayList<>();
    private IDataCenter mDataCenter;

    @Before
    public void setUp() {
        // Every test gets this reporter, so triggerReportTypeChoosesChannel can count hits in
        // mHits as well.
        VideoReport.addReporter((tag, eventKey, raw) -> {
            if ("od_ai_event".equals(eventKey)) {
                mStats.add(raw);
            } else if (eventKey.startsWith("odai_")) {
                // The event key is stored in the map as eid so chained hits such as odai_local and
                // odai_second can be told apart.
                raw.put("eid", eventKey);
                mHits.add(raw);
            }
        });
        mDataCenter = OnDeviceAI.getInstance().getDataCenter();
    }

    /**
     * subscribeEvents([["page_home", "dt_clck", "btn_play"]]) and, for each event,
     * var info = ktGetUploadInfo();
     * report(0, "odai_hit", {"type": event.type, "guid": info.guid, "hippy": preloadHippy(12)});
     */
    private static String scriptFile() throws Exception {
        byte[] subscribe = subscribeScript("page_home", "dt_clck", "btn_play");
        // Each function the script calls is declared as native with its argument count:
        // ktGetUploadInfo 0, report 3, preloadHippy 1.
        byte[] consumer = script(1, node(Nodes.ENTRY,
                node(Nodes.DECLARE_VAR, id("info", 0, 0), call("ktGetUploadInfo")),
                node(Nodes.STAT_CALL, id("report", 0, 0), num(0), str("odai_hit"), node(Nodes.OBJECT,
                        str("type"), node(Nodes.ACCESS, nativeVar("event"), id("type", 0, 0)),
                        str("guid"), node(Nodes.ACCESS, id("info", 0, 0), id("guid", 0, 0)),
                        str("hippy"), call("preloadHippy", num(12))))),
                nativeFunction("ktGetUploadInfo", 0), nativeFunction("report", 3), nativeFunction("preloadHippy", 1));
        return triggerFile(subscribe, consumer);
    }

    /** report(reportType, key, {"type": event.type}) for each event */
    private static byte[] reportingEventType(long reportType, String key) {
        // The report type passed as the first argument is what later shows as __dc_report_channel:
        // type 0 gives channel 0, type 3 gives channel 3.
        return script(0, node(Nodes.ENTRY, node(Nodes.STAT_CALL, id("report", 0, 0), num(reportType), str(key),
                node(Nodes.OBJECT, str("type"), node(Nodes.ACCESS, nativeVar("event"), id("type", 0, 0))))),
                nativeFunction("report", 3));
    }

    /**
     * A click on page page_home with element target; VideoReport's clck arrives at the script as
     * type dt_clck, so only target btn_play matches the usual subscription.
     */
    private static void report(String target) {
        Map<String, Object> params = new HashMap<>();
        params.put("dt_pgid", "page_home");
        params.put("dt_eid", target);
        VideoReport.reportEvent("clck", params);
    }

    /** The global pipeline waits for the trigger of this id, so binding it opens the pipeline at once. */
    private static final String TRIGGER_ID = "XTraceTrigger";

    private void bind() throws Exception {
        bind(TRIGGER_ID, scriptFile());
    }

    private void bind(String triggerId, String file) throws Exception {
        // Module 7 comes back in the bind statistic as the Long 7.
        mDataCenter.addEventTrigger(triggerId, 7, file);
        // Binding is asynchronous; a statistic whose sub_scene_id names this trigger is the sign
        // that binding finished.
        await(() -> mStats.stream().anyMatch(s -> triggerId.equals(s.get("sub_scene_id"))));
    }

    @Test
    public void reportedEventRunsTriggerWithBusinessAndReachesReporter() throws Exception {
        List<Integer> preloaded = new CopyOnWriteArrayList<>();
        // The script's guid comes from getAllGeneralInfo via ktGetUploadInfo, and its
        // preloadHippy(12) call is recorded here, so the hit should carry guid g1 and hippy true.
        OnDeviceAI.getInstance().setBusiness(new OnDeviceAI.Business() {
            @Override
            public Map<String, Object> getAllGeneralInfo() {
                return Collections.singletonMap("guid", "g1");
            }

            @Override
            public boolean preloadHippy(int moduleId) {
                preloaded.add(moduleId);
                return true;
            }
        });
        bind();
        Map<String, Object> stat = mStats.get(mStats.size() - 1);
        assertEquals("bind_jsy", stat.get("scene_id"));
        assertEquals(7L, stat.get("module"));

        // The "other" click does not match the subscription, so the first hit must come from the
        // btn_play click.
        report("other");
        report("btn_play");
        await(() -> !mHits.isEmpty());
        Map<String, ?> hit = mHits.get(0);
        assertEquals("dt_clck", hit.get("type"));
        assertEquals("g1", hit.get("guid"));
        assertEquals(true, hit.get("hippy"));
        assertEquals(0, hit.get("__dc_report_channel"));
        assertEquals(Collections.singletonList(12), preloaded);

        // After removal, a matching click must add no hit; the 300 ms sleep gives a stray hit time
        // to arrive before the count is checked.
        mDataCenter.removeEventTrigger(TRIGGER_ID);
        report("btn_play");
        Thread.sleep(300);
        assertEquals(1, mHits.size());
    }

    @Test
    public void withoutBusinessScriptGetsEmptyInfoAndFalse() throws Exception {
        // With no business, the script's info has no guid and preloadHippy yields false, logging
        // under AIDataCenter.
        OnDeviceAI.getInstance().setBusiness(null);
        bind();
        report("btn_play");
        await(() -> !mHits.isEmpty());
        mDataCenter.removeEventTrigger(TRIGGER_ID);
        assertNull(mHits.get(0).get("guid"));
        assertEquals(false, mHits.get(0).get("hippy"));
        assertTrue(ShadowLog.getLogsForTag("AIDataCenter").stream()
                .anyMatch(l -> l.msg.equals("preloadHippy: business is not initialized")));
    }

    @Test
    public void scriptsLocalReportComesBackToTheTriggerSubscribedToIt() throws Exception {
        // t-local matches any page and target with type dt_odai_local and is bound first, so it is
        // already subscribed when binding TRIGGER_ID opens the pipeline. The chain is: click, then
        // TRIGGER_ID reports odai_local with type 3, which comes back as a dt_odai_local event,
        // then t-local reports odai_second on channel 0.
        bind("t-local", triggerFile(subscribeScript("*", "dt_odai_local", "*"), reportingEventType(0, "odai_second")));
        bind(TRIGGER_ID, triggerFile(subscribeScript("page_home", "dt_clck", "btn_play"), reportingEventType(3, "odai_local")));
        report("btn_play");
        await(() -> mHits.size() == 2);
        mDataCenter.removeEventTrigger(TRIGGER_ID);
        mDataCenter.removeEventTrigger("t-local");
        // odai_local is reported before its echo is handled, so it is the first hit.
        Map<String, ?> local = mHits.get(0);
        assertEquals("odai_local", local.get("eid"));
        assertEquals("dt_clck", local.get("type"));
        assertEquals("__dc_event_flag", local.get("__dc_event_flag"));
        assertEquals(3, local.get("__dc_report_channel"));
        Map<String, ?> second = mHits.get(1);
        assertEquals("odai_second", second.get("eid"));
        assertEquals("dt_odai_local", second.get("type"));
        assertEquals(0, second.get("__dc_report_channel"));
    }

    @Test
    public void emptyIdOrScriptPathIsRefused() {
        // Neither call throws; each refusal only shows up as a DataCenter log line.
        mDataCenter.addEventTrigger("", 1, "/x");
        mDataCenter.addEventTrigger("t3", 1, "");
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("DataCenter").forEach(l -> logs.add(l.msg));
        assertTrue(logs.contains("addEventTrigger: id is empty"));
        assertTrue(logs.contains("addEventTrigger: scriptPath is empty"));
    }

    @Test
    public void triggerReportTypeChoosesChannel() {
        DataCenterDSLTriggerReportImpl impl = new DataCenterDSLTriggerReportImpl();
        DSLReportInfo info = new DSLReportInfo();
        info.setEventKey("odai_local");
        // TYPE_DATONG_WITHOUT_CHANNEL is accepted and sends the event with the event flag on
        // channel 3; type 5 is refused and reaches no reporter, leaving one hit.
        info.setReportType(DataCenterDSLTriggerReportImpl.TYPE_DATONG_WITHOUT_CHANNEL);
        assertTrue(impl.report(info));
        info.setReportType(5);
        assertFalse(impl.report(info));
        assertEquals(1, mHits.size());
        assertEquals("__dc_event_flag", mHits.get(0).get("__dc_event_flag"));
        assertEquals(3, mHits.get(0).get("__dc_report_channel"));
    }
}
