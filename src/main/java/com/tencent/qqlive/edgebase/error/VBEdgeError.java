package com.tencent.qqlive.edgebase.error;

/**
 * Error of the edge modules: a numeric code and a message, optionally with its cause.
 */
public class VBEdgeError extends Exception {
    private final int mErrorCode;

    public VBEdgeError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public VBEdgeError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "VBEdgeError{code=" + mErrorCode + ", message=" + getMessage() + "}";
    }
}
