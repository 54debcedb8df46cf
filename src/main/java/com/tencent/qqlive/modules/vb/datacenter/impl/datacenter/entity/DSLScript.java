/*
 * Holds one script's bytes together with the function and variable symbols it runs against, plus
 * two kinds of storage. The pipeline memory space receives the current event through setEvent
 * under the key "event". A per-instance map backs four built-in functions, appended by the
 * constructor after the caller's symbols, that let the script put, get, get with a default and
 * remove values. Values in that map stay there between calls to these functions. The caller's
 * symbol list is copied, so the appended built-ins never reach it.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.var.DSLPipeLineMemorySpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DSL脚本
 */
public class DSLScript {
    // 当前解释器id
    private final String mInterpreterId;
    // 当前解释器版本
    private String mVersion;
    // 脚本文件
    private final byte[] mScriptFileBytes;
    // 脚本函数列表
    private final List<DSLFuncSymbol> mDSLFuncSymbols = new ArrayList<>();
    // 脚本变量列表
    private final DSLVarSymbols mDSLVarSymbols;
    // 脚本的内存空间
    private final DSLPipeLineMemorySpace mDSLPipeLineMemorySpace = new DSLPipeLineMemorySpace();
    // 脚本的静态内存空间
    private Map<String, Object> mDSLScriptStaticMemory = new HashMap<>();
    // 是否延迟初始化
    private boolean mLazyInit = false;

    public DSLScript(String interpreterId, String version, byte[] scriptFileBytes, List<DSLFuncSymbol> dslFuncSymbols, DSLVarSymbols dslVarSymbols) {
        mInterpreterId = interpreterId;
        mVersion = version;
        mScriptFileBytes = scriptFileBytes;
        mDSLFuncSymbols.addAll(dslFuncSymbols);
        mDSLVarSymbols = dslVarSymbols;
        // Runs last, after mDSLFuncSymbols is filled, so the memory functions follow the caller's
        // symbols in the list.
        appendDSLScriptBuiltInFunc(mDSLFuncSymbols);
    }

    public byte[] getScriptFileBytes() {
        return mScriptFileBytes;
    }

    public List<DSLFuncSymbol> getDSLFuncSymbols() {
        return mDSLFuncSymbols;
    }

    public DSLVarSymbols getDSLVarSymbols() {
        return mDSLVarSymbols;
    }

    public String getInterpreterId() {
        return mInterpreterId;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setLazyInit(boolean lazyInit) {
        mLazyInit = lazyInit;
    }

    public boolean isLazyInit() {
        return mLazyInit;
    }

    /**
     * 将当前事件写入脚本的内存空间
     *
     * @param event 当前事件
     */
    public void setEvent(AbsEvent event) {
        mDSLPipeLineMemorySpace.setToMemorySpace("event", event);
    }

    public DSLPipeLineMemorySpace getDSLPipeLineMemorySpace() {
        return mDSLPipeLineMemorySpace;
    }

    /**
     * 添加了内置函数dslScript静态内存增删改查操作
     *
     * @param dslFuncSymbols 要追加内置函数的函数列表
     */
    private void appendDSLScriptBuiltInFunc(List<DSLFuncSymbol> dslFuncSymbols) {
        dslFuncSymbols.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_PUT.getFuncName(), BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_PUT.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                // A null key from getArgString makes the put do nothing. A non-null key stores
                // argument 1 as it is, even null, and replaces any earlier value. The call always
                // returns null.
                String first = args.getArgString(0);
                Object second = args.getArg(1);
                if (first != null) {
                    mDSLScriptStaticMemory.put(first, second);
                }
                return null;
            }
        });
        dslFuncSymbols.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_GET.getFuncName(), BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_GET.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                String first = args.getArgString(0);
                if (first != null) {
                    // Gives null both for a missing key and for a key stored with null.
                    return mDSLScriptStaticMemory.get(first);
                } else {
                    return null;
                }
            }
        });
        dslFuncSymbols.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_GET_WITH_DEFAULT_VALUE.getFuncName(), BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_GET_WITH_DEFAULT_VALUE.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                String first = args.getArgString(0);
                // Falls back to argument 1 both when the key is null and when the stored value is
                // null, so a key put with null also yields the default. For example, after
                // put("a", null), a get with default ("a", 5) returns 5.
                Object obj = first != null ? mDSLScriptStaticMemory.get(first) : null;
                if (obj == null) {
                    obj = args.getArg(1);
                }
                return obj;
            }
        });
        dslFuncSymbols.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_REMOVE.getFuncName(), BuiltinFunctionDefManage.BuiltinFunctionDef.MEM_REMOVE.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                String first = args.getArgString(0);
                if (first != null) {
                    // Returns the removed value, or null when the key was absent or held null.
                    return mDSLScriptStaticMemory.remove(first);
                }
                return null;
            }
        });
    }
}
