/*
 * Exposes logarithms and a bounded random integer to the script engine as native functions. Two
 * entries share the name mathLog and are told apart only by argument count. The log functions
 * convert their arguments with JSYValueUtils.getDouble and compute results with java.lang.Math.
 * mathRandomInt converts its argument with getLong, narrows it to int, and draws from one static
 * Random shared by all callers. Conversion, range and sign failures are all reported as
 * ExecuteException on the calling node.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.utils.JSYValueUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 数学函数的内置方法集合
 */
public class MathBuiltInFunctions implements NativeFunctionProvider {

    /**
     * 方法名定义，同名方法以参数个数区分。
     */
    public static final String FUNC_NAME_MATH_LOG = "mathLog";
    /**
     * Has the same name as the one-argument log; the argument count of 2 below selects the
     * arbitrary-base version.
     */
    public static final String FUNC_NAME_MATH_LOG_ANY = "mathLog";
    public static final String FUNC_NAME_MATH_RANDOM = "mathRandomInt";
    public static final String FUNC_NAME_MATH_LOG_2 = "mathLog2";
    public static final String FUNC_NAME_MATH_LOG_10 = "mathLog10";

    /**
     * 方法参数个数定义
     */
    public static final int FUNC_ARG_COUNT_MATH_LOG = 1;
    public static final int FUNC_ARG_COUNT_MATH_LOG_ANY = 2;
    /**
     * mathRandomInt takes one argument, the exclusive upper bound.
     */
    public static final int FUNC_ARG_COUNT_MATH_RANDOM = 1;
    public static final int FUNC_ARG_COUNT_MATH_LOG_2 = 1;
    public static final int FUNC_ARG_COUNT_MATH_LOG_10 = 1;

    /**
     * 自然对数，输入参数属于(0, ∞)
     */
    public static final JSYContext.Executable<?> FUNC_MATH_LOG = (node, memorySpace) -> {
        // A null from getDouble is treated as a non-number, and the raw argument is appended to
        // the error message.
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "Can not call mathLog with other format than Number" + memorySpace.get(0));
        }

        return Math.log(number);
    };

    /**
     * 2为底的log
     */
    public static final JSYContext.Executable<?> FUNC_MATH_LOG_2 = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "Can not call mathLog with other format than Number" + memorySpace.get(0));
        }

        // Change of base: ln(x)/ln(2), so 8 gives about 3.0, subject to floating-point rounding.
        return Math.log(number) / Math.log(2);
    };

    /**
     * 10为底的log
     */
    public static final JSYContext.Executable<?> FUNC_MATH_LOG_10 = (node, memorySpace) -> {
        Double number = JSYValueUtils.getDouble(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "Can not call mathLog with other format than Number" + memorySpace.get(0));
        }

        // Uses Math.log10 directly instead of dividing natural logarithms.
        return Math.log10(number);
    };

    /**
     * 任意底数的log，第一个参数为底数，第二个参数为真数
     */
    public static final JSYContext.Executable<?> FUNC_MATH_LOG_ANY = (node, memorySpace) -> {
        // The base comes first and the value second: mathLog(3, 81) computes ln(81)/ln(3), which
        // is about 4.
        Double base = JSYValueUtils.getDouble(memorySpace.get(0));
        Double number = JSYValueUtils.getDouble(memorySpace.get(1));
        if (base == null || number == null) {
            throw new ExecuteException(node, "Can not call mathLog with other format than Number" + memorySpace.get(0) + memorySpace.get(1));
        }

        return Math.log(number) / Math.log(base);
    };

    /**
     * [0, number)的均匀分布随机数，希望number是正整数
     */
    private static Random mRandom;
    public static final JSYContext.Executable<?> FUNC_MATH_RANDOM = (node, memorySpace) -> {
        // The bound is read as a long and must then fit in an int.
        Long number = JSYValueUtils.getLong(memorySpace.get(0));
        if (number == null) {
            throw new ExecuteException(node, "Can not call mathRandomInt with other format than int" + memorySpace.get(0));
        }

        try {
            // Math.toIntExact throws ArithmeticException when the long is outside the int range,
            // for example 3000000000. That exception is caught below.
            int n = Math.toIntExact(number);
            if (mRandom == null) {
                mRandom = new Random();
            }
            // nextInt(n) returns a value from 0 up to n-1 and throws IllegalArgumentException when
            // n is 0 or negative. For example, a bound of 6 gives values 0 through 5.
            return mRandom.nextInt(n);
        } catch (ArithmeticException e) {
            throw new ExecuteException(node, "Can not call mathRandomInt argument overflows " + memorySpace.get(0));
        } catch (IllegalArgumentException e) {
            // This maps the IllegalArgumentException from nextInt for a non-positive bound to a
            // script error.
            throw new ExecuteException(node, "Can not call mathRandomInt argument not positive " + memorySpace.get(0));
        }
    };

    /**
     * 提供要注册的方法列表。
     *
     * @return 注册的方法列表
     */
    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // Both mathLog entries can coexist in the map only because their FunctionSymbol keys
        // differ in argument count.
        Map<FunctionSymbol, JSYContext.Executable<?>> map = new HashMap<>();
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_MATH_LOG, FUNC_ARG_COUNT_MATH_LOG), FUNC_MATH_LOG);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_MATH_LOG_2, FUNC_ARG_COUNT_MATH_LOG_2), FUNC_MATH_LOG_2);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_MATH_LOG_10, FUNC_ARG_COUNT_MATH_LOG_10), FUNC_MATH_LOG_10);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_MATH_LOG_ANY, FUNC_ARG_COUNT_MATH_LOG_ANY), FUNC_MATH_LOG_ANY);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_MATH_RANDOM, FUNC_ARG_COUNT_MATH_RANDOM), FUNC_MATH_RANDOM);
        return map;
    }
}
