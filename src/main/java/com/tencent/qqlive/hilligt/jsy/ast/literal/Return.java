package com.tencent.qqlive.hilligt.jsy.ast.literal;

/**
 * Wraps the value of a return statement while blocks and loops unwind to the enclosing call.
 */
public class Return {
    private final Object value;

    public Return(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public static boolean isReturn(Object o) {
        return o instanceof Return;
    }
}
