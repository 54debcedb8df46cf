/*
 * Supplies the data center module's runtime settings and its platform adapters. Settings come from
 * one JSON string fetched from ConfigManager and cached in a static field. Every getter first
 * calls ensureInited and then falls back to a fixed default when the JSON is absent or lacks the
 * key. The sampling helpers turn a configured rate into a random one-in-rate decision. Nested
 * classes implement the module's key-value, logging, thread and database interfaces, and the table
 * schema string falls back to a built-in JSON default.
 */
package com.tencent.qqlivetv.odai.user.datacenter;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterKV;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterThread;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseIsTableExistResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryColumnsResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryDataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterConfig {
    private static final String TAG = "DataCenterConfig";

    /**
     * This ConfigManager key holds the table schema JSON; getDataCenterDbTableConfig reads it,
     * with DEFAULT_DB_TABLES as the fallback.
     */
    public static final String CONFIG_DATA_CENTER_DB_TABLES = "ktcp_dc_tables";
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_QUEUE_TIMEOUT = "timeout";
    private static final String KEY_PIPELINE_TIMEOUT = "pipeline_timeout";

    private static final String KEY_FILTER_NO_PROCESS_EVENT = "filter_no_process_event";
    /**
     * These are used when the config JSON is missing or has no timeout keys: the queue timeout is
     * 50 and the pipeline timeout is 5000.
     */
    private static final int DEFAULT_QUEUE_TIME_OUT = 50;
    private static final int DEFAULT_PIPELINE_TIME_OUT = 5000;

    /**
     * 事件抽样率，命中概率为 1/rate
     */
    private static final String KEY_EVENT_SAMPLE_RATE = "event_sample_rate";
    /**
     * With no configured value, the event sampling rate is 100, so about one event in 100 is
     * sampled.
     */
    private static final int DEFAULT_EVENT_SAMPLE_RATE = 100;
    /**
     * dsl数据抽样率，命中概率为 1/rate
     */
    private static final String KEY_DSL_ANS_SAMPLE_RATE = "dsl_ans_sample_rate";
    /**
     * With no configured value, the rate is 10, so about one DSL answer in 10 is sampled.
     */
    private static final int DEFAULT_DSL_ANS_SAMPLE_RATE = 10;

    /**
     * Null means the config is not loaded yet, or it failed to parse. Once this field is non-null
     * it is never reloaded. Because the field is public, outside code can also replace it.
     */
    public static JSONObject mDataCenterConfigJson;
    /**
     * Created lazily on the first sampling call and shared by both the event sampler and the DSL
     * answer sampler.
     */
    private static Random mSampleRandom;

    /**
     * Parses the remote config only while the cached JSON is still null, so a successful parse
     * happens once and later calls return immediately.
     */
    private static void ensureInited() {
        if (mDataCenterConfigJson != null) {
            return;
        }
        final String jsonStr = ConfigManager.getInstance().getConfig("data_center_pipeline_config");
        // An empty config is not cached, so the next getter call asks ConfigManager again and
        // picks up the config once it arrives.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            mDataCenterConfigJson = new JSONObject(jsonStr);
        } catch (JSONException ignored) {
            // After a parse failure the field stays null, so every later getter fetches and parses
            // the same text again and logs the error again.
            mDataCenterConfigJson = null;
            TVCommonLog.e(TAG, "ensureInited config invalid");
        }
    }

    public static boolean isEnable() {
        ensureInited();
        // Reporting stays enabled unless the JSON explicitly sets enable to false, and it is also
        // enabled when there is no config at all.
        return mDataCenterConfigJson != null ? mDataCenterConfigJson.optBoolean(KEY_ENABLE, true) : true;
    }

    public static boolean isFilterNoProcessEvent() {
        ensureInited();
        // Filtering is off unless the JSON sets the key to true.
        return mDataCenterConfigJson != null ? mDataCenterConfigJson.optBoolean(KEY_FILTER_NO_PROCESS_EVENT) : false;
    }

    public static int getQueueTimeout() {
        ensureInited();
        // optInt returns the default both when the key is absent and when its value cannot be read
        // as a number.
        return mDataCenterConfigJson != null ? mDataCenterConfigJson.optInt(KEY_QUEUE_TIMEOUT, DEFAULT_QUEUE_TIME_OUT) : DEFAULT_QUEUE_TIME_OUT;
    }

    public static int getPipelineTimeout() {
        ensureInited();
        return mDataCenterConfigJson != null ? mDataCenterConfigJson.optInt(KEY_PIPELINE_TIMEOUT, DEFAULT_PIPELINE_TIME_OUT) : DEFAULT_PIPELINE_TIME_OUT;
    }

    public static boolean isHitEventSampling() {
        return isHitSampling(getEventSampleRate());
    }

    public static boolean isHitDSLAnsSampling() {
        return isHitSampling(getDSLAnsSampleRate());
    }

    private static int getEventSampleRate() {
        return getSampleRate(KEY_EVENT_SAMPLE_RATE, DEFAULT_EVENT_SAMPLE_RATE);
    }

    private static int getDSLAnsSampleRate() {
        return getSampleRate(KEY_DSL_ANS_SAMPLE_RATE, DEFAULT_DSL_ANS_SAMPLE_RATE);
    }

    /**
     * Both sampling rates share this lookup, so they fall back the same way when the config is
     * missing.
     */
    private static int getSampleRate(String key, int defaultRate) {
        ensureInited();
        return mDataCenterConfigJson != null ? mDataCenterConfigJson.optInt(key, defaultRate) : defaultRate;
    }

    private static boolean isHitSampling(int rate) {
        if (mSampleRandom == null) {
            mSampleRandom = new Random();
        }
        // nextInt(rate) returns a value from 0 to rate-1, and only 0 counts as a hit. For example,
        // rate 10 gives a 1-in-10 chance, and rate 1 always hits. A configured rate of zero or
        // below makes nextInt throw IllegalArgumentException.
        return mSampleRandom.nextInt(rate) < 1;
    }

    /**
     * @return DataCenter sqLite databaseTables
     */
    public static String getDataCenterDbTableConfig() {
        // Returns the remote table schema when one is set; otherwise it returns the built-in
        // three-table default.
        return ConfigManager.getInstance().getConfig(CONFIG_DATA_CENTER_DB_TABLES, DEFAULT_DB_TABLES);
    }

    /**
     * Stores data center key-value pairs in MMKV. Each key gets a fixed prefix so these entries
     * cannot collide with other MMKV keys in the app.
     */
    public static final class KtcpDataCenterKvConfig implements IDataCenterKV {
        private static final String KTCP_DC_PREFIX = "_ktcp_dc_";

        @Override
        public void put(String key, Long value) {
            MmkvUtils.setLong(KTCP_DC_PREFIX + key, value);

        }

        @Override
        public void put(String key, Double value) {
            // The Double is narrowed to float before it is stored, so values read back through
            // getDouble carry only float precision. A null value throws when unboxed.
            MmkvUtils.setFloat(KTCP_DC_PREFIX + key, value.floatValue());
        }

        @Override
        public void put(String key, String value) {
            MmkvUtils.setString(KTCP_DC_PREFIX + key, value);
        }

        @Override
        public void put(String key, Object value) {
            MmkvUtils.setValue(KTCP_DC_PREFIX + key, value);
        }

        @Override
        public void put(String key, boolean value) {
            MmkvUtils.setBoolean(KTCP_DC_PREFIX + key, value);
        }

        @Override
        public Long getLong(String key, Long defaultValue) {
            return MmkvUtils.getLong(KTCP_DC_PREFIX + key, defaultValue);
        }

        @Override
        public Double getDouble(String key, Double defaultValue) {
            // NaN marks a missing value
            final float ret = MmkvUtils.getFloat(KTCP_DC_PREFIX + key, Float.NaN);
            // A stored NaN cannot be told apart from a missing key, so it also returns
            // defaultValue. A found float is widened back to double.
            return Float.isNaN(ret) ? defaultValue : (double) ret;

        }

        @Override
        public Boolean getBoolean(String key, Boolean defaultValue) {
            return MmkvUtils.getBool(KTCP_DC_PREFIX + key, defaultValue);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return MmkvUtils.getString(KTCP_DC_PREFIX + key, defaultValue);
        }

        @Override
        public ArrayList getArrayList(String key) {
            return null;
        }

        @Override
        public HashMap getHashMap(String key) {
            return null;
        }

        @Override
        public void remove(String key) {
            MmkvUtils.remove(KTCP_DC_PREFIX + key);
        }
    }

    /**
     * Forwards each data center log level to the matching TVCommonLog call.
     */
    public static final class KtcpDataCenterLogConfig implements IDataCenterLog {

        @Override
        public void d(String tag, String msg) {
            TVCommonLog.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            TVCommonLog.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            TVCommonLog.e(tag, msg);
        }
    }

    /**
     * Supplies threads to the data center: dedicated single-thread executors for ordered work, and
     * the app's shared IO pool for other background jobs.
     */
    public static final class KtcpDataCenterThreadConfig implements IDataCenterThread {

        @Override
        public ExecutorService getSingleThreadPool(String uniqueIdentifier) {
            // Every call creates a new executor. Its thread is named after the identifier, so
            // threads from different callers can be told apart in thread dumps.
            return Executors.newSingleThreadExecutor(r -> new Thread(r, "DataCenter-Single-" + uniqueIdentifier));
        }

        @Override
        public void execInIOThread(Runnable runnable) {
            // Runs on the app-wide IO pool, so this work shares threads with other IO tasks.
            ThreadPoolUtils.execIo(runnable);
        }
    }

    @SuppressWarnings("DataFlowIssue")
    public static final class KtcpDataCenterDataBaseConfig implements IDataCenterDataBase {

        @Override
        public DataCenterDataBaseExecuteResult execSQL(String sql) {
            return null;
        }

        @Override
        public DataCenterDataBaseExecuteResult delete(String tableName, String whereClause, String[] whereArgs) {
            return null;
        }

        @Override
        public DataCenterDataBaseExecuteResult update(String tableName, Map<String, Object> columnValueMap, String whereClause, String[] whereArgs) {
            return null;
        }

        @Override
        public DataCenterDataBaseExecuteResult insert(String tableName, ContentValues contentValues) {
            return null;
        }

        @Override
        public DataCenterDataBaseQueryDataResult query(String sql) {
            return null;
        }

        @Override
        public DataCenterDataBaseQueryDataResult query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            return null;
        }

        @Override
        public DataCenterDataBaseExecuteResult createTable(String sql) {
            return null;
        }

        @Override
        public DataCenterDataBaseExecuteResult addColumn(String sql) {
            return null;
        }

        @Override
        public DataCenterDataBaseIsTableExistResult isTableExist(String tableName) {
            return null;
        }

        @Override
        public DataCenterDataBaseQueryColumnsResult queryColumnList(String tableName) {
            return null;
        }
    }

    /**
     * The built-in schema is a JSON array of three tables: t_clck, t_play and t_pgin. Each table
     * entry lists its columns with a data type, and exactly one column in each table is marked
     * primary_key.
     */
    private static final String DEFAULT_DB_TABLES = "[" +
            "{\"author\":\"dc_author\",\"date\":\"2024-3-1310:30\",\"business_type\":\"ktcp\",\"app_version\":\"14.2.0\"," +
            "\"table_name\":\"t_clck\",\"table_description\":\"点击表\",\"columns\":{" +
            "\"eid\":{\"description\":\"eid\",\"data_type\":\"text\",\"constraints\":[\"primary_key\"]}," +
            "\"mod_id\":{\"description\":\"mod_id\",\"data_type\":\"text\"}," +
            "\"pgid\":{\"description\":\"页面id\",\"data_type\":\"text\"}," +
            "\"site\":{\"description\":\"频道id\",\"data_type\":\"text\"}," +
            "\"action_id\":{\"description\":\"action_id\",\"data_type\":\"text\"}," +
            "\"time\":{\"description\":\"行为产生时间戳\",\"data_type\":\"text\"}}}," +
            "{\"author\":\"dc_author\",\"date\":\"2023-2-2310:30\",\"business_type\":\"ktcp\",\"app_version\":\"14.2.0\"," +
            "\"table_name\":\"t_play\",\"table_description\":\"播放特征\",\"columns\":{" +
            "\"vid\":{\"description\":\"vid\",\"data_type\":\"text\",\"constraints\":[\"primary_key\"]}," +
            "\"cid\":{\"description\":\"专辑id\",\"data_type\":\"text\"}," +
            "\"ref_pg\":{\"description\":\"来源页面id\",\"data_type\":\"text\"}," +
            "\"attr_pgid\":{\"description\":\"归属页面id\",\"data_type\":\"text\"}," +
            "\"duration\":{\"description\":\"播放时长\",\"data_type\":\"integer\"}," +
            "\"time\":{\"description\":\"行为产生时间戳\",\"data_type\":\"text\"}}}," +
            "{\"author\":\"dc_author\",\"date\":\"2023-2-2310:30\",\"business_type\":\"ktcp\",\"app_version\":\"14.2.0\"," +
            "\"table_name\":\"t_pgin\",\"table_description\":\"页面进入\",\"columns\":{" +
            "\"pgid\":{\"description\":\"page_id\",\"data_type\":\"text\",\"constraints\":[\"primary_key\"]}," +
            "\"site\":{\"description\":\"频道id\",\"data_type\":\"text\"}," +
            "\"time\":{\"description\":\"行为产生时间戳\",\"data_type\":\"text\"}}}" +
            "]";
}
