/*
 * Root table of a compiled script: the global scope and the root node as a node union (1 generic
 * node, 2 to 7 leaves, 8 null). Reading starts at getRootAsFBAbstractSyntaxTree over the script's
 * bytes; writing ends with finishFBAbstractSyntaxTreeBuffer.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 语法树
 */
public final class FBAbstractSyntaxTree extends Table {
  /**
   * Calling this fails with a linkage error when the FlatBuffers runtime on the classpath does not
   * define that marker method.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBAbstractSyntaxTree getRootAsFBAbstractSyntaxTree(ByteBuffer _bb) { return getRootAsFBAbstractSyntaxTree(_bb, new FBAbstractSyntaxTree()); }
  /**
   * Sets the buffer to little-endian order, then adds the 32-bit root offset stored at the current
   * position to that position: position 0 with a stored 12 puts the table at byte 12. The byte
   * order change stays on the caller's buffer.
   */
  public static FBAbstractSyntaxTree getRootAsFBAbstractSyntaxTree(ByteBuffer _bb, FBAbstractSyntaxTree obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Repoints this accessor at another table, so one object can be reused for many reads instead of
   * allocating one each time.
   */
  public FBAbstractSyntaxTree __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBGlobalScope globalScope() { return globalScope(new FBGlobalScope()); }
  /**
   * Field id i lives at vtable offset 4 + 2*i, so offset 4 is field 0; __offset returns 0 when the
   * field was never written, which gives null here.
   */
  public FBGlobalScope globalScope(FBGlobalScope obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public byte rootNodeType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Only positions obj at the referenced table and does not check its kind, so read rootNodeType()
   * first and pass an object of the matching class.
   */
  public Table rootNode(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o + bb_pos) : null; }

  /**
   * The offsets passed in must belong to tables already ended on this builder, since a table
   * cannot be started while another is open.
   */
  public static int createFBAbstractSyntaxTree(FlatBufferBuilder builder,
      int globalScopeOffset,
      byte rootNodeType,
      int rootNodeOffset) {
    builder.startTable(3);
    FBAbstractSyntaxTree.addRootNode(builder, rootNodeOffset);
    FBAbstractSyntaxTree.addGlobalScope(builder, globalScopeOffset);
    FBAbstractSyntaxTree.addRootNodeType(builder, rootNodeType);
    return FBAbstractSyntaxTree.endFBAbstractSyntaxTree(builder);
  }

  public static void startFBAbstractSyntaxTree(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addGlobalScope(FlatBufferBuilder builder, int globalScopeOffset) { builder.addOffset(0, globalScopeOffset, 0); }
  public static void addRootNodeType(FlatBufferBuilder builder, byte rootNodeType) { builder.addByte(1, rootNodeType, 0); }
  public static void addRootNode(FlatBufferBuilder builder, int rootNodeOffset) { builder.addOffset(2, rootNodeOffset, 0); }
  public static int endFBAbstractSyntaxTree(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Writes the root offset that getRootAsFBAbstractSyntaxTree later reads; call it once, with the
   * offset returned by endFBAbstractSyntaxTree.
   */
  public static void finishFBAbstractSyntaxTreeBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBAbstractSyntaxTree get(int j) { return get(new FBAbstractSyntaxTree(), j); }
    /**
     * __element(j) locates slot j and __indirect follows the offset stored there; j must stay
     * below length().
     */
    public FBAbstractSyntaxTree get(FBAbstractSyntaxTree obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
