/*
 * Leaf syntax node fixed to type code Nodes.CHAR that keeps an unchangeable char value with its
 * line and column.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf holding a char literal.
 */
public class CharacterNode extends Node {
    private final char value;

    public CharacterNode(int line, int column, char value) {
        super(Nodes.CHAR, line, column);
        this.value = value;
    }

    public char getValue() {
        return value;
    }
}
