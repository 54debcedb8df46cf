/*
 * Reads and writes a function symbol: base (an FBSymbol), its variable count, its formal
 * arguments as a union vector (tag 2 for an FBVariableSymbol, 1 for an FBFunctionSymbol) and the
 * body root as a node union (1 generic node, 2 to 7 leaves, 8 null). Each union is a type field or
 * vector read beside the value field or vector.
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
 * 方法符号，包含参数和方法体
 */
public final class FBFunctionSymbol extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBFunctionSymbol getRootAsFBFunctionSymbol(ByteBuffer _bb) { return getRootAsFBFunctionSymbol(_bb, new FBFunctionSymbol()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBFunctionSymbol getRootAsFBFunctionSymbol(ByteBuffer _bb, FBFunctionSymbol obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBFunctionSymbol __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBSymbol base() { return base(new FBSymbol()); }
  public FBSymbol base(FBSymbol obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Absent and 0 read the same, as the builder skips a 0 count.
   */
  public int variableCount() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Reads byte j straight from the type vector, so j must be below idToFormalArgMapTypeLength();
   * returns 0 when the vector is absent.
   */
  public byte idToFormalArgMapType(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int idToFormalArgMapTypeLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector idToFormalArgMapTypeVector() { return idToFormalArgMapTypeVector(new ByteVector()); }
  public ByteVector idToFormalArgMapTypeVector(ByteVector obj) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Element j is a 4-byte offset at the vector start plus j*4; the tag at idToFormalArgMapType(j)
   * decides which class obj must be, so the two vectors are parallel and must be written with
   * equal length and the same order.
   */
  public Table idToFormalArgMap(Table obj, int j) { int o = __offset(10); return o != 0 ? __union(obj, __vector(o) + j * 4) : null; }
  public int idToFormalArgMapLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public byte astRootType() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Read astRootType() first and pass an object of the matching class; returns null when no body
   * root was written.
   */
  public Table astRoot(Table obj) { int o = __offset(14); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createFBFunctionSymbol(FlatBufferBuilder builder,
      int baseOffset,
      int variableCount,
      int idToFormalArgMapTypeOffset,
      int idToFormalArgMapOffset,
      byte astRootType,
      int astRootOffset) {
    // Six fields; the offsets and the int go in first and the 1-byte tag last, largest first, to
    // keep padding low.
    builder.startTable(6);
    FBFunctionSymbol.addAstRoot(builder, astRootOffset);
    FBFunctionSymbol.addIdToFormalArgMap(builder, idToFormalArgMapOffset);
    FBFunctionSymbol.addIdToFormalArgMapType(builder, idToFormalArgMapTypeOffset);
    FBFunctionSymbol.addVariableCount(builder, variableCount);
    FBFunctionSymbol.addBase(builder, baseOffset);
    FBFunctionSymbol.addAstRootType(builder, astRootType);
    return FBFunctionSymbol.endFBFunctionSymbol(builder);
  }

  public static void startFBFunctionSymbol(FlatBufferBuilder builder) { builder.startTable(6); }
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  public static void addVariableCount(FlatBufferBuilder builder, int variableCount) { builder.addInt(1, variableCount, 0); }
  public static void addIdToFormalArgMapType(FlatBufferBuilder builder, int idToFormalArgMapTypeOffset) { builder.addOffset(2, idToFormalArgMapTypeOffset, 0); }
  /**
   * Copies the tag bytes into a finished vector; call before startFBFunctionSymbol, since a vector
   * cannot be built inside an open table.
   */
  public static int createIdToFormalArgMapTypeVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  /**
   * On this path add the tags last to first and close with builder.endVector().
   */
  public static void startIdToFormalArgMapTypeVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addIdToFormalArgMap(FlatBufferBuilder builder, int idToFormalArgMapOffset) { builder.addOffset(3, idToFormalArgMapOffset, 0); }
  /**
   * The builder writes back to front, so the loop adds the last offset first; for data {a, b, c}
   * the reader still sees a at index 0.
   */
  public static int createIdToFormalArgMapVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startIdToFormalArgMapVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * A tag of 0 equals the default, is not stored and reads back as 0.
   */
  public static void addAstRootType(FlatBufferBuilder builder, byte astRootType) { builder.addByte(4, astRootType, 0); }
  public static void addAstRoot(FlatBufferBuilder builder, int astRootOffset) { builder.addOffset(5, astRootOffset, 0); }
  public static int endFBFunctionSymbol(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBFunctionSymbol get(int j) { return get(new FBFunctionSymbol(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBFunctionSymbol get(FBFunctionSymbol obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
