/*
 * Wraps a JSY script entity in an interpreter built by its own JSYEngine and, when JSY debugging
 * is enabled, can swap in a second interpreter built from a locally stored debug script. run
 * prefers that debug interpreter whenever debugging is on and one exists, and otherwise runs the
 * normal one. initDebugInterpreter resolves a file path and version through getDebugFileInfo, then
 * passes the file bytes to updateDebugInterpreter. revert clears the debug interpreter again. Once
 * mDebugVersion is set, it replaces mVersion both in getVersion and in the tag printed by the
 * built-in print function.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl;

import android.text.TextUtils;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsDSLInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.IJSYInterpreter;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.JSYEngine;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugDSLInterpreterListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugDownloadHandler;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugFileAssistant;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * dsl转译器，负责jsy资源的解释
 *
 */
public class DSLInterpreter extends AbsDSLInterpreter implements IDebugDSLInterpreter{

    /**
     * jsy解释器
     */
    private IJSYInterpreter mInterpreter;

    /**
     * jsy脚本实体
     */
    private JSYScriptEntity mScriptEntity;

    /**
     * Set by getDebugFileInfo when a temp trigger exists for the resolved debug version; it also
     * picks the "temp-" or "dev-" prefix of that version, and stays false until a lookup runs.
     */
    private boolean mIsTemp;

    /**
     * jsy解释引擎实例
     */
    private final JSYEngine mJSYEngine;

    /**
     * jsy调试 解释器
     */
    private IJSYInterpreter mDebugInterpreter;

    /**
     * jsy调试 数据脚本版本
     */
    private String mDebugVersion;

    /**
     * jsy调试 脚本解释器监听器
     */
    private IJSYDebugDSLInterpreterListener mDebugDSLInterpreterListener;

    /**
     * 构造函数
     *
     * @param interpreterId    解释器唯一id
     * @param version          解释器版本号
     * @param scriptEntity     脚本实体
     */
    public DSLInterpreter(String interpreterId, String version, JSYScriptEntity scriptEntity) throws DataCenterError {
        // The function provider is installed on the entity before the interpreter is built from
        // that same entity.
        mJSYEngine = new JSYEngine();
        //设置内置函数提供器
        scriptEntity.setInterpreterFunctionProvider(buildInterpreterFunctionProvider());
        this.mInterpreterId = interpreterId;
        this.mVersion = version;
        this.mScriptEntity = scriptEntity;
        mInterpreter = mJSYEngine.createJSYInterpreter(mScriptEntity);

        // The debug lookup runs on the IO thread here, so the constructor returns before any debug
        // interpreter exists; until it is ready, run falls back to mInterpreter.
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            //异步查找文件
            DataCenterServiceProxy.getThreadProxy().execInIOThread(() ->
                    initDebugInterpreter(interpreterId)
            );
        }
    }

    /**
     * 构造函数
     *
     * @param interpreterId                    解释器唯一id
     * @param version                          解释器版本号
     * @param scriptEntity                     脚本实体
     * @param debugDSLInterpreterListener 脚本解释器监听器
     */
    public DSLInterpreter(String interpreterId, String version, JSYScriptEntity scriptEntity, IJSYDebugDSLInterpreterListener debugDSLInterpreterListener) throws DataCenterError {
        mJSYEngine = new JSYEngine();
        //设置内置函数提供器
        scriptEntity.setInterpreterFunctionProvider(buildInterpreterFunctionProvider());
        this.mInterpreterId = interpreterId;
        this.mVersion = version;
        this.mScriptEntity = scriptEntity;
        mInterpreter = mJSYEngine.createJSYInterpreter(mScriptEntity);

        // The listener is set before initDebugInterpreter, so the callback in
        // updateDebugInterpreter can already reach it.
        setDebugDSLInterpreterListener(debugDSLInterpreterListener);

        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            // Unlike the three-argument constructor, this one does the debug lookup synchronously
            // on the calling thread.
            initDebugInterpreter(interpreterId);
        }
    }

    /**
     * 创建解释器函数提供器
     *
     * @return 解释器函数提供器
     */
    private NativeFunctionProvider buildInterpreterFunctionProvider() {

        // The provider yields a map with a single native function, print, keyed by its name and
        // argument count; its executable wraps the memory space in JSYFunctionArgs and delegates
        // to dslFuncSymbol.exec.
        return () -> {
            //print 函数
            DSLFuncSymbol dslFuncSymbol = new DSLFuncSymbol(
                    BuiltinFunctionDefManage.BuiltinFunctionDef.PRINT.getFuncName(),
                    BuiltinFunctionDefManage.BuiltinFunctionDef.PRINT.getFuncArgNum()) {
                @Override
                public Object exec(DSLFuncArgs args) {
                    String message = args.getArgString(0);
                    // A null message logs nothing, and print always evaluates to null.
                    if (message == null) {
                        return null;
                    }
                    // For subscribe and consumer interpreters the suffix is stripped, so the log
                    // tag shows the base id.
                    String interpreterId = mInterpreterId;
                    if (DSLUtils.isSubscribeInterpreter(mInterpreterId)) {
                        interpreterId = DSLUtils.getSubscribeInterpreterIdWithoutSuffix(mInterpreterId);
                    } else if (DSLUtils.isConsumerInterpreter(mInterpreterId)) {
                        interpreterId = DSLUtils.getConsumerInterpreterIdWithoutSuffix(mInterpreterId);
                    }
                    // The version is read at call time, so a later debug update changes the tag,
                    // for example from "[id][1.0]" to "[id][dev-3]".
                    DataCenterLog.i("[" + interpreterId + "][" + (TextUtils.isEmpty(mDebugVersion) ? mVersion : mDebugVersion) + "]", message);
                    return null;
                }
            };
            Map functions = new HashMap<>();
            functions.put(FunctionSymbol.nativeFunction(BuiltinFunctionDefManage.BuiltinFunctionDef.PRINT.getFuncName(),
                            BuiltinFunctionDefManage.BuiltinFunctionDef.PRINT.getFuncArgNum()),
                    (JSYContext.Executable<Object>) (node, memorySpace) -> dslFuncSymbol.exec(new DataCenterDSLParser.JSYFunctionArgs(memorySpace))
            );
            return functions;
        };
    }

    /**
     * 执行解释器
     *
     * @return 执行结果
     * @throws DataCenterError 解析语法出错异常
     */
    @Override
    public Object run() throws DataCenterError {
        // Both conditions must hold; with debugging turned off, a debug interpreter that was
        // already built is ignored.
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            if (mDebugInterpreter != null) {
                return mDebugInterpreter.run();
            }
        }
        return mInterpreter.run();
    }

    /**
     * Holds the debug script path and its "dev-" or "temp-" prefixed version.
     */
    static class DebugFileInfo {
        String version;
        String filePath;
    }

    /**
     * Returns null only for an empty id; in every other case it returns a path, which may not
     * exist on disk.
     */
    private DebugFileInfo getDebugFileInfo(String interpreterId) {
        if (TextUtils.isEmpty(interpreterId)) {
            return null;
        }
        DebugFileInfo debugFileInfo = new DebugFileInfo();
        String fileResType;
        // 资源目录类型，触发器共用 "Trigger"
        String resDirType = "Interpreter";
        // Subscribe interpreters map to file type "TriggerSubscribe" and consumer interpreters to
        // "TriggerConsumer", both under the shared "Trigger" directory; all other interpreters use
        // "Interpreter" for both.
        if (DSLUtils.isSubscribeInterpreter(mInterpreterId)) {
            interpreterId = DSLUtils.getSubscribeInterpreterIdWithoutSuffix(mInterpreterId);
            fileResType = "TriggerSubscribe";
            resDirType = "Trigger";
        } else if (DSLUtils.isConsumerInterpreter(mInterpreterId)) {
            interpreterId = DSLUtils.getConsumerInterpreterIdWithoutSuffix(mInterpreterId);
            fileResType = "TriggerConsumer";
            resDirType = "Trigger";
        } else {
            fileResType = "Interpreter";
        }

        // When the current version is an online one rather than a "dev-" or "temp-" one, temp
        // resources are first moved into the dev directory, before the version is read.
        if (mInterpreter != null &&
                !mVersion.startsWith("dev-") && !mVersion.startsWith("temp-")) {
            // 在线资源加载 moveTempFile -> moveDev
            JSYDebugDownloadHandler.moveTempResToDevResDir(interpreterId, resDirType);
        }

        String fileName = JSYDebugDownloadHandler.getDownloadFileName(fileResType);
        long version = JSYDebugDownloadHandler.getVersion(interpreterId, resDirType);
        // Version 3 gives "<downloadDir>/3/<fileName>" and a version of "dev-3", or "temp-3" when
        // a temp trigger exists for "3".
        String path = JSYDebugDownloadHandler.getDownloadDir(interpreterId, resDirType) + File.separator + version + File.separator + fileName;
        debugFileInfo.filePath = path;
        // Side effect: this refreshes the value that isTemp reports.
        mIsTemp = JSYDebugDownloadHandler.isTempTriggerExists(interpreterId, String.valueOf(version));
        debugFileInfo.version = (mIsTemp ? "temp-" : "dev-") + version;

        return debugFileInfo;
    }


    @Override
    public String getInterpreterType() {
        return DSLUtils.getInterpreterType(mInterpreterId);
    }


    /**
     * 初始化调试解释器
     */
    private void initDebugInterpreter(String interpreterId) {
        DebugFileInfo debugFileInfo = getDebugFileInfo(interpreterId);
        if (debugFileInfo == null) {
            return;
        }
        String debugVersion = debugFileInfo.version;
        File debugFilePath = new File(debugFileInfo.filePath);
        // A missing file does nothing, leaving run on the normal interpreter.
        if (!TextUtils.isEmpty(debugFileInfo.filePath) && debugFilePath.exists()) {
            try {
                // Read or build failures are only logged to the debug console and the log, so the
                // constructor never fails because of the debug script.
                byte[] scriptBytes = JSYDebugFileAssistant.getFileBytes(debugFileInfo.filePath);
                updateDebugInterpreter(debugVersion, scriptBytes);
                log("Interpreter [" + interpreterId + "] 使用测试资源 初始化成功, 测试版本:" + debugVersion);
            } catch (DataCenterError dataCenterError) {
                dataCenterError.printStackTrace();
                log("Interpreter [" + interpreterId + "] 使用测试资源 初始化失败, 测试版本:" + debugVersion
                        + "\n异常原因:" + dataCenterError.getErrorMsg());
            } catch (IOException e) {
                e.printStackTrace();
                log("Interpreter [" + interpreterId + "] 使用测试资源 初始化失败, 测试版本:" + debugVersion
                        + "\n异常原因:" + e.getMessage());
            }
        }
    }

    /**
     * 更新调试资源
     *
     * @param debugVersion 版本
     * @param scriptBytes 脚本
     */
    @Override
    public void updateDebugInterpreter(String debugVersion, byte[] scriptBytes) throws DataCenterError {
        // Order: the version is set, the bytes are replaced on the same entity the normal
        // interpreter came from, and a new interpreter is built; the listener then receives it,
        // and only after that is the update message sent.
        mDebugVersion = debugVersion;
        mScriptEntity.setScriptBytes(scriptBytes);
        mDebugInterpreter = mJSYEngine.createJSYInterpreter(mScriptEntity);

        // 回调外层
        if (mDebugDSLInterpreterListener != null) {
            mDebugDSLInterpreterListener.onUpdateDebugInterpreter(mInterpreterId, mDebugInterpreter);
        }

        // 发送更新触发器消息通知更新
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

    /**
     * 还原调试的Interpreter
     */
    @Override
    public void revert(boolean exitReset) {
        // Clearing both fields returns run and getVersion to the normal interpreter and its
        // version.
        mDebugVersion = null;
        mDebugInterpreter = null;
        String interpreterId = mInterpreterId;
        if (DSLUtils.isSubscribeInterpreter(mInterpreterId)) {
            interpreterId = DSLUtils.getSubscribeInterpreterIdWithoutSuffix(mInterpreterId);
            // Only subscribe interpreters hand the normal interpreter back to the listener.
            if (mDebugDSLInterpreterListener != null) {
                mDebugDSLInterpreterListener.onUpdateDebugInterpreter(mInterpreterId, mInterpreter);
            }
        } else if (DSLUtils.isConsumerInterpreter(mInterpreterId)) {
            interpreterId = DSLUtils.getConsumerInterpreterIdWithoutSuffix(mInterpreterId);
        }

        // On the IO thread it sends the update message; when exitReset is true and a global
        // pipeline exists, it also removes that pipeline's event trigger under the suffix-stripped
        // id.
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            String finalInterpreterId = interpreterId;
            DataCenterServiceProxy.getThreadProxy().execInIOThread(() -> {

                JSYDebugManager.getInstance().sendUpdateResourcesMessage();

                AbsEventPipeline absEventPipeline = JSYDebugManager.getInstance().getGlobalPipeline();
                if (exitReset && absEventPipeline != null) {
                    absEventPipeline.removeEventTrigger(finalInterpreterId);
                }
            });
        }
    }

    /**
     * 设置调试的DSLInterpreter 监听
     *
     * @param debugDSLInterpreterListener 调试的DSLInterpreter监听
     */
    @Override
    public void setDebugDSLInterpreterListener(IJSYDebugDSLInterpreterListener debugDSLInterpreterListener) {
        this.mDebugDSLInterpreterListener = debugDSLInterpreterListener;
    }

    /**
     * 获取JSY版本
     *
     * @return JSY版本
     */
    @Override
    public String getVersion() {
        // An empty debug version counts as unset, and the base version is returned.
        if (!TextUtils.isEmpty(mDebugVersion)) {
            return mDebugVersion;
        }
        return super.getVersion();
    }

    @Override
    public boolean isTemp() {
        return mIsTemp;
    }

    /**
     * 兼容原有日志
     * @param msg 日志信息
     */
    private void log(String msg) {
        // Each message goes both to the debug console and to the data-center debug log.
        JSYDebugManager.getInstance().sendDebugConsoleMessage(msg);
        DataCenterLog.d(DataCenterLog.TAG_INTERPRETER, msg);
    }
}
