/*
 * Reads and writes the common part of a symbol table: its name, its slot index in the memory
 * space, and whether the host supplies it (isNative). Writing uses createFBSymbol, or startFBSymbol,
 * the add methods and endFBSymbol, and returns the table's offset inside the builder.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 符号的基本信息
 */
public final class FBSymbol extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBSymbol getRootAsFBSymbol(ByteBuffer _bb) { return getRootAsFBSymbol(_bb, new FBSymbol()); }
  /**
   * Sets little-endian order, reads the root offset at the buffer's position and adds that
   * position to locate the table.
   */
  public static FBSymbol getRootAsFBSymbol(ByteBuffer _bb, FBSymbol obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBSymbol __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Slot 6 holds the index; a missing field reads as 0, which cannot be told apart from a stored
   * 0.
   */
  public int index() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Reads one byte at slot 8; any nonzero byte is true, and an absent field is false.
   */
  public boolean isNative() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  /**
   * nameOffset must be a string already finished in this builder before the table starts, because
   * FlatBuffers forbids nesting.
   */
  public static int createFBSymbol(FlatBufferBuilder builder,
      int nameOffset,
      int index,
      boolean isNative) {
    builder.startTable(3);
    // Fields go in from largest to smallest, the int and the offset before the one-byte boolean,
    // which keeps padding low; the slot comes from the first argument, not from this order.
    FBSymbol.addIndex(builder, index);
    FBSymbol.addName(builder, nameOffset);
    FBSymbol.addIsNative(builder, isNative);
    return FBSymbol.endFBSymbol(builder);
  }

  public static void startFBSymbol(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addIndex(FlatBufferBuilder builder, int index) { builder.addInt(1, index, 0); }
  /**
   * false is the default, so a false flag is not written and isNative() falls back to false;
   * addIndex likewise omits an index of 0.
   */
  public static void addIsNative(FlatBufferBuilder builder, boolean isNative) { builder.addBoolean(2, isNative, false); }
  public static int endFBSymbol(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBSymbol get(int j) { return get(new FBSymbol(), j); }
    /**
     * __element(j) locates the j-th offset and __indirect follows it to the symbol table, reusing
     * obj.
     */
    public FBSymbol get(FBSymbol obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
