/*
 * Walks a deserialized syntax tree and evaluates it; each visit method handles one node kind and
 * returns its value as an Object, or null for assignments and declarations. Variables live in a
 * stack of memory spaces held by the tree. The entry node pushes the global space, each non-empty
 * block pushes a space parented on the current top, and each call pushes one parented on the
 * global space with its arguments in slots 0 to n-1. A return yields a Return wrapper that loops
 * and blocks pass upward until the entry node or a call unwraps it. Objects, arrays and builtin
 * variables go through the JSYContext, and operators go to CommonOperation with this::visit.
 */
package com.tencent.qqlive.hilligt.jsy.ast;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.literal.Return;
import com.tencent.qqlive.hilligt.jsy.ast.node.BooleanNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.CharacterNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.FloatNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IntegerNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.ast.node.NullNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.StringNode;
import com.tencent.qqlive.hilligt.jsy.ast.space.MemorySpace;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;

public class JSYBaseInterpreter extends BaseAstVisitor<Object>{
    /**
     * Supplies the memory-space stack, the global space and function resolution, shared by every
     * nested visit of one execute run.
     */
    private final AbstractSyntaxTree ast;
    private final JSYContext jsyContext;

    public JSYBaseInterpreter(AbstractSyntaxTree ast , JSYContext jsyContext){
        this.ast = ast;
        this.jsyContext = jsyContext;
    }

    /**
     * 启动执行
     * @return 表达式的结果
     * @throws ExecuteException 如果在此解析过程中出现异常，则抛出
     */
    public Object execute() throws ExecuteException {
        // Globals are cleared after the run, also when it throws, so nothing assigned at top level
        // carries over into a later execute on the same tree.
        try {
            return visit(this.ast.getRoot());
        } finally {
            clearGlobalMemory();
        }
    }

    @Override
    public Object visitEntry(Node node) {
        // Top-level declarations land in the global space because it is on top while the children
        // run.
        ast.pushSpace(ast.getGlobalSpace());
        Object ret = null;
        try {
            for (Node child : node.getChildren()){
                ret = visit(child);
                if (Return.isReturn(ret)){
                    break;
                }
            }
        } finally {
            ast.popSpace();
        }
        // Unwraps so the caller of execute receives the plain value: a top-level return of 5 gives
        // Return(5), which becomes 5.
        return Return.isReturn(ret) ? ((Return)ret).getValue() : ret;
    }

    @Override
    public Object visitIf(Node node) {
        Object cond = visit(node.childAt(0));
        // Truthiness rule: a Boolean uses its own value, any other non-null value counts as true,
        // including zero and the empty string, and null counts as false.
        boolean isIf = false;
        if (cond instanceof Boolean){
            isIf = (boolean)cond;
        }else if(cond != null){
            isIf = true;
        }

        if (isIf){
            return visit(node.childAt(1));
        }else if (node.childCount() > 2){
            return visit(node.childAt(2));
        }
        return null;
    }

    @Override
    public Object visitWhile(Node node) {
        // The condition is re-evaluated before every pass and is unboxed by a cast to boolean
        // rather than going through the truthiness rule used by visitIf.
        while ((boolean)visit(node.childAt(0))){
            Object ret = visit(node.childAt(1));
            if (Return.isReturn(ret)){
                return ret;
            }
        }
        return null;
    }

    @Override
    public Object visitReturn(Node node) {
        Object returnValue = null;
        if (node.getChildren().size() == 1){
            returnValue = visit(node.childAt(0));
        }
        return new Return(returnValue);
    }

    @Override
    public Object visitAssign(Node node) {
        Node left = node.childAt(0);
        // The right side is evaluated first, before the container and index of the left side, so
        // its side effects happen earlier.
        Object value = visit(node.childAt(1));
        if (left instanceof IdentifierNode){
            IdentifierNode id = (IdentifierNode) left;
            ast.peekSpace().put(id, value);
        }else if (left.getType() == Nodes.INDEX) {
            Object container = visit(left.childAt(0));
            if (jsyContext.isObjectInstanceOfArray(container)){
                // The index goes through longValue and then intValue, so a fractional index such
                // as 2.7 is truncated to 2.
                Long index = ((Number) visit(left.childAt(1))).longValue();
                jsyContext.arrayPut(container, index.intValue(), value);
            }else{
                Object prop = visit(left.childAt(1));
                jsyContext.objectPut(container, prop, value);
            }
        }else if (left.getType() == Nodes.ACCESS){
            // An ACCESS node takes its key from the identifier's name without evaluating it.
            Object container = visit(left.childAt(0));
            String key = ((IdentifierNode) left.childAt(1)).getName();
            jsyContext.objectPut(container, key, value);
        }else{
            throw new ExecuteException(node, "assgin operation is unsupported for type" + left.getType());
        }
        return null;
    }

    @Override
    public Object visitDeclareVar(Node node) {
        IdentifierNode id = (IdentifierNode) node.childAt(0);
        if (node.childCount() == 1){
            ast.peekSpace().put(id, null);
        }else{
            ast.peekSpace().put(id, visit(node.childAt(1)));
        }
        return null;
    }

    @Override
    public Object visitStatCall(Node node) {
        visitExprCall(node);
        return null;
    }

    @Override
    public Object visitExprCall(Node node) {
        final IdentifierNode functionId = (IdentifierNode) node.childAt(0);

        // 获取参数个数(去掉函数名称)，在IdentifierNode中去解析出正确的函数
        int childCount = node.childCount();
        // Example: f(a, b) has three children, the name and two arguments, giving argCount 2; a
        // call with only the name gives 0.
        int argCount = childCount > 1 ? childCount - 1 : 0;
        functionId.setArgCount(argCount);

        FunctionSymbol functionSymbol = ast.resolveFunction(functionId);
        // Because the parent is the global space, a function body sees globals and its own slots
        // but none of its caller's locals.
        MemorySpace newSpace = new MemorySpace(2,
                // 传入全局Scope而不是父亲的Scope
                ast.getGlobalSpace(),
                // 设置变量的个数
                functionSymbol.variableCount());

        // 设置参数值，index从1开始
        for (int i=1; i< childCount; i++){
            // Arguments are evaluated before the new space is pushed, so they resolve in the
            // caller's space; argument i lands in slot i-1.
            newSpace.put(i-1, visit(node.childAt(i)));
        }
        // 切换到新的空间
        ast.pushSpace(newSpace);
        Object returnValue;
        // A native function receives the call node and the filled space, from which it reads its
        // arguments.
        try {
            if (functionSymbol.isNative()){
                // 是java实现的函数
                returnValue = ast.getNativeFunction(functionSymbol).exe(node, newSpace);
            }else{
                // 执行js定义的函数
                returnValue = visit(functionSymbol.getAstRoot());
            }
        } finally {
            // Popping restores the caller's stack, also when the call throws; a Return is then
            // unwrapped so the call yields a plain value.
            ast.popSpace();
        }
        return  Return.isReturn(returnValue) ? ((Return) returnValue).getValue() : returnValue;
    }

    @Override
    public Object visitBlock(Node node) {
        if (node.childCount() == 0){
            return null;
        }

        // 按第一个子节点Scope的变量个数新建一个MemorySpace
        MemorySpace newSpace = new MemorySpace(3, ast.peekSpace(), node.childAt(0).getScope().variableCount());
        ast.pushSpace(newSpace);
        // 顺序执行所有children
        Object ret = null;
        try {
            for (Node child : node.getChildren()){
                ret = visit(child);
                if (Return.isReturn(ret)){
                    break;
                }
            }
        } finally {
            ast.popSpace();
        }
        // Unlike entry and call nodes, a block leaves a Return wrapped so outer loops, blocks and
        // calls keep unwinding.
        return ret;
    }

    @Override
    public Object visitIndex(Node node) {
        Object obj = visit(node.childAt(0));
        Object value;
        // Arrays are indexed by the int value of the evaluated subscript; any other container uses
        // the evaluated subscript as a property key.
        if (jsyContext.isObjectInstanceOfArray(obj)){
            int index = ((Number)visit(node.childAt(1))).intValue();
            value = jsyContext.arrayGet(obj, index);
        }else {
            Object prop = visit(node.childAt(1));
            value = jsyContext.objectGet(obj, prop);
        }
        return value;
    }

    @Override
    public Object visitAccess(Node node) {
        Object obj = visit(node.childAt(0));
        String name = ((IdentifierNode) node.childAt(1)).getName();
        return jsyContext.objectGet(obj, name);
    }

    @Override
    public Object visitAdd(Node node) {
        // The helper receives the node and this::visit so it evaluates the operands itself; the
        // same helper also serves the four comparisons.
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitIncrement(Node node){
        // 先返回字面值，再+1
        IdentifierNode id = (IdentifierNode) node.childAt(0);
        // The old value is read before the increment is computed and stored, so with i holding 3
        // the expression yields 3.
        Object oldValue = visit(id);
        Object newValue = CommonOperation.incrementOperation(node, this::visit);
        ast.peekSpace().put(id, newValue);
        return oldValue;
    }

    @Override
    public Object visitPreIncrement(Node node) {
        // 先+1，再返回字面值
        IdentifierNode id = (IdentifierNode) node.childAt(0);
        Object newValue = CommonOperation.incrementOperation(node, this::visit);
        ast.peekSpace().put(id, newValue);
        return newValue;
    }

    @Override
    public Object visitSub(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitMul(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitDiv(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitMod(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitNeg(Node node) {
        return CommonOperation.negOperation(node, this::visit);
    }

    @Override
    public Object visitNot(Node node) {
        return CommonOperation.notOperation(node, this::visit);
    }

    @Override
    public Object visitAnd(Node node) {
        return CommonOperation.logicalOperation(node, this::visit);
    }

    @Override
    public Object visitOr(Node node) {
        return CommonOperation.logicalOperation(node, this::visit);
    }

    @Override
    public Object visitTernary(Node node) {
        return CommonOperation.ternaryOperation(node, this::visit);
    }

    @Override
    public Object visitLt(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitGt(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitLte(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitGte(Node node) {
        return CommonOperation.arithmeticOperation(node, this::visit);
    }

    @Override
    public Object visitEql(Node node) {
        return CommonOperation.eqlOrNqlOperation(node, this::visit);
    }

    @Override
    public Object visitNql(Node node) {
        return CommonOperation.eqlOrNqlOperation(node, this::visit);
    }

    @Override
    public Object visitInt(IntegerNode node) {
        return node.getValue();
    }


    @Override
    public Object visitFloat(FloatNode node) {
        return node.getValue();
    }


    @Override
    public Object visitString(StringNode node) {
        return node.getValue();
    }

    @Override
    public Object visitChar(CharacterNode node) {
        return node.getValue();
    }

    @Override
    public Object visitBool(BooleanNode node) {
        return node.getValue();
    }

    @Override
    public Object visitId(IdentifierNode node) {
        // Builtin identifiers bypass the memory spaces and are looked up by name in the context.
        if (node.isBuiltin()){
            return jsyContext.getNativeVariableWithId(node.getName());
        }else{
            return ast.peekSpace().get(node);
        }
    }

    @Override
    public Object visitObject(Node node) {
        Object obj = jsyContext.newObject();
        // Children alternate key and value, so the pair count is childCount/2; with five children
        // only two pairs are stored and the last child is never visited.
        int loop = node.childCount()/2;
        for (int i=0; i<loop; i++){
            int idx = i*2;
            Object name = visit(node.childAt(idx));
            Object v = visit(node.childAt(idx+1));
            jsyContext.objectPut(obj, name, v);
        }
        return obj;
    }

    @Override
    public Object visitArray(Node node) {
        Object array = jsyContext.newArray();
        int total = node.childCount();
        for (int i=0; i<total; i++){
            Object v = visit(node.childAt(i));
            jsyContext.arrayPut(array, i, v);
        }
        return array;
    }

    private void clearGlobalMemory(){
        if (ast == null){
            return;
        }
        ast.getGlobalSpace().clear();
    }

    @Override
    public Object visitNull(NullNode node) {
        return null;
    }
}
