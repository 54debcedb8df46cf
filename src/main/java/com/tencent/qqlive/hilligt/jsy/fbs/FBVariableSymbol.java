/*
 * Reads and writes a FlatBuffers table whose only field, base, is an offset to an FBSymbol table.
 * Reading starts at getRootAsFBVariableSymbol, or at an element of Vector, which places an
 * instance over the buffer; base() then follows the stored offset. Writing uses
 * createFBVariableSymbol, or startFBVariableSymbol, addBase and endFBVariableSymbol in that order,
 * and returns the table's offset inside the builder.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 变量符号，包含有符号的基本信息
 */
public final class FBVariableSymbol extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBVariableSymbol getRootAsFBVariableSymbol(ByteBuffer _bb) { return getRootAsFBVariableSymbol(_bb, new FBVariableSymbol()); }
  /**
   * The four bytes at the buffer's position hold the root table's offset relative to that
   * position, so the table starts at that value plus the position. The byte order is set to
   * little-endian first because FlatBuffers data is stored that way.
   */
  public static FBVariableSymbol getRootAsFBVariableSymbol(ByteBuffer _bb, FBVariableSymbol obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBVariableSymbol __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBSymbol base() { return base(new FBSymbol()); }
  /**
   * Vtable offset 4 is the slot of field 0. __offset returns 0 when the field was never written,
   * and that gives null instead of a table.
   */
  public FBSymbol base(FBSymbol obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBVariableSymbol(FlatBufferBuilder builder,
      int baseOffset) {
    builder.startTable(1);
    FBVariableSymbol.addBase(builder, baseOffset);
    return FBVariableSymbol.endFBVariableSymbol(builder);
  }

  public static void startFBVariableSymbol(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  public static int endFBVariableSymbol(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBVariableSymbol get(int j) { return get(new FBVariableSymbol(), j); }
    public FBVariableSymbol get(FBVariableSymbol obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
