package com.tencent.qqlive.hilligt.jsy;

import com.google.flatbuffers.FlatBufferBuilder;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.fbs.FBAbstractSyntaxTree;
import com.tencent.qqlive.hilligt.jsy.fbs.FBBooleanNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBFloatNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBFunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.fbs.FBGlobalScope;
import com.tencent.qqlive.hilligt.jsy.fbs.FBIdentifierNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBIntegerNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBNormalScope;
import com.tencent.qqlive.hilligt.jsy.fbs.FBStringNode;
import com.tencent.qqlive.hilligt.jsy.fbs.FBSymbol;
import com.tencent.qqlive.hilligt.jsy.fbs.FBVariableSymbol;

import java.util.function.ToIntFunction;

/**
 * Builds a compiled JSY script (the FlatBuffers bytes of a script file, read by
 * JSYAstFBDeserializer) from a tree written in place, e.g. {@code var a = 2; return a * 3;}:
 * <pre>
 * byte[] bytes = script(1, node(Nodes.ENTRY,
 *         node(Nodes.DECLARE_VAR, id("a", 0, 0), num(2)),
 *         node(Nodes.RETURN, node(Nodes.MUL, id("a", 0, 0), num(3)))));
 * </pre>
 * An identifier names slot index of the memory space hierarchy levels up: a block's space sits on
 * the enclosing one, a call's on the global one, with the arguments in slots 0..n-1. A block opens
 * a scope: {@code scoped(Nodes.BLOCK, slots, ...)}. Built-in and host functions that a script calls
 * are declared with {@link #nativeFunction} and script functions with {@link #function}.
 */
public final class JSYTestScripts {
    /** A node of the tree: its union tag and how it is written. */
    public static final class N {
        final byte tag;
        final ToIntFunction<FlatBufferBuilder> write;

        N(int tag, ToIntFunction<FlatBufferBuilder> write) {
            this.tag = (byte) tag;
            this.write = write;
        }
    }

    /** A function symbol of the global scope. */
    public static final class F {
        final ToIntFunction<FlatBufferBuilder> write;

        F(ToIntFunction<FlatBufferBuilder> write) {
            this.write = write;
        }
    }

    private JSYTestScripts() {
    }

    public static N node(int type, N... children) {
        return scoped(type, -1, children);
    }

    /** A generic node; a slot count of 0 or more opens a scope with that many variables. */
    public static N scoped(int type, int slots, N... children) {
        return new N(1, b -> {
            int[] offsets = new int[children.length];
            byte[] tags = new byte[children.length];
            for (int i = 0; i < children.length; i++) {
                offsets[i] = children[i].write.applyAsInt(b);
                tags[i] = children[i].tag;
            }
            int scope = slots < 0 ? 0 : FBNormalScope.createFBNormalScope(b, slots);
            return FBNode.createFBNode(b, type, 0, 0, (byte) (slots < 0 ? 0 : 1), scope,
                    FBNode.createChildrenTypeVector(b, tags), FBNode.createChildrenVector(b, offsets));
        });
    }

    public static N call(String function, N... args) {
        N[] children = new N[args.length + 1];
        children[0] = id(function, 0, 0);
        System.arraycopy(args, 0, children, 1, args.length);
        return node(Nodes.EXPR_CALL, children);
    }

    public static N id(String name, int index, int hierarchy) {
        return new N(5, b -> FBIdentifierNode.createFBIdentifierNode(b, base(b), b.createString(name), false, index, hierarchy));
    }

    /** An identifier read from the context's NativeVariableProvider. */
    public static N nativeVar(String name) {
        return new N(5, b -> FBIdentifierNode.createFBIdentifierNode(b, base(b), b.createString(name), true, 0, 0));
    }

    public static N num(long value) {
        return new N(6, b -> FBIntegerNode.createFBIntegerNode(b, base(b), value));
    }

    public static N flt(double value) {
        return new N(4, b -> FBFloatNode.createFBFloatNode(b, base(b), value));
    }

    public static N str(String value) {
        return new N(7, b -> FBStringNode.createFBStringNode(b, base(b), b.createString(value)));
    }

    public static N bool(boolean value) {
        return new N(2, b -> FBBooleanNode.createFBBooleanNode(b, base(b), value));
    }

    public static N nul() {
        return new N(8, JSYTestScripts::base);
    }

    /** A script function whose arguments take slots 0..paramCount-1 of its space. */
    public static F function(String name, int paramCount, N body) {
        return new F(b -> {
            int[] params = new int[paramCount];
            byte[] tags = new byte[paramCount];
            for (int i = 0; i < paramCount; i++) {
                params[i] = FBVariableSymbol.createFBVariableSymbol(b, FBSymbol.createFBSymbol(b, b.createString("p" + i), i, false));
                tags[i] = 2;
            }
            int root = body.write.applyAsInt(b);
            return FBFunctionSymbol.createFBFunctionSymbol(b, FBSymbol.createFBSymbol(b, b.createString(name), 0, false), paramCount,
                    FBFunctionSymbol.createIdToFormalArgMapTypeVector(b, tags), FBFunctionSymbol.createIdToFormalArgMapVector(b, params), body.tag, root);
        });
    }

    /** A built-in or host function, matched by name and argument count when the script is read. */
    public static F nativeFunction(String name, int argCount) {
        return new F(b -> FBFunctionSymbol.createFBFunctionSymbol(b, FBSymbol.createFBSymbol(b, b.createString(name), 0, true), argCount, 0, 0, (byte) 0, 0));
    }

    /** The script bytes: the global scope with its slot count and functions, and the root node. */
    public static byte[] script(int globalSlots, N root, F... functions) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int[] offsets = new int[functions.length];
        for (int i = 0; i < functions.length; i++) {
            offsets[i] = functions[i].write.applyAsInt(b);
        }
        int globalScope = FBGlobalScope.createFBGlobalScope(b, FBNormalScope.createFBNormalScope(b, globalSlots), FBGlobalScope.createFunctionsVector(b, offsets));
        int rootNode = root.write.applyAsInt(b);
        FBAbstractSyntaxTree.finishFBAbstractSyntaxTreeBuffer(b, FBAbstractSyntaxTree.createFBAbstractSyntaxTree(b, globalScope, root.tag, rootNode));
        return b.sizedByteArray();
    }

    private static int base(FlatBufferBuilder b) {
        return FBNode.createFBNode(b, 0, 0, 0, (byte) 0, 0, 0, 0);
    }
}
