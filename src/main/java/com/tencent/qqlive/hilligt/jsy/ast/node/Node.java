/*
 * General syntax tree node: an unchangeable type code and source position, a mutable child list
 * filled through addChild, and a scope set after construction. Leaf subclasses pass their fixed
 * code to this constructor, and toString prints the name that Nodes gives the code.
 */
package com.tencent.qqlive.hilligt.jsy.ast.node;

import com.tencent.qqlive.hilligt.jsy.ast.symbol.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the syntax tree: its type code (see Nodes), children, scope and source position.
 */
public class Node {
    private final int type;
    private final int line;
    private final int column;
    private final List<Node> children = new ArrayList<>();
    private Scope scope;

    public Node(int type, int line, int column) {
        this.type = type;
        this.line = line;
        this.column = column;
    }

    public int getType() {
        return type;
    }

    public int getLine() {
        return line;
    }

    public int getCharPositionInLine() {
        return column;
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public List<Node> getChildren() {
        // Returns the live list itself, so changes a caller makes alter this node's children.
        return children;
    }

    /**
     * Throws IndexOutOfBoundsException for i outside 0 to childCount() - 1.
     */
    public Node childAt(int i) {
        return children.get(i);
    }

    public int childCount() {
        return children.size();
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        return Nodes.typeToName(type);
    }
}
