/*
 * Builds, once in a static initializer, a fixed list of built-in DSL functions that report device
 * and app information. Every exec ignores its arguments. Some read android.os.Build directly; the
 * others ask the device-info proxy from DataCenterServiceProxy on every call. When that proxy is
 * missing, they return a fallback instead: the UnKnown device-type name, null, or a long 0 or
 * negative state code. getDSLFuncSymbolList returns the list itself.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import android.os.Build;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterOSType;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.DeviceType;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDeviceInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.InternalDSLFuncSymbol;

import java.util.ArrayList;
import java.util.List;

public class DataCenterDeviceInfo {

    /**
     * Fallback for memory size and CPU count when no proxy is present, boxed as a Long.
     */
    private static final long DEVICE_INFO_UNKNOWN = 0;
    /**
     * Filled only by the static block below, which runs before any caller can read it.
     */
    private static final List<DSLFuncSymbol> sDSLFuncSymbolList = new ArrayList<>();

    static {
        // GET_DEVICE_TYPE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_TYPE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // The proxy is looked up twice per call. A null proxy and a null device type both
                // fall back to the UnKnown name.
                if (getDeviceInfoProxy() == null) {
                    return DeviceType.UnKnown.getName();
                }
                DeviceType deviceType = getDeviceInfoProxy().getDeviceType();
                if (deviceType == null) {
                    return DeviceType.UnKnown.getName();
                }
                return deviceType.getName();
            }
        });
        // GET_OS_TYPE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_OS_TYPE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // Always reports Android, with no proxy involved.
                return DataCenterOSType.Android.getName();
            }
        });
        // GET_APP_VERSION_CODE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_APP_VERSION_CODE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    // Without a proxy the function returns null rather than a default version
                    // code.
                    return null;
                }
                return getDeviceInfoProxy().getAppVersionCode();
            }
        });
        // GET_APP_VERSION_NAME
        sDSLFuncSymbolList.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_APP_VERSION_NAME.getFuncName(),
                BuiltinFunctionDefManage.BuiltinFunctionDef.GET_APP_VERSION_NAME.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // Unlike its neighbours, this symbol is a plain DSLFuncSymbol built from the
                // definition's name and argument count. The result is still the proxy's version
                // name, or null without a proxy.
                if (getDeviceInfoProxy() == null) {
                    return null;
                }
                return getDeviceInfoProxy().getAppVersionName();
            }
        });
        // GET_QIMEI_36
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_QIMEI_36) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    return null;
                }
                return getDeviceInfoProxy().getAppQIMEI36();
            }
        });
        // GET_NETWORK_STATE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_NETWORK_STATE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    // The result is the enum ordinal minus one, computed as a long, so ordinal 0
                    // becomes -1 and ordinal 2 becomes 1. With no proxy, the code that UNKNOWN
                    // would map to is returned.
                    return (long) IDataCenterDeviceInfo.NetWorkState.UNKNOWN.ordinal() - 1;
                }
                // 网络状态取值为枚举序号减1
                return (long) getDeviceInfoProxy().getNetWorkState().ordinal() - 1;
            }
        });
        // GET_DEVICE_OS_VERSION
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_OS_VERSION) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // The SDK level is widened to long, matching the other numeric results here.
                return (long) Build.VERSION.SDK_INT;
            }
        });
        // GET_DEVICE_OS_VERSION_STRING
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_OS_VERSION_STRING) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // The human-readable release string, as opposed to the numeric SDK level above.
                return Build.VERSION.RELEASE;
            }
        });
        // GET_DEVICE_MODEL
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_MODEL) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    return null;
                }
                return getDeviceInfoProxy().getDeviceModel();
            }
        });
        // IOS_DEVICE_MODEL_COMPARE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.IOS_DEVICE_MODEL_COMPARE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // Always yields null, whatever arguments are passed.
                return null;
            }
        });
        // GET_DEVICE_MANUFACTURE
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_MANUFACTURE) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                // Read from Build directly, so this works without a proxy.
                return Build.MANUFACTURER;
            }
        });
        // GET_DEVICE_BRAND
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_BRAND) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                return Build.BRAND;
            }
        });
        // GET_DEVICE_MEMORY
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_MEMORY) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    // Returns a long 0 when no proxy exists; otherwise the proxy's value is
                    // returned as is.
                    return DEVICE_INFO_UNKNOWN;
                }
                return getDeviceInfoProxy().getDeviceMemory();
            }
        });
        // GET_DEVICE_CPU_NUMS
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.GET_DEVICE_CPU_NUMS) {
            @Override
            public Object exec(DSLFuncArgs dslFuncArgs) {
                if (getDeviceInfoProxy() == null) {
                    return DEVICE_INFO_UNKNOWN;
                }
                return getDeviceInfoProxy().getCpuNums();
            }
        });
    }

    /**
     * Looked up on every call, so a proxy set after class loading is still used.
     */
    private static IDataCenterDeviceInfo getDeviceInfoProxy() {
        return DataCenterServiceProxy.getDeviceInfoProxy();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public static List<DSLFuncSymbol> getDSLFuncSymbolList() {
        return sDSLFuncSymbolList;
    }
}
