/*
 * Reads and writes a leaf node table: base is an offset to the FBNode table that holds the line and
 * column, and value holds a 64-bit integer. Writing follows the order of FBVariableSymbol: createFBIntegerNode, or
 * startFBIntegerNode, the add methods and endFBIntegerNode.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 整数节点
 */
public final class FBIntegerNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBIntegerNode getRootAsFBIntegerNode(ByteBuffer _bb) { return getRootAsFBIntegerNode(_bb, new FBIntegerNode()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBIntegerNode getRootAsFBIntegerNode(ByteBuffer _bb, FBIntegerNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBIntegerNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Null when no base was written; otherwise __indirect follows the stored offset to the FBNode.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Returns 0L when absent; a stored 0 is skipped by the builder, so both read the same.
   */
  public long value() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createFBIntegerNode(FlatBufferBuilder builder,
      int baseOffset,
      long value) {
    builder.startTable(2);
    // The 8-byte long goes in before the 4-byte offset, largest first, to keep alignment padding
    // low; readers use the vtable, so the order is invisible to them.
    FBIntegerNode.addValue(builder, value);
    FBIntegerNode.addBase(builder, baseOffset);
    return FBIntegerNode.endFBIntegerNode(builder);
  }

  public static void startFBIntegerNode(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * baseOffset must be an FBNode ended on this builder before startFBIntegerNode.
   */
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  /**
   * Any nonzero long, including negatives, takes 8 bytes; only 0 is left out.
   */
  public static void addValue(FlatBufferBuilder builder, long value) { builder.addLong(1, value, 0L); }
  public static int endFBIntegerNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBIntegerNode get(int j) { return get(new FBIntegerNode(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBIntegerNode get(FBIntegerNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
