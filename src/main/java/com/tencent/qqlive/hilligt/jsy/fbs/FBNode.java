/*
 * Reads and writes a generic node: its type code (see Nodes), line and column, an optional scope
 * union (tag 1 for an FBNormalScope, 0 for none) and its children as a node union vector (1 generic
 * node, 2 BooleanNode, 3 CharacterNode, 4 FloatNode, 5 IdentifierNode, 6 IntegerNode, 7 StringNode,
 * 8 null, which is an FBNode too). Leaf tables hold an FBNode as base for their position.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 语法树节点
 */
public final class FBNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBNode getRootAsFBNode(ByteBuffer _bb) { return getRootAsFBNode(_bb, new FBNode()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBNode getRootAsFBNode(ByteBuffer _bb, FBNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * A stored type of 0 is skipped by the builder, so absent and 0 read the same; the same holds
   * for lineNumber and charPositionInLine.
   */
  public int type() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int lineNumber() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int charPositionInLine() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * A tag of 0 is not stored and reads back as 0, the case with no scope.
   */
  public byte scopeType() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when no scope was written; otherwise obj must be of the class named by
   * scopeType(), since __union only positions it.
   */
  public Table scope(Table obj) { int o = __offset(12); return o != 0 ? __union(obj, o + bb_pos) : null; }
  /**
   * Reads byte j of the tag vector directly, so j must be below childrenTypeLength(); returns 0
   * when the vector is absent.
   */
  public byte childrenType(int j) { int o = __offset(14); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int childrenTypeLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector childrenTypeVector() { return childrenTypeVector(new ByteVector()); }
  public ByteVector childrenTypeVector(ByteVector obj) { int o = __offset(14); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Tag j from childrenType(j) names the class for element j: with tags {5, 6}, element 0 is read
   * into an FBIdentifierNode and element 1 into an FBIntegerNode, so both vectors must have equal
   * length and order.
   */
  public Table children(Table obj, int j) { int o = __offset(16); return o != 0 ? __union(obj, __vector(o) + j * 4) : null; }
  public int childrenLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBNode(FlatBufferBuilder builder,
      int type,
      int lineNumber,
      int charPositionInLine,
      byte scopeType,
      int scopeOffset,
      int childrenTypeOffset,
      int childrenOffset) {
    // Seven fields; the three offsets and three ints go in first and the 1-byte scope tag last,
    // largest first.
    builder.startTable(7);
    FBNode.addChildren(builder, childrenOffset);
    FBNode.addChildrenType(builder, childrenTypeOffset);
    // scopeOffset, childrenTypeOffset and childrenOffset must be ended on this builder before
    // startFBNode, since nothing can be built inside an open table.
    FBNode.addScope(builder, scopeOffset);
    FBNode.addCharPositionInLine(builder, charPositionInLine);
    FBNode.addLineNumber(builder, lineNumber);
    FBNode.addType(builder, type);
    FBNode.addScopeType(builder, scopeType);
    return FBNode.endFBNode(builder);
  }

  public static void startFBNode(FlatBufferBuilder builder) { builder.startTable(7); }
  public static void addType(FlatBufferBuilder builder, int type) { builder.addInt(0, type, 0); }
  public static void addLineNumber(FlatBufferBuilder builder, int lineNumber) { builder.addInt(1, lineNumber, 0); }
  public static void addCharPositionInLine(FlatBufferBuilder builder, int charPositionInLine) { builder.addInt(2, charPositionInLine, 0); }
  public static void addScopeType(FlatBufferBuilder builder, byte scopeType) { builder.addByte(3, scopeType, 0); }
  public static void addScope(FlatBufferBuilder builder, int scopeOffset) { builder.addOffset(4, scopeOffset, 0); }
  public static void addChildrenType(FlatBufferBuilder builder, int childrenTypeOffset) { builder.addOffset(5, childrenTypeOffset, 0); }
  public static int createChildrenTypeVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static void startChildrenTypeVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addChildren(FlatBufferBuilder builder, int childrenOffset) { builder.addOffset(6, childrenOffset, 0); }
  /**
   * Adds the offsets last to first because the builder writes back to front, so data[0] becomes
   * children(obj, 0).
   */
  public static int createChildrenVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this, add offsets in reverse and close with builder.endVector(); startChildrenTypeVector
   * works the same for the tag bytes.
   */
  public static void startChildrenVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBNode get(int j) { return get(new FBNode(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBNode get(FBNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
