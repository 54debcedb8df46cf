package com.tencent.qqlive.edgebase.error;

/**
 * Error of the edge modules: a numeric code and a message, optionally with the inner code of the
 * module that failed or with its cause.
 */
public class VBEdgeError extends Exception {
    public final int errorCode;
    public final int subErrorCode;
    public final String errorMsg;

    public VBEdgeError(int errorCode, String message) {
        this(errorCode, 0, message, null);
    }

    public VBEdgeError(int errorCode, String message, Throwable cause) {
        this(errorCode, 0, message, cause);
    }

    public VBEdgeError(int errorCode, int subErrorCode, String message) {
        this(errorCode, subErrorCode, message, null);
    }

    private VBEdgeError(int errorCode, int subErrorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = message;
    }

    @Override
    public String toString() {
        return "VBEdgeError{code=" + errorCode + ", internalCode=" + subErrorCode + ", message=" + errorMsg + "}";
    }
}
