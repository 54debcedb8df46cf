/*
 * Exposes floating-point math to the script engine as native functions, each registered under a
 * name and a fixed argument count. Each executable reads its arguments by position from
 * memorySpace and converts them with JSYValueUtils.getDouble. A null conversion result is treated
 * as a non-numeric argument and raises an ExecuteException tied to the calling node. Otherwise the
 * executable returns the matching java.lang.Math result. getNativeFunctions pairs every name and
 * count with its executable, so a script call must match both the name and the count to reach it.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.utils.JSYValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮点数的内置方法集合
 */
public class FloatBuiltInFunctions implements NativeFunctionProvider {

    /**
     * 方法名定义
     */
    public static final String FUNC_NAME_FLOAT_ROUND = "fltRound";
    public static final String FUNC_NAME_FLOAT_FLOOR = "fltFloor";
    public static final String FUNC_NAME_FLOAT_CEIL = "fltCeil";
    public static final String FUNC_NAME_FLOAT_SQRT = "fltSqrt";
    public static final String FUNC_NAME_FLOAT_POW = "fltPow";
    public static final String FUNC_NAME_FLOAT_ABS = "fltAbs";
    public static final String FUNC_NAME_FLOAT_MIN = "fltMin";
    public static final String FUNC_NAME_FLOAT_MAX = "fltMax";

    /**
     * 方法参数个数定义
     */
    public static final int FUNC_ARG_COUNT_FLOAT_ROUND = 1;
    /**
     * The argument count is part of the registered FunctionSymbol, so a script call with a
     * different number of arguments will not match these entries.
     */
    public static final int FUNC_ARG_COUNT_FLOAT_FLOOR = 1;
    public static final int FUNC_ARG_COUNT_FLOAT_CEIL = 1;
    public static final int FUNC_ARG_COUNT_FLOAT_SQRT = 1;
    public static final int FUNC_ARG_COUNT_FLOAT_POW = 2;
    public static final int FUNC_ARG_COUNT_FLOAT_ABS = 1;
    public static final int FUNC_ARG_COUNT_FLOAT_MIN = 2;
    public static final int FUNC_ARG_COUNT_FLOAT_MAX = 2;

    /**
     * 对浮点数四舍五入
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_ROUND = (node, memorySpace) -> {
        // Slot 0 of memorySpace holds the first argument of the script call.
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "fltRound params not number");
        }
        // Math.round(double) returns a long, so fltRound yields an integer value instead of a
        // Double. Halves round toward positive infinity: 2.5 gives 3, -2.5 gives -2, and NaN gives
        // 0.
        return Math.round(number);
    };

    /**
     * 向下取整
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_FLOOR = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "fltFloor params not number");
        }

        // Unlike fltRound, this keeps the double type: -1.5 gives -2.0, not -2.
        return Math.floor(number);
    };

    /**
     * 向上取整
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_CEIL = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "fltCeil params not number");
        }

        // Rounds toward positive infinity and keeps the double type: -1.5 gives -1.0 and 1.2 gives
        // 2.0.
        return Math.ceil(number);
    };

    /**
     * 开平方
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_SQRT = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "fltSqrt params not number");
        }

        // Negative input does not throw; Math.sqrt returns NaN, which is passed back to the script
        // as is.
        return Math.sqrt(number);
    };

    /**
     * 求幂
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_POW = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "fltPow params 0 not number");
        }
        // The exponent is checked separately from the base, so the error message names the failing
        // argument index.
        Double pow = JSYValueUtils.getDouble(memorySpace.get(1));
        if (pow == null) {
            throw new ExecuteException(node, "fltPow params 1 not number");
        }

        // The first argument is the base and the second is the exponent: fltPow(2, 10) gives
        // 1024.0. A negative base with a fractional exponent, such as (-8, 0.5), gives NaN.
        return Math.pow(number, pow);
    };

    /**
     * 取绝对值
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_ABS = (node, memorySpace) -> {
        Double number1 = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "fltAbs params 0 not number");
        }
        // Returns a Double: -3 gives 3.0.
        return Math.abs(number1);
    };

    /**
     * 取最小值
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_MIN = (node, memorySpace) -> {
        Double number1 = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "fltMin params 0 not number");
        }
        Double number2 = JSYValueUtils.getDouble(memorySpace.get(1));
        if (number2 == null) {
            throw new ExecuteException(node, "fltMin params 1 not number");
        }

        // The Double values are unboxed for Math.min. A NaN in either argument gives NaN, and
        // min(-0.0, 0.0) gives -0.0.
        return Math.min(number1, number2);
    };

    /**
     * 取最大值
     */
    public static final JSYContext.Executable<?> FUNC_FLOAT_MAX = (node, memorySpace) -> {
        Double number1 = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "fltMax params 0 not number");
        }
        Double number2 = JSYValueUtils.getDouble(memorySpace.get(1));
        if (number2 == null) {
            throw new ExecuteException(node, "fltMax params 1 not number");
        }

        // Follows the same rules as fltMin: a NaN in either argument gives NaN, and max(-0.0, 0.0)
        // gives 0.0.
        return Math.max(number1, number2);
    };

    /**
     * 提供要注册的方法列表。
     *
     * @return 注册的方法列表
     */
    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // A new map is built on each call, so a caller can change the returned map without
        // affecting later calls.
        Map<FunctionSymbol, JSYContext.Executable<?>> map = new HashMap<>();
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_ROUND, FUNC_ARG_COUNT_FLOAT_ROUND), FUNC_FLOAT_ROUND);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_FLOOR, FUNC_ARG_COUNT_FLOAT_FLOOR), FUNC_FLOAT_FLOOR);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_CEIL, FUNC_ARG_COUNT_FLOAT_CEIL), FUNC_FLOAT_CEIL);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_SQRT, FUNC_ARG_COUNT_FLOAT_SQRT), FUNC_FLOAT_SQRT);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_POW, FUNC_ARG_COUNT_FLOAT_POW), FUNC_FLOAT_POW);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_ABS, FUNC_ARG_COUNT_FLOAT_ABS), FUNC_FLOAT_ABS);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_MIN, FUNC_ARG_COUNT_FLOAT_MIN), FUNC_FLOAT_MIN);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_FLOAT_MAX, FUNC_ARG_COUNT_FLOAT_MAX), FUNC_FLOAT_MAX);

        return map;
    }
}
