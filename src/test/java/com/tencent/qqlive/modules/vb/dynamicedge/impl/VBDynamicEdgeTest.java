/*
 * Drives the dynamic edge module end to end on a package written to a temporary folder: an
 * inference script, a data-center trigger script and a model directory with its config. setUp
 * points the edge downloader at that folder and records every reporter call as a short string, so
 * each test can compare the exact order of create, init, infer, run and error reports. Results and
 * errors handed to the inference callback are collected in order, and tests wait on their count
 * because the edge works on its own threads. The tests cover a directly built VBDynamicEdge, a
 * failing model init, and the manager path, where a reported click event runs the data-center
 * script.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeManager;
import com.tencent.qqlive.modules.vb.dynamicedge.export.IVBEdgeServerHandler;
import com.tencent.qqlive.modules.vb.dynamicedge.export.VBDynamicEdgeEngineConfig;
import com.tencent.qqlive.modules.vb.dynamicedge.export.callback.VBEdgeInferenceResultCallback;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeReporter;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.config.VBEdgeInferenceInfo;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.dependencies.VBEdgeDownloader;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInferReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeInitReportEntity;
import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.VBEdgeReporter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.raft.raftframework.RAFT;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Edge packages (inference script, data-center script, TFLite model) run by the edge module in the
 * started app, with the app's edge threads, log and so loader.
 */
@RunWith(RobolectricTestRunner.class)
public class VBDynamicEdgeTest {
    /**
     * Gives each test a fresh folder, so a file deleted by one test is back for the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reporter calls formatted as strings in arrival order; copy-on-write because edge threads add
     * to it while the test thread reads.
     */
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    /**
     * Each callback invocation as a result and error pair, either of which may be null.
     */
    private final List<Object[]> mResults = new CopyOnWriteArrayList<>();
    private final VBEdgeInferenceResultCallback mCallback = (result, error) -> mResults.add(new Object[]{result, error});

    @Before
    public void setUp() throws Exception {
        // The package directory handed out by the downloader below; the edge finds its scripts and
        // model by these file names.
        File root = folder.newFolder("package");
        // edgeInitModel(); edgeResult(edgeInference(edgeInputData));
        Files.write(new File(root, "EdgeInference.jsybs").toPath(), script(0, node(Nodes.ENTRY,
                node(Nodes.STAT_CALL, id("edgeInitModel", 0, 0)),
                node(Nodes.STAT_CALL, id("edgeResult", 0, 0), call("edgeInference", nativeVar("edgeInputData")))),
                nativeFunction("edgeInitModel", 0), nativeFunction("edgeInference", 1), nativeFunction("edgeResult", 1)));
        // subscribeEvents([["page", "dt_click", "btn"]]); and on each event:
        // edgeAsyncInitModel(); edgeScriptRunWithInputData({"a": [3, 4]});
        Files.write(new File(root, "DataCenter.dcjsybs").toPath(), triggerBytes(subscribeScript("page", "dt_click", "btn"), script(0, node(Nodes.ENTRY,
                node(Nodes.STAT_CALL, id("edgeAsyncInitModel", 0, 0)),
                node(Nodes.STAT_CALL, id("edgeScriptRunWithInputData", 0, 0),
                        node(Nodes.OBJECT, str("a"), node(Nodes.ARRAY, num(3), num(4))))),
                nativeFunction("edgeAsyncInitModel", 0), nativeFunction("edgeScriptRunWithInputData", 1))));
        // The model lives under EdgeModel/v1 with a JSON config naming model m, type tflite,
        // version 3 and file m.tflite; the name m and version 3 are what the init and infer
        // reports show.
        File model = new File(root, "EdgeModel/v1");
        model.mkdirs();
        Files.write(new File(model, "model.config").toPath(), ("{\"model_name\":\"m\",\"model_type\":\"tflite\","
                + "\"model_version\":\"3\",\"initial_config\":{\"model_config\":{\"model_path\":\"m.tflite\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        // The model file is text declaring input a and output y, both FLOAT32 with shape 1,2; the
        // tests expect y to come back with the input values as floats and shape [1, 2].
        Files.write(new File(model, "m.tflite").toPath(), "input a FLOAT32 1,2\noutput y FLOAT32 1,2\n".getBytes(StandardCharsets.UTF_8));
        // The app's start has set the edge's thread, log and so loader (KtcpEdgeInitConfigInject's);
        // the package comes from this downloader, and the edge statistics go to this reporter.
        VBDynamicEdgeEngineConfig.edgeTempFileDir = folder.newFolder("cache").getPath();
        // Every request completes at once with success, the package root and resource version 5,
        // which is the version in the create report.
        VBEdgeDownloader.setDownloaderImpl(new IVBEdgeDownloader() {
            @Override
            public void loadLatest(String id, IVBEdgeDownloadCallback callback) {
                callback.onComplete(true, root.getPath(), 5, 0, null);
            }

            @Override
            public void loadSpecific(String id, long version, IVBEdgeDownloadCallback callback) {
                // The requested version is ignored, so a specific load yields the same package.
                loadLatest(id, callback);
            }
        });
        // Each string keeps only the fields the assertions compare: create carries id and version,
        // run carries only the id, and the other reports add a name or version and an error code.
        VBEdgeReporter.setEdgeReporter(new IVBEdgeReporter() {
            @Override
            public void onJSYCreate(String id, String version, long timeCost) {
                mReports.add("create " + id + " " + version);
            }

            @Override
            public void onJSYRun(String id, String version, long timeCost) {
                mReports.add("run " + id);
            }

            @Override
            public void onError(String id, String version, VBEdgeError error) {
                mReports.add("error " + id + " " + error.errorCode);
            }

            @Override
            public void onEdgeInit(String id, String version, VBEdgeInitReportEntity e) {
                mReports.add("init " + id + " " + e.getModelName() + " " + e.getErrorCode());
            }

            @Override
            public void onEdgeInference(String id, String version, VBEdgeInferReportEntity e) {
                mReports.add("infer " + id + " " + e.getModelVersion() + " " + e.getErrorCode());
            }
        });
    }

    /**
     * Wraps the values as input data under key a, the model's input name.
     */
    private static Map<String, List> input(List values) {
        return Collections.singletonMap("a", values);
    }

    /**
     * Loads the package for scene with version -1 and builds an edge on it. The load callbacks are
     * empty because the tests observe outcomes only through mReports and mResults.
     */
    private VBDynamicEdge loadEdge() throws VBEdgeError {
        VBEdgePackageDownloader downloader = new VBEdgePackageDownloader("scene", -1);
        downloader.loadAlgorithmPackage(new VBEdgePackageDownloader.EdgePackageLoadCallback() {
            @Override
            public void onSuccess(long resVersion) {
            }

            @Override
            public void onFail(VBEdgeError vbEdgeError) {
            }
        });
        // The inference info carries only the result callback, so every result and error of this
        // edge lands in mResults.
        VBDynamicEdge edge = new VBDynamicEdge(downloader, new VBEdgeInferenceInfo(null, null, mCallback), null);
        // Creates the inference script's interpreter before returning, which is why create is the
        // first report in every expected list.
        edge.syncInitEdgeJSYInterpreter(false);
        return edge;
    }

    @Test
    public void packageScriptInitsInfersAndHandsTheResultToTheCaller() throws Exception {
        VBDynamicEdge edge = loadEdge();
        // The mixed values 1.5 and 2 come back as the floats 1.5f and 2f.
        edge.runScript(input(Arrays.asList(1.5, 2)));
        // The run finishes on edge threads, so the test waits for the callback count.
        await(() -> mResults.size() == 1);
        Map<String, Map<String, List>> result = (Map<String, Map<String, List>>) mResults.get(0)[0];
        assertEquals(Arrays.asList(1.5f, 2f), result.get("y").get("data"));
        assertEquals(Arrays.asList(1, 2), result.get("y").get("shape"));
        assertNull(mResults.get(0)[1]);

        // A string value makes inference fail. This run yields two callbacks, so the count goes
        // from 1 to 3, with the error at index 1.
        edge.runScript(input(Arrays.asList("x")));
        await(() -> mResults.size() == 3);
        assertEquals(-6000, ((VBEdgeError) mResults.get(1)[1]).errorCode);
        // Model init is reported only once across both runs. The failed inference carries -1320 in
        // its report while the callback sees -6000, and each run ends with a run report.
        assertEquals(Arrays.asList("create scene 5", "init scene m 0", "infer scene 3 0", "run scene",
                "infer scene 3 -1320", "run scene"), mReports);
    }

    @Test
    public void failedModelInitIsReportedKeptAndFailsInference() throws Exception {
        // Without model.config the model cannot initialise.
        Files.delete(new File(folder.getRoot(), "package/EdgeModel/v1/model.config").toPath());
        VBDynamicEdge edge = loadEdge();
        edge.runScript(input(Arrays.asList(1, 2)));
        edge.runScript(input(Arrays.asList(1, 2)));
        // Each run yields three callbacks here, so two runs give six: the init error, the
        // inference error and a third one.
        await(() -> mResults.size() == 6);
        assertEquals(-1200, ((VBEdgeError) mResults.get(0)[1]).errorCode);
        assertEquals(-2002, ((VBEdgeError) mResults.get(1)[1]).errorCode);
        // The second run sees the init error again at index 3, although only one init report is
        // made.
        assertEquals(-1200, ((VBEdgeError) mResults.get(3)[1]).errorCode);
        // The engine status stays ERROR after the failed init.
        assertEquals(VBDynamicEdge.VBEdgeEngineStatus.ERROR, edge.getEdgeEngineStatus());
        // The init report has no model name, and the infer reports carry no model version.
        assertEquals(Arrays.asList("create scene 5", "init scene null -1200", "infer scene  -2002", "run scene",
                "infer scene  -2002", "run scene"), mReports);
    }

    @Test
    public void managerBuildsFindsAndReleasesTheHandlerAndReportedEventsRunTheDataCenterScript() throws Exception {
        // The manager is looked up through RAFT; building handler biz loads the package set up in
        // setUp.
        IVBEdgeManager manager = RAFT.get(IVBEdgeManager.class);
        List<VBEdgeError> inits = new CopyOnWriteArrayList<>();
        IVBEdgeServerHandler handler = manager.buildEdgeServerHandler("biz", mCallback)
                .withInitCallBack((h, error, resPath, resVersion) -> inits.add(error)).build();
        // The init callback fires once, with a null error on success.
        await(() -> inits.size() == 1);
        assertNull(inits.get(0));
        assertSame(handler, manager.getEdgeServerHandler("biz"));

        // The same inference path, reached through the handler, gives y = [1f, 2f].
        handler.runInferenceScript(input(Arrays.asList(1, 2)));
        await(() -> mResults.size() == 1);
        assertEquals(Arrays.asList(1f, 2f), ((Map<String, Map<String, List>>) mResults.get(0)[0]).get("y").get("data"));

        // Advances the main looper by five seconds, so work scheduled on it within that delay has
        // run before the event is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Map<String, Object> params = new HashMap<>();
        params.put("dt_pgid", "page");
        params.put("dt_eid", "btn");
        // A click on page with element btn matches the subscription (page, dt_click, btn). The
        // data-center script then runs inference on {a: [3, 4]}, giving the second result.
        VideoReport.reportEvent("click", params);
        await(() -> mResults.size() == 2);
        assertEquals(Arrays.asList(3f, 4f), ((Map<String, Map<String, List>>) mResults.get(1)[0]).get("y").get("data"));

        // Release returns the handler to IDLE. Running it afterwards shows up only as error -3020
        // in the reports, so the test waits on that report.
        manager.releaseEdge("biz");
        assertEquals(VBDynamicEdge.VBEdgeEngineStatus.IDLE, handler.getEdgeEngineStatus());
        handler.runInferenceScript(input(Arrays.asList(1, 2)));
        await(() -> mReports.contains("error biz -3020"));
    }
}
