/*
 * Base for tree walkers over the script syntax tree. visit reads a node's type code from Nodes and
 * calls the matching abstract method, which a subclass implements to compute a result of type T,
 * usually by calling visit again on child nodes. Literal and identifier nodes are cast to their
 * leaf classes before dispatch. Every other node type is passed as a plain Node. Before
 * dispatching, visit records the node, so a subclass can see which node it last entered. An
 * unknown type code raises ExecuteException, which carries the node's source position.
 */
package com.tencent.qqlive.hilligt.jsy.ast;

import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.node.BooleanNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.CharacterNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.FloatNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IdentifierNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.IntegerNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.Node;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.ast.node.NullNode;
import com.tencent.qqlive.hilligt.jsy.ast.node.StringNode;

/**
 * Dispatches visit(Node) by node type code to the matching visit method, and records the node
 * being run.
 */
public abstract class BaseAstVisitor<T> {
    /**
     * Written by every visit call, including recursive ones, and never restored on return, so
     * after a child visit it points at the last node entered, not at the parent.
     */
    protected Node mCurrentRunningNode;

    public T visit(Node node) {
        mCurrentRunningNode = node;
        // The switch keys on the int code alone: a node whose code says BOOL but which is not a
        // BooleanNode fails the cast with ClassCastException, so codes and classes must stay
        // paired as the leaf constructors pair them.
        switch (node.getType()) {
            case Nodes.ACCESS:
                return visitAccess(node);
            case Nodes.ADD:
                return visitAdd(node);
            case Nodes.AND:
                return visitAnd(node);
            case Nodes.ARRAY:
                return visitArray(node);
            case Nodes.ASSIGN:
                return visitAssign(node);
            case Nodes.BLOCK:
                return visitBlock(node);
            // Leaf codes get a downcast so that their visit methods can read the typed value
            // directly, without a cast in each subclass.
            case Nodes.BOOL:
                return visitBool((BooleanNode) node);
            case Nodes.CHAR:
                return visitChar((CharacterNode) node);
            case Nodes.DECLARE_VAR:
                return visitDeclareVar(node);
            case Nodes.DIV:
                return visitDiv(node);
            case Nodes.ENTRY:
                return visitEntry(node);
            case Nodes.EQL:
                return visitEql(node);
            case Nodes.EXPR_CALL:
                return visitExprCall(node);
            case Nodes.FLOAT:
                return visitFloat((FloatNode) node);
            case Nodes.GT:
                return visitGt(node);
            case Nodes.GTE:
                return visitGte(node);
            case Nodes.ID:
                return visitId((IdentifierNode) node);
            case Nodes.IF:
                return visitIf(node);
            case Nodes.INCREMENT:
                return visitIncrement(node);
            case Nodes.INDEX:
                return visitIndex(node);
            case Nodes.INT:
                return visitInt((IntegerNode) node);
            case Nodes.LT:
                return visitLt(node);
            case Nodes.LTE:
                return visitLte(node);
            case Nodes.MOD:
                return visitMod(node);
            case Nodes.MUL:
                return visitMul(node);
            case Nodes.NEG:
                return visitNeg(node);
            case Nodes.NOT:
                return visitNot(node);
            case Nodes.NQL:
                return visitNql(node);
            case Nodes.NULL:
                return visitNull((NullNode) node);
            case Nodes.OBJECT:
                return visitObject(node);
            case Nodes.OR:
                return visitOr(node);
            case Nodes.PRE_INCREMENT:
                return visitPreIncrement(node);
            case Nodes.RETURN:
                return visitReturn(node);
            case Nodes.STAT_CALL:
                return visitStatCall(node);
            case Nodes.STRING:
                return visitString((StringNode) node);
            case Nodes.SUB:
                return visitSub(node);
            case Nodes.TERNARY:
                return visitTernary(node);
            case Nodes.WHILE:
                return visitWhile(node);
            // Reached for any code that Nodes does not list, for example a node built with type 0;
            // the message holds the code, and ExecuteException adds the node's line and column.
            default:
                throw new ExecuteException(node, "unknown node type:" + node.getType());
        }
    }

    /**
     * Each abstract method below is called only from the matching case above, with the node whose
     * code matched; non-leaf handlers read their operands through childAt and childCount.
     */
    public abstract T visitAccess(Node node);

    public abstract T visitAdd(Node node);

    public abstract T visitAnd(Node node);

    public abstract T visitArray(Node node);

    public abstract T visitAssign(Node node);

    public abstract T visitBlock(Node node);

    public abstract T visitBool(BooleanNode node);

    public abstract T visitChar(CharacterNode node);

    public abstract T visitDeclareVar(Node node);

    public abstract T visitDiv(Node node);

    public abstract T visitEntry(Node node);

    public abstract T visitEql(Node node);

    public abstract T visitExprCall(Node node);

    public abstract T visitFloat(FloatNode node);

    public abstract T visitGt(Node node);

    public abstract T visitGte(Node node);

    public abstract T visitId(IdentifierNode node);

    public abstract T visitIf(Node node);

    public abstract T visitIncrement(Node node);

    public abstract T visitIndex(Node node);

    public abstract T visitInt(IntegerNode node);

    public abstract T visitLt(Node node);

    public abstract T visitLte(Node node);

    public abstract T visitMod(Node node);

    public abstract T visitMul(Node node);

    public abstract T visitNeg(Node node);

    public abstract T visitNot(Node node);

    public abstract T visitNql(Node node);

    public abstract T visitNull(NullNode node);

    public abstract T visitObject(Node node);

    public abstract T visitOr(Node node);

    public abstract T visitPreIncrement(Node node);

    public abstract T visitReturn(Node node);

    public abstract T visitStatCall(Node node);

    public abstract T visitString(StringNode node);

    public abstract T visitSub(Node node);

    public abstract T visitTernary(Node node);

    public abstract T visitWhile(Node node);
}
