package com.tencent.qqlive.hilligt.jsy.ast.symbol;

import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;

/**
 * The outermost scope; a call to a function it does not hold is a fault.
 */
public class GlobalScope extends NormalScope {
    public GlobalScope() {
        super(1, null);
    }

    @Override
    public FunctionSymbol resolveFunction(IdentifierNode id) {
        FunctionSymbol f = super.resolveFunction(id);
        if (f == null) {
            throw new ExecuteException(id, "Can not resolve function:" + id.getName() + " with arg count:" + id.getArgCount());
        }
        return f;
    }
}
