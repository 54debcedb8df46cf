/*
 * Supplies the JSY engine hooks that a DSL script runs with, plus helpers that classify
 * interpreter ids by suffix. The variable and object providers built here use one lookup order.
 * Their own handling comes first (Map or JSONObject for objects). Next is the
 * DSLPipeLineMemorySpace, then the script's DSLVarSymbols when that is not null, so pipeline data
 * shadows script data. The array provider adds JSONArray support on top of the default provider
 * and passes every other type to it. The suffix helpers work in pairs: check
 * isSubscribeInterpreter or isConsumerInterpreter before stripping the matching suffix.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl;

import android.text.TextUtils;

import com.tencent.qqlive.hilligt.jsy.provider.JSYObjectDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;
import com.tencent.qqlive.hilligt.jsy.provider.defaultprovider.DefaultJSYArrayDefProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.EventTriggerParser;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.var.DSLPipeLineMemorySpace;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DSLUtils
 * <p>
 * DSL 工具类
 */
public class DSLUtils {

    /**
     * 构造JSY变量提供者
     *
     * @param script               脚本
     * @param dslPipeLineMemorySpace DSLPipeLine 内存空间数据
     * @return DSLJSYNativeVariableProvider
     */
    static NativeVariableProvider buildNativeVariableProvider(DSLScript script,
                                                              DSLPipeLineMemorySpace dslPipeLineMemorySpace){
        // The returned provider stores both arguments and dereferences dslPipeLineMemorySpace on
        // every lookup, so that argument must not be null.
        return new DSLJSYNativeVariableProvider(script, dslPipeLineMemorySpace);
    }

    /**
     * DSL对象定义提供者
     *
     * @param script               脚本
     * @param dslPipeLineMemorySpace DSLPipeLine
     * @return DSLObjectDefProvide
     */
    static DSLObjectDefProvide buildDSLObjectDefProvide(DSLScript script,
                                                        DSLPipeLineMemorySpace dslPipeLineMemorySpace){
        // The object provider also needs a non-null memory space, since any target that is neither
        // a Map nor a JSONObject is passed to it.
        return new DSLObjectDefProvide(script, dslPipeLineMemorySpace);
    }

    /**
     * 获取脚本类型
     *
     * @param interpreterId 解释器id
     * @return 脚本类型
     */
    static String getInterpreterType(String interpreterId) {
        // Subscribe is tested first, and since the two suffixes differ an id matches at most one
        // of them. For example, "feed_subscribe" gives "TriggerSubscribe" and "feed_consumer"
        // gives "TriggerConsumer", while null, empty or "feed" fall through to "Interpreter".
        if (isSubscribeInterpreter(interpreterId)) {
            return "TriggerSubscribe";
        }
        if (isConsumerInterpreter(interpreterId)) {
            return "TriggerConsumer";
        }
        return "Interpreter";
    }

    /**
     * 是否是订阅解释器
     *
     * @param interpreterId 解释器id
     * @return 是否是订阅解释器
     */
    static boolean isSubscribeInterpreter(String interpreterId) {
        // Null or empty ids are never subscribe ids, so callers need no null check first.
        if (TextUtils.isEmpty(interpreterId)) {
            return false;
        }
        return interpreterId.endsWith(EventTriggerParser.SUFFIX_SUBSCRIBE);
    }

    /**
     * 是否是消费者解释器
     *
     * @param interpreterId 解释器id
     * @return 是否是消费者解释器
     */
    static boolean isConsumerInterpreter(String interpreterId) {
        // Same null and empty rule as isSubscribeInterpreter, and the endsWith match is
        // case-sensitive.
        if (TextUtils.isEmpty(interpreterId)) {
            return false;
        }
        return interpreterId.endsWith(EventTriggerParser.SUFFIX_CONSUMER);
    }

    /**
     * 去除订阅解释器id后缀
     *
     * @param interpreterId 解释器id
     * @return 去除后缀的id
     */
    static String getSubscribeInterpreterIdWithoutSuffix(String interpreterId) {
        // Precondition: isSubscribeInterpreter(interpreterId) is true, because the ten characters
        // of "_subscribe" are cut off without checking. For example, "feed_subscribe" (14 chars)
        // keeps 0..4 and returns "feed". A null id throws NullPointerException, and an id shorter
        // than the suffix throws StringIndexOutOfBoundsException.
        return  interpreterId.substring(0, interpreterId.length() -
                EventTriggerParser.SUFFIX_SUBSCRIBE.length());
    }

    /**
     * 去除消费者解释器id后缀
     *
     * @param interpreterId 解释器id
     * @return 去除后缀的id
     */
    static String getConsumerInterpreterIdWithoutSuffix(String interpreterId) {
        // Same precondition, with isConsumerInterpreter; the nine-character suffix is removed, so
        // "feed_consumer" (13 chars) becomes "feed".
        return  interpreterId.substring(0, interpreterId.length() -
                EventTriggerParser.SUFFIX_CONSUMER.length());
    }

    /**
     * Lets scripts treat org.json JSONArray values as arrays. Each override handles JSONArray
     * itself and passes every other object to DefaultJSYArrayDefProvider.
     */
    public static class DataCenterJSYArrayDefProvider extends DefaultJSYArrayDefProvider {

        @Override
        public boolean isArray(Object arrayObject) {
            if (arrayObject instanceof JSONArray) {
                return true;
            }
            return super.isArray(arrayObject);
        }

        @Override
        public void arrayPut(Object arrayObject, int index, Object value) {
            if (arrayObject instanceof JSONArray) {
                try {
                    // Sets the slot at index; an index at the length appends.
                    ((JSONArray) arrayObject).put(index, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            super.arrayPut(arrayObject, index, value);
        }

        @Override
        public Object arrayGet(Object arrayObject, int index) {
            if (arrayObject instanceof JSONArray) {
                // opt returns null for an index out of range instead of throwing.
                return ((JSONArray) arrayObject).opt(index);
            }
            return super.arrayGet(arrayObject, index);
        }

        @Override
        public boolean arrayContains(Object arrayObject, Object value) {
            if (arrayObject instanceof JSONArray) {
                // Linear scan comparing with equals, so boxed numbers match only when their types
                // agree; for example, Integer 1 does not equal Long 1.
                for (int i = 0; i < ((JSONArray) arrayObject).length(); i ++) {
                    Object element;
                    try {
                        element = ((JSONArray) arrayObject).get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 读取失败的元素按 null 处理
                        element = null;
                    }
                    // A null element matches only a null value, and skipping it here keeps
                    // element.equals from running on null.
                    if (element == null) {
                        if (value == null) {
                            return true;
                        }
                        continue;
                    }
                    if (element.equals(value)) {
                        return true;
                    }
                }
                return false;
            }
            return super.arrayContains(arrayObject, value);
        }

        @Override
        public long arrayLength(Object arrayObject) {
            if (arrayObject instanceof JSONArray) {
                return ((JSONArray) arrayObject).length();
            }
            return super.arrayLength(arrayObject);
        }
    }

    /**
     * JSY 对象定义提供者
     * <p>
     * 如果提供者提供了 DSLPipeLineMemorySpace 则会优先使用 Pipeline 的数据进行数据读取
     */
    public static class DSLObjectDefProvide implements JSYObjectDefProvider {

        /**
         * Read only for getDSLVarSymbols; when that returns null, the script-symbol fallback is
         * skipped.
         */
        private final DSLScript mDSLScript;
        /**
         * Consulted before the script symbols, so pipeline values win. It is dereferenced without
         * a null check.
         */
        private final DSLPipeLineMemorySpace mDSLPipeLineMemorySpace;

        public DSLObjectDefProvide(DSLScript script,
                                   DSLPipeLineMemorySpace dslPipeLineMemorySpace) {
            mDSLScript = script;
            mDSLPipeLineMemorySpace = dslPipeLineMemorySpace;
        }

        @Override
        public boolean objectPut(Object objectValue, Object key, Object value) {
            // A null target is rejected before any store is touched.
            if (objectValue == null) {
                return false;
            }
            if (objectValue instanceof Map) {
                ((Map<Object, Object>) objectValue).put(key, value);
                return true;
            } else if (objectValue instanceof JSONObject) {
                // JSONObject only takes String keys; any other key type gives false rather than
                // being converted.
                if (!(key instanceof String)) {
                    return false;
                }
                try {
                    ((JSONObject) objectValue).put((String) key, value);
                    return true;
                } catch (JSONException e) {
                    // A JSONException from put is turned into false instead of reaching the
                    // script.
                    return false;
                }
            }
            // For any other target the pipeline memory space gets first claim; only when it
            // reports false does the write go on to the script symbols.
            if (mDSLPipeLineMemorySpace.objectPut(objectValue, key, value)) {
                return true;
            }
            if (mDSLScript.getDSLVarSymbols() == null) {
                return false;
            }
            // The result of this put is not inspected; true is returned once the symbols exist.
            mDSLScript.getDSLVarSymbols().objectPut(objectValue, key, value);
            return true;
        }

        @Override
        public Object objectGet(Object objectValue, Object key) {
            if (objectValue == null) {
                return null;
            }
            if (objectValue instanceof Map) {
                return ((Map<Object, Object>) objectValue).get(key);
            } else if (objectValue instanceof JSONObject) {
                if (!(key instanceof String)) {
                    return null;
                }
                // opt returns null for a missing key.
                return ((JSONObject) objectValue).opt((String) key);
            }

            // A null result from the pipeline means not found, so a key the pipeline holds as null
            // falls through to the script symbols.
            Object pipeLineData = mDSLPipeLineMemorySpace.objectGet(objectValue, key);
            if (pipeLineData != null) {
                return pipeLineData;
            }
            if (mDSLScript.getDSLVarSymbols() == null) {
                return null;
            }
            return mDSLScript.getDSLVarSymbols().objectGet(objectValue, key);
        }

        @Override
        public Object newObject() {
            // Objects created by scripts are HashMaps, so later reads and writes on them take the
            // Map branch above.
            return new HashMap<String, Object>();
        }

        @Override
        public Object objectGetKeys(Object objectValue) {
            if (objectValue instanceof Map) {
                // Keys are copied into a new list, so the script may change the map while walking
                // the result.
                return new ArrayList<>(((Map<Object, Object>) objectValue).keySet());
            } else if (objectValue instanceof JSONObject) {
                List<Object> list = new ArrayList<>();
                Iterator<?> iterator = ((JSONObject) objectValue).keys();
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
                return list;
            }
            // There is no pipeline step here. For other objects only the script symbols can list
            // keys, and null means no key list is available.
            if (mDSLScript.getDSLVarSymbols() == null) {
                return null;
            }
            return mDSLScript.getDSLVarSymbols().objectGetKeys(objectValue);
        }
    }

    /**
     * DSLJSYNativeVariableProvider
     * <p>
     * 优先提供 DSLPipeLineMemorySpace 中的变量，其次是脚本中定义的变量
     *
     */
    private static class DSLJSYNativeVariableProvider implements NativeVariableProvider {

        private final DSLScript mDSLScript;
        private final DSLPipeLineMemorySpace mDSLPipeLineMemorySpace;

        public DSLJSYNativeVariableProvider(DSLScript script,
                                            DSLPipeLineMemorySpace dslPipeLineMemorySpace) {
            mDSLScript = script;
            mDSLPipeLineMemorySpace = dslPipeLineMemorySpace;
        }

        @Override
        public List<String> buildInVariableNames() {
            List<String> list = new ArrayList<>();
            // Pipeline names come first and script names follow; duplicates are kept, so a name
            // defined in both appears twice.
            list.addAll(mDSLPipeLineMemorySpace.getBuildInVarNames());
            if (mDSLScript.getDSLVarSymbols() != null && mDSLScript.getDSLVarSymbols().getNames() != null) {
                list.addAll(mDSLScript.getDSLVarSymbols().getNames());
            }
            return list;
        }

        @Override
        public Object variableWithName(String name) {
            // A non-null pipeline value wins. A null there counts as absent, so the script
            // variable of the same name is returned instead.
            Object pipeLineData = mDSLPipeLineMemorySpace.variableWithName(name);
            if (pipeLineData != null) {
                return pipeLineData;
            }
            if (mDSLScript.getDSLVarSymbols() == null) {
                return null;
            }
            return mDSLScript.getDSLVarSymbols().variableWithName(name);
        }
    }
}
