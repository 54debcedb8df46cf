/*
 * Provides general conversion and inspection built-ins for scripts: parsing to long, double and
 * boolean, fixed-digit formatting and rounding, type naming, string conversion and the API level.
 * Each is a static `JSYContext.Executable` lambda taking the calling node and the argument list.
 * `getNativeFunctions` registers them keyed by name plus argument count. Most turn any failure
 * into an `ExecuteException` carrying the node.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.JSYVersionInfo;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.utils.JSYValueUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class CommonBuiltInFunctions implements NativeFunctionProvider {

    public static final int FUNC_ARG_COUNT_PARSE_INT              = 1;
    public static final int FUNC_ARG_COUNT_PARSE_INT_WITH_RADIX   = 2;
    public static final int FUNC_ARG_COUNT_PARSE_FLOAT            = 1;
    public static final int FUNC_ARG_COUNT_PARSE_FLOAT_TO_FIXED     = 2;
    public static final int FUNC_ARG_COUNT_PARSE_FLOAT_TO_PRECISION = 2;
    public static final int FUNC_ARG_COUNT_TYPE_OF                = 1;
    public static final int FUNC_ARG_COUNT_TO_STRING              = 1;
    public static final int FUNC_ARG_COUNT_PARSE_BOOLEAN          = 1;
    public static final int FUNC_ARG_COUNT_JSY_API_LEVEL          = 0;   // 获取API的等级

    /**
     * 内置方法函数名
     */
    public static final String FUNC_NAME_PARSE_INT               = "parseInt";
    public static final String FUNC_NAME_PARSE_INT_WITH_RADIX    = "parseIntWithRadix";
    public static final String FUNC_NAME_PARSE_FLOAT             = "parseFloat";
    public static final String FUNC_NAME_PARSE_FLOAT_TO_FIXED    = "parseFloatToFixed";
    public static final String FUNC_NAME_PARSE_FLOAT_TO_PRECISION = "parseFloatToPrecision";
    public static final String FUNC_NAME_TYPE_OF                  = "typeOf";
    public static final String FUNC_NAME_TO_STRING               = "toString";
    public static final String FUNC_NAME_PARSE_BOOLEAN            = "parseBoolean";
    public static final String FUNC_NAME_JSY_API_LEVEL            = "getAPILevel";


    public CommonBuiltInFunctions() {

    }

    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // A fresh map is returned on each call, but its values are the same shared static lambdas.
        Map<FunctionSymbol, JSYContext.Executable<?>> builtinFunction = new HashMap<>();
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_INT, FUNC_ARG_COUNT_PARSE_INT), FUNC_PARSE_INT);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_INT_WITH_RADIX, FUNC_ARG_COUNT_PARSE_INT_WITH_RADIX), FUNC_PARSE_INT_WITH_RADIX);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_FLOAT, FUNC_ARG_COUNT_PARSE_FLOAT), FUNC_PARSE_FLOAT);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_FLOAT_TO_FIXED, FUNC_ARG_COUNT_PARSE_FLOAT_TO_FIXED), FUNC_PARSE_FLOAT_TO_FIXED);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_FLOAT_TO_PRECISION, FUNC_ARG_COUNT_PARSE_FLOAT_TO_PRECISION), FUNC_PARSE_FLOAT_TO_PRECISION);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_TYPE_OF, FUNC_ARG_COUNT_TYPE_OF), FUNC_TYPE_OF);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_TO_STRING, FUNC_ARG_COUNT_TO_STRING), FUNC_TO_STRING);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_PARSE_BOOLEAN, FUNC_ARG_COUNT_PARSE_BOOLEAN), FUNC_PARSE_BOOLEAN);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_JSY_API_LEVEL, FUNC_ARG_COUNT_JSY_API_LEVEL), FUNC_JSY_API_LEVEL);
        return builtinFunction;
    }



    public static final JSYContext.Executable<?> FUNC_PARSE_INT = (node, args) -> {
        try {
            final Object obj = args.get(0);

            if (obj instanceof String) {
                // The number type in javascript is double so we keep the same behavior,
                // the difference between our parseInt with javascript is ours could not parse string like "10abc" correctly (NaN).
                return Double.valueOf((String) obj).longValue();
            } else if (obj instanceof Character) {
                // Widened to `Long` like the other results: '7' gives 7, a letter such as 'a' gives
                // 10, and a character with no numeric value gives -1.
                return (long) Character.getNumericValue((Character) obj);
            } else if (obj instanceof Number) {
                // `longValue` truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
                return ((Number) obj).longValue();
            }
            // Thrown inside the try, including for a null argument, so the catch below turns it
            // into an `ExecuteException`.
            throw new RuntimeException("parseInt can not parse unknown value " + obj);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    /**
     * 调用 java 标准库中的 Long.valueOf 作为实现。
     * arg(0) 可能是字符串或数字，arg(1) 为进制。
     */
    public static final JSYContext.Executable<?> FUNC_PARSE_INT_WITH_RADIX = (node, args) -> {
        try {
            final Object obj0 = args.get(0);
            // A numeric first argument returns its long value at once and the radix is ignored.
            if (obj0 instanceof Number)
                return ((Number) obj0).longValue();
            else if (! (obj0 instanceof String))
                throw new RuntimeException("parseIntWithRadix does not support type other than string " + obj0);

            final Object obj1 = args.get(1);
            // A radix that is not a `Number` throws `ClassCastException`. Digits invalid for the
            // radix, or a radix outside 2..36, throw `NumberFormatException`. Both are wrapped:
            // ("ff", 16) gives 255.
            int radix = ((Number) obj1).intValue();
            return Long.valueOf((String) obj0, radix);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    public static final JSYContext.Executable<?> FUNC_PARSE_FLOAT = (node, args) -> {
        try {
            final Object obj = args.get(0);

            if (obj instanceof String) {
                // `Double.valueOf` ignores surrounding whitespace and accepts exponent forms such
                // as "1e3"; text such as "abc" throws and is wrapped.
                return Double.valueOf((String) obj);
            } else if (obj instanceof Character) {
                return (double)Character.getNumericValue((Character) obj);
            } else if (obj instanceof Number) {
                return ((Number) obj).doubleValue();
            }
            throw new RuntimeException("parseFloat can not parse unknown value " + obj);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    /**
     * 1. 转换成精度（四舍五入的方式）
     * 2. 转换成字符串
     */
    public static final JSYContext.Executable<?> FUNC_PARSE_FLOAT_TO_FIXED = (node, args) -> {
        Double value = JSYValueUtils.getDouble(args.get(0));
        Integer digits = JSYValueUtils.getInteger(args.get(1));
        // A non-numeric value or digit count, or a negative digit count, is rejected before a
        // format pattern is built.
        if (value == null || digits == null || digits < 0) {
            throw new ExecuteException(node, "parseFloatToFixed argument error " + value + digits);
        }
        try {
            // A digit count of 2 builds "%.2f", so 3.14159 becomes "3.14". `String.format` uses
            // the default locale, so the decimal separator follows it.
            return String.format("%." + digits + "f", value);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    /**
     * 将浮点数按指定精度四舍五入后返回数字
     */
    public static final JSYContext.Executable<?> FUNC_PARSE_FLOAT_TO_PRECISION = (node, args) -> {
        Double value = JSYValueUtils.getDouble(args.get(0));
        Integer digits = JSYValueUtils.getInteger(args.get(1));
        if (value == null || digits == null || digits < 0) {
            throw new ExecuteException(node, "parseFloatToPrecision argument error " + value + digits);
        }
        try {
            // `BigDecimal.valueOf` starts from the double's shortest decimal string, so 2.675 with
            // 2 digits rounds HALF_UP to 2.68.
            BigDecimal decimal = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP);
            // With 0 digits the rounded value goes through `longValue` and back to double, so 2.5
            // gives 3.0; both branches return a `Double`.
            if (digits == 0) {
                return (double)decimal.longValue();
            } else {
                return decimal.doubleValue();
            }
        } catch (Exception e) {
            // The original exception message is replaced by the argument error text.
            throw new ExecuteException(node, "parseFloatToPrecision argument error " + value + digits);
        }
    };

    /**
     * 基础类型返回类型名，其他对象类型返回类名。
     */
    public static final JSYContext.Executable<?> FUNC_TYPE_OF = (node, args) -> {
        // Only `String`, `Character`, `Long`, `Double`, `Boolean` and null get script type names;
        // any other value, such as an `Integer`, falls through to its Java class name.
        final Object obj = args.get(0);
        if (obj instanceof String)
            return Nodes.typeToName(Nodes.STRING);
        else if (obj instanceof Character)
            return Nodes.typeToName(Nodes.CHAR);
        else if (obj instanceof Long)
            return Nodes.typeToName(Nodes.INT);
        else if (obj instanceof Double)
            return Nodes.typeToName(Nodes.FLOAT);
        else if (obj instanceof Boolean)
            return Nodes.typeToName(Nodes.BOOL);
        else if (obj == null)
            return Nodes.typeToName(Nodes.NULL);
        // Null was matched above, so `getClass` is never called on null here.
        return obj.getClass().getName();
    };

    public static final JSYContext.Executable<?> FUNC_TO_STRING = (node, args) -> {
        Object object = args.get(0);
        // Null becomes the text "null"; other values use their own `toString`, so a `Double` 1
        // gives "1.0".
        return object != null ? object.toString() : "null";
    };

    public static final JSYContext.Executable<?> FUNC_PARSE_BOOLEAN = (node, args) -> {
        try {
            final Object obj = args.get(0);

            if (obj instanceof String) {
                // Only "true", in any letter case, gives true; every other string, including "1",
                // gives false.
                return Boolean.parseBoolean((String)obj);
            } else if (obj instanceof Number) {
                // A number is true only when strictly positive: 0 and -1 both give false.
                // `Character` and other types fall to the error below.
                return ((Number) obj).doubleValue() > 0;
            }
            throw new RuntimeException("parseBoolean can not parse unknown value " + obj);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    public static final JSYContext.Executable<?> FUNC_JSY_API_LEVEL = (node, args) -> {
        // Takes no arguments and returns the constant from `JSYVersionInfo`.
        return JSYVersionInfo.API_LEVEL;
    };
}
