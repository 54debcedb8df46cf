/*
 * Names every built-in script function together with its argument count; InternalDSLFuncSymbol
 * passes both values to DSLFuncSymbol.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

/**
 * 内置函数定义管理：脚本中的函数名与参数个数
 */
public class BuiltinFunctionDefManage {

    /**
     * Each constant pairs the name a script calls with the number of arguments it takes, for
     * example REPORT with report and 3.
     */
    public enum BuiltinFunctionDef {
        PRINT("print", 1),
        REPORT("report", 3),
        SUBSCRIBE_EVENTS("subscribeEvents", 1),
        /**
         * The memory functions take 2 arguments for put and get-with-default, and 1 for get and
         * remove.
         */
        MEM_PUT("memPut", 2),
        MEM_GET("memGet", 1),
        MEM_GET_WITH_DEFAULT_VALUE("memGetWithDefaultValue", 2),
        MEM_REMOVE("memRemove", 1),
        /**
         * The kv and kvOri families match: put and the int, float and string getters take 2
         * arguments, while the object and array getters and remove take 1.
         */
        KV_PUT("kvPut", 2),
        KV_GET_INT("kvGetInt", 2),
        KV_GET_FLOAT("kvGetFloat", 2),
        KV_GET_STRING("kvGetString", 2),
        KV_GET_OBJECT("kvGetObject", 1),
        KV_GET_ARRAY("kvGetArray", 1),
        KV_REMOVE("kvRemove", 1),
        KV_ORI_PUT("kvOriPut", 2),
        KV_ORI_GET_INT("kvOriGetInt", 2),
        KV_ORI_GET_FLOAT("kvOriGetFloat", 2),
        KV_ORI_GET_STRING("kvOriGetString", 2),
        KV_ORI_GET_OBJECT("kvOriGetObject", 1),
        KV_ORI_GET_ARRAY("kvOriGetArray", 1),
        KV_ORI_REMOVE("kvOriRemove", 1),
        /**
         * From here on, the device and app getters take no arguments, except
         * iOSDeviceModelCompare, which takes 1.
         */
        GET_DEVICE_TYPE("getDeviceType", 0),
        GET_OS_TYPE("getOSType", 0),
        GET_APP_VERSION_CODE("getAppVersionCode", 0),
        GET_APP_VERSION_NAME("getAppVersionName", 0),
        GET_QIMEI_36("getQIMEI36", 0),
        GET_NETWORK_STATE("getNetworkState", 0),
        GET_DEVICE_OS_VERSION("getDeviceOSVersion", 0),
        GET_DEVICE_OS_VERSION_STRING("getDeviceOSVersionString", 0),
        GET_DEVICE_MODEL("getDeviceModel", 0),
        IOS_DEVICE_MODEL_COMPARE("iOSDeviceModelCompare", 1),
        GET_DEVICE_MANUFACTURE("getDeviceManufacture", 0),
        GET_DEVICE_BRAND("getDeviceBrand", 0),
        GET_DEVICE_MEMORY("getDeviceMemory", 0),
        GET_DEVICE_CPU_NUMS("getDeviceCpuNums", 0);

        private final String mFuncName;
        private final int mFuncArgNum;

        BuiltinFunctionDef(String funcName, int funcArgNum) {
            mFuncName = funcName;
            mFuncArgNum = funcArgNum;
        }

        public String getFuncName() {
            return mFuncName;
        }

        public int getFuncArgNum() {
            return mFuncArgNum;
        }
    }
}
