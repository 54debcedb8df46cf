/*
 * Declares the reporting operations that Reporter forwards to. They tag views and other objects
 * with element ids and parameters, tag pages with ids and parameters, and link views to logical
 * parents. They also fire exposure, click and custom events, and limit which kinds of events an
 * object may report. Implementations are installed through Reporter.setReportImpl, and
 * DefaultReportImpl is the no-op fallback.
 */
package com.tencent.qqlivetv.odai.user.edge.report;

import android.view.View;

import androidx.arch.core.util.Function;

import java.util.Map;

public interface IReportApi {
    void setLogicParent(View child, View parent);
    void setElementId(Object object, String id);
    void setElementParams(Object object, Map<String, ?> params);
    void setElementParam(Object object, String key, Object value);
    void removeElementParam(Object object, String key);
    void resetElementParams(Object object);
    void setPageId(Object page, String ptag);
    void setPageParams(Object page, Map<String, ?> params);
    void resetPageParams(Object page);
    void reportExposureEvent(View view, Map<String, ?> params);
    void reportClickEvent(View view, Map<String, ?> params);
    void reportClickEvent(View view, Map<String, ?> params, boolean needRemove);
    void reportEvent(String eventCode, View self, Map<String, ?> params);
    void reportEvent(String eventCode, Map<String, ?> params);
    /**
     * Reporter.setElementId calls this right after every id it sets through that method.
     */
    void allReport(Object object);
    void setElementExposureMinRate(Object object, double minRate);
    /**
     * Implementations may return null, as DefaultReportImpl does for both getters, so callers must
     * check the result.
     */
    Map<String, Object> getViewParamsWithoutPageInfo(View view);
    Map<String, Object> getPageParams(View view);
    void noReport(Object object);
    void exposureOnly(Object object);
    void clickOnly(Object object);
    void traverseExposure();
    void clearElementExposure(View view, boolean force);
    void traversePage(View view);
    void setEventDynamicParams(Object object, Function<String, Map<String, Object>> function);

}
