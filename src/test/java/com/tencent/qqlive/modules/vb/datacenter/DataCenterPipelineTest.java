/*
 * Tests event triggers on the data center's sync, async and global pipelines, on a plain
 * Robolectric application. setUp starts the module with report and monitor hooks that append to
 * two static lists, then clears the lists so each test sees only its own records. A trigger is a
 * zip of a page/click/btn subscription script and a consumer script built with JSYTestScripts.
 * Every consumer here comes from reporting(), so it ends in report(...), whose record lands in
 * REPORTS. Tests push events with push() and then check REPORTS, the error codes of refused
 * triggers, or MONITOR_RECORDS.
 */
package com.tencent.qqlive.modules.vb.datacenter;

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
import static com.tencent.qqlivetv.odai.user.UserTestSupport.triggerBytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qqlive.hilligt.jsy.JSYTestScripts.F;
import com.tencent.qqlive.hilligt.jsy.JSYTestScripts.N;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterMonitorReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventMonitorInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSyncPipelineConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerAnsInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLReportInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLVarSymbols;
import com.tencent.qqlive.modules.vb.datacenter.service.DataCenterServiceInitTask;
import com.tencent.qqlive.modules.vb.datacenter.service.IDataCenterService;
import com.tencent.qqlive.modules.vb.videodatacenter.data.PlayerData;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.CommonEvent;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenter;
import com.tencent.raft.raftframework.RAFT;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Event triggers on the data center's pipelines, on a plain application (the module alone). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCenterPipelineTest {
    /**
     * Static so the hooks handed to init() can reach them; CopyOnWriteArrayList because async
     * pipelines may add to them from other threads.
     */
    private static final List<DSLReportInfo> REPORTS = new CopyOnWriteArrayList<>();
    private static final List<Object> MONITOR_RECORDS = new CopyOnWriteArrayList<>();

    private IDataCenterService mService;

    @Before
    public void setUp() {
        DataCenterServiceInitTask.init(new DataCenterInitConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setMainProcess(true)
                .setDSLTriggerReportImpl(REPORTS::add)
                .setMonitorReportImpl(new IDataCenterMonitorReport() {
                    @Override
                    public void reportEventProcessInfo(EventMonitorInfo eventMonitorInfo) {
                        MONITOR_RECORDS.add(eventMonitorInfo);
                    }

                    @Override
                    public void reportDSLTriggerAnsInfo(EventTriggerAnsInfo triggerAnsInfo) {
                        MONITOR_RECORDS.add(triggerAnsInfo);
                    }
                })
                .build());
        // Cleared after init() so records from earlier tests or from starting the module are not
        // counted.
        REPORTS.clear();
        MONITOR_RECORDS.clear();
        mService = RAFT.get(IDataCenterService.class);
    }

    /** A trigger file: the zip of a script subscribing to page/click/btn and the given consumer. */
    static byte[] trigger(byte[] consumer) throws IOException {
        return triggerBytes(subscribeScript("page", "click", "btn"), consumer);
    }

    /** A consumer: the given statements, then report(type, "key", {name: value, ...}). */
    private static byte[] reporting(long type, N[] before, F[] functions, N... params) {
        // Copies the statements with one free slot at the end for the report call; report is
        // likewise added as a native function of three arguments after the given ones.
        N[] statements = Arrays.copyOf(before, before.length + 1);
        // OBJECT takes its children as key, value, key, value and so on, so params must alternate
        // a str key and its value.
        statements[before.length] = node(Nodes.STAT_CALL, id("report", 0, 0), num(type), str("key"), node(Nodes.OBJECT, params));
        F[] declared = Arrays.copyOf(functions, functions.length + 1);
        declared[functions.length] = nativeFunction("report", 3);
        return script(0, node(Nodes.ENTRY, statements), declared);
    }

    static N eventTarget() {
        // event.target: event comes from the native variables, and the member name is given as an
        // identifier node.
        return node(Nodes.ACCESS, nativeVar("event"), id("target", 0, 0));
    }

    /** A native variable of the given name and value. */
    private static DSLVarSymbols variable(String variableName, Object value) {
        // Declares only variableName but answers every lookup with value, so one instance serves
        // exactly one name.
        return new DSLVarSymbols(Collections.singletonList(variableName)) {
            @Override
            public Object variableWithName(String name) {
                return value;
            }
        };
    }

    /** kvPut("last", event.target); report(1, "key", {target, kv, os, twice(user)}) */
    private static DSLEventTriggerBuilder callerTrigger(String id) throws IOException {
        // kvPut, kvGetString and getDeviceOSVersion are declared but not supplied by the builder,
        // so they must resolve to built-ins; only twice comes from the caller. Reading last back
        // with default none yields btn only if kvPut ran first.
        byte[] consumer = reporting(1, new N[]{node(Nodes.STAT_CALL, id("kvPut", 0, 0), str("last"), eventTarget())},
                new F[]{nativeFunction("kvPut", 2), nativeFunction("kvGetString", 2), nativeFunction("getDeviceOSVersion", 0),
                        nativeFunction("twice", 1)},
                str("target"), eventTarget(), str("kv"), call("kvGetString", str("last"), str("none")),
                str("os"), call("getDeviceOSVersion"), str("twice"), call("twice", nativeVar("user")));
        return new DSLEventTriggerBuilder().withEventTriggerId(id).withDSLScriptBytes(trigger(consumer)).notLazyInit()
                .withNativeFunc(new DSLFuncSymbol("twice", 1) {
                    @Override
                    public Object exec(DSLFuncArgs args) {
                        // The native variable user is 21, so twice(user) reports 42.
                        return args.getArgLong(0) * 2;
                    }
                })
                .withNativeVar(variable("user", 21L));
    }

    private static void push(AbsEventPipeline pipeline, String target) {
        // Only a btn target matches the page/click/btn subscription; other targets reach no
        // trigger.
        pipeline.push(new CommonEvent("page", "click", target, null, pipeline));
    }

    private static void awaitReports(int count) throws InterruptedException {
        // Waits for at least count reports, then asserts exactly count, so a surplus report is
        // caught too.
        await(() -> REPORTS.size() >= count);
        assertEquals(count, REPORTS.size());
    }

    private static void assertCallerReport(DSLReportInfo report, String triggerId) {
        assertEquals(triggerId, report.getTriggerId());
        assertEquals(1, report.getReportType());
        Map<String, Object> params = report.getEventParams();
        // kv being btn shows the value written by kvPut was read back in the same run.
        assertEquals("btn", params.get("target"));
        assertEquals("btn", params.get("kv"));
        assertEquals(35L, params.get("os"));
        assertEquals(42L, params.get("twice"));
    }

    @Test
    public void asyncPipelineRunsTheSubscribedTriggerWithBuiltInsAndCallerSymbols() throws Exception {
        AbsEventPipeline pipeline = mService.createAsyncPipeline(new EventAsyncPipelineConfig.Builder().setPipelineId("async").build());
        // Error code 0 means the trigger was accepted.
        assertEquals(0, pipeline.addEventTrigger(callerTrigger("t-async").build()).getErrorCode());

        // other matches no subscription, so of the two pushes only btn produces a report.
        push(pipeline, "other");
        push(pipeline, "btn");

        awaitReports(1);
        assertCallerReport(REPORTS.get(0), "t-async");
    }

    @Test
    public void syncPipelineRunsTheTriggerOnPushUntilItIsRemoved() throws Exception {
        AbsEventPipeline pipeline = mService.createSyncPipeline(new EventSyncPipelineConfig.Builder().setPipelineId("sync").build());
        assertEquals(0, pipeline.addEventTrigger(callerTrigger("t-sync").build()).getErrorCode());

        push(pipeline, "other");
        assertTrue(REPORTS.isEmpty());
        // A sync pipeline runs the trigger inside push, so the report is checked at once without
        // waiting.
        push(pipeline, "btn");
        assertEquals(1, REPORTS.size());
        assertCallerReport(REPORTS.get(0), "t-sync");

        // After removal the same push must add nothing.
        pipeline.removeEventTrigger("t-sync");
        push(pipeline, "btn");
        assertEquals(1, REPORTS.size());
    }

    @Test
    public void triggersThatCannotBeReadOrSubscribeToEverythingAreRefusedWithTheirError() throws Exception {
        AbsEventPipeline pipeline = mService.createSyncPipeline();
        // One builder is reused with only its script bytes swapped: bytes that are not a trigger
        // file give 10004, a trigger file with an unreadable consumer gives 10005, and empty bytes
        // give 10002.
        DSLEventTriggerBuilder builder = callerTrigger("t-bad");
        assertEquals(10004, pipeline.addEventTrigger(builder.withDSLScriptBytes("junk".getBytes()).build()).getErrorCode());
        assertEquals(10005, pipeline.addEventTrigger(callerTrigger("t-bad").withDSLScriptBytes(trigger("junk".getBytes()))
                .build()).getErrorCode());
        assertEquals(10002, pipeline.addEventTrigger(callerTrigger("t-bad").withDSLScriptBytes(new byte[0]).build()).getErrorCode());

        // Subscribing to every page, action and target is refused with 10006.
        assertEquals(10006, pipeline.addEventTrigger(callerTrigger("t-all").withDSLScriptBytes(
                triggerBytes(subscribeScript("*", "*", "*"), reporting(1, new N[0], new F[0]))).build()).getErrorCode());
        // None of the triggers above was kept, so btn yields no report.
        push(pipeline, "btn");
        assertTrue(REPORTS.isEmpty());

        AbsEventPipeline waiting = mService.createAsyncPipeline(new EventAsyncPipelineConfig.Builder()
                .setPipelineWaitingTriggerId("t-wait").build());
        // A pipeline waiting for t-wait also answers a null trigger with 10006.
        assertEquals(10006, waiting.addEventTrigger(null).getErrorCode());
    }

    @Test
    public void scriptSetsAnIndexOfAJsonArray() throws Exception {
        AbsEventPipeline pipeline = mService.createSyncPipeline();
        JSONArray list = new JSONArray(Arrays.asList("a", "b"));
        // list[0] = "x"; report(1, "key", {})
        byte[] consumer = reporting(1, new N[]{node(Nodes.ASSIGN, node(Nodes.INDEX, nativeVar("list"), num(0)), str("x"))},
                new F[0]);
        assertEquals(0, pipeline.addEventTrigger(new DSLEventTriggerBuilder().withEventTriggerId("t-json")
                .withDSLScriptBytes(trigger(consumer)).notLazyInit()
                .withNativeVar(variable("list", list)).build()).getErrorCode());

        push(pipeline, "btn");

        assertEquals(1, REPORTS.size());
        // The script wrote into the same JSONArray object handed in as list, so the change shows
        // on the caller's side.
        assertEquals("[\"x\",\"b\"]", list.toString());
    }

    @Test
    public void globalPipelineIsOneAndHandsDataRecordsToScripts() throws Exception {
        AbsEventPipeline pipeline = VideoDataCenter.getGlobalPipeline();
        // Repeated calls return the same instance.
        assertSame(pipeline, VideoDataCenter.getGlobalPipeline());
        PlayerData player = new PlayerData();
        player.vid = "v1";
        // Report type 2, with vid read as player.vid from the host's PlayerData object.
        byte[] consumer = reporting(2, new N[0], new F[0], str("vid"), node(Nodes.ACCESS, nativeVar("player"), id("vid", 0, 0)));
        assertEquals(0, pipeline.addEventTrigger(new VideoDSLEventTriggerBuilder().withEventTriggerId("t-global")
                .withDSLScriptBytes(trigger(consumer)).notLazyInit()
                .withNativeVar(variable("player", player)).build()).getErrorCode());

        // the global pipeline opens once its waiting trigger is bound or its wait has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pushed only after the wait, once the pipeline is open.
        push(pipeline, "btn");

        awaitReports(1);
        assertEquals("v1", REPORTS.get(0).getEventParams().get("vid"));
    }

    @Test
    public void monitorsHandTheirTimedRecordsToTheReport() throws Exception {
        AbsEventPipeline pipeline = mService.createSyncPipeline();
        pipeline.addEventTrigger(callerTrigger("t-monitor").build());
        push(pipeline, "btn");
        // Idling the main looper runs any tasks posted to it, so the monitor records are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first record is the trigger's parse info, whose finish time is no earlier than its
        // start.
        EventTriggerAnsInfo parse = (EventTriggerAnsInfo) MONITOR_RECORDS.get(0);
        assertEquals("t-monitor", parse.getEventTriggerId());
        assertTrue(parse.getFinishAnsTimeStamp() >= parse.getStartAnsTimeStamp());
        // The second is the event's processing info, naming the trigger that ran.
        EventMonitorInfo event = (EventMonitorInfo) MONITOR_RECORDS.get(1);
        assertEquals("t-monitor", event.getEventTriggerProcessInfoList().get(0).getEventTriggerId());
        assertTrue(event.getProcessFinishTimeStamp() >= event.getStartProcessTimeStamp());
        // Exactly these two records, since setUp cleared the list.
        assertEquals(2, MONITOR_RECORDS.size());
    }
}
