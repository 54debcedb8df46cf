/*
 * Leaf syntax node fixed to type code Nodes.FLOAT that keeps an unchangeable double value with its
 * line and column.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf holding a double literal.
 */
public class FloatNode extends Node {
    private final double value;

    public FloatNode(int line, int column, double value) {
        super(Nodes.FLOAT, line, column);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
