package com.tencent.qqlive.hilligt.jsy.ast.node;

/**
 * Leaf naming a variable or function. index is the slot in its memory space and hierarchyIndex
 * the number of spaces to walk up from the current one; argCount is set at a call site.
 */
public class IdentifierNode extends Node {
    private final String name;
    private boolean builtin;
    private int index;
    private int hierarchyIndex;
    private int argCount;

    public IdentifierNode(int line, int column, String name) {
        super(Nodes.ID, line, column);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getHierarchyIndex() {
        return hierarchyIndex;
    }

    public void setHierarchyIndex(int hierarchyIndex) {
        this.hierarchyIndex = hierarchyIndex;
    }

    public int getArgCount() {
        return argCount;
    }

    public void setArgCount(int argCount) {
        this.argCount = argCount;
    }
}
