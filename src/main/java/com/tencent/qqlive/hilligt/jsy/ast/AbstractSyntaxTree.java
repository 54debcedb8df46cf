/*
 * Carries the state of one parsed script: the root node, a global scope for function and variable
 * symbols, the current scope pointer, a stack of runtime memory spaces, the global memory space
 * and the native function table. The global space is sized from the global scope's variable count,
 * so initGlobalSpace must run after all global variables are defined.
 */
package com.tencent.qqlive.hilligt.jsy.ast;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.space.MemorySpace;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.GlobalScope;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.Scope;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.Symbol;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AbstractSyntaxTree {

    //当前的作用域
    private Scope currentScope;
    //全局作用域
    private final GlobalScope globalScope = new GlobalScope();

    /**
     * Used as a stack whose head is the top; calling peekSpace on an empty stack throws
     * NoSuchElementException.
     */
    private final LinkedList<MemorySpace> stack = new LinkedList<>();
    //顶层节点
    private Node root;
    //全局变量运行状态下内存
    private MemorySpace globalSpace;
    //native方法实现
    private Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctionMap;

    public void pushSpace(MemorySpace space) {
        stack.push(space);
    }

    public void popSpace() {
        stack.pop();
    }

    public MemorySpace peekSpace() {
        return stack.getFirst();
    }

    /**
     * Only replaces the pointer, so the scope passed in must already link to its enclosing scope
     * for popScope to return to it.
     */
    public void pushScope(Scope scope) {
        this.currentScope = scope;
    }

    public void popScope() {
        currentScope = currentScope.getEnclosingScope();
    }

    public Scope peekScope() {
        return currentScope;
    }

    public Scope getCurrentScope() {
        return currentScope;
    }

    public void defineFunction(FunctionSymbol functionSymbol) {
        globalScope.defineFunction(functionSymbol);
    }

    public void defineVariable(Symbol symbol) {
        globalScope.defineVariable(symbol);
    }

    public FunctionSymbol resolveFunction(IdentifierNode identifierNode) {
        return globalScope.resolveFunction(identifierNode);
    }

    public List<FunctionSymbol> getFunctions() {
        return globalScope.getFunctions();
    }

    public void setRoot(Node node) {
        root = node;
    }

    public Node getRoot() {
        return root;
    }

    public GlobalScope getGlobalScope() {
        return globalScope;
    }

    public MemorySpace getGlobalSpace() {
        return globalSpace;
    }

    public void initGlobalSpace() {
        globalSpace = new MemorySpace(1, null, globalScope.variableCount());
    }

    public void setNativeFunctionMap(Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctionMap) {
        this.nativeFunctionMap = nativeFunctionMap;
    }

    /**
     * Requires setNativeFunctionMap to have run first; returns null for a symbol that has no
     * entry.
     */
    public JSYContext.Executable<?> getNativeFunction(FunctionSymbol functionSymbol) {
        return nativeFunctionMap.get(functionSymbol);
    }
}
