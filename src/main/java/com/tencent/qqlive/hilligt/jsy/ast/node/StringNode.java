/*
 * Immutable leaf fixed to Nodes.STRING, so visit passes it to visitString with the text as given
 * to the constructor.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf holding a String literal.
 */
public class StringNode extends Node {
    private final String value;

    public StringNode(int line, int column, String value) {
        super(Nodes.STRING, line, column);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
