/*
 * Data center for on-device AI. Construction initialises DataCenter with the application, builds a
 * fixed list of native DSL functions, registers the DataCenterReporter singleton with VideoReport
 * and has Reporter hand its events to VideoReport through VideoReportImpl. Every trigger added
 * through this instance gets that one function list, so trigger bodies can call ktGetUploadInfo
 * and preloadHippy. Removal goes by trigger id alone. Both functions read the business from the
 * OnDeviceAI singleton at call time and log an error with a neutral result when it is not yet set.
 */
package com.tencent.qqlivetv.odai;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.IReporter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlivetv.odai.api.IDataCenter;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenter;
import com.tencent.qqlivetv.odai.user.datacenter.DataCenterReporter;
import com.tencent.qqlivetv.odai.user.edge.report.Reporter;
import com.tencent.qqlivetv.odai.user.edge.report.VideoReportImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIDataCenter implements IDataCenter {
    private static final String TAG = "AIDataCenter";

    private static final String FUNC_NATIVE_PRELOAD_HIPPY = "preloadHippy";

    private final List<DSLFuncSymbol> mNativeFunctions;

    public AIDataCenter(Application application) {
        DataCenter.initApplication(application);
        mNativeFunctions = createDSLNativeFunc();

        VideoReport.addReporter(getReporter());
        Reporter.setReportImpl(new VideoReportImpl());
    }

    public IReporter getReporter() {
        return DataCenterReporter.getInstance();
    }

    public void addEventTrigger(String triggerId, long moduleId, String scriptPath) {
        // The same native function list is passed to every trigger this instance adds.
        DataCenter.addEventTrigger(triggerId, moduleId, scriptPath, mNativeFunctions, null);
    }

    public void removeEventTrigger(String triggerId) {
        DataCenter.removeEventTrigger(triggerId);
    }

    private static List<DSLFuncSymbol> createDSLNativeFunc() {
        List<DSLFuncSymbol> nativeFunctions = new ArrayList<>();
        nativeFunctions.add(new DSLFuncSymbol("ktGetUploadInfo", 0) {
            @Override
            public Object exec(DSLFuncArgs args) {
                OnDeviceAI.Business business = OnDeviceAI.getInstance().getBusiness();
                if (business == null) {
                    TVCommonLog.e(TAG, getName() + ": business is not initialized");
                    // Returns an empty map instead of null when the business is unset, so callers
                    // still get a map.
                    return Collections.emptyMap();
                }
                return business.getAllGeneralInfo();
            }
        });
        nativeFunctions.add(new DSLFuncSymbol(FUNC_NATIVE_PRELOAD_HIPPY, 1) {
            @Override
            public Object exec(DSLFuncArgs args) {
                TVCommonLog.i(TAG, "preloadHippy called with " + args.getArg(0));
                OnDeviceAI.Business business = OnDeviceAI.getInstance().getBusiness();
                if (business == null) {
                    TVCommonLog.e(TAG, getName() + ": business is not initialized");
                    return false;
                }
                Object moduleId = args.getArg(0);
                // Only a Long argument is used, narrowed with intValue, so Long 12 gives 12; any
                // other type, including Integer, Double or null, becomes 0.
                return business.preloadHippy(moduleId instanceof Long ? ((Long) moduleId).intValue() : 0);
            }
        });
        return nativeFunctions;
    }
}
