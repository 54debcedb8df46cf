/*
 * Indexes DSL event triggers by their subscriptions so an incoming event can be matched to the
 * triggers that want it. A three-level nested map keyed by page ID, type and target leads to
 * concurrent sets of triggers, and a flat set of every added trigger backs lookups by ID.
 * addTrigger files a trigger under each valid subscription. removeTrigger deletes a trigger by ID
 * from the flat set and, through a recursive walk, from every leaf set. findTriggerSet descends
 * the levels taking both the exact key and the "*" key at each. Mutations and findTriggerSet hold
 * the object lock, while getTrigger and isTriggerExists read the concurrent flat set without it.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <P>真正的EventTrigger的容器，添加、移除、查询Trigger都在此类中进行</P>
 *
 */
class EventTriggerMap {

    /**
     * 数据结构：Map-Map-Map-Set
     * 数据示例：
     *          {pageId:{type:{target:[eventTrigger1,eventTrigger2]}}}
     *
     */
    private final Map<String , Map<String, Map<String, Set<AbsDSLEventTrigger>>>> mTriggerMap = new ConcurrentHashMap<>();

    /**
     * 存储所有eventTrigger的集合，用来判断新增的，待删除的eventTrigger是否存在
     */
    private final Set<AbsDSLEventTrigger> mTriggerSet = Collections.newSetFromMap(new ConcurrentHashMap<>());


    /**
     * <P>添加单个Trigger</P>
     *
     * @param eventTrigger 被添加的事件触发源Trigger
     */
    synchronized void addTrigger(AbsDSLEventTrigger eventTrigger) {
        // eventTrigger must be non-null here, because its subscription set is read before the
        // overload's checks run.
        addTrigger(eventTrigger, eventTrigger.getSubscribeEventDescSet());
    }

    /**
     * <P>添加单个Trigger，订阅事件的描述集合由调用方传入</P>
     *
     * @param eventTrigger 被添加的事件触发源Trigger
     * @param subscribeEventDescList 订阅事件的描述集合
     */
    synchronized void addTrigger(AbsDSLEventTrigger eventTrigger, Set<EventSubscribeDescription> subscribeEventDescList) {
        // isInvalidTrigger checks the trigger's own set, so a trigger with no subscriptions of its
        // own is rejected even when the caller passes a non-empty set.
        if (isInvalidTrigger(eventTrigger)) {
            return;
        }
        if (subscribeEventDescList == null || subscribeEventDescList.isEmpty()) {
            return;
        }
        // The trigger joins the flat set before the loop, so it can be found by ID even if every
        // description is then skipped as invalid.
        mTriggerSet.add(eventTrigger);

        for (EventSubscribeDescription subscribeEventDesc : subscribeEventDescList) {
            // Descriptions with a null or empty page ID, type or target are skipped. "*" passes as
            // a literal key and acts as a wildcard only during lookup.
            if (isInvalidDesc(subscribeEventDesc)) {
                continue;
            }

            String pageId = subscribeEventDesc.getPageId();
            // computeIfAbsent creates each missing level. For a description (p1, click, *), the
            // path p1, click, * ends in a concurrent set holding this trigger, and set semantics
            // absorb a repeated add.
            Map<String, Map<String, Set<AbsDSLEventTrigger>>> pageIdMap = mTriggerMap.computeIfAbsent(pageId, k -> new ConcurrentHashMap<>());

            String type = subscribeEventDesc.getType();
            Map<String, Set<AbsDSLEventTrigger>> typeMap = pageIdMap.computeIfAbsent(type, k -> new ConcurrentHashMap<>());

            String target = subscribeEventDesc.getTarget();
            Set<AbsDSLEventTrigger> targetSet = typeMap.computeIfAbsent(target, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));

            targetSet.add(eventTrigger);
        }
    }

    /**
     * <P>根据eventTriggerId去获取与之对应的Trigger源对象</P>
     *
     * @param eventTriggerId 事件触发源Trigger的ID
     * @return 事件触发源Trigger对象
     */
    AbsDSLEventTrigger getTrigger(String eventTriggerId) {
        // Scans the flat set linearly without taking the lock and returns the first trigger whose
        // ID matches.
        if (TextUtils.isEmpty(eventTriggerId)) {
            return null;
        }
        for (AbsDSLEventTrigger eventTrigger : mTriggerSet) {
            if (eventTriggerId.equals(eventTrigger.getEventTriggerId())) {
                return eventTrigger;
            }
        }
        return null;
    }

    /**
     * <P>根据eventTriggerId去移除与之对应的Trigger源对象</P>
     *
     * @param eventTriggerId 事件触发源Trigger的ID
     */
    synchronized void removeTrigger(String eventTriggerId) {
        if (TextUtils.isEmpty(eventTriggerId)) {
            return;
        }
        // Only the first ID match leaves the flat set, while the walk below removes every entry
        // with that ID from all leaf sets. Leaf sets and maps that become empty stay in place and
        // simply yield nothing during lookup.
        final Iterator<AbsDSLEventTrigger> iterator = mTriggerSet.iterator();
        while (iterator.hasNext()) {
            if (eventTriggerId.equals(iterator.next().getEventTriggerId())) {
                iterator.remove();
                break;
            }
        }
        recurseRemoveTrigger(mTriggerMap, eventTriggerId);
    }

    /**
     * <P>根据事件信息Event，去映射命中对应的Trigger</P>
     *
     * @param event 事件Event对象
     * @return 命中的事件触发源Trigger对象
     */
    synchronized Set<AbsDSLEventTrigger> findTriggerSet(AbsEvent event) {
        // Returns null rather than an empty set when the event lacks any of its three keys or
        // nothing is registered. Callers must handle both null and an empty result.
        if (isInvalidEvent(event)) {
            return null;
        }
        if (mTriggerMap.isEmpty()) {
            return null;
        }
        // A HashSet merges triggers reached by several paths. A trigger filed under both (p1,
        // click, btn) and (p1, *, btn) is returned once.
        Set<AbsDSLEventTrigger> eventTriggerSet = new HashSet<>();
        // Key order must match the map's nesting: page ID, then type, then target.
        final List<String> pathKeys = new ArrayList<String>() {{
            add(event.getEventPageId());
            add(event.getEventType());
            add(event.getEventTarget());
        }};
        recurseFindTriggerList(mTriggerMap, pathKeys, eventTriggerSet);
        return eventTriggerSet;
    }

    /**
     * 逐层按路径key与通配符"*"查找，最后一层收集命中的Trigger
     */
    private void recurseFindTriggerList(Map<String, ?> map , List<String> pathKeys, Set<AbsDSLEventTrigger> triggerSet) {
        if (map == null || map.isEmpty()) {
            return;
        }
        String pathKey = pathKeys.get(0);
        // subList is a view, so no list is copied per level. An empty remainder means this map is
        // the target level, whose values are trigger sets.
        List<String> nextPathKeys = pathKeys.subList(1, pathKeys.size());
        if (nextPathKeys.isEmpty()) {
            Object data = map.get(pathKey);
            if (data instanceof Set) {
                triggerSet.addAll((Set<? extends AbsDSLEventTrigger>) data);
            }
            Object defaultData =  map.get(AbsEvent.SUBSCRIBE_ALL);
            if (defaultData instanceof Set) {
                triggerSet.addAll((Set<? extends AbsDSLEventTrigger>) defaultData);
            }
        } else {
            // A missing key yields null, which the guard at the top turns into a no-op. If the
            // event's own key is "*", the same branch is walked twice and the result set absorbs
            // the duplicates.
            recurseFindTriggerList((Map<String, ?>) map.get(pathKey), nextPathKeys, triggerSet);
            recurseFindTriggerList((Map<String, ?>) map.get(AbsEvent.SUBSCRIBE_ALL), nextPathKeys, triggerSet);
        }
    }

    private synchronized void recurseRemoveTrigger(Map<String, ?> map, String eventTriggerId) {
        if (TextUtils.isEmpty(eventTriggerId)) {
            return;
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        // Descends through the page and type maps and clears the ID from each target-level set it
        // reaches.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                recurseRemoveTrigger((Map<String, ?>) value, eventTriggerId);
            } else if (value instanceof Set) {
                removeTriggerInList((Set)value, eventTriggerId);
            }
        }

    }

    private synchronized void removeTriggerInList(Set<AbsDSLEventTrigger> triggerSet, String eventTriggerId) {
        if (TextUtils.isEmpty(eventTriggerId)) {
            return;
        }
        if (triggerSet == null || triggerSet.isEmpty()) {
            return;
        }
        final Iterator<AbsDSLEventTrigger> iterator = triggerSet.iterator();
        while (iterator.hasNext()) {
            final AbsDSLEventTrigger curEventTrigger = iterator.next();
            // Null entries are skipped. Objects.equals keeps a trigger with a null ID from
            // throwing, and such a trigger never matches because the wanted ID is non-empty.
            if (curEventTrigger == null) {
                continue;
            }
            if (Objects.equals(curEventTrigger.getEventTriggerId(), eventTriggerId)) {
                iterator.remove();
            }
        }
    }

    /**
     * A trigger is valid only if it is non-null and carries at least one subscription description.
     */
    private boolean isInvalidTrigger(AbsDSLEventTrigger eventTrigger) {
        if (eventTrigger == null) {
            return true;
        }
        Set<EventSubscribeDescription> subscribeEventDescList = eventTrigger.getSubscribeEventDescSet();
        return subscribeEventDescList == null || subscribeEventDescList.isEmpty();
    }

    private boolean isInvalidEvent(AbsEvent event) {
        if (event == null) {
            return true;
        }
        String eventPageId = event.getEventPageId();
        String eventType = event.getEventType();
        String eventTarget = event.getEventTarget();
        return TextUtils.isEmpty(eventPageId) || TextUtils.isEmpty(eventType) || TextUtils.isEmpty(eventTarget);
    }

    private boolean isInvalidDesc(EventSubscribeDescription subscribeEventDesc) {
        if (subscribeEventDesc == null) {
            return true;
        }
        String pageId = subscribeEventDesc.getPageId();
        String type = subscribeEventDesc.getType();
        String target = subscribeEventDesc.getTarget();
        return TextUtils.isEmpty(pageId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(target);
    }

    /**
     * Performs the same unlocked scan as getTrigger but reports presence instead of returning the
     * object.
     */
    boolean isTriggerExists(String eventTriggerId) {
        if (TextUtils.isEmpty(eventTriggerId)) {
            return false;
        }
        for (AbsDSLEventTrigger eventTrigger : mTriggerSet) {
            if (eventTriggerId.equals(eventTrigger.getEventTriggerId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the internal flat set itself, not a copy. Changes made through it do not touch the
     * nested map.
     */
    Set<AbsDSLEventTrigger> getTriggerSet() {
        return mTriggerSet;
    }
}
