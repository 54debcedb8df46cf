package com.tencent.qqlivetv.odai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.debug.IJSYDebugger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jsydebug.server.JSYDebugServer;

/**
 * The script debugger of the started app against the debug server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JSYDebuggerTest {
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    private IJSYDebugger mDebugger;
    private JSYDebugServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new JSYDebugServer(0);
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
        mDebugger.disconnect();
        mServer.stop();
    }

    private void connect() throws Exception {
        mDebugger.connect(mServer.getUrl());
        assertEquals("state 2", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("state 3", mEvents.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void connectSendsNoticeAndResourcesAndDisconnectCloses() throws Exception {
        connect();
        assertNotNull(mServer.awaitFrame("connectionSuccess", null, 5000));
        JsonObject resources = mServer.awaitFrame("updateLoadedResources", null, 5000);
        assertNotNull(resources.getAsJsonObject("body").getAsJsonObject("data").getAsJsonArray("content"));
        assertEquals(mServer.getUrl(), "ws://" + mDebugger.getCurrentConnectionUrl() + "/");

        mDebugger.disconnect();
        assertEquals("state 1", mEvents.poll(5, TimeUnit.SECONDS));
        assertNull(mDebugger.getCurrentConnectionUrl());
    }
}
