/*
 * Stand-in for the VB thread service's priority values (android.os.Process priorities).
 */
package com.tencent.qqlive.modules.vb.threadservice.export;

public enum VBThreadPriority {
    THREAD_PRIORITY_DEFAULT(android.os.Process.THREAD_PRIORITY_DEFAULT);

    public final int value;

    VBThreadPriority(int value) {
        this.value = value;
    }
}
