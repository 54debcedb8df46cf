/*
 * Reads and writes the global scope: base is an FBNormalScope with the global variable count,
 * functions the vector of the script's function symbols in definition order.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 全局作用域
 */
public final class FBGlobalScope extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBGlobalScope getRootAsFBGlobalScope(ByteBuffer _bb) { return getRootAsFBGlobalScope(_bb, new FBGlobalScope()); }
  /**
   * Little-endian order, then the stored root offset plus the buffer position gives the table
   * start.
   */
  public static FBGlobalScope getRootAsFBGlobalScope(ByteBuffer _bb, FBGlobalScope obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBGlobalScope __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBNormalScope base() { return base(new FBNormalScope()); }
  /**
   * Null when no base was written.
   */
  public FBNormalScope base(FBNormalScope obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBFunctionSymbol functions(int j) { return functions(new FBFunctionSymbol(), j); }
  /**
   * Slot j of the vector holds an offset that __indirect follows; returns null only when the
   * functions vector is absent, and the passed obj is reused as the result.
   */
  public FBFunctionSymbol functions(FBFunctionSymbol obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 for an absent vector, so a loop bounded by it never calls functions() on a missing
   * vector.
   */
  public int functionsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBGlobalScope(FlatBufferBuilder builder,
      int baseOffset,
      int functionsOffset) {
    // Both fields are 4-byte offsets; each must come from a vector or table ended on this builder
    // before this call.
    builder.startTable(2);
    FBGlobalScope.addFunctions(builder, functionsOffset);
    FBGlobalScope.addBase(builder, baseOffset);
    return FBGlobalScope.endFBGlobalScope(builder);
  }

  public static void startFBGlobalScope(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addBase(FlatBufferBuilder builder, int baseOffset) { builder.addOffset(0, baseOffset, 0); }
  public static void addFunctions(FlatBufferBuilder builder, int functionsOffset) { builder.addOffset(1, functionsOffset, 0); }
  /**
   * Adds offsets last to first because the builder writes back to front, so data[0] becomes
   * functions(0).
   */
  public static int createFunctionsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this, add the offsets in reverse order and close with builder.endVector().
   */
  public static void startFunctionsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBGlobalScope(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBGlobalScope get(int j) { return get(new FBGlobalScope(), j); }
    /**
     * j must stay below length(); __indirect follows the offset in slot j to the table.
     */
    public FBGlobalScope get(FBGlobalScope obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
