/*
 * Runs a script and returns its result, reporting failure as a DataCenterError.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;

/**
 * JSY 解释器
 */
public interface IJSYInterpreter {

    Object run() throws DataCenterError;
}
