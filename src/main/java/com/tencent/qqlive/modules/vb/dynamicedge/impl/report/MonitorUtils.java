/*
 * Supplies wall-clock time in milliseconds for report timestamps and cost calculations.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.report;

public class MonitorUtils {
    public static long getCurrentTime(){
        return System.currentTimeMillis();
    }
}
