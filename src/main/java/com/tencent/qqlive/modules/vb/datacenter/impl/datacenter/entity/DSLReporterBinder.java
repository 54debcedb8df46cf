/*
 * Supplies the built-in report function to the scripts of one DSL event trigger. The constructor
 * registers a single anonymous DSLFuncSymbol. Its exec reads the report type, event key and
 * parameter map from the call's arguments, adds the bound trigger's id, packs all of these into a
 * DSLReportInfo and passes that to DSLTriggerReport.report. getDSLFuncSymbolList exposes the list
 * so the function can be added to a script's symbols.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.IInternalBuiltinFuncDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.DSLTriggerReport;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.DSLEventTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定上报事件的函数功能
 */
public class DSLReporterBinder implements IInternalBuiltinFuncDef {
    private List<DSLFuncSymbol> mDSLFuncSymbolList = new ArrayList<>();

    /**
     * Stored as the report type when argument 0 yields no Long value.
     */
    public static final int UNKNOWN_REPORT_TYPE = -1;

    public DSLReporterBinder(DSLEventTrigger dslTrigger) {
        mDSLFuncSymbolList.add(new DSLFuncSymbol(BuiltinFunctionDefManage.BuiltinFunctionDef.REPORT.getFuncName(), BuiltinFunctionDefManage.BuiltinFunctionDef.REPORT.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_REPORT, "DataCenterDynamicReportService report called");
                // The parameter map at index 2 gates the whole call: without it no report is built
                // and the function returns false.
                Map<String, Object> reportParams = args.getArgMap(2);
                if (reportParams != null) {
                    Long reportType = args.getArgLong(0);
                    String eventKey = (String) args.getArg(1);
                    DSLReportInfo reportInfo = new DSLReportInfo();
                    reportInfo.setReportType(reportType == null ? UNKNOWN_REPORT_TYPE : reportType.intValue());
                    reportInfo.setEventKey(eventKey);
                    // Read from the trigger captured by the constructor each time the function
                    // runs.
                    reportInfo.setTriggerId(dslTrigger.getEventTriggerId());
                    reportInfo.setEventParams(reportParams);
                    return DSLTriggerReport.report(reportInfo);
                } else {
                    DataCenterLog.e(DataCenterLog.TAG_DATA_REPORT, "DataCenterDynamicReportService report params is null");
                    return false;
                }
            }
        });
    }

    @Override
    public List<DSLFuncSymbol> getDSLFuncSymbolList() {
        return mDSLFuncSymbolList;
    }

}
