/*
 * Fixed-size array of runtime value slots for one scope, linked to a parent space. Values are read
 * and written either by slot number or through an IdentifierNode, which first walks hierarchyIndex
 * parents up and then indexes there. For example, hierarchyIndex 2 with index 3 reads slot 3 of
 * the grandparent. The slot count is fixed at construction; clear empties every slot without
 * changing the count.
 */
package com.tencent.qqlive.hilligt.jsy.ast.space;

import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;

/**
 * Runtime slots of one scope (1 global, 2 call, 3 block). An identifier reaches its slot by
 * walking hierarchyIndex parents up and taking slot index there.
 */
public class MemorySpace {
    private final int kind;
    private final MemorySpace parent;
    private final Object[] slots;

    public MemorySpace(int kind, MemorySpace parent, int count) {
        this.kind = kind;
        this.parent = parent;
        this.slots = new Object[count];
    }

    public int getKind() {
        return kind;
    }

    public int getCount() {
        return slots.length;
    }

    public Object get(int index) {
        return slots[index];
    }

    public void put(int index, Object value) {
        slots[index] = value;
    }

    public Object get(IdentifierNode id) {
        return owner(id).slots[id.getIndex()];
    }

    public void put(IdentifierNode id, Object value) {
        owner(id).slots[id.getIndex()] = value;
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    private MemorySpace owner(IdentifierNode id) {
        MemorySpace space = this;
        // Walking past the outermost space leaves space null, and the slot access that follows
        // throws NullPointerException; an index beyond the owner's count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < id.getHierarchyIndex(); i++) {
            space = space.parent;
        }
        return space;
    }
}
