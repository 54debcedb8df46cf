/*
 * Gives the debug side the list of loaded resources.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import java.util.List;

/**
 * 向调试端提供已加载的资源
 */
public interface IJSYDebugResourceListener {

    List<JSYDebugResource> getResourceList();
}
