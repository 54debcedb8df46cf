/*
 * Provides one DSL built-in that collects event subscriptions into a set held by each binder
 * instance. The function takes a list of entries, each a three-element list of page id, type and
 * target. Entries with the wrong shape or an empty field are skipped, and valid ones become
 * EventSubscribeDescription objects in the set. Callers read the set through the getter, may swap
 * it with the setter, and clear it with reset.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventSubscribeDescription;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.IInternalBuiltinFuncDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage.BuiltinFunctionDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.InternalDSLFuncSymbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventTriggerBinder implements IInternalBuiltinFuncDef {
    /**
     * Live set shared with callers of the getter; the subscribe function adds to whichever set is
     * current, including one installed through the setter.
     */
    private Set<EventSubscribeDescription> mSubscribeEventDescSet = new HashSet<>();
    private List<DSLFuncSymbol> mDSLFuncSymbolList = new ArrayList<>();

    /**
     * Positions inside one subscription entry; SUBSCRIBE_PARAMS_SIZE is the exact length an entry
     * must have, as in ["home", "click", "btn"].
     */
    private static final int SUBSCRIBE_INDEX_PAGE_ID = 0;
    private static final int SUBSCRIBE_INDEX_TYPE = 1;
    private static final int SUBSCRIBE_INDEX_TARGET = 2;
    private static final int SUBSCRIBE_PARAMS_SIZE = 3;

    public EventTriggerBinder() {
        mDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.SUBSCRIBE_EVENTS) {
            @Override
            public Object exec(DSLFuncArgs args) {
                Object firstArg = args.getArg(0);
                // A first argument that is not a List ends the call at once with nothing added.
                if (!(firstArg instanceof List)) {
                    return null;
                }

                List subscribeListArg = (List)firstArg;
                for (Object subscribeInfo : subscribeListArg) {
                    if (!(subscribeInfo instanceof List)) {
                    	continue;
                    }
                    List subscribeInfoList = (List) subscribeInfo;
                    // Entries of any other length are skipped rather than partly read.
                    if (subscribeInfoList.size() != SUBSCRIBE_PARAMS_SIZE) {
                    	continue;
                    }
                    // These casts assume String elements: a non-null element of another type
                    // throws ClassCastException, while a null passes the cast and is then rejected
                    // by the emptiness check.
                    String pageId = (String) subscribeInfoList.get(SUBSCRIBE_INDEX_PAGE_ID);
                    String type = (String) subscribeInfoList.get(SUBSCRIBE_INDEX_TYPE);
                    String target = (String) subscribeInfoList.get(SUBSCRIBE_INDEX_TARGET);
                    if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(target)) {
                        EventSubscribeDescription subscribeDesc = new EventSubscribeDescription(pageId, type, target);
                        mSubscribeEventDescSet.add(subscribeDesc);
                    }
                }

                // Always returns null; the call's only effect is the change to the set.
                return null;
            }
        });
    }

    /**
     * Clears the current set in place, which also empties any reference obtained earlier from the
     * getter or passed to the setter.
     */
    public void reset() {
        mSubscribeEventDescSet.clear();
    }

    public Set<EventSubscribeDescription> getSubscribeEventDescSet() {
        return mSubscribeEventDescSet;
    }

    public void setSubscribeEventDescSet(Set<EventSubscribeDescription> set) {
        mSubscribeEventDescSet = set;
    }

    @Override
    public List<DSLFuncSymbol> getDSLFuncSymbolList() {
        return mDSLFuncSymbolList;
    }
}
