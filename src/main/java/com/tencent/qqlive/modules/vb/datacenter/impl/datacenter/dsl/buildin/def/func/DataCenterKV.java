/*
 * Supplies the DSL's key-value built-in functions as one static list of function symbols, built
 * once when the class loads. Each symbol reads its key from the call arguments, and for the number
 * and string reads also a typed default. It then calls a private helper that fetches the key-value
 * host from DataCenterServiceProxy; when no host is set, the helper falls back to the default,
 * null or false. The first group prefixes every key with dc_, while the second group uses keys
 * exactly as given, so the two groups address separate keys unless a raw key itself starts with
 * dc_.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.IDataCenterKV;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.dsl.buildin.def.func.BuiltinFunctionDefManage.BuiltinFunctionDef;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.InternalDSLFuncSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCenterKV {
    /**
     * Prepended by appendWithPrefix to every key used by the prefixed functions, so a DSL key
     * "score" is stored and read as "dc_score".
     */
    public static final String PREFIX_DC = "dc_";
    /**
     * Filled only by the static block below and returned as-is by getDSLFuncSymbolList, so every
     * caller sees this same mutable list.
     */
    private static List<DSLFuncSymbol> sDSLFuncSymbolList = new ArrayList<>();

    /**
     * 生成所对应的kv内置函数symbol
     */
    static {
        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_PUT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService put func called");

                // A null key returns false without touching storage; the value is passed on
                // untyped, and put decides whether its type can be stored.
                String key = args.getArgString(0);
                Object value = args.getArg(1);

                if (key != null) {
                    return put(appendWithPrefix(key), value);
                }

                return false;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_GET_INT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get long func called");

                String key = args.getArgString(0);
                // Both key and default must be present; if either is null the result is null,
                // whereas a missing host still yields the default.
                Long defaultValue = args.getArgLong(1);

                if (key != null && defaultValue != null) {
                    return getLong(appendWithPrefix(key), defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_GET_FLOAT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get double func called");

                String key = args.getArgString(0);
                // Same argument rule as the long read: a null key or a default that getArgDouble
                // cannot supply gives null.
                Double defaultValue = args.getArgDouble(1);

                if (key != null && defaultValue != null) {
                    return getDouble(appendWithPrefix(key), defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_GET_STRING) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get string func called");

                String key = args.getArgString(0);
                // Unlike put, which answers false, a missing key or default here answers null.
                String defaultValue = args.getArgString(1);

                if (key != null && defaultValue != null) {
                    return getString(appendWithPrefix(key), defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_GET_OBJECT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get object func called");
                // Object and array reads take no default, so a null result can come from a null
                // key, a missing host, or the host's own answer.
                String key = args.getArgString(0);

                if (key != null) {
                    return getHashMap(appendWithPrefix(key));
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_GET_ARRAY) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get Array func called");

                String key = args.getArgString(0);

                if (key != null) {
                    return getArrayList(appendWithPrefix(key));
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_REMOVE) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService get Array func called");

                String key = args.getArgString(0);

                if (key != null) {
                    // Remove always returns null to the DSL, whether or not a key was given or a
                    // host exists.
                    remove(appendWithPrefix(key));
                }

                return null;
            }
        });

        /** 以下内置函数原样存储 */

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_PUT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori put func called");

                // Raw key: an ori put of "score" writes "score", which the prefixed reads would
                // look up as "dc_score" and so never see.
                String key = args.getArgString(0);
                Object value = args.getArg(1);

                if (key != null) {
                    return put(key, value);
                }

                return false;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_GET_INT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori get long func called");

                String key = args.getArgString(0);
                Long defaultValue = args.getArgLong(1);

                if (key != null && defaultValue != null) {
                    return getLong(key, defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_GET_FLOAT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori get double func called");

                String key = args.getArgString(0);
                Double defaultValue = args.getArgDouble(1);

                if (key != null && defaultValue != null) {
                    return getDouble(key, defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_GET_STRING) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori get string func called");

                String key = args.getArgString(0);
                String defaultValue = args.getArgString(1);

                if (key != null && defaultValue != null) {
                    return getString(key, defaultValue);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_GET_OBJECT) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori get object func called");

                String key = args.getArgString(0);

                if (key != null) {
                    return getHashMap(key);
                }

                return null;
            }
        });

        // Built as a plain DSLFuncSymbol from the definition's function name and argument count
        // instead of through InternalDSLFuncSymbol; its exec logic matches the other raw reads.
        sDSLFuncSymbolList.add(new DSLFuncSymbol(BuiltinFunctionDef.KV_ORI_GET_ARRAY.getFuncName(), BuiltinFunctionDef.KV_ORI_GET_ARRAY.getFuncArgNum()) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori get Array func called");

                String key = args.getArgString(0);

                if (key != null) {
                    return getArrayList(key);
                }

                return null;
            }
        });

        sDSLFuncSymbolList.add(new InternalDSLFuncSymbol(BuiltinFunctionDef.KV_ORI_REMOVE) {
            @Override
            public Object exec(DSLFuncArgs args) {
                DataCenterLog.i(DataCenterLog.TAG_DATA_STORAGE, "DataCenterKVService ori remove func called");

                String key = args.getArgString(0);

                if (key != null) {
                    remove(key);
                }

                return null;
            }
        });
    }

    /**
     * Stores only five value types: Long, Double, String, HashMap and ArrayList. Each branch casts
     * so that the matching put overload on the host is chosen, then reports true. Any other value,
     * such as Integer.valueOf(3) or null, falls through and reports false, as does a missing host.
     */
    private static boolean put(String key, Object value) {
        IDataCenterKV kvStorage = DataCenterServiceProxy.getIDataCenterKV();
        //kv宿主未设置
        if (kvStorage == null) {
            return false;
        }

        if (value instanceof Long) {
            kvStorage.put(key, (Long)value);
            return true;
        } else if (value instanceof Double) {
            kvStorage.put(key, (Double) value);
            return true;
        } else if (value instanceof String) {
            kvStorage.put(key, (String)value);
            return true;
        } else if (value instanceof HashMap) {
            kvStorage.put(key, (HashMap)value);
            return true;
        } else if (value instanceof ArrayList) {
            kvStorage.put(key, (ArrayList)value);
            return true;
        }

        return false;
    }

    /**
     * Returns the caller's default when no host is set; otherwise the host's getLong decides the
     * result for an absent key. The host is looked up twice, once for the check and once for the
     * call.
     */
    private static Long getLong(String key, Long defaultValue) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return defaultValue;
        }

        return DataCenterServiceProxy.getIDataCenterKV().getLong(key, defaultValue);
    }

    private static Double getDouble(String key, Double defaultValue) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return defaultValue;
        }

        return DataCenterServiceProxy.getIDataCenterKV().getDouble(key, defaultValue);
    }

    /**
     * Falls back to the given default only when no host is set.
     */
    private static String getString(String key, String defaultValue) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return defaultValue;
        }
        return DataCenterServiceProxy.getIDataCenterKV().getString(key, defaultValue);
    }

    /**
     * Object and array reads have no default, so a missing host yields null.
     */
    private static HashMap getHashMap(String key) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return null;
        }
        return DataCenterServiceProxy.getIDataCenterKV().getHashMap(key);
    }

    private static ArrayList getArrayList(String key) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return null;
        }
        return DataCenterServiceProxy.getIDataCenterKV().getArrayList(key);
    }

    /**
     * Does nothing when no host is set, and nothing is reported back either way.
     */
    private static void remove(String key) {
        if (DataCenterServiceProxy.getIDataCenterKV() == null) {
            return;
        }

        DataCenterServiceProxy.getIDataCenterKV().remove(key);
    }

    /**
     * Returns the static list itself, so anything a caller adds or removes affects every later
     * caller.
     */
    public static List<DSLFuncSymbol> getDSLFuncSymbolList() {
        return sDSLFuncSymbolList;
    }

    /**
     *  所有通过DSL接入kv的存取, 都要在key前加PREFIX_DC=dc_前缀
     *  所有原样存储的kv函数, 需要自己保证名字唯一。
     */
    private static String appendWithPrefix(String raw) {
        return PREFIX_DC + raw;
    }
}
