/*
 * Reads and writes a leaf node table: base is an offset to the FBNode table that holds the line and
 * column, and value holds a boolean. Writing follows the order of FBVariableSymbol: createFBBooleanNode, or
 * startFBBooleanNode, the add methods and endFBBooleanNode.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 布尔节点
 */
public final class FBBooleanNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBBooleanNode getRootAsFBBooleanNode(ByteBuffer _bb) { return getRootAsFBBooleanNode(_bb, new FBBooleanNode()); }
  /**
   * Same root lookup as the other tables: little-endian order, then the stored root offset plus
   * the buffer position gives the table start.
   */
  public static FBBooleanNode getRootAsFBBooleanNode(ByteBuffer _bb, FBBooleanNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBBooleanNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Returns null when no base offset was written, so line and column may be unavailable.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * The builder skips a false value because it equals the default, so value() then finds offset 0
   * and returns false; absent and false read the same.
   */
  public boolean value() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createFBBooleanNode(FlatBufferBuilder builder,
      int baseOffset,
      boolean value) {
    // Adds the 4-byte offset before the 1-byte flag, largest first, which keeps alignment padding
    // low; readers find fields through the vtable, so add order does not change what they see.
    builder.startTable(2);
    FBBooleanNode.addBase(builder, baseOffset);
    FBBooleanNode.addValue(builder, value);
    return FBBooleanNode.endFBBooleanNode(builder);
  }

  public static void startFBBooleanNode(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * baseOffset must be an FBNode already ended on this builder before startFBBooleanNode, since
   * tables cannot nest while being built.
   */
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, boolean value) { builder.addBoolean(1, value, false); }
  public static int endFBBooleanNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBBooleanNode get(int j) { return get(new FBBooleanNode(), j); }
    /**
     * j must stay below length(); the slot holds an offset that __indirect follows to the table.
     */
    public FBBooleanNode get(FBBooleanNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
