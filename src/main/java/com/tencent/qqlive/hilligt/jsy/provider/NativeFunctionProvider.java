package com.tencent.qqlive.hilligt.jsy.provider;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;

import java.util.Map;

/**
 * Supplies host functions, keyed by name and parameter count.
 */
public interface NativeFunctionProvider {
    Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions();
}
