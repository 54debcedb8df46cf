/*
 * Keeps the on-device AI services in one process-wide instance. initAI asks the given factory for
 * the debugger, data center and model center, and the getters hand them out until the next initAI.
 * The business hook is set on its own and may change at any time. The model versions text is kept
 * in the app's key-value store under one key.
 */
package com.tencent.qqlivetv.odai.api;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.odai.debug.IJSYDebugger;

import java.util.Map;

/**
 * The on-device AI singleton: initAI builds the debugger, data center and model center through the
 * factory and keeps them; the model versions text lives in the app's key-value store.
 */
public class OnDeviceAI {
    private static final String KEY_MODEL_VERSIONS = "odai_model_versions";

    private static final OnDeviceAI INSTANCE = new OnDeviceAI();

    /**
     * Volatile, so a business set on one thread is seen on others without a lock. The three
     * service fields below are written only inside synchronized initAI and are null until it has
     * run.
     */
    private volatile Business mBusiness;
    private IJSYDebugger mDebugger;
    private IDataCenter mDataCenter;
    private IModelCenter mModelCenter;

    public static OnDeviceAI getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces all three services in the order debugger, data center, model center. If a
     * factory method throws, the services made before it have already been replaced.
     */
    public synchronized void initAI(Factory factory) {
        mDebugger = factory.createDebugger();
        mDataCenter = factory.createDataCenter();
        mModelCenter = factory.createModelCenter();
    }

    public IJSYDebugger getDebugger() {
        return mDebugger;
    }

    public IDataCenter getDataCenter() {
        return mDataCenter;
    }

    public IModelCenter getModelCenter() {
        return mModelCenter;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public void setBusiness(Business business) {
        mBusiness = business;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getModelVersionsRaw() {
        return MmkvUtils.getString(KEY_MODEL_VERSIONS, null);
    }

    /**
     * A null value removes the key instead of storing it, so the next getModelVersionsRaw returns
     * null.
     */
    public void saveModelVersionsRaw(String versions) {
        if (versions == null) {
            MmkvUtils.remove(KEY_MODEL_VERSIONS);
        } else {
            MmkvUtils.setString(KEY_MODEL_VERSIONS, versions);
        }
    }

    public interface Factory {
        IJSYDebugger createDebugger();

        IDataCenter createDataCenter();

        IModelCenter createModelCenter();
    }

    /**
     * What the app's business hands to scripts.
     */
    public interface Business {
        Map<String, Object> getAllGeneralInfo();

        boolean preloadHippy(int moduleId);
    }
}
