/*
 * An exception that carries an integer error code and an optional message for data center
 * failures. hasNoError treats a missing error object, or the code CODE_OK, as success.
 * buildWithThrowableStackTrace logs the message together with the cause's stack trace and keeps a
 * length-capped copy as the error text.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataCenterError extends Exception {

    // 成功码
    public static final int CODE_OK = 0;
    // DSL解压相关的错误
    public static final int ERROR_CODE_DSL_UNZIP = 1_0001;
    // 数据中心事件触发相关的错误
    public static final int ERROR_CODE_EVENT_TRIGGER_DSL_ARGUMENT = 1_0002;
    public static final int ERROR_CODE_EVENT_TRIGGER_ARGUMENT = 1_0003;
    public static final int ERROR_CODE_EVENT_TRIGGER_DSL_ANS = 1_0004;
    // JSY相关的错误
    public static final int ERROR_CODE_JSY_BASE = 1_0005;

    public static final int ERROR_INVALID_TRIGGER_TYPE = 1_0006;
    public static final int ERROR_UPDATE_TRIGGER_IS_NULL = 1_0007;
    public static final int ERROR_UPDATE_TRIGGER_NOT_EXIST = 1_0008;
    public static final int ERROR_INTERPRETER_ID_IS_EMPTY = 1_0009;

    /**
     * Upper limit, in characters, on the message that buildWithThrowableStackTrace stores.
     */
    private static final int MAX_ERROR_MSG_LENGTH = 2500;
    private int mErrorCode;

    @Nullable
    private String mErrorMsg;

    /**
     * Here the exception message is the empty string, while getErrorMsg returns null because
     * mErrorMsg is never assigned.
     */
    public DataCenterError(int errorCode) {
        super("");
        mErrorCode = errorCode;
    }

    public DataCenterError(int errorCode, @NonNull String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public DataCenterError(int errorCode, @NonNull String errorMsg, Throwable exception) {
        super(errorMsg, exception);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public static boolean hasNoError(DataCenterError error) {
        return error == null || error.getErrorCode() == CODE_OK;
    }

    /**
     * The stack trace is appended right after errorMsg with no separator. The full text goes to
     * DataCenterLog.e, while the returned error keeps only the first 2500 characters.
     */
    public static DataCenterError buildWithThrowableStackTrace(int errorCode, @NonNull String errorMsg, @NonNull Throwable exception) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(errorMsg);
        stringBuilder.append(Log.getStackTraceString(exception));
        DataCenterLog.e(DataCenterLog.TAG_DATA_CENTER, stringBuilder.toString());

        return new DataCenterError(errorCode,
                stringBuilder.substring(0, Math.min(stringBuilder.length(), MAX_ERROR_MSG_LENGTH)),
                exception);
    }
}
