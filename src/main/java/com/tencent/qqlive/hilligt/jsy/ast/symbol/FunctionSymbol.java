/*
 * Symbol for a function, built either as native (name and declared parameter count, no enclosing
 * scope) or as script function (enclosing scope, with the body root set later through setAstRoot).
 * As a Scope it keeps its own variable list but forwards function definition, lookup and listing
 * to the enclosing scope, so nested functions register outward. variableCount is what
 * NormalScope.resolveFunction compares with a call's argument count.
 */
package com.tencent.qqlive.hilligt.jsy.ast.symbol;

import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A function: native ones are keyed by name and parameter count, script ones carry their formal
 * arguments as variables and a body root. It is also the scope of its body.
 */
public class FunctionSymbol extends Symbol implements Scope {
    private final Scope enclosingScope;
    private final List<Symbol> variables = new ArrayList<>();
    private int paramCount;
    private Node astRoot;

    private FunctionSymbol(String name, boolean isNative, Scope enclosingScope, int paramCount) {
        super(name, isNative);
        this.enclosingScope = enclosingScope;
        this.paramCount = paramCount;
    }

    public static FunctionSymbol nativeFunction(String name, int paramCount) {
        return new FunctionSymbol(name, true, null, paramCount);
    }

    public static FunctionSymbol jsyFunction(String name, Scope enclosingScope) {
        return new FunctionSymbol(name, false, enclosingScope, 0);
    }

    public Node getAstRoot() {
        return astRoot;
    }

    public void setAstRoot(Node astRoot) {
        this.astRoot = astRoot;
    }

    @Override
    public Scope getEnclosingScope() {
        return enclosingScope;
    }

    @Override
    public int variableCount() {
        // The larger of paramCount and the defined-variable count; for example paramCount 2 with 3
        // defined variables gives 3, so a two-argument call no longer matches this function.
        return Math.max(paramCount, variables.size());
    }

    @Override
    public void setVariableCount(int count) {
        paramCount = count;
    }

    @Override
    public void defineVariable(Symbol symbol) {
        variables.add(symbol);
    }

    @Override
    public void defineFunction(FunctionSymbol functionSymbol) {
        // A native function has a null enclosingScope, so this and the two forwarding methods
        // below throw NullPointerException for it.
        enclosingScope.defineFunction(functionSymbol);
    }

    @Override
    public FunctionSymbol resolveFunction(IdentifierNode identifierNode) {
        return enclosingScope.resolveFunction(identifierNode);
    }

    @Override
    public List<FunctionSymbol> getFunctions() {
        return enclosingScope.getFunctions();
    }

    @Override
    public boolean equals(Object o) {
        // Only two native functions compare by value, on name and variableCount; any other pair
        // falls back to identity.
        if (!(o instanceof FunctionSymbol) || !isNative() || !((FunctionSymbol) o).isNative()) {
            return this == o;
        }
        FunctionSymbol f = (FunctionSymbol) o;
        return getName().equals(f.getName()) && variableCount() == f.variableCount();
    }

    @Override
    public int hashCode() {
        // The hash leaves out the count, so natives with one name but different counts share a
        // hash yet stay unequal, which keeps equals and hashCode consistent.
        return Objects.hash(getName(), isNative());
    }
}
