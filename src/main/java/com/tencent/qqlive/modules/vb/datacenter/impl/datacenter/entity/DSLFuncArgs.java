/*
 * Arguments of a script function call, read by index either raw or as a string, number, boolean,
 * list or map.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity;

import java.util.List;
import java.util.Map;

/**
 * 脚本函数调用的参数，按下标读取
 */
public interface DSLFuncArgs {

    Object getArg(int index);

    String getArgString(int index);

    Long getArgLong(int index);

    Double getArgDouble(int index);

    Boolean getArgBoolean(int index);

    List getArgList(int index);

    Map getArgMap(int index);
}
