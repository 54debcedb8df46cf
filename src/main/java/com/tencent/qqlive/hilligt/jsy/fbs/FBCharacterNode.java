/*
 * Reads and writes a leaf node table: base is an offset to the FBNode table that holds the line and
 * column, and value holds an unsigned 16-bit char code. Writing follows the order of FBVariableSymbol: createFBCharacterNode, or
 * startFBCharacterNode, the add methods and endFBCharacterNode.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字符节点
 */
public final class FBCharacterNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBCharacterNode getRootAsFBCharacterNode(ByteBuffer _bb) { return getRootAsFBCharacterNode(_bb, new FBCharacterNode()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBCharacterNode getRootAsFBCharacterNode(ByteBuffer _bb, FBCharacterNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBCharacterNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Null when no base was written; otherwise __indirect follows the stored offset to the FBNode.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Masks the signed short with 0xFFFF so codes above 32767 return positive: the bit pattern
   * 0xFFFF is read as -1 and returned as 65535.
   */
  public int value() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }

  public static int createFBCharacterNode(FlatBufferBuilder builder,
      int baseOffset,
      int value) {
    // Offset first, then the 2-byte value, largest first to keep padding low; the vtable makes
    // this order invisible to readers.
    builder.startTable(2);
    FBCharacterNode.addBase(builder, baseOffset);
    FBCharacterNode.addValue(builder, value);
    return FBCharacterNode.endFBCharacterNode(builder);
  }

  public static void startFBCharacterNode(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * baseOffset must point to an FBNode ended on this builder before startFBCharacterNode.
   */
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  /**
   * The cast keeps only the low 16 bits, so 0x1F600 is stored as 0xF600; a value of 0 matches the
   * default and is not written, and value() returns 0 for it.
   */
  public static void addValue(FlatBufferBuilder builder, int value) { builder.addShort(1, (short) value, (short) 0); }
  public static int endFBCharacterNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBCharacterNode get(int j) { return get(new FBCharacterNode(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBCharacterNode get(FBCharacterNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
