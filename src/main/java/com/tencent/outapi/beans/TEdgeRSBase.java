package com.tencent.outapi.beans;

import com.tencent.outapi.jnishare.TEdgeRSSharedBase;

/**
 * 基本数据 Model
 *
 */
public abstract class TEdgeRSBase extends TEdgeRSSharedBase {

    /**
     * 读取业务数据
     *
     * @return 业务数据
     */
    protected abstract byte[] readBussinessData();
}
