/*
 * Sorts runtime values into the integer type codes declared here and converts values to boxed Java
 * types. Each converter returns null instead of throwing when a value is not of the required kind.
 * getMinimumType picks the narrowest code that holds a value exactly, so a Long or Double that
 * fits into int or float is reported as the smaller type.
 */
package com.tencent.qqlive.hilligt.jsy.utils;

/**
 * 功能说明：
 * 提供不同类型值的值的计算
 */
public class JSYValueUtils {

    /**
     * 空的类型
     */
    public static final int NULL = 0;
    /**
     * boolean类型
     */
    public static final int BOOLEAN = 1;
    /**
     * int类型 值使用Integer实现
     */
    public static final int INTEGER = 2;
    /**
     * long类型  值使用Long实现
     */
    public static final int LONG = 3;
    /**
     * float类型 值使用 Float 实现
     */
    public static final int FLOAT = 4;
    /**
     * double类型 值使用 Double 实现
     */
    public static final int DOUBLE = 5;
    /**
     * string类型 值 使用 String 实现
     */
    public static final int STRING = 6;

    /**
     * character类型 值 使用 Character 实现
     */
    public static final int CHARACTER = 7;
    /**
     * Object
     */
    public static final int NATIVE_OBJECT = 8;


    /**
     * Checks run in order: null first, then Number, String, Character and Boolean. Anything else,
     * such as a List or a Map, becomes NATIVE_OBJECT.
     */
    @SuppressWarnings("unused")
    public static int getMinimumType(Object value) {
        if (value == null) {
            return NULL;
        }
        if (value instanceof Number) {
            return getMinimumNumberType((Number) value);
        }
        if (value instanceof String) {
            return STRING;
        }
        if (value instanceof Character) {
            return CHARACTER;
        }
        if (value instanceof Boolean) {
            return BOOLEAN;
        }
        return NATIVE_OBJECT;
    }


    /**
     * 目前对于变量类型，采用后期自识别模式，前期不进行严格的类型定义
     *
     * @param value {@link Object}
     * @return {@link Boolean}
     */

    public static Boolean getBoolean(Object value) {
        if (!(value instanceof Boolean)) {
            return null;
        }
        return (Boolean) value;
    }


    /**
     * Any Number converts by Java narrowing: 3.9 gives 3, and 3_000_000_000L wraps to -1294967296.
     * getLong, getFloat and getDouble convert the same way through their Number methods.
     */
    public static Integer getInteger(Object value) {
        if (!(value instanceof Number)) {
            return null;
        }
        return ((Number) value).intValue();
    }

    public static Long getLong(Object value) {
        if (!(value instanceof Number)) {
            return null;
        }

        return ((Number) value).longValue();
    }

    public static Float getFloat(Object value) {
        if (!(value instanceof Number)) {
            return null;
        }

        return ((Number) value).floatValue();
    }

    public static Double getDouble(Object value) {
        if (!(value instanceof Number)) {
            return null;
        }
        return ((Number) value).doubleValue();
    }

    public static String getString(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    public static Character getCharacter(Object value) {
        if (!(value instanceof Character)) {
            return null;
        }
        return (Character) value;

    }


    /**
     * A Long becomes INTEGER when intValue equals longValue: 5L gives INTEGER, while
     * 3_000_000_000L gives LONG. A Double becomes FLOAT when rounding to float loses nothing: 0.5
     * gives FLOAT, while 0.1 gives DOUBLE. Other Number types, such as Short, fall through to
     * NULL.
     */
    private static int getMinimumNumberType(Number number) {
        if (number instanceof Integer) {
            return INTEGER;
        }
        if (number instanceof Float) {
            return FLOAT;
        }
        if (number instanceof Long) {
            if (number.intValue() == number.longValue()) {
                return INTEGER;
            }
            return LONG;
        }
        if (number instanceof Double) {
            if (number.floatValue() == number.doubleValue()) {
                return FLOAT;
            } else {
                return DOUBLE;
            }
        }
        return NULL;
    }

    public static Object getObject(Object var) {
        return var;
    }
}
