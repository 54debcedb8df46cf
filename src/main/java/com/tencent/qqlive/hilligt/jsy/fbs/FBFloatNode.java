/*
 * Reads and writes a leaf node table: base is an offset to the FBNode table that holds the line and
 * column, and value holds a double. Writing follows the order of FBVariableSymbol: createFBFloatNode, or
 * startFBFloatNode, the add methods and endFBFloatNode.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 浮点数节点
 */
public final class FBFloatNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBFloatNode getRootAsFBFloatNode(ByteBuffer _bb) { return getRootAsFBFloatNode(_bb, new FBFloatNode()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBFloatNode getRootAsFBFloatNode(ByteBuffer _bb, FBFloatNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBFloatNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Null when no base was written; otherwise __indirect follows the stored offset.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Returns 0.0 when the field is absent, which also covers a written 0.0, since the builder skips
   * values equal to the default.
   */
  public double value() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBFloatNode(FlatBufferBuilder builder,
      int baseOffset,
      double value) {
    builder.startTable(2);
    // The 8-byte double goes in before the 4-byte offset, largest first, so less alignment padding
    // is needed.
    FBFloatNode.addValue(builder, value);
    FBFloatNode.addBase(builder, baseOffset);
    return FBFloatNode.endFBFloatNode(builder);
  }

  public static void startFBFloatNode(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  /**
   * The builder compares with !=, and -0.0 != 0.0 is false in Java, so -0.0 is skipped too and
   * reads back as 0.0.
   */
  public static void addValue(FlatBufferBuilder builder, double value) { builder.addDouble(1, value, 0.0); }
  public static int endFBFloatNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBFloatNode get(int j) { return get(new FBFloatNode(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBFloatNode get(FBFloatNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
