/*
 * Told when a trigger's set of event subscriptions changes during debugging, keyed by trigger id.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSubscribeDescription;

import java.util.Set;

/**
 * 调试时触发器订阅信息更新
 */
public interface IJSYDebugSubscribeListener {

    void onUpdate(String triggerId, Set<EventSubscribeDescription> descriptionSet);
}
