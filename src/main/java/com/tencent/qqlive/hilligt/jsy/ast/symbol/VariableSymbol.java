/*
 * Marks a Symbol as a variable; it adds no state or behavior of its own.
 */
package com.tencent.qqlive.hilligt.jsy.ast.symbol;

public class VariableSymbol extends Symbol {
    public VariableSymbol(String name, boolean isNative) {
        super(name, isNative);
    }
}
