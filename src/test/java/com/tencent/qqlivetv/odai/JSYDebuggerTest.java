package com.tencent.qqlivetv.odai;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.num;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.await;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.subscribeScript;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.triggerBytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.InterpreterFactory;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.VBEdgeManager;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeModelLoadInterpreter;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.debug.IJSYDebugger;
import com.tencent.qqlive.module.videoreport.VideoReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jsydebug.server.JSYDebugServer;

/**
 * The script debugger of the started app against the debug server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JSYDebuggerTest {
    /**
     * Connection callbacks as "state N" or "error"; they are polled with timeouts, so a missing
     * event fails the test instead of hanging it.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    private IJSYDebugger mDebugger;
    private JSYDebugServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new JSYDebugServer(0);
        // The debugger belongs to the app singleton, so its callback is replaced in every setUp.
        mDebugger = OnDeviceAI.getInstance().getDebugger();
        mDebugger.setCallback(new IJSYDebugger.Callback() {
            @Override
            public void onConnectionStateChanged(int newState) {
                mEvents.add("state " + newState);
            }

            @Override
            public void onConnectionError(String error) {
                mEvents.add("error");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects before the server stops, so the debugger closes its own link instead of
        // seeing the server go away.
        mDebugger.disconnect();
        mServer.stop();
    }

    private void connect() throws Exception {
        // A successful connect reports state 2 and then state 3, and the device greets the server
        // with a connectionSuccess frame.
        mDebugger.connect(mServer.getUrl());
        assertEquals("state 2", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("state 3", mEvents.poll(5, TimeUnit.SECONDS));
        assertNotNull(mServer.awaitFrame("connectionSuccess", null, 5000));
    }

    /** return value; */
    private static byte[] returning(long value) {
        return script(0, node(Nodes.ENTRY, node(Nodes.RETURN, num(value))));
    }

    /** subscribeEvents([["page_home", "dt_clck", "btn_play"]]) and report(0, "odai_hit", {"v": value}) */
    private static byte[] trigger(long value) throws Exception {
        byte[] subscribe = subscribeScript("page_home", "dt_clck", "btn_play");
        byte[] consumer = script(0, node(Nodes.ENTRY, node(Nodes.STAT_CALL, id("report", 0, 0), num(0),
                str("odai_hit"), node(Nodes.OBJECT, str("v"), num(value)))), nativeFunction("report", 3));
        return triggerBytes(subscribe, consumer);
    }

    /** A zip of the given entry names and contents. */
    private static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries come as name and contents pairs, so the array needs an even length, with a
            // String at each even index and a byte[] after it.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        // Read only after try-with-resources has closed the stream, which writes the zip's central
        // directory; bytes taken earlier would be an incomplete archive.
        return bytes.toByteArray();
    }

    private static File debugFile(String path) {
        // Files the debugger deploys are kept under jsydebug in the app's files directory.
        return new File(DataCenterServiceProxy.getContext().getFilesDir(), "jsydebug/" + path);
    }

    /** Gives the console messages and log lines that the device sent before its response to uuid. */
    private List<String> answer(String uuid) throws Exception {
        List<String> texts = new ArrayList<>();
        JsonObject frame;
        // Each wait lasts up to 5 s. awaitFrame gives null on timeout, which ends the loop with an
        // assertion error listing the texts seen so far.
        while ((frame = mServer.awaitFrame(null, null, 5000)) != null) {
            JsonObject body = frame.getAsJsonObject("body");
            // The response is the frame carrying the request's uuid, and its body code must be 0.
            if (frame.has("uuid") && uuid.equals(frame.get("uuid").getAsString())) {
                assertEquals(0, body.get("code").getAsInt());
                return texts;
            }
            JsonObject data = body.getAsJsonObject("data");
            // Console and log frames carry their text under text or content. Only primitive values
            // are kept, so the content array of updateLoadedResources is skipped.
            JsonElement text = data.has("text") ? data.get("text") : data.get("content");
            if (text != null && text.isJsonPrimitive()) {
                texts.add(text.getAsString());
            }
        }
        throw new AssertionError("no response to " + uuid + " after " + texts);
    }

    @Test
    public void connectSendsNoticeAndResourcesAndDisconnectCloses() throws Exception {
        connect();
        // After connecting, the device also sends the list of loaded resources as an array.
        JsonObject resources = mServer.awaitFrame("updateLoadedResources", null, 5000);
        assertNotNull(resources.getAsJsonObject("body").getAsJsonObject("data").getAsJsonArray("content"));
        assertEquals(mServer.getUrl(), "ws://" + mDebugger.getCurrentConnectionUrl() + "/");

        mDebugger.disconnect();
        // Disconnect reports state 1 and clears the current URL.
        assertEquals("state 1", mEvents.poll(5, TimeUnit.SECONDS));
        assertNull(mDebugger.getCurrentConnectionUrl());
    }

    @Test
    public void publishedInterpreterIsDownloadedAndRun() throws Exception {
        // The interpreter for scene exists at version 1, returning 1, before anything is
        // published.
        AbsDSLInterpreter interpreter = InterpreterFactory.createInterpreter("scene", "1", returning(1),
                Collections.emptyList(), null);
        connect();
        // A non-temporary publish of version 3 returning 2; the console lines before the response
        // report the download and the deployment as dev-3.
        List<String> console = answer(mServer.publishToDevice("scene", "Interpreter", "3", returning(2), false));
        assertTrue(console.contains("终端下载完成"));
        assertTrue(console.contains("Interpreter [scene] 部署完成，版本:dev-3"));
        assertTrue(debugFile("scene/Interpreter/3/interpreter.jsybs").exists());
        // The same interpreter object now runs the published script, so the deploy replaces its
        // content in place.
        assertEquals(2L, interpreter.run());
        assertEquals("dev-3", interpreter.getVersion());
    }

    @Test
    public void publishedTempTriggerIsRebuiltOnGlobalPipeline() throws Exception {
        List<Object> hits = new CopyOnWriteArrayList<>();
        // Collects the v value of every odai_hit event, which the trigger's consumer script
        // reports.
        VideoReport.addReporter((tag, eventKey, raw) -> {
            if ("odai_hit".equals(eventKey)) {
                hits.add(raw.get("v"));
            }
        });
        connect();
        // A temporary Trigger publish deploys the consumer as XTraceTrigger_consumer with version
        // temp-5 and stores the subscribe script under a Temp directory.
        List<String> console = answer(mServer.publishToDevice("XTraceTrigger", "Trigger", "5", trigger(5), true));
        assertTrue(console.contains("Interpreter [XTraceTrigger_consumer] 部署完成，版本:temp-5"));
        assertTrue(debugFile("XTraceTrigger/Temp/5/subscribe.jsybs").exists());
        Map<String, Object> params = new HashMap<>();
        params.put("dt_pgid", "page_home");
        params.put("dt_eid", "btn_play");
        // Event key clck with page_home and btn_play matches the subscription (page_home, dt_clck,
        // btn_play), which runs the consumer and reports v = 5.
        VideoReport.reportEvent("clck", params);
        await(() -> !hits.isEmpty());
        assertEquals(5L, hits.get(0));
        // The data center belongs to the app singleton, so the trigger is removed to keep it from
        // firing in later tests.
        OnDeviceAI.getInstance().getDataCenter().removeEventTrigger("XTraceTrigger");
    }

    @Test
    public void publishedEdgePackageIsUnpackedDeployedAndReachesEdgeManager() throws Exception {
        VBEdgeManager.getInstance(); // as an edge user gets it
        AbsDSLInterpreter interpreter = InterpreterFactory.createInterpreter("edge1", "1", returning(1),
                Collections.emptyList(), null);
        connect();
        // The package holds a trigger, an interpreter, a model file and an entry whose name climbs
        // two directories up.
        byte[] pack = zip("datacenter.dcjsybs", trigger(4), "interpreter.jsybs", returning(4),
                "EdgeModel/model.txt", "m".getBytes(), "../../escape.txt", "x".getBytes());
        List<String> console = answer(mServer.publishToDevice("edge1", "Edge", "4", pack, false));
        assertTrue(console.contains("Interpreter [edge1] 部署完成，版本:dev-4"));
        // The model is unpacked into a lower-case edgemodel directory, and the trigger goes to its
        // own Trigger directory of the same version.
        assertTrue(debugFile("edge1/Edge/4/edgemodel/model.txt").exists());
        assertTrue(debugFile("edge1/Trigger/4/subscribe.jsybs").exists());
        // The climbing entry is not written to jsydebug/escape.txt.
        assertFalse(debugFile("escape.txt").exists());
        assertEquals(4L, interpreter.run());
        // A console line naming edge1 and reload shows that the deploy reached the edge manager
        // created at the start of the test.
        assertTrue(console.stream().anyMatch(text -> text.contains("edge1") && text.contains("reload")));
    }

    @Test
    public void publishedTempEdgePackageIsDeployedAndItsModelFound() throws Exception {
        AbsDSLInterpreter interpreter = InterpreterFactory.createInterpreter("edge2", "1", returning(1),
                Collections.emptyList(), null);
        connect();
        byte[] pack = zip("datacenter.dcjsybs", trigger(6), "interpreter.jsybs", returning(6),
                "EdgeModel/model.txt", "m".getBytes());
        // A temporary edge publish, so the version is prefixed temp- instead of dev-.
        answer(mServer.publishToDevice("edge2", "Edge", "6", pack, true));
        assertEquals(6L, interpreter.run());
        assertEquals("temp-6", interpreter.getVersion());
        // The edge model lookup for edge2 now points at the deployed model directory.
        String modelDir = VBEdgeModelLoadInterpreter.requestModel("edge2").getFilePath();
        assertTrue(new File(modelDir, "model.txt").exists());
        OnDeviceAI.getInstance().getDataCenter().removeEventTrigger("edge2");
    }

    @Test
    public void downloadAnsweredWithErrorStatusIsReportedAsFailed() throws Exception {
        connect();
        JsonObject data = new JsonObject();
        data.addProperty("id", "scene3");
        data.addProperty("type", "Interpreter");
        data.addProperty("version", "3");
        data.addProperty("isTemp", false);
        // sendRequest sends the request without putting a file on the server, so the device's
        // download is answered with 404.
        mServer.sendRequest("publishToDevice", data); // the server holds no such file
        // The console reports the failed download with its HTTP status, and no version directory
        // is created.
        assertEquals("终端下载失败 HTTP 404", console());
        assertFalse(debugFile("scene3/Interpreter/3").exists());
    }

    @Test
    public void revertUndoesDeployAndDeletesItsFiles() throws Exception {
        AbsDSLInterpreter interpreter = InterpreterFactory.createInterpreter("scene2", "1", returning(1),
                Collections.emptyList(), null);
        connect();
        answer(mServer.publishToDevice("scene2", "Interpreter", "3", returning(2), false));
        assertEquals(2L, interpreter.run());

        // Reverting the non-temporary Interpreter deploy restores what the interpreter was created
        // with, both its script and its version string.
        List<String> console = answer(mServer.revert("scene2", "Interpreter", false));
        assertTrue(console.contains("Interpreter[scene2] 完成回退"));
        assertEquals(1L, interpreter.run());
        assertEquals("1", interpreter.getVersion());
        // The deployed files are deleted after the revert is answered, so the test waits for the
        // directory to disappear.
        await(() -> !debugFile("scene2/Interpreter").exists());
    }

    /** Connects, then stops the server and waits until the retry is queued. */
    private void failLink() throws Exception {
        connect();
        mServer.stop();
        assertEquals("state 1", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("error", mEvents.poll(5, TimeUnit.SECONDS));
        // Waits up to 500 × 10 ms = 5 s of real time until the main looper holds a scheduled task,
        // the queued retry; a zero next-task time means nothing is queued yet.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void failedLinkReportsErrorAndIsTriedAgainAfterFiveSeconds() throws Exception {
        failLink();
        // 4900 ms of looper time is short of the retry delay, so no event may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(mEvents.poll(200, TimeUnit.MILLISECONDS));
        // The remaining 100 ms reaches 5000 ms. The retry then connects with state 2 and fails
        // again with state 1 and error, because the server is still stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("state 2", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("state 1", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("error", mEvents.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void disconnectAfterFailedLinkStopsTheRetry() throws Exception {
        failLink();
        // Disconnect drops the queued retry, so idling for five seconds brings no event.
        mDebugger.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(mEvents.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void connectToAnotherServerKeepsTheNewLink() throws Exception {
        JSYDebugServer other = new JSYDebugServer(0);
        try {
            connect();
            // Connecting to a second server while already linked replaces the first link.
            mDebugger.connect(other.getUrl());
            // the old link's close may come before or after the new link opens
            String event;
            // Skips the close and opening states, in whatever order they come, until the new link
            // reports state 3; a null event means a timeout.
            while (!"state 3".equals(event = mEvents.poll(5, TimeUnit.SECONDS))) {
                assertNotNull(event);
            }
            // No later event may follow, so closing the old link does not disturb the new one.
            assertNull(mEvents.poll(1000, TimeUnit.MILLISECONDS));
            // The new link must answer requests: a frame with the revert request's uuid comes back
            // from the second server.
            assertNotNull(other.awaitFrame(null, other.revert("x", "Interpreter", false), 5000));
        } finally {
            other.stop();
        }
    }

    @Test
    public void requestsWithoutIdOrTypeOrOutsideTheRootAreRefused() throws Exception {
        connect();
        JsonObject data = new JsonObject();
        data.addProperty("type", "Interpreter");
        data.addProperty("isTemp", false);
        // A revert with a type but no id is refused with a console message naming the type and a
        // null id.
        mServer.sendRequest("revert", data);
        assertEquals("Interpreter[null] 回退失败，资源id和type不能为空", console());
        data.remove("type");
        data.addProperty("id", "scene");
        // With the type removed and only the id set, the message names the id and a null type.
        mServer.sendRequest("revert", data);
        assertEquals("null[scene] 回退失败，资源id和type不能为空", console());

        // An id of .. would place the resource outside the download directory. The device logs
        // this and sends no response for that uuid.
        String uuid = mServer.publishToDevice("..", "Interpreter", "1", returning(1), false);
        JsonObject log = mServer.awaitFrame("appendLog", null, 5000);
        // Other log frames may come first, so frames are read until the one about the path.
        while (!log.toString().contains("资源路径不在下载目录内")) {
            log = mServer.awaitFrame("appendLog", null, 5000);
        }
        assertNull(mServer.awaitFrame(null, uuid, 500));
    }

    private String console() throws Exception {
        return mServer.awaitFrame("appendDebugConsole", null, 5000).getAsJsonObject("body")
                .getAsJsonObject("data").get("content").getAsString();
    }

    @Test
    public void framesWithoutRequestCategoryOrBodyAreIgnored() throws Exception {
        connect();
        String revert = "\"body\":{\"cmd\":\"revert\",\"data\":{\"id\":\"x\",\"type\":\"Interpreter\",\"isTemp\":false}}";
        JSYDebugManager manager = JSYDebugManager.getInstance();
        // Frames go straight into the manager's message handler with a null socket: a revert body
        // under category event, a request without a body, and text that is not JSON; all of them
        // are ignored.
        manager.onMessage(null, "{\"category\":\"event\",\"uuid\":\"u1\"," + revert + "}");
        manager.onMessage(null, "{\"category\":\"request\",\"uuid\":\"u2\"}");
        manager.onMessage(null, "not json");
        // Only this well-formed request runs the revert of x, so exactly one start-of-revert line
        // may appear before its response; a count of two would mean the event frame was handled
        // too.
        manager.onMessage(null, "{\"category\":\"request\",\"uuid\":\"u3\"," + revert + "}");
        assertEquals(1, answer("u3").stream().filter("Interpreter[x] 开始回退"::equals).count());
    }
}
