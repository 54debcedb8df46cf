/*
 * Receives report calls through IReporter and forwards them into the data center's global async
 * pipeline. report first makes sure the key starts with dt_. allowReport then checks the enable
 * switch, takes any EventToken out of the raw map, wraps the event in a DataCenterDTEvent and
 * pushes it to the pipeline. The two filter methods look in an event's udf_kv map for marker keys.
 * The single instance is created lazily through a holder class, and building it initialises
 * DataCenter.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.IReporter;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEvent;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventAsyncPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventToken;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.VideoDataCenter;
import com.tencent.qqlivetv.odai.user.edge.util.EdgeEventDataParse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DataCenterReporter implements IReporter {
    private static final String TAG = "DataCenterReporter";
    private static final String DT_EVENT_KEY_PREFIX = "dt_";
    private static final String KEY_BIZ_SEQ_ID = "biz_seq_id";
    // odai上报统一事件
    public static final String ODAI_REPORT_EVENT = "od_ai_event";
    public static final String ODAI_REPORT_KEY_SCENE_ID = "scene_id";
    public static final String ODAI_REPORT_KEY_SUB_SCENE_ID = "sub_scene_id";
    public static final String ODAI_REPORT_KEY_MODULE = "module";

    public static final String SCENE_BIND_JSY = "bind_jsy";

    /**
     * 只用于dc事件链路处理标记
     */
    public static final String KEY_EVENT_TOKEN = "__dc_event_token";

    /**
     * 不进入dc的event channel 标记
     */
    public static final String DATACENTER_FLAG = "__dc_event_flag";

    /**
     * 上报通道标记
     */
    public static final String KEY_REPORT_CHANNEL = "__dc_report_channel";
    /**
     * Starts at 0 and is incremented atomically before each use, so the first id is "1" and
     * concurrent callers get distinct ids.
     */
    private final AtomicLong mBizSeqIdGenerator = new AtomicLong(0);

    public static DataCenterReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM's class initialisation creates exactly one instance, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final DataCenterReporter instance = new DataCenterReporter();
    }

    private DataCenterReporter() {
        // DataCenter is initialised as a side effect of the first getInstance call.
        DataCenter.init();
    }

    boolean allowReport(String eventKey, Map<String, Object> raw) {
        if (DataCenterConfig.isEnable()) {
            // Events with an empty key, or with a null or empty map, are dropped without being
            // pushed.
            if (!TextUtils.isEmpty(eventKey) && raw != null && !raw.isEmpty()) {
                Object token = raw.get(KEY_EVENT_TOKEN);
                EventToken eventToken = null;
                if (token instanceof EventToken) {
                    eventToken = (EventToken) token;
                    //token使用完成之后从raw数据中删除
                    raw.remove(KEY_EVENT_TOKEN);
                }

                EventAsyncPipeline pipeline = VideoDataCenter.getGlobalPipeline();
                // If no pipeline is available, the event is silently dropped.
                if (pipeline != null) {
                    AbsEvent event = eventToken == null
                            ?
                            new DataCenterDTEvent(pipeline, eventKey, raw)
                            :
                            new DataCenterDTEvent(pipeline, eventToken, eventKey, raw);
                    pipeline.push(event);
                }
            }
        }
        return false;
    }

    public void report(Object tag, String eventKey, Map<String, Object> raw) {
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        // Normalises the key: for example, "click" becomes "dt_click", while "dt_click" stays
        // unchanged.
        if (!eventKey.startsWith(DT_EVENT_KEY_PREFIX)) {
            eventKey = DT_EVENT_KEY_PREFIX + eventKey;
        }
        if (allowReport(eventKey, raw)) {
            doReport(eventKey, raw);
        }
    }

    void doReport(String eventKey, Map<String, Object> raw) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "doReporter eventKey: " + eventKey);
        }
    }

    void putBizSeqId(Map<String, String> extraData, Map<String, Object> newUdfKV) {
        if (extraData == null) {
            return;
        }
        // A null extraData is ignored and leaves the counter untouched; otherwise each call stores
        // the next id as a string, for example "1", then "2".
        extraData.put(KEY_BIZ_SEQ_ID, String.valueOf(mBizSeqIdGenerator.incrementAndGet()));
    }

    /**
     * Returns true when the event's udf_kv map carries DATACENTER_FLAG, whatever the channel.
     * Otherwise it returns true only when a report channel is set and differs from runningChannel.
     * For example, channel 2 while running on channel 1 returns true. If there is no udf_kv map,
     * the result is false.
     */
    public boolean filter(int runningChannel, Map<String, Object> event) {
        if (event == null || event.isEmpty()) {
            return false;
        }
        Map<String, Object> udf_kv = EdgeEventDataParse.getMapFromMap(event, "udf_kv");
        if (udf_kv == null || udf_kv.isEmpty()) {
            return false;
        }
        if (udf_kv.containsKey(DATACENTER_FLAG)) {
            return true;
        }
        if (udf_kv.containsKey(KEY_REPORT_CHANNEL)) {
            // The stored channel value must be an Integer, or this cast throws ClassCastException.
            Integer channel = (Integer) udf_kv.get(KEY_REPORT_CHANNEL);
            // 上报通道和运行通道不一致
            return channel != null && channel != runningChannel;
        }
        return false;
    }

    /**
     * Same as the channel-aware filter, but it checks only DATACENTER_FLAG.
     */
    public boolean filter(Map<String, Object> event) {
        if (event == null || event.isEmpty()) {
            return false;
        }
        Map<String, Object> udf_kv = EdgeEventDataParse.getMapFromMap(event, "udf_kv");
        if (udf_kv == null || udf_kv.isEmpty()) {
            return false;
        }
        if (udf_kv.containsKey(DATACENTER_FLAG)) {
            return true;
        }
        return false;
    }
}
