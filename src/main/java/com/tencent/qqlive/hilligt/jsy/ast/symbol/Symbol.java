package com.tencent.qqlive.hilligt.jsy.ast.symbol;

/**
 * A named entry of a scope; native symbols are supplied by the host rather than the script.
 */
public class Symbol {
    private final String name;
    private final boolean isNative;
    private int index;

    public Symbol(String name, boolean isNative) {
        this.name = name;
        this.isNative = isNative;
    }

    public String getName() {
        return name;
    }

    public boolean isNative() {
        return isNative;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
