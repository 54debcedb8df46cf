/*
 * Collects the built-in script functions into one new list, with the KV functions first and the
 * device info functions after them.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterDeviceInfo;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DataCenterKV;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心内置函数管理：KV 与设备信息函数
 */
public class DataCenterBuiltinFuncManager {

    public List<DSLFuncSymbol> getBuiltinFuncs() {
        // Copying into a new ArrayList keeps the addAll below from changing the list DataCenterKV
        // returned.
        List<DSLFuncSymbol> funcs = new ArrayList<>(DataCenterKV.getDSLFuncSymbolList());
        funcs.addAll(DataCenterDeviceInfo.getDSLFuncSymbolList());
        return funcs;
    }
}
