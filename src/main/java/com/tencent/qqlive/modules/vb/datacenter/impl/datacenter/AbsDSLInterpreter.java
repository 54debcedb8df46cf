/*
 * Base type for the interpreters the factory produces. It carries an id and a version that are set
 * through setters after construction, while subclasses supply run and a type string.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;

/**
 * 描述： 解释器抽象类
 */
public abstract class AbsDSLInterpreter {

    protected String mVersion;

    protected String mInterpreterId;

    public String getVersion() {
        return mVersion;
    }

    public String getInterpreterId() {
        return mInterpreterId;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setInterpreterId(String interpreterId) {
        this.mInterpreterId = interpreterId;
    }

    /**
     * 运行解释器
     * @return 运行结果
     * @throws DataCenterError 数据中心异常
     */
    public abstract Object run() throws DataCenterError;

    /**
     * 获取解释器类型
     * @return 获取解释器类型
     */
    public abstract String getInterpreterType();

}
