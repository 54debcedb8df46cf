/*
 * Leaf syntax node fixed to type code Nodes.BOOL that keeps an unchangeable boolean value with its
 * line and column.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf holding a boolean literal.
 */
public class BooleanNode extends Node {
    private final boolean value;

    public BooleanNode(int line, int column, boolean value) {
        super(Nodes.BOOL, line, column);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
