/*
 * Defers building a DSLInterpreter until it is first needed, holding only the id, version and
 * script entity until then. run, updateDebugInterpreter and revert each trigger the build, while
 * getVersion and isTemp return the placeholders "IDLE" and false before it happens. After a
 * successful build the entity reference is dropped. After a build fails inside run, the error is
 * stored and every later run returns null without retrying. A listener set before the build goes
 * into the DSLInterpreter constructor; after the build, it is forwarded directly.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugDSLInterpreterListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

public class DSLLazyInitInterpreter extends AbsDSLInterpreter implements IDebugDSLInterpreter {
    private static final String TAG = "DSLLazyInitInterpreter";
    private static final String VERSION_IDLE = "IDLE";
    /**
     * Once set, run returns null immediately; the failed run also nulls the entity, so later
     * initDSLInterpreter calls from other methods build nothing.
     */
    DataCenterError mInitError;
    JSYScriptEntity mJsyScriptEntity;
    IJSYDebugDSLInterpreterListener mDebugDSLInterpreterListener;
    DSLInterpreter mDslInterpreter;

    public DSLLazyInitInterpreter(String interpreterId, String version, JSYScriptEntity jsyScriptEntity) {
        this.mJsyScriptEntity = jsyScriptEntity;
        this.mInterpreterId = interpreterId;
        this.mVersion = version;
    }

    @Override
    public String getInterpreterType() {
        if(null != mDslInterpreter) {
            mDslInterpreter.getInterpreterType();
        }

        // The type comes only from mInterpreterId, so it is available before the build.
        return DSLUtils.getInterpreterType(mInterpreterId);
    }

    @Override
    public Object run() throws DataCenterError {

        if (mInitError != null) {
            DataCenterLog.w(TAG, "run meet init error:" + mInitError.getErrorMsg());
            return null;
        }

        if (mDslInterpreter == null) {
            try{
                initDSLInterpreter();
            } catch (DataCenterError error) {
                // Only run records the error; updateDebugInterpreter and revert do not.
                mInitError = error;
                mJsyScriptEntity = null;
                DataCenterLog.e(TAG, "run init meet error:" + mInitError.getErrorMsg());
                return null;
            }
        }

        // Reached when initDSLInterpreter found the entity already released and returned without
        // building or throwing.
        if (mDslInterpreter == null) {
            DataCenterLog.e(TAG, "run mDslInterpreter == null but initError is null");
            return null;
        }

        return mDslInterpreter.run();
    }


    @Override
    public String getVersion() {
        if (mDslInterpreter != null) {
            return mDslInterpreter.getVersion();
        }

        return VERSION_IDLE;
    }

    @Override
    public void updateDebugInterpreter(String debugVersion, byte[] scriptBytes) throws DataCenterError {
        
        if (mDslInterpreter == null) {
            // Unlike run and revert, this method passes a build failure on to the caller.
            initDSLInterpreter();
        }

        if (mDslInterpreter != null) {
            mDslInterpreter.updateDebugInterpreter(debugVersion, scriptBytes);
        }

    }

    @Override
    public void revert(boolean exitReset) {

        if (mDslInterpreter == null) {
            try{
                initDSLInterpreter();
            } catch (DataCenterError error) {
                error.printStackTrace();
            }
        }

        if (mDslInterpreter != null) {
            mDslInterpreter.revert(exitReset);
        }

    }

    @Override
    public void setDebugDSLInterpreterListener(IJSYDebugDSLInterpreterListener listener) {
        
        if (mDslInterpreter != null) {
            mDslInterpreter.setDebugDSLInterpreterListener(listener);
        } else {
            this.mDebugDSLInterpreterListener = listener;
        }
    }

    @Override
    public boolean isTemp() {
        if (mDslInterpreter != null) {
            return mDslInterpreter.isTemp();
        }

        return false;
    }

    private void initDSLInterpreter() throws DataCenterError {
        DataCenterLog.i(TAG, "Lazy int " + this.mInterpreterId);

        if (mJsyScriptEntity == null) {
            DataCenterLog.e(TAG, "Lazy int mJsyScriptEntity is null may be already released " + this.mInterpreterId);
            return;
        }

        // The four-argument constructor does its debug lookup synchronously, on this thread.
        mDslInterpreter = new DSLInterpreter(mInterpreterId, mVersion, mJsyScriptEntity, mDebugDSLInterpreterListener);
        // 置空，释放脚本本身占用的内存
        mJsyScriptEntity = null;
        DataCenterLog.i(TAG, "Lazy int success：" + this.mInterpreterId);
        // 更新调试信息
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();

    }
}
