/*
 * Checks that a trigger bound on the DT event modify pipeline can rewrite a DT event: it can mark
 * the beacon report to be skipped, change the event code and append root parameters. It also
 * checks that when the pipeline is switched off or its config is unreadable, the helpers return
 * null and leave events unchanged. The enable switch is stored under the prefixed
 * android_modify_dt_pipeline_config key before the class is used, because the second test shows
 * the class reads it when loading. processEvent returns a DTReportModifyEvent (or null), which
 * shouldSkipBeaconReport, getFinalEventKey and modifyRootReportParams then consume.
 */
package com.tencent.qqlivetv.odai.user.datacenter.dtmodify;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeVar;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.bool;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.await;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.reload;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.subscribeScript;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.triggerFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.hilligt.jsy.JSYTestScripts.N;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataCenterDTEventDynamicModifyTest {
    /**
     * The same prefixed form ConfigTest uses, so the class finds the switch.
     */
    private static final String CONFIG = ConfigManager.KEY_PREFIX + "android_modify_dt_pipeline_config";

    /**
     * dt_pgid page_home matches the subscription's page; dt_eid selects whether the btn_play
     * target matches.
     */
    private static Map<String, Object> dtParams(String target) {
        Map<String, Object> params = new HashMap<>();
        params.put("dt_pgid", "page_home");
        params.put("dt_eid", target);
        return params;
    }

    /**
     * Builds the AST for event.property, used for both reading and assigning event fields.
     */
    private static N event(String property) {
        return node(Nodes.ACCESS, nativeVar("event"), id(property, 0, 0));
    }

    @Test
    public void triggerOnModifyPipelineChangesDTEvent() throws Exception {
        // Stored before the class is first touched on the next line, since its switch is read when
        // the class loads.
        MmkvUtils.setString(CONFIG, "{\"enabled\":true}");
        AbsEventPipeline pipeline = DataCenterDTEventDynamicModify.getDTEventModifyPipeline();
        // subscribeEvents([["page_home", "imp", "btn_play"]]);
        byte[] subscribe = subscribeScript("page_home", "imp", "btn_play");
        // event.shouldSkipBeaconReport = true; event.modifiedEventCode = "clck";
        // event.rootAppendMap = {"from": event.data.dt_eid, "skip": event.shouldSkipBeaconReport};
        byte[] consumer = script(0, node(Nodes.ENTRY,
                node(Nodes.ASSIGN, event("shouldSkipBeaconReport"), bool(true)),
                node(Nodes.ASSIGN, event("modifiedEventCode"), str("clck")),
                node(Nodes.ASSIGN, event("rootAppendMap"), node(Nodes.OBJECT,
                        str("from"), node(Nodes.ACCESS, event("data"), id("dt_eid", 0, 0)),
                        str("skip"), event("shouldSkipBeaconReport")))));
        // Bound directly on the modify pipeline with module 3, passing
        // DTModifyTabUtils.DSL_VAR_SYMBOLS.
        DataCenter.addEventTrigger(pipeline, "dt_modify", 3, triggerFile(subscribe, consumer), null,
                DTModifyTabUtils.DSL_VAR_SYMBOLS);
        // Waits for the DataCenter log that binding finished, so processEvent runs against a bound
        // trigger.
        await(() -> ShadowLog.getLogsForTag("DataCenter").stream().anyMatch(l -> l.msg.equals("bind jsy finish!")));

        // Only btn_play matches the subscription, so only changed is modified by the script; kept
        // keeps its defaults.
        DTReportModifyEvent changed = DataCenterDTEventDynamicModify.processEvent("imp", "app", dtParams("btn_play"));
        DTReportModifyEvent kept = DataCenterDTEventDynamicModify.processEvent("imp", "app", dtParams("btn_other"));
        DataCenter.removeEventTrigger(pipeline, "dt_modify");

        assertTrue(DataCenterDTEventDynamicModify.shouldSkipBeaconReport(changed));
        assertEquals("clck", DataCenterDTEventDynamicModify.getFinalEventKey("imp", changed));
        // Starting from from=page and a=1, rootAppendMap overwrites from with btn_play, adds skip
        // as the string "true", and leaves a untouched.
        Map<String, String> root = new HashMap<>();
        root.put("from", "page");
        root.put("a", "1");
        DataCenterDTEventDynamicModify.modifyRootReportParams(root, changed);
        Map<String, String> expected = new HashMap<>();
        expected.put("from", "btn_play");
        expected.put("skip", "true");
        expected.put("a", "1");
        assertEquals(expected, root);

        assertFalse(DataCenterDTEventDynamicModify.shouldSkipBeaconReport(kept));
        assertEquals("imp", DataCenterDTEventDynamicModify.getFinalEventKey("imp", kept));
    }

    @Test
    public void disabledOrUnreadableConfigKeepsDefaults() throws Exception {
        // An explicit false and text that is not JSON must both switch the pipeline off.
        for (String config : new String[]{"{\"enabled\":false}", "not json"}) {
            MmkvUtils.setString(CONFIG, config);
            // Loaded anew so the static block rereads each config in turn.
            Class<?> modify = reload(DataCenterDTEventDynamicModify.class);
            assertNull(modify.getMethod("getDTEventModifyPipeline").invoke(null));
            assertNull(modify.getMethod("processEvent", String.class, String.class, Map.class)
                    .invoke(null, "imp", "app", dtParams("btn_play")));
        }
        // The class itself may load first here: with no config it takes its enabled default.
        MmkvUtils.remove(CONFIG);
        // A null event means defaults: no skip, event key unchanged, root map left empty.
        assertFalse(DataCenterDTEventDynamicModify.shouldSkipBeaconReport(null));
        assertEquals("imp", DataCenterDTEventDynamicModify.getFinalEventKey("imp", null));
        Map<String, String> root = new HashMap<>();
        DataCenterDTEventDynamicModify.modifyRootReportParams(root, null);
        assertTrue(root.isEmpty());
    }
}
