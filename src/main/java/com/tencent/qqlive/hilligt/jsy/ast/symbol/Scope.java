package com.tencent.qqlive.hilligt.jsy.ast.symbol;

import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;

import java.util.List;

/**
 * A lexical scope: its variable symbols and count, functions, and the enclosing scope.
 */
public interface Scope {
    Scope getEnclosingScope();

    int variableCount();

    void setVariableCount(int count);

    void defineVariable(Symbol symbol);

    void defineFunction(FunctionSymbol functionSymbol);

    FunctionSymbol resolveFunction(IdentifierNode identifierNode);

    List<FunctionSymbol> getFunctions();
}
