/*
 * Provides a do-nothing implementation of IReportApi. Every void method has an empty body, and the
 * two getters return null. Reporter creates this object lazily when no other implementation has
 * been installed. Calls through Reporter therefore never reach a null API, but they have no effect
 * until setReportImpl supplies a real implementation.
 */
package com.tencent.qqlivetv.odai.user.edge.report;

import android.view.View;

import androidx.arch.core.util.Function;

import java.util.Map;

public class DefaultReportImpl implements IReportApi {
    @Override
    public void setLogicParent(View child, View parent) {

    }

    @Override
    public void setElementId(Object object, String value) {

    }

    @Override
    public void setElementParams(Object object, Map<String, ?> map) {

    }

    @Override
    public void setElementParam(Object object, String key, Object value) {

    }

    @Override
    public void resetElementParams(Object object) {

    }

    @Override
    public void removeElementParam(Object object, String key) {

    }

    @Override
    public void setPageId(Object page, String ptag) {

    }

    @Override
    public void setPageParams(Object page, Map<String, ?> params) {

    }

    @Override
    public void resetPageParams(Object page) {

    }

    @Override
    public void reportExposureEvent(View view, Map<String, ?> map) {

    }

    @Override
    public void reportClickEvent(View view, Map<String, ?> eventParams) {

    }

    @Override
    public void reportClickEvent(View view, Map<String, ?> params, boolean needRemove) {

    }

    @Override
    public void reportEvent(String eid, View self, Map<String, ?> eventParams) {

    }

    @Override
    public void reportEvent(String eid, Map<String, ?> eventParams) {

    }

    @Override
    public void allReport(Object object) {

    }

    @Override
    public void clearElementExposure(View view, boolean clearSelf) {

    }

    @Override
    public void traverseExposure() {

    }

    @Override
    public void setElementExposureMinRate(Object object, double minRate) {

    }

    @Override
    public Map<String, Object> getViewParamsWithoutPageInfo(View view) {
        // Reporter.getViewParamsWithoutPageInfo returns this value unchanged, so its callers must
        // handle a null map while this default is active.
        return null;
    }

    @Override
    public Map<String, Object> getPageParams(View view) {
        // This null also reaches Reporter.getPageParams callers directly, with no empty-map
        // substitution on the way.
        return null;
    }

    @Override
    public void noReport(Object object) {

    }

    @Override
    public void exposureOnly(Object object) {

    }

    @Override
    public void clickOnly(Object object) {

    }

    @Override
    public void traversePage(View view) {

    }

    /**
     * The supplied function is neither stored nor invoked here, so dynamic event parameters are
     * ignored while this default is active.
     */
    @Override
    public void setEventDynamicParams(Object object, Function<String, Map<String, Object>> function){

    }
}
