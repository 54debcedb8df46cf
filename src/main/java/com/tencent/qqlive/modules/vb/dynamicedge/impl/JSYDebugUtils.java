/*
 * Exposes ready edge models to the JSY debug manager. The singleton registers itself as a resource
 * listener once. On each resource request, it walks the edge manager's handler map and turns every
 * handler whose engine is READY into a resource, using the map key as its id and the package's
 * resource version. requestUpdateResource asks the manager to send an update message.
 */
package com.tencent.qqlive.modules.vb.dynamicedge.impl;

import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.IJSYDebugResourceListener;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSYDebugUtils implements IJSYDebugResourceListener {

    private JSYDebugUtils() {
        JSYDebugManager.getInstance().addResourceListener(this);
    }

    public static JSYDebugUtils getInstance() {
        return JSYDebugUtils.SingletonHolder.sInstance;
    }

    public void requestUpdateResource(){
        JSYDebugManager.getInstance().sendUpdateResourcesMessage();
    }

    @Override
    public List<JSYDebugResource> getResourceList() {
        List<JSYDebugResource> list = new ArrayList<>();

        for(Map.Entry<String, VBEdgeServerHandler> entry:  VBEdgeManager.getInnerInstance().getEdgeServerHandlerHashMap().entrySet()) {
            if (entry == null) {
                continue;
            }
            VBEdgeServerHandler handler = entry.getValue();
            if (handler == null) {
                continue;
            }
            // Handlers that are not READY are skipped, so an empty map or a map with no ready
            // engine yields an empty list.
            if (handler.getEdgeEngineStatus() != VBDynamicEdge.VBEdgeEngineStatus.READY) {
                continue;
            }
            JSYDebugResource resource = new JSYDebugResource();
            resource.id = entry.getKey();
            resource.type = "算法-端智能模型";
            resource.version = handler.getEdgePackageFileInfo().getResVersion();
            list.add(resource);
        }
        return list;
    }

    /**
     * Class loading creates the instance, and with it the listener registration, lazily on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final JSYDebugUtils sInstance = new JSYDebugUtils();
    }
}
