/*
 * Checks that data center and edge tab settings are read from JSON strings in the key-value store,
 * and fall back to defaults when the string is missing or cannot be parsed. Each value is stored
 * under the ConfigManager.KEY_PREFIX key by setConfig. DataCenterConfig is then read through its
 * static getters, and its cached JSON is cleared after each test. KtcpEdgeTabConfig keeps its
 * switches in static fields, so each case loads that class anew through reload and reads the
 * fields by reflection.
 */
package com.tencent.qqlivetv.odai.user;

import static com.tencent.qqlivetv.odai.user.UserTestSupport.reload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterConfig;
import com.tencent.qqlivetv.odai.user.edge.initconfig.KtcpEdgeTabConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The glue's settings, read from the config strings in the app's key-value store.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Adds ConfigManager.KEY_PREFIX to the key, which is the stored key the config readers look
     * up.
     */
    private static void setConfig(String key, String value) {
        MmkvUtils.setString(ConfigManager.KEY_PREFIX + key, value);
    }

    @After
    public void tearDown() {
        // Resets the static cached JSON so config stored in one test does not carry into the next.
        DataCenterConfig.mDataCenterConfigJson = null;
    }

    @Test
    public void dataCenterConfigReadsSettingsWithDefaults() {
        // A missing value and malformed JSON must give the same defaults: enabled, no filtering,
        // queue timeout 50 and pipeline timeout 5000.
        for (String absent : new String[]{null, "{not json"}) {
            setConfig("data_center_pipeline_config", absent);
            assertTrue(DataCenterConfig.isEnable());
            assertFalse(DataCenterConfig.isFilterNoProcessEvent());
            assertEquals(50, DataCenterConfig.getQueueTimeout());
            assertEquals(5000, DataCenterConfig.getPipelineTimeout());
        }
        // With no table config stored, the default table JSON includes a t_clck table entry.
        assertTrue(DataCenterConfig.getDataCenterDbTableConfig().contains("\"table_name\":\"t_clck\""));

        // pipeline_timeout holds the non-number "x", so the 5000 default must survive while the
        // other keys take effect; event_sample_rate 1 makes isHitEventSampling true.
        setConfig("data_center_pipeline_config",
                "{\"enable\":false,\"filter_no_process_event\":true,\"timeout\":80,\"pipeline_timeout\":\"x\",\"event_sample_rate\":1}");
        setConfig(DataCenterConfig.CONFIG_DATA_CENTER_DB_TABLES, "[]");
        assertFalse(DataCenterConfig.isEnable());
        assertTrue(DataCenterConfig.isFilterNoProcessEvent());
        assertEquals(80, DataCenterConfig.getQueueTimeout());
        assertEquals(5000, DataCenterConfig.getPipelineTimeout());
        assertTrue(DataCenterConfig.isHitEventSampling());
        assertEquals("[]", DataCenterConfig.getDataCenterDbTableConfig());
    }

    @Test
    public void edgeTabConfigReadsSwitchesWithDefaults() throws Exception {
        // ENABLE, TFLITE_ENABLE, TNN_IGNORE_32_BIT_APP, TFLITE_IGNORE_32_BIT_APP for each config
        String[][] cases = {
                {null, "[true, true, true, true]"},
                {"{bad", "[false, false, true, true]"},
                {"{\"enable\":true,\"tfLiteIgnore32BitApp\":false}", "[true, false, true, false]"},
        };
        for (String[] c : cases) {
            setConfig("andorid_new_edge_engine_config", c[0]);
            // A fresh copy of the class runs its static block again, so its fields reflect the
            // config just stored; the rest of this test's code never touches that copy.
            Class<?> config = reload(KtcpEdgeTabConfig.class);
            List<Object> flags = new ArrayList<>();
            for (String name : Arrays.asList("ENABLE", "TFLITE_ENABLE", "TNN_IGNORE_32_BIT_APP", "TFLITE_IGNORE_32_BIT_APP")) {
                // The reloaded class differs from the compiled-against one, so its static fields
                // can only be read by reflection.
                flags.add(config.getField(name).get(null));
            }
            // The raw config is the failure message, so a failing case names its input.
            assertEquals(c[0], c[1], flags.toString());
        }
    }
}
