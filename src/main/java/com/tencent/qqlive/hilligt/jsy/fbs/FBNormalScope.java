/*
 * Reads and writes a scope table whose only field is the number of variable slots that a node's
 * memory space needs.
 */
package com.tencent.qqlive.hilligt.jsy.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 普通作用域
 */
public final class FBNormalScope extends Table {
  /**
   * Referencing Constants.FLATBUFFERS_2_0_0 makes this class fail to link against a FlatBuffers
   * runtime that lacks that method, so a call here checks the runtime early.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static FBNormalScope getRootAsFBNormalScope(ByteBuffer _bb) { return getRootAsFBNormalScope(_bb, new FBNormalScope()); }
  /**
   * Switches the buffer to little-endian, as FlatBuffers requires, then reads the root offset
   * stored at the current position and adds that position to find where the table starts.
   */
  public static FBNormalScope getRootAsFBNormalScope(ByteBuffer _bb, FBNormalScope obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBNormalScope __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Slot 4 is the first vtable field; when the writer left it out, __offset returns 0 and the
   * reader yields 0.
   */
  public int variableCount() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createFBNormalScope(FlatBufferBuilder builder,
      int variableCount) {
    builder.startTable(1);
    FBNormalScope.addVariableCount(builder, variableCount);
    return FBNormalScope.endFBNormalScope(builder);
  }

  public static void startFBNormalScope(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * Because the default is 0, the builder skips a zero count unless forceDefaults is set, and the
   * reader still reports 0.
   */
  public static void addVariableCount(FlatBufferBuilder builder, int variableCount) { builder.addInt(0, variableCount, 0); }
  public static int endFBNormalScope(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBNormalScope get(int j) { return get(new FBNormalScope(), j); }
    /**
     * __element(j) finds the j-th stored offset and __indirect follows it to the table; passing
     * obj reuses one wrapper instead of allocating one per element.
     */
    public FBNormalScope get(FBNormalScope obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
