/*
 * Defines string identifiers for app, page, data parsing, client reordering and player events,
 * plus a few page names. Each value is the lower-case form of its constant's name.
 */
package com.tencent.qqlive.modules.vb.videodatacenter.data;

public class EventConstants {
    /**
     * App-level event identifiers. Code that uses a constant gets its string value, so editing a
     * value changes the identifier everywhere it is used, while renaming a constant does not.
     */
    public static final String APP_LAUNCH_EVENT = "app_launch_event";
    public static final String APP_ACTION_EVENT = "app_action_event";
    public static final String APP_IN_OUT_EVENT = "app_in_out_event";
    public static final String APP_OUT_LAUNCH_EVENT = "app_out_launch_event";

    /**
     * Page identifiers share the pg_ prefix. Model responses and render finish each have success
     * or all-done variants as separate strings.
     */
    public static final String PG_CREATE_EVENT = "pg_create_event";
    public static final String PG_DATA_LOAD_EVENT = "pg_data_load_event";
    public static final String PG_DATA_LOAD_FINISH_EVENT = "pg_data_load_finish_event";
    public static final String PG_MODEL_REQ_EVENT = "pg_model_req_event";
    public static final String PG_MODEL_RSP_SUC_EVENT = "pg_model_rsp_suc_event";
    public static final String PG_MODEL_RSP_SUC_ALL_EVENT = "pg_model_rsp_suc_all_event";
    public static final String PG_MODEL_RSP_FAIL_EVENT = "pg_model_rsp_fail_event";
    public static final String PG_VIEW_CREATE_EVENT = "pg_view_create_event";
    public static final String PG_VIEW_VISIBLE_EVENT = "pg_view_visible_event";
    public static final String PG_RENDER_EVENT = "pg_render_event";
    public static final String PG_RENDER_FINISH_EVENT = "pg_render_finish_event";
    public static final String PG_RENDER_FINISH_ALL_EVENT = "pg_render_finish_all_event";
    public static final String PG_DESTORY_EVENT = "pg_destory_event";
    public static final String PG_VIDEO_CHANGE_EVENT = "pg_video_change_event";
    public static final String PG_PLAY_FOR_VID_INCONSISTENCY_EVENT = "pg_play_for_vid_inconsistency_event";

    /**
     * Page data parsing has a start identifier and a finish identifier.
     */
    public static final String PAGE_DATA_PARSING_EVENT = "page_data_parsing_event";
    public static final String PAGE_DATA_PARSE_FINISH_EVENT = "page_data_parse_finish_event";

    /**
     * Identifiers for client reorder merge completion and for the client position
     * request-response.
     */
    public static final String CLIENT_REORDER_MERGE_FINISH_EVENT = "client_reorder_merge_finish_event";
    public static final String CLIENT_POS_REQ_RSP_EVENT = "client_pos_req_rsp_event";

    /**
     * Player lifecycle identifiers, all with the player_ prefix.
     */
    public static final String PLAYER_OPEN_EVENT = "player_open_event";
    public static final String PLAYER_PREPARED_EVENT = "player_prepared_event";
    public static final String PLAYER_REALPLAYING_EVENT = "player_realplaying_event";
    public static final String PLAYER_STOP_EVENT = "player_stop_event";
    public static final String PLAYER_FAIL_EVENT = "player_fail_event";
    public static final String PLAYER_EMPTY_QUICK_INFO_EVENT = "player_empty_quick_info_event";
    public static final String PLAYER_REPLAY_REQUEST_EVENT = "player_replay_request_event";

    /**
     * These are page names rather than event names, and they carry no _event suffix.
     */
    public static final String PAGE_HOME = "page_home";
    public static final String PAGE_DETAIL = "page_detail";
    public static final String PAGE_HOME_TAB = "page_home_tab";
    public static final String PAGE_HOME_CHANNEL = "page_home_channel";
}
