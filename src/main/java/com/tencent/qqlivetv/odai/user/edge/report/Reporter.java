/*
 * Exposes a static facade over a single, swappable IReportApi. Each public method fetches the
 * current implementation through getNonNullReportApiImpl and forwards its arguments, so callers
 * never handle a missing implementation. Until setReportImpl installs one, a lazily created
 * DefaultReportImpl absorbs every call. The element and page setters return early on a null
 * target, while the event and query methods forward without checks. setElementId also triggers
 * allReport right after tagging. Convenience overloads either combine two calls or build a map
 * from varargs pairs before forwarding.
 */
package com.tencent.qqlivetv.odai.user.edge.report;

import android.text.TextUtils;
import android.view.View;

import androidx.arch.core.util.Function;

import java.util.HashMap;
import java.util.Map;

public class Reporter {
    /**
     * Shared by every static method. It stays null until the first lookup or the first
     * setReportImpl call with a non-null argument.
     */
    private static IReportApi reportApi;

    /**
     * The first call made while nothing is installed creates the no-op default and stores it.
     * Later calls reuse the stored instance.
     */
    public static IReportApi getNonNullReportApiImpl(){
        if(reportApi == null){
            reportApi = new DefaultReportImpl();
        }
        return reportApi;
    }

    /**
     * A null argument is ignored, so once an implementation is stored it can be replaced but never
     * cleared. Installing one after calls have already gone to the default only affects later
     * calls.
     */
    public static void setReportImpl(IReportApi reportImpl){
        if(reportImpl != null){
            Reporter.reportApi = reportImpl;
        }
    }

    /**
     * 设置view的逻辑父结点
     * @param child 子view
     * @param parent 父view
     */
    public static void setLogicParent(View child, View parent){
        // There is no null check here, so a null child or parent goes straight to the
        // implementation.
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setLogicParent(child, parent);
    }


    /**
     * setElementId already fires allReport, so that report runs after the id is set but before
     * this call's data is applied. Both steps return early on a null target.
     */
    public static void setElementData(Object target, String eid, Map<String, ?> data) {
        setElementId(target, eid);
        setElementParams(target, data);
    }
    /**
     * 设置元素的eid，设置后会自动触发一次全域上报。
     * @param target view或者if对象或者widget对象
     * @param eid eid
     */
    public static void setElementId(Object target,String eid){
        if(target == null){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setElementId(target, eid);
        // A global report follows every id set through this method. Use setElementIdOnly to tag an
        // element without reporting.
        allReport(target);
    }

    /**
     * 设置元素的eid，不会自动触发全域上报。只记录必要信息，自定义更细粒度的上报时使用
     * @param target view或者if对象或者widget对象
     * @param eid eid
     */
    public static void setElementIdOnly(Object target, String eid){
        if(target == null){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setElementId(target, eid);
    }

    /**
     * 设置元素的属性参数
     * @param target view或者if对象或者widget对象
     * @param data 所设置的参数表
     */
    public static void setElementParams(Object target, Map<String, ?> data){
        if(target == null){
            return;
        }

        IReportApi reportApi = getNonNullReportApiImpl();
        // The map is forwarded as given, including null; what null means is up to the
        // implementation.
        reportApi.setElementParams(target, data);
    }

    /**
     * 设置元素的K-V对，如果需要设置多个K-V对，这里的参数可以写入多个对。会自动转换为Map<String, String>并调用setElementParams(Object, Map<String, ?>)
     * @param target view或者if对象或者widget对象
     * @param data Key-Value键值对列表，必须成对或为null
     */
    public static void setElementParams(Object target,String ... data){
        if(target == null){
            return;
        }
        // For example, (view, "a", "1", "b", "2") becomes {a=1, b=2}. Fewer than two strings yield
        // a null map, which is still forwarded to setElementParams.
        setElementParams(target,getReportParamsMap(data));
    }

    /**
     * 设置元素的单个参数
     * @param target view或者if对象或者widget对象
     * @param key KEY
     * @param value Value
     */
    public static void setElementParam(Object target,String key, Object value){
        // TextUtils.isEmpty rejects both null and "" keys, so such calls are dropped silently. A
        // null value is still forwarded.
        if(target == null || TextUtils.isEmpty(key)){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setElementParam(target, key, value);
    }

    /**
     * 移除元素的单个参数
     * @param target view或者if对象或者widget对象
     * @param key KEY
     */
    public static void removeElementParam(Object target, String key){
        // Null or empty keys are dropped here for the same reason as in setElementParam.
        if(target == null || TextUtils.isEmpty(key)){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.removeElementParam(target, key);
    }

    /**
     * 重置元素的参数
     * @param target view或者if对象或者widget对象
     */
    public static void resetElementParams(Object target){
        if(target == null){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.resetElementParams(target);
    }

    /**
     * 设置界面对象的ptag
     * @param target 继承自Fragment、Activity、PageFragment/PageActivity的对象或者不同级的
     * @param ptag 页面的ptag
     * @param data 参数
     */
    public static void setPageData(Object target, String ptag, Map<String, ?> data) {
        // Sets the ptag before the parameters, and each step returns early on a null page.
        setPageId(target, ptag);
        setPageParams(target, data);
    }

    /**
     * 设置界面对象的ptag
     * @param target 继承自Fragment、Activity、PageFragment/PageActivity的对象或者不同级的
     * @param ptag 页面的ptag
     */
    public static void setPageId(Object target,String ptag){
            setPageId(target,ptag,false);
        }
    /**
     * 设置界面对象的ptag
     * @param page 继承自Fragment、Activity、PageFragment/PageActivity的对象或者不同级的
     * @param ptag 页面的ptag
     * @param force 是否强制设置
     */
    public static void setPageId(Object page, String ptag, boolean force){
        if(page == null){
            return;
        }

        IReportApi reportApi = getNonNullReportApiImpl();
        // The ptag itself is forwarded without an emptiness check.
        reportApi.setPageId(page, ptag);
    }

    /**
     * 为某个界面对象设置参数。可更新
     * @param page 继承自Fragment、Activity、PageFragment/PageActivity的对象或者不同级的
     * @param data 参数表
     */
    public static void setPageParams(Object page,Map<String, ?> data){
        if(page == null){
            return;
        }
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setPageParams(page, data);
    }

    /**
     * 重置某个界面的参数
     * @param page 继承自Fragment、Activity、PageFragment/PageActivity的对象或者不同级的
     */
    public static void resetPageParams(Object page){
        if(page == null){
            return;
        }

        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.resetPageParams(page);
    }
    /**
     * 曝光上报
     * @param view 要上报的view
     * @param params 上报参数
     */
    public static void reportExposureEvent(View view,Map<String, ?> params){
        // Unlike the setters, the event methods perform no null checks, so view and params reach
        // the implementation unchanged.
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.reportExposureEvent(view, params);
    }

    /**
     * 点击上报
     * @param view 要上报的view
     * @param params 上报参数
     */
    public static void reportClickEvent(View view, Map<String, ?> params){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.reportClickEvent(view, params);
    }

    /**
     * 点击上报
     * @param view 要上报的view
     * @param params 上报参数
     * @param needRemove 是否需要从缓存中删除。在view被移除时需要删除。
     */
    public static void reportClickEvent(View view, Map<String, ?> params, boolean needRemove){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.reportClickEvent(view, params, needRemove);
    }

    /**
     * 自定义事件上报，不从eid缓存中读取信息
     * @param eid eid
     * @param target 参考当前对象上报，需要添加必要的ptag
     * @param data 上报参数
     * @param onlyShown 只有在view显示的时候才上报
     */
    public static void reportEvent(String eid, View target, Map<String, ?> data,boolean onlyShown){
        // A null target reports without a view and ignores onlyShown. With a view, the event is
        // sent only when onlyShown is false or View.isShown() is true, which means the view and
        // all its ancestors are visible and it is attached to a window. For example, onlyShown
        // true with a GONE parent skips the report entirely.
        if(target == null){
            reportEvent(eid,null,data);
        }else{
            if(!onlyShown || target.isShown()){
                reportEvent(eid,target,data);
            }
        }
    }

    /**
     * 自定义事件上报
     * @param eid eid
     * @param self 上报的view
     * @param data 上报的参数
     */
    public static void reportEvent(String eid, View self, Map<String, ?> data){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.reportEvent(eid, self, data);
    }

    /**
     * 事件上报，不需要上报view的参数
     * @param eid eid
     * @param data 上报数据
     */
    public static void reportEvent(String eid, Map<String, ?> data){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.reportEvent(eid, data);
    }

    /**
     * 全域上报，只在特殊情况下需要全域上报，如自定义事件收集页面中所有组件然后一起上报。
     * 触发setElementIdOnly后的事件，会将全域参数一起收集并缓存。触发allReport时，会将当前的缓存随eid上报。为了有效缓存，自定义组件之间需要使用逻辑父结点连接，并且尽量少使用该视图模式。
     */
    public static void allReport(Object object){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.allReport(object);
    }

    /**
     * 设置曝光最小可见百分比
     */
    public static void setElementExposureMinRate(Object object, double minRate){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setElementExposureMinRate(object, minRate);
    }

    /**
     * 获取view及上级父组件的Reporter参数
     */
    public static Map<String, Object> getViewParamsWithoutPageInfo(View view){
        // The result may be null, and DefaultReportImpl always returns null.
        IReportApi reportApi = getNonNullReportApiImpl();
        return reportApi.getViewParamsWithoutPageInfo(view);
    }

    /**
     * 获取父组件的Reporter参数
     */
    public static Map<String, Object> getPageParams(View view){
        IReportApi reportApi = getNonNullReportApiImpl();
        return reportApi.getPageParams(view);
    }

    /**
     * 在Widget场景下，不允许上报
     */
    public static void noReport(Object object){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.noReport(object);
    }

    /**
     * 在widget场景下，只允许上报曝光
     */
    public static void exposureOnly(Object object){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.exposureOnly(object);
    }

    /**
     * 在widget场景下，只允许上报点击
     */
    public static void clickOnly(Object object){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.clickOnly(object);
    }

    /**
     * 遍历当前屏幕上的所有需要上报的组件并上报
     */
    public static void traverseExposure(){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.traverseExposure();
    }

    /**
     * 清除缓存列表中已经不在视野范围内的组件
     */
    public static void clearElementExposure(View rootView, boolean force){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.clearElementExposure(rootView,force);
    }

    /**
     * 遍历当前屏幕上的所有View，检查是否遵循缓存规则，寻找符合规则但是缺少view标签的组件
     */
    public static void traversePage(View rootView){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.traversePage(rootView);
    }

    public static void setEventDynamicParams(Object target, Function<String, Map<String, Object>> params){
        IReportApi reportApi = getNonNullReportApiImpl();
        reportApi.setEventDynamicParams(target, params);
    }

    /**
     * Pairs consecutive strings into a map. The expression data.length / 2 * 2 rounds the length
     * down to an even number, so a trailing unpaired key is dropped: length 5 gives a bound of 4,
     * which produces the pairs (0,1) and (2,3). A null array or one with fewer than two strings
     * returns null rather than an empty map. A repeated key keeps its last value.
     */
    private static Map<String,String> getReportParamsMap(String ...data){
        Map<String,String> result = null;
        if(data != null && data.length >= 2){
            result = new HashMap<>();
            for (int i = 0; i < data.length / 2 * 2; i = i + 2) {
                result.put(data[i], data[i + 1]);
            }
        }
        return result;
    }
}
