/*
 * Forwards errors, JSY create and run costs, and init and inference report entities to an injected
 * IVBEdgeReporter held in a static field. Each method reads the field into a local first and does
 * nothing when no reporter has been set. For the entity methods, the service tag and resource
 * version are pulled out of the entity and passed alongside it.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl.report;

import com.tencent.qqlive.edgebase.error.VBEdgeError;
import com.tencent.qqlive.modules.vb.dynamicedge.export.dependencies.IVBEdgeReporter;

public class VBEdgeReporter {
    /**
     * Setting null turns all reporting back into no-ops.
     */
    private static IVBEdgeReporter sEdgeReporter;

    public static void setEdgeReporter(IVBEdgeReporter edgeReporter){
        VBEdgeReporter.sEdgeReporter = edgeReporter;
    }

    public static void onReportError(String serviceTag, String resVersion, VBEdgeError error) {
        IVBEdgeReporter edgeReporter = sEdgeReporter;
        if (edgeReporter == null) {
            return;
        }
        edgeReporter.onError(serviceTag, resVersion, error);
    }

    public static void onJSYCreateSuccess(String serviceTag, String resVersion, long createCost) {
        IVBEdgeReporter edgeReporter = sEdgeReporter;
        if (edgeReporter == null) {
            return;
        }
        edgeReporter.onJSYCreate(serviceTag, resVersion, createCost);
    }

    public static void onJSYRunSuccess(String serviceTag, String resVersion, long runCost) {
        IVBEdgeReporter edgeReporter = sEdgeReporter;
        if (edgeReporter == null) {
            return;
        }
        edgeReporter.onJSYRun(serviceTag, resVersion, runCost);
    }

    public static void reportEdgeInit(VBEdgeInitReportEntity reportEntity) {
        IVBEdgeReporter edgeReporter = sEdgeReporter;
        if (edgeReporter == null) {
            return;
        }
        // The whole entity is passed on as well, so the reporter can read the model name, cost and
        // error through its getters.
        edgeReporter.onEdgeInit(
                reportEntity.getServiceTag(),
                reportEntity.getResVersion(),
                reportEntity
        );
    }

    public static void reportInference(VBEdgeInferReportEntity reportEntity) {
        IVBEdgeReporter edgeReporter = sEdgeReporter;
        if (edgeReporter == null) {
            return;
        }
        edgeReporter.onEdgeInference(
                reportEntity.getServiceTag(),
                reportEntity.getResVersion(),
                reportEntity
        );
    }
}
