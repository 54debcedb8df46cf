package com.tencent.qqlive.hilligt.jsy.provider;

/**
 * 功能说明：
 * 提供JSY中array定义的接口定义，用户构建array结构；
 * 推荐使用{@link com.tencent.qqlive.hilligt.jsy.provider.defaultprovider.DefaultJSYArrayDefProvider}
 */
public interface JSYArrayDefProvider {

    /**
     * 构建空数组对象
     */
    Object newArray();

    /**
     * array put操作
     */
    void arrayPut(Object array, int index, Object value);

    /**
     * array get操作
     */
    Object arrayGet(Object array, int index);

    /**
     * array contains操作
     */
    boolean arrayContains(Object array, Object value);

    /**
     * array length操作
     */
    long arrayLength(Object array);

    /**
     * 判断 object 所属类型是否是数组类型
     *
     * @param object 传入对象
     * @return true：是 array 类型，false不是 array 类型
     */
    boolean isArray(Object object);


}
