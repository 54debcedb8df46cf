/*
 * Scope that collects variable and function symbols in lists and keeps a variable count set from
 * outside. resolveFunction scans its own functions in definition order for the same name and
 * argument count, then asks the enclosing scope, and returns null at the top.
 */
package com.tencent.qqlive.hilligt.jsy.ast.symbol;

import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A scope with variables and functions; functions resolve here by name and argument count, then
 * in the enclosing scope.
 */
public class NormalScope implements Scope {
    private final int kind;
    private final Scope enclosingScope;
    private final List<Symbol> variables = new ArrayList<>();
    private final List<FunctionSymbol> functions = new ArrayList<>();
    private int variableCount;

    public NormalScope(int kind, Scope enclosingScope) {
        this.kind = kind;
        this.enclosingScope = enclosingScope;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public Scope getEnclosingScope() {
        return enclosingScope;
    }

    @Override
    public int variableCount() {
        // Stays 0 until setVariableCount is called, however many symbols defineVariable has added.
        return variableCount;
    }

    @Override
    public void setVariableCount(int count) {
        variableCount = count;
    }

    @Override
    public void defineVariable(Symbol symbol) {
        variables.add(symbol);
    }

    @Override
    public void defineFunction(FunctionSymbol functionSymbol) {
        functions.add(functionSymbol);
    }

    @Override
    public FunctionSymbol resolveFunction(IdentifierNode id) {
        for (FunctionSymbol f : functions) {
            // The first match wins, so a later definition with the same name and count is
            // shadowed; f with variableCount 1 does not match a call f(a, b) with argCount 2.
            if (f.getName().equals(id.getName()) && f.variableCount() == id.getArgCount()) {
                return f;
            }
        }
        return enclosingScope != null ? enclosingScope.resolveFunction(id) : null;
    }

    @Override
    public List<FunctionSymbol> getFunctions() {
        return functions;
    }
}
