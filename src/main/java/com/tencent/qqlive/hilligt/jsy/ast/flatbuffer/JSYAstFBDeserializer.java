/*
 * Rebuilds an executable AbstractSyntaxTree from a FlatBuffers byte array. parseAbstractSyntaxTree
 * runs in a fixed order: it installs the merged native and builtin function table, reads the
 * global function symbols (matching native ones against that table by name and variable count),
 * initializes global memory, parses the root node tree, and then defines the context's builtin
 * variable names. Nodes are decoded recursively by union tag: 1 for a generic node with children
 * and an optional scope of its own, 2 to 7 for literal and identifier leaves, and 8 for null. Each
 * node takes the scope of the nearest enclosing node that declares one.
 */
package com.tencent.qqlive.hilligt.jsy.ast.flatbuffer;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.AbstractSyntaxTree;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.DeserializationException;
import com.tencent.qqlive.hilligt.jsy.ast.node.BooleanNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.CharacterNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.FloatNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IntegerNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.node.NullNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.StringNode;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.GlobalScope;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.NormalScope;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.Scope;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.VariableSymbol;
import com.tencent.qqlive.hilligt.jsy.fbs.FBAbstractSyntaxTree;
import com.tencent.qqlive.hilligt.jsy.fbs.FBBooleanNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBCharacterNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBFloatNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBFunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.fbs.FBGlobalScope;
import com.tencent.qqlive.hilligt.jsy.fbs.FBIdentifierNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBIntegerNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBNormalScope;
import com.tencent.qqlive.hilligt.jsy.fbs.FBStringNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBVariableSymbol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the context, and each parse call builds a new tree, so one instance can parse several
 * buffers.
 */
public class JSYAstFBDeserializer {
    /**
     * Union tag meaning no value: a function root with this tag becomes null, and among children
     * it ends the child loop.
     */
    public static final byte TYPE_NONE = 0x00;

    /**
     * Source of the native and builtin function tables and the builtin variable names.
     */
    private JSYContext mJSYContext;

    public JSYAstFBDeserializer(JSYContext jsyContext){
        mJSYContext = jsyContext;
    }

    /**
     * 反序列化AST
     * @param fbInputBuf 要反序列化的Buffer
     * @return 解析成功后的AbstractSyntaxTree
     * @throws DeserializationException 如果在解析过程中出现错误，则抛出异常
     */
    public AbstractSyntaxTree parseAbstractSyntaxTree(byte[] fbInputBuf) throws DeserializationException{
        // With no context the method returns null instead of a tree.
        if (mJSYContext == null){
            return null;
        }
        // The native function table is installed on this new tree before parseGlobalScope, which
        // looks native symbols up in it.
        AbstractSyntaxTree ast = new AbstractSyntaxTree();

        // 更新全局方法对象
        Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctions = redirectBaseFunctions(ast);

        // 反序列化
        FBAbstractSyntaxTree fbAbstractSyntaxTree = FBAbstractSyntaxTree
                .getRootAsFBAbstractSyntaxTree(ByteBuffer.wrap(fbInputBuf));

        // 解析全局Scope
        parseGlobalScope(fbAbstractSyntaxTree, ast.getGlobalScope(), nativeFunctions);

        // 解析GlobalMemory
        ast.initGlobalSpace();

        // 解析根节点
        ast.setRoot(parseRootNode(fbAbstractSyntaxTree, ast.getGlobalScope()));

        //　更新在注册原生builtin中全局变量
        List<String> buildInVariableNames = mJSYContext.buildInVariableNames();
        // Builtin names are defined as native variable symbols after the root is parsed; a null
        // list defines none.
        if (buildInVariableNames != null) {
            for (String name : buildInVariableNames) {
                ast.defineVariable(new VariableSymbol(name, true));
            }
        }
        return ast;
    }

    /**
     * Builtin functions are added after native ones, so when both maps hold an equal key the
     * builtin entry wins. The same map is installed on the tree and returned for symbol lookup.
     */
    private Map<FunctionSymbol, JSYContext.Executable<?>> redirectBaseFunctions(AbstractSyntaxTree ast) {
        Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctions = new HashMap<>();

        if (mJSYContext.getNativeFunctions() != null) {
            nativeFunctions.putAll(mJSYContext.getNativeFunctions());
        }

        if (mJSYContext.getBuiltinFunctions() != null) {
            nativeFunctions.putAll(mJSYContext.getBuiltinFunctions());
        }

        ast.setNativeFunctionMap(nativeFunctions);
        return nativeFunctions;
    }

    private void parseGlobalScope(FBAbstractSyntaxTree fbAbstractSyntaxTree, GlobalScope globalScope,
                                  Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctionsMap) {
        // Functions are defined on the global scope in buffer order.
        FBGlobalScope fbGlobalScope = fbAbstractSyntaxTree.globalScope();
        // 解析GlobalScope
        if (fbGlobalScope.functionsLength() != 0){
            for (int i = 0; i < fbGlobalScope.functionsLength(); i++) {
                FunctionSymbol functionSymbol = parseFunctionSymbol(fbGlobalScope.functions(i), globalScope, nativeFunctionsMap);
                globalScope.defineFunction(functionSymbol);
            }
        }

        // The global variable count is read from the scope's base table.
        int variableCount = fbGlobalScope.base().variableCount();
        globalScope.setVariableCount(variableCount);
    }

    private FunctionSymbol parseFunctionSymbol(FBFunctionSymbol fbFunctionSymbol, Scope scope,
                                               Map<FunctionSymbol, JSYContext.Executable<?>> nativeFunctionsMap) {
        FunctionSymbol functionSymbol = null;
        // Native functions are not rebuilt: the first host symbol with the same name and variable
        // count is reused as is, so the slots and root set below are applied to that host
        // instance.
        if (fbFunctionSymbol.base().isNative()){
            // 是本地已经有的方法
            for (FunctionSymbol fs : nativeFunctionsMap.keySet()) {
                // Example: a buffer entry named max with variable count 2 matches a registered max
                // with count 2 but not one with count 3.
                if (fs.getName().equals(fbFunctionSymbol.base().name()) && fs.variableCount() == fbFunctionSymbol.variableCount()){
                    functionSymbol = fs;
                    break;
                }
            }
        }else{
            // JSY的方法
            functionSymbol = FunctionSymbol.jsyFunction(fbFunctionSymbol.base().name(), scope);
        }

        // Only a native entry with no matching host symbol reaches here.
        if (functionSymbol == null){
            throw new DeserializationException("Can not resolve function:" + fbFunctionSymbol.base().name()
                    + " with variable count:" + fbFunctionSymbol.variableCount()
                    + " Did you add to local JSY runtime?");
        }

        // 解析插槽map，类型2为变量符号
        if (fbFunctionSymbol.idToFormalArgMapLength() != 0){
            for (int i = 0; i < fbFunctionSymbol.idToFormalArgMapLength(); i++) {
                // Entries of any other union type are skipped.
                if (fbFunctionSymbol.idToFormalArgMapType(i) == 2){
                    VariableSymbol v = parseVariableSymbol((FBVariableSymbol) fbFunctionSymbol.idToFormalArgMap(new FBVariableSymbol(), i));
                    functionSymbol.defineVariable(v);
                }
            }
        }

        // 解析根节点
        functionSymbol.setAstRoot(parseFunctionRootNode(fbFunctionSymbol, functionSymbol));
        return functionSymbol;
    }

    /**
     * Body nodes that declare no scope take the function symbol itself as their scope, as passed
     * by parseFunctionSymbol. The tag mapping matches the tree root, except that TYPE_NONE yields
     * a function with no body node.
     */
    private Node parseFunctionRootNode(FBFunctionSymbol fbFunctionSymbol, Scope scope) {
        switch (fbFunctionSymbol.astRootType()) {
            case TYPE_NONE:
                return null;
            case 1:
                return parseNodes((FBNode) fbFunctionSymbol.astRoot(new FBNode()), scope);
            case 2:
                return parseBooleanNode((FBBooleanNode) fbFunctionSymbol.astRoot(new FBBooleanNode()), scope);
            case 3:
                return parseCharacterNode((FBCharacterNode) fbFunctionSymbol.astRoot(new FBCharacterNode()), scope);
            case 4:
                return parseFloatNode((FBFloatNode) fbFunctionSymbol.astRoot(new FBFloatNode()), scope);
            case 5:
                return parseIdentifierNode((FBIdentifierNode) fbFunctionSymbol.astRoot(new FBIdentifierNode()), scope);
            case 6:
                return parseIntegerNode((FBIntegerNode) fbFunctionSymbol.astRoot(new FBIntegerNode()), scope);
            case 7:
                return parseStringNode((FBStringNode) fbFunctionSymbol.astRoot(new FBStringNode()), scope);
            case 8:
                // Null nodes carry no scope.
                return parseNullNode((FBNode) fbFunctionSymbol.astRoot(new FBNode()));
            default:
                throw new DeserializationException("UnKnown node type:" + fbFunctionSymbol.astRootType());
        }
    }
    private VariableSymbol parseVariableSymbol(FBVariableSymbol fbVariableSymbol) {
        // Name, native flag and slot index are copied from the base table.
        VariableSymbol vs = new VariableSymbol(fbVariableSymbol.base().name(), fbVariableSymbol.base().isNative());
        vs.setIndex(fbVariableSymbol.base().index());
        return vs;
    }

    private Node parseRootNode(FBAbstractSyntaxTree fbAbstractSyntaxTree, Scope scope) {
        // There is no TYPE_NONE case here: a root tag of 0 falls into default and throws, as does
        // any tag above 8.
        switch (fbAbstractSyntaxTree.rootNodeType()) {
            case 1:
                return parseNodes((FBNode) fbAbstractSyntaxTree.rootNode(new FBNode()), scope);
            case 2:
                return parseBooleanNode((FBBooleanNode) fbAbstractSyntaxTree.rootNode(new FBBooleanNode()), scope);
            case 3:
                return parseCharacterNode((FBCharacterNode) fbAbstractSyntaxTree.rootNode(new FBCharacterNode()), scope);
            case 4:
                return parseFloatNode((FBFloatNode) fbAbstractSyntaxTree.rootNode(new FBFloatNode()), scope);
            case 5:
                return parseIdentifierNode((FBIdentifierNode) fbAbstractSyntaxTree.rootNode(new FBIdentifierNode()), scope);
            case 6:
                return parseIntegerNode((FBIntegerNode) fbAbstractSyntaxTree.rootNode(new FBIntegerNode()), scope);
            case 7:
                return parseStringNode((FBStringNode) fbAbstractSyntaxTree.rootNode(new FBStringNode()), scope);
            case 8:
                return parseNullNode((FBNode) fbAbstractSyntaxTree.rootNode(new FBNode()));
            default:
                throw new DeserializationException("UnKnown node type:" + fbAbstractSyntaxTree.rootNodeType());
        }
    }

    private Node parseNodes(FBNode fbNode, Scope scope){
        // Type and source position are copied as stored.
        Node node = new Node(fbNode.type(), fbNode.lineNumber(), fbNode.charPositionInLine());

        // A nonzero scope type means the node opens a NormalScope whose parent is the inherited
        // scope.
        if (fbNode.scopeType() != 0){
            node.setScope(parseNormalScope((FBNormalScope) fbNode.scope(new FBNormalScope()), scope));
        }else{
            node.setScope(scope);
        }

        // Children are parsed with the node's own scope, which is either the new NormalScope or
        // the inherited one.
        parseChildren(fbNode, node, node.getScope());
        return node;
    }

    private NormalScope parseNormalScope(FBNormalScope fbNormalScope, Scope parent) {
        // Only the variable count is read from the buffer; the parent links the new scope into the
        // chain.
        NormalScope scope = new NormalScope(3, parent);
        int variableCount = fbNormalScope.variableCount();
        scope.setVariableCount(variableCount);
        return scope;
    }

    private void parseChildren(FBNode fbNode, Node node, Scope currentScope) {
        Node child;
        for (int i = 0; i<fbNode.childrenLength(); i++){
            // Tags are read per index from the type vector, while the values come from the
            // parallel children vector.
            switch (fbNode.childrenTypeVector().get(i)) {
                case 1:
                    child = parseNodes((FBNode) fbNode.children(new FBNode(), i), currentScope);
                    break;
                case 2:
                    child = parseBooleanNode((FBBooleanNode) fbNode.children(new FBBooleanNode(), i), currentScope);
                    break;
                case 3:
                    child = parseCharacterNode((FBCharacterNode) fbNode.children(new FBCharacterNode(), i), currentScope);
                    break;
                case 4:
                    child = parseFloatNode((FBFloatNode) fbNode.children(new FBFloatNode(), i), currentScope);
                    break;
                case 5:
                    child = parseIdentifierNode((FBIdentifierNode) fbNode.children(new FBIdentifierNode(), i), currentScope);
                    break;
                case 6:
                    child = parseIntegerNode((FBIntegerNode) fbNode.children(new FBIntegerNode(), i), currentScope);
                    break;
                case 7:
                    child = parseStringNode((FBStringNode) fbNode.children(new FBStringNode(), i), currentScope);
                    break;
                case 8:
                    child = parseNullNode((FBNode) fbNode.children(new FBNode(), i));
                    break;
                // A tag of 0 or an unknown tag stops parsing at that point, so that child and all
                // later siblings are dropped rather than reported; tags 1, 6, 0, 5 yield only the
                // first two children.
                case TYPE_NONE:
                default:
                    return;
            }
            if (child != null) {
                node.addChild(child);
            }
        }
    }

    private NullNode parseNullNode(FBNode fbNode){
        return new NullNode(fbNode.lineNumber(), fbNode.charPositionInLine());
    }

    /**
     * The leaf parsers read position from the base table and take the scope handed down by their
     * parent; only the null node gets none.
     */
    private IntegerNode parseIntegerNode(FBIntegerNode fbIntegerNode, Scope scope){
        FBNode fbNode = fbIntegerNode.base();
        IntegerNode node = new IntegerNode(fbNode.lineNumber(), fbNode.charPositionInLine(), fbIntegerNode.value());
        node.setScope(scope);
        return node;
    }

    private BooleanNode parseBooleanNode(FBBooleanNode fbBooleanNode, Scope scope) {
        FBNode fbNode = fbBooleanNode.base();

        BooleanNode node = new BooleanNode(fbNode.lineNumber(), fbNode.charPositionInLine(), fbBooleanNode.value());
        node.setScope(scope);
        return node;
    }

    private CharacterNode parseCharacterNode(FBCharacterNode fbCharacterNode, Scope scope) {
        FBNode fbNode = fbCharacterNode.base();
        // The stored value is converted with a char cast.
        CharacterNode node = new CharacterNode(fbNode.lineNumber(), fbNode.charPositionInLine(), (char)fbCharacterNode.value());
        node.setScope(scope);
        return node;
    }


    private FloatNode parseFloatNode(FBFloatNode fbFloatNode, Scope scope) {
        FBNode fbNode = fbFloatNode.base();
        FloatNode node = new FloatNode(fbNode.lineNumber(), fbNode.charPositionInLine(), fbFloatNode.value());
        node.setScope(scope);
        return node;
    }

    private StringNode parseStringNode(FBStringNode fbStringNode, Scope scope) {
        FBNode fbNode = fbStringNode.base();
        StringNode node = new StringNode(fbNode.lineNumber(), fbNode.charPositionInLine(), fbStringNode.value());
        node.setScope(scope);
        return node;
    }

    private IdentifierNode parseIdentifierNode(FBIdentifierNode fbIdentifierNode, Scope scope) {
        FBNode fbNode = fbIdentifierNode.base();
        IdentifierNode node = new IdentifierNode(fbNode.lineNumber(), fbNode.charPositionInLine(), fbIdentifierNode.name());
        // The builtin flag decides in visitId whether the value comes from the context or from the
        // memory spaces; index and hierarchyIndex are copied as stored.
        node.setBuiltin(fbIdentifierNode.isBuiltin());
        node.setIndex(fbIdentifierNode.index());
        node.setHierarchyIndex(fbIdentifierNode.hierarchyIndex());
        node.setScope(scope);
        return node;
    }
}
