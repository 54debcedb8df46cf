/*
 * Exposes integer operations (modulo, absolute value, minimum and maximum) to the script engine as
 * native functions, each keyed by name and argument count. Arguments come from memorySpace by
 * position and are converted with JSYValueUtils.getLong. A null conversion result is treated as a
 * non-numeric argument and raises an ExecuteException for the calling node. Results are long
 * values computed with Java operators or java.lang.Math.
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
 * 整数的内置方法集合
 */
public class IntBuiltInFunctions implements NativeFunctionProvider {

    /**
     * 方法名定义
     */
    public static final String FUNC_NAME_INT_MOD = "intMod";
    public static final String FUNC_NAME_INT_ABS = "intAbs";
    public static final String FUNC_NAME_INT_MIN = "intMin";
    public static final String FUNC_NAME_INT_MAX = "intMax";

    /**
     * 方法参数个数定义
     */
    public static final int FUNC_ARG_COUNT_INT_MOD = 2;
    public static final int FUNC_ARG_COUNT_INT_ABS = 1;
    public static final int FUNC_ARG_COUNT_INT_MIN = 2;
    public static final int FUNC_ARG_COUNT_INT_MAX = 2;

    /**
     * 整数取模
     */
    public static final JSYContext.Executable<?> FUNC_INT_MOD = (node, memorySpace) -> {
        // Both operands go through getLong, so the arithmetic below runs on 64-bit values.
        Long number1 = JSYValueUtils.getLong(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "intMod params 0 not number");
        }
        Long number2 = JSYValueUtils.getLong(memorySpace.get(1));
        if (number2 == null) {
            throw new ExecuteException(node, "intMod params 1 not number");
        }
        if (number2 == 0) {
            throw new ExecuteException(node, "intMod params 1 is zero");
        }

        // Java's % takes the sign of the dividend: intMod(-7, 3) gives -1 and intMod(7, -3) gives
        // 1. This is a remainder, not a floor modulo.
        return number1 % number2;
    };

    /**
     * Absolute value of one integer argument, for example -5 gives 5.
     */
    public static final JSYContext.Executable<?> FUNC_INT_ABS = (node, memorySpace) -> {
        Long number1 = JSYValueUtils.getLong(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "intAbs params 0 not number");
        }

        // The Long is unboxed, so Math.abs(long) is chosen and the result stays a long.
        return Math.abs(number1);
    };

    /**
     * Smaller of two integer arguments; each argument is validated separately so the message names
     * the bad index.
     */
    public static final JSYContext.Executable<?> FUNC_INT_MIN = (node, memorySpace) -> {
        Long number1 = JSYValueUtils.getLong(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "intMin params 0 not number");
        }
        Long number2 = JSYValueUtils.getLong(memorySpace.get(1));
        if (number2 == null) {
            throw new ExecuteException(node, "intMin params 1 not number");
        }

        // intMin(-2, 5) gives -2.
        return Math.min(number1, number2);
    };

    /**
     * Larger of two integer arguments, with the same per-index validation as intMin.
     */
    public static final JSYContext.Executable<?> FUNC_INT_MAX = (node, memorySpace) -> {
        Long number1 = JSYValueUtils.getLong(memorySpace.get(0));
        if (number1 == null) {
            throw new ExecuteException(node, "intMax params 0 not number");
        }
        Long number2 = JSYValueUtils.getLong(memorySpace.get(1));
        if (number2 == null) {
            throw new ExecuteException(node, "intMax params 1 not number");
        }

        return Math.max(number1, number2);
    };

    /**
     * 提供要注册的方法列表。
     *
     * @return 注册的方法列表
     */
    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // The map is rebuilt on each call, and each key combines a function name with its argument
        // count.
        Map<FunctionSymbol, JSYContext.Executable<?>> map = new HashMap<>();
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_INT_MOD, FUNC_ARG_COUNT_INT_MOD), FUNC_INT_MOD);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_INT_ABS, FUNC_ARG_COUNT_INT_ABS), FUNC_INT_ABS);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_INT_MIN, FUNC_ARG_COUNT_INT_MIN), FUNC_INT_MIN);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_INT_MAX, FUNC_ARG_COUNT_INT_MAX), FUNC_INT_MAX);

        return map;
    }
}
