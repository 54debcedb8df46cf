/*
 * Argument checks that throw NullPointerException or IllegalArgumentException, using
 * String.valueOf of the message, so a null message gives the text "null".
 */
package com.tencent.qqvideo.edgeengine.enginecore.utils;

/** Argument checks used by the tensor buffers. */
public final class SupportPreconditions {
    private SupportPreconditions() {
    }

    /**
     * Returns the reference, so the check can be written inline where the value is used.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
