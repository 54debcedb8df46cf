/*
 * Reads and writes a leaf node table: base is an offset to the FBNode table that holds the line and
 * column, and value holds a string. Writing follows the order of FBVariableSymbol: createFBStringNode, or
 * startFBStringNode, the add methods and endFBStringNode.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字符串节点
 */
public final class FBStringNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBStringNode getRootAsFBStringNode(ByteBuffer _bb) { return getRootAsFBStringNode(_bb, new FBStringNode()); }
  public static FBStringNode getRootAsFBStringNode(ByteBuffer _bb, FBStringNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBStringNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Returns null when base is absent; otherwise follows the stored offset to the FBNode table and
   * points obj at it, so a caller can reuse one FBNode.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Slot 6 is the second field; an absent value gives null, not an empty string.
   */
  public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

  /**
   * Both offsets must come from the same builder and be finished before this call, since
   * FlatBuffers forbids building a string or table while another table is open.
   */
  public static int createFBStringNode(FlatBufferBuilder builder,
      int baseOffset,
      int valueOffset) {
    builder.startTable(2);
    // Both fields are 4-byte offsets, so this add order has no effect on layout; the slot numbers
    // 0 and 1 below decide which field each value fills.
    FBStringNode.addValue(builder, valueOffset);
    FBStringNode.addBase(builder, baseOffset);
    return FBStringNode.endFBStringNode(builder);
  }

  public static void startFBStringNode(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * An offset of 0 equals the default and is left out, which makes base() return null on read.
   */
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endFBStringNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBStringNode get(int j) { return get(new FBStringNode(), j); }
    public FBStringNode get(FBStringNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
