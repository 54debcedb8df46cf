/*
 * Reads and writes an identifier leaf: base (an FBNode with line and column), the name, whether
 * the context supplies it (isBuiltin), its slot index and how many memory spaces to walk up
 * (hierarchyIndex).
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 标识符节点
 */
public final class FBIdentifierNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBIdentifierNode getRootAsFBIdentifierNode(ByteBuffer _bb) { return getRootAsFBIdentifierNode(_bb, new FBIdentifierNode()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBIdentifierNode getRootAsFBIdentifierNode(ByteBuffer _bb, FBIdentifierNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBIdentifierNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNode base() { return base(new FBNode()); }
  /**
   * Null when no base was written.
   */
  public FBNode base(FBNode obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * __string decodes the stored UTF-8 bytes into a new String on each call; null when no name was
   * written.
   */
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * A false flag is not stored, so absent and false read the same.
   */
  public boolean isBuiltin() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public int index() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Like index(), returns 0 both for a stored 0 and for an absent field, since the builder skips
   * zeros.
   */
  public int hierarchyIndex() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createFBIdentifierNode(FlatBufferBuilder builder,
      int baseOffset,
      int nameOffset,
      boolean isBuiltin,
      int index,
      int hierarchyIndex) {
    // Five fields: the two ints and two offsets go in first and the 1-byte flag last, which keeps
    // padding low.
    builder.startTable(5);
    FBIdentifierNode.addHierarchyIndex(builder, hierarchyIndex);
    FBIdentifierNode.addIndex(builder, index);
    // nameOffset must come from builder.createString, called before startFBIdentifierNode because
    // a string cannot be built while a table is open.
    FBIdentifierNode.addName(builder, nameOffset);
    FBIdentifierNode.addBase(builder, baseOffset);
    FBIdentifierNode.addIsBuiltin(builder, isBuiltin);
    return FBIdentifierNode.endFBIdentifierNode(builder);
  }

  public static void startFBIdentifierNode(FlatBufferBuilder builder) { builder.startTable(5); }
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  /**
   * Field id 1 maps to vtable offset 6, which name() reads.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  public static void addIsBuiltin(FlatBufferBuilder builder, boolean isBuiltin) { builder.addBoolean(2, isBuiltin, false); }
  public static void addIndex(FlatBufferBuilder builder, int index) { builder.addInt(3, index, 0); }
  /**
   * Field id 4, read by hierarchyIndex() at vtable offset 12.
   */
  public static void addHierarchyIndex(FlatBufferBuilder builder, int hierarchyIndex) { builder.addInt(4, hierarchyIndex, 0); }
  public static int endFBIdentifierNode(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBIdentifierNode get(int j) { return get(new FBIdentifierNode(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBIdentifierNode get(FBIdentifierNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
