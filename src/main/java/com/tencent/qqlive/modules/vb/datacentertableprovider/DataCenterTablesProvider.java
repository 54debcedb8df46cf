/*
 * Returns a fixed JSON array describing three user-behaviour tables, built only from string
 * literals with no parsing or I/O, so any parsing is left to the caller. Each array entry carries
 * table metadata (business type, app version, table name and a Chinese description) and a columns
 * object that maps each column name to its description, data type and, for some columns, a
 * constraints list.
 */
package com.tencent.qqlive.modules.vb.datacentertableprovider;

public class DataCenterTablesProvider {
    /**
     * Every call returns an equal string, because the + chain joins only literals and so forms one
     * compile-time constant.
     */
    public static String getTablesJson(){
        // The three entries, in order, are table_user_portrait_interact, table_user_portrait_play
        // and table_user_portrait_exposure. All three share an integer id marked primary_key and
        // auto_increment, plus the text columns vid, cid, ztid, pgid, module_type and time, where
        // time holds the event timestamp as text. The interact table adds an integer interact_type
        // and the play table adds an integer play_duration; the exposure table has no extra
        // column.
        return "[{\"author\":\"dev_author\",\"date\":\"2023-2-23" +
                "10:30\",\"business_type\":\"短视频\",\"app_version\":\"8.8.05\"," +
                "\"table_name\":\"table_user_portrait_interact\",\"table_description\":\"交互特征\",\"columns\":{\"id\":{\"description" +
                "\":\"id\",\"data_type\":\"integer\",\"constraints\":[\"primary_key\",\"auto_increment\"]},\"vid\":{\"description" +
                "\":\"视频id\",\"data_type\":\"text\"},\"cid\":{\"description" +
                "\":\"专辑id\",\"data_type\":\"text\"},\"ztid\":{\"description" +
                "\":\"频道id\",\"data_type\":\"text\"},\"pgid\":{\"description" +
                "\":\"页面id\",\"data_type\":\"text\"},\"module_type\":{\"description" +
                "\":\"模块类型\",\"data_type\":\"text\"},\"time\":{\"description" +
                "\":\"行为产生时间戳\",\"data_type\":\"text\"},\"interact_type\":{\"description" +
                "\":\"交互行为类型\",\"data_type\":\"integer\"}}},{\"author\":\"dev_author\",\"date\":\"2023-2-23" +
                "10:30\",\"business_type\":\"短视频\",\"app_version\":\"8.8.05\"," +
                "\"table_name\":\"table_user_portrait_play\",\"table_description\":\"播放特征\",\"columns\":{\"id\":{\"description" +
                "\":\"id\",\"data_type\":\"integer\",\"constraints\":[\"primary_key\",\"auto_increment\"]},\"vid\":{\"description" +
                "\":\"视频id\",\"data_type\":\"text\"},\"cid\":{\"description" +
                "\":\"专辑id\",\"data_type\":\"text\"},\"ztid\":{\"description" +
                "\":\"频道id\",\"data_type\":\"text\"},\"pgid\":{\"description" +
                "\":\"页面id\",\"data_type\":\"text\"},\"module_type\":{\"description" +
                "\":\"模块类型\",\"data_type\":\"text\"},\"time\":{\"description" +
                "\":\"行为产生时间戳\",\"data_type\":\"text\"},\"play_duration\":{\"description" +
                "\":\"播放时长\",\"data_type\":\"integer\"}}},{\"author\":\"dev_author\",\"date\":\"2023-2-23" +
                "10:30\",\"business_type\":\"短视频\",\"app_version\":\"8.8.05\"," +
                "\"table_name\":\"table_user_portrait_exposure\",\"table_description\":\"曝光特征\",\"columns\":{\"id\":{\"description" +
                "\":\"id\",\"data_type\":\"integer\",\"constraints\":[\"primary_key\",\"auto_increment\"]},\"vid\":{\"description" +
                "\":\"视频id\",\"data_type\":\"text\"},\"cid\":{\"description" +
                "\":\"专辑id\",\"data_type\":\"text\"},\"ztid\":{\"description" +
                "\":\"频道id\",\"data_type\":\"text\"},\"pgid\":{\"description" +
                "\":\"页面id\",\"data_type\":\"text\"},\"module_type\":{\"description" +
                "\":\"模块类型\",\"data_type\":\"text\"},\"time\":{\"description" +
                "\":\"行为产生时间戳\",\"data_type\":\"text\"}}}]";
    }
}
