package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf for the null literal.
 */
public class NullNode extends Node {
    public NullNode(int line, int column) {
        super(Nodes.NULL, line, column);
    }
}
