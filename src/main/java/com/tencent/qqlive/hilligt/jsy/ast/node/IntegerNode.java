/*
 * Leaf syntax node fixed to type code Nodes.INT that keeps an unchangeable long value with its
 * line and column.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf holding a long literal.
 */
public class IntegerNode extends Node {
    private final long value;

    public IntegerNode(int line, int column, long value) {
        super(Nodes.INT, line, column);
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
