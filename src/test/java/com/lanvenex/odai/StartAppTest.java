/*
 * Checks the app start from end to end: the application the runner creates must leave the
 * singleton holding this app's data center, model center and debugger. The printed lines call
 * getAllModels and getCurrentConnectionUrl first, so a start that left a service null fails with a
 * NullPointerException before any assertion runs.
 */
package com.lanvenex.odai;

import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.odai.AIDataCenter;
import com.tencent.qqlivetv.odai.AIDebugger;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.model.ModelCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric creates the manifest's application, whose onCreate runs initAI.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void applicationStartsDataCenterModelCenterAndDebugger() {
        OnDeviceAI ai = OnDeviceAI.getInstance();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("data center: " + ai.getDataCenter());
        System.out.println("model center: " + ai.getModelCenter() + " models " + ai.getModelCenter().getAllModels());
        System.out.println("debugger: " + ai.getDebugger() + " url " + ai.getDebugger().getCurrentConnectionUrl());
        // Checking the application class first shows that the manifest's application ran, not a
        // default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AIApplication);
        assertTrue(ai.getDataCenter() instanceof AIDataCenter);
        assertTrue(ai.getModelCenter() instanceof ModelCenter);
        assertTrue(ai.getDebugger() instanceof AIDebugger);
    }
}
