/*
 * Provides the string functions that scripts can call, such as length, trim, search, regex
 * matching, case change, replacement and split. Each function is a lambda that takes the calling
 * node and a space object holding the arguments, and reads its arguments by position through
 * JSYValueUtils. getNativeFunctions registers every lambda in a map keyed by a FunctionSymbol,
 * which pairs a name with an argument count. strIndexOf and strSubstring are registered once for
 * each of their two arities, and their shared lambda branches on getCount. When an argument
 * converts to null, some functions return a default value and others throw an ExecuteException
 * that carries the node.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.utils.JSYValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 字符串内置方法，提供以下能力<br />
 * 1 查询字符串长度<br />
 * 2 去除字符串开头和结尾的空白字符<br />
 * 3 判断字符串是否为空（空白字符串也是空）<br />
 * 4 查询字符串出现位置<br />
 * 5 判断字符串是否以某个字符串开始，结尾，包含<br />
 * 6 判断字符串是否匹配某个正则表达式<br />
 * 7 截取字符串<br />
 * 8 转小写<br />
 * 9 转大写<br />
 * 10 拼接字符串<br />
 * 11 字符串翻转<br />
 * 12 字符串替换（按字面替换所有子串）<br />
 * 13 字符串替换（按正则替换所有匹配的子串）<br />
 * 14 字符串分割
 */
public class StringBuiltInFunctions implements NativeFunctionProvider {

    /**
     * Each count must equal the number of space.get positions its lambda reads, because
     * getNativeFunctions pairs the count with the name to build the lookup key; for example,
     * strReplace reads positions 0 to 2, so its count is 3.
     */
    public static final int FUNC_ARG_COUNT_STRING_CONCAT = 2;
    public static final int FUNC_ARG_COUNT_STRING_CONTAINS = 2;
    public static final int FUNC_ARG_COUNT_STRING_ENDS_WITH = 2;
    public static final int FUNC_ARG_COUNT_STRING_IS_BLANK = 1;
    public static final int FUNC_ARG_COUNT_STRING_LENGTH = 1;
    public static final int FUNC_ARG_COUNT_STRING_LOWER = 1;
    public static final int FUNC_ARG_COUNT_STRING_MATCH = 2;
    public static final int FUNC_ARG_COUNT_STRING_REPLACE = 3;
    public static final int FUNC_ARG_COUNT_STRING_REPLACE_ALL = 3;
    public static final int FUNC_ARG_COUNT_STRING_REVERSE = 1;
    public static final int FUNC_ARG_COUNT_STRING_SPLIT = 2;
    public static final int FUNC_ARG_COUNT_STRING_START_WITH = 2;
    public static final int FUNC_ARG_COUNT_STRING_TRIM = 1;
    public static final int FUNC_ARG_COUNT_STRING_UPPER = 1;

    /**
     * These are the names that scripts use, and each is combined with an argument count in
     * getNativeFunctions.
     */
    public static final String FUNC_NAME_STRING_LENGTH = "strLength";
    public static final String FUNC_NAME_STRING_TRIM = "strTrim";
    public static final String FUNC_NAME_STRING_IS_BLANK = "strIsBlank";
    public static final String FUNC_NAME_STRING_INDEX_OF = "strIndexOf";
    public static final String FUNC_NAME_STRING_START_WITH = "strStartWith";
    public static final String FUNC_NAME_STRING_ENDS_WITH = "strEndsWith";
    public static final String FUNC_NAME_STRING_CONTAINS = "strContains";
    public static final String FUNC_NAME_STRING_MATCH = "strMatch";
    public static final String FUNC_NAME_STRING_SUBSTRING = "strSubstring";
    public static final String FUNC_NAME_STRING_LOWER = "strLower";
    public static final String FUNC_NAME_STRING_UPPER = "strUpper";
    public static final String FUNC_NAME_STRING_CONCAT = "strConcat";
    public static final String FUNC_NAME_STRING_REVERSE = "strReverse";
    public static final String FUNC_NAME_STRING_REPLACE = "strReplace";
    public static final String FUNC_NAME_STRING_REPLACE_ALL = "strReplaceAll";
    public static final String FUNC_NAME_STRING_SPLIT = "strSplit";

    /**
     * A null conversion of argument 0 gives 0 instead of an error; otherwise the length is
     * returned as a long, so "abc" gives 3.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_LENGTH = (node, space) -> {
        String s = JSYValueUtils.getString(space.get(0));
        if (s == null) {
            return 0;
        }
        return (long) s.length();
    };

    /**
     * Unlike strLength, a null conversion here throws an exception. String.trim removes characters
     * up to U+0020 from both ends.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_TRIM = (node, space) -> {
        String result = JSYValueUtils.getString(space.get(0));
        if (result == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_TRIM + " params 0 not string");
        }
        return result.trim();
    };

    public static final JSYContext.Executable<?> FUNC_STRING_IS_BLANK = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        // The result is true for null, for an empty string, and for a whitespace-only string such
        // as "  ", which trims to "" with length 0.
        return text == null || text.trim().length() == 0;
    };

    /**
     * Both arities map to the same lambda, so a call may pass an optional third argument that sets
     * the start position.
     */
    public static final int[] FUNC_ARG_COUNT_STRING_INDEX_OF = new int[]{2, 3};
    public static final JSYContext.Executable<?> FUNC_STRING_INDEX_OF = (node, space) -> {
        String target = JSYValueUtils.getString(space.get(0));
        if (target == null) {
            return -1;
        }
        String text = JSYValueUtils.getString(space.get(1));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_INDEX_OF + " params 1 not string");
        }
        int fromIndex = 0;
        // With two arguments the search starts at 0; otherwise argument 2 is the start index, so
        // strIndexOf("abcabc", "c", 3) gives 5. String.indexOf treats a negative start as 0 and
        // returns -1 for a start past the end.
        if (space.getCount() != 2) {
            Integer from = JSYValueUtils.getInteger(space.get(2));
            if (from == null) {
                throw new ExecuteException(node, FUNC_NAME_STRING_INDEX_OF + " params 2 not number");
            }
            fromIndex = from;
        }
        // A match that is not found gives -1, which is widened to long like the other numeric
        // results.
        return (long) target.indexOf(text, fromIndex);
    };

    /**
     * A null conversion of the subject string gives false, but a null conversion of the prefix
     * throws an exception. strEndsWith and strContains follow the same rule.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_START_WITH = (node, space) -> {
        String target = JSYValueUtils.getString(space.get(0));
        if (target == null) {
            return false;
        }
        String text = JSYValueUtils.getString(space.get(1));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_START_WITH + " params 1 not string");
        }
        return target.startsWith(text);
    };

    public static final JSYContext.Executable<?> FUNC_STRING_ENDS_WITH = (node, space) -> {
        String target = JSYValueUtils.getString(space.get(0));
        if (target == null) {
            return false;
        }
        String text = JSYValueUtils.getString(space.get(1));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_ENDS_WITH + " params 1 not string");
        }
        return target.endsWith(text);
    };

    public static final JSYContext.Executable<?> FUNC_STRING_CONTAINS = (node, space) -> {
        String target = JSYValueUtils.getString(space.get(0));
        if (target == null) {
            return false;
        }
        String text = JSYValueUtils.getString(space.get(1));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_CONTAINS + " params 1 not string");
        }
        return target.contains(text);
    };

    /**
     * The null handling is the reverse of strContains: a null subject throws an exception and a
     * null pattern gives false. String.matches must match the whole string, so "abc" matches "a.c"
     * but not "b", and an invalid pattern throws PatternSyntaxException.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_MATCH = (node, space) -> {
        String target = JSYValueUtils.getString(space.get(0));
        if (target == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_MATCH + " params 0 not string");
        }
        String text = JSYValueUtils.getString(space.get(1));
        if (text == null) {
            return false;
        }
        return target.matches(text);
    };

    /**
     * This function is registered with two and three arguments; the third argument is an exclusive
     * end index.
     */
    public static final int[] FUNC_ARG_COUNT_STRING_SUBSTRING = new int[]{2, 3};
    public static final JSYContext.Executable<?> FUNC_STRING_SUBSTRING = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        if (text == null) {
            return null;
        }
        Integer start = JSYValueUtils.getInteger(space.get(1));
        if (start == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_SUBSTRING + " params 1 not number");
        }
        // With two arguments the result runs from start to the end of the string. The indices
        // count chars, so strSubstring("hello", 1, 3) gives "el", and String.substring throws
        // StringIndexOutOfBoundsException for indices out of range or start greater than end.
        if (space.getCount() == 2) {
            return text.substring(start);
        }
        Integer end = JSYValueUtils.getInteger(space.get(2));
        if (end == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_SUBSTRING + " params 2 not number");
        }
        return text.substring(start, end);
    };

    public static final JSYContext.Executable<?> FUNC_STRING_LOWER = (node, space) -> {
        String s = JSYValueUtils.getString(space.get(0));
        if (s == null) {
            return null;
        }
        // Locale.ROOT keeps the result independent of the device locale; a Turkish default locale,
        // for example, would map "I" to a dotless "ı".
        return s.toLowerCase(Locale.ROOT);
    };

    public static final JSYContext.Executable<?> FUNC_STRING_UPPER = (node, space) -> {
        String s = JSYValueUtils.getString(space.get(0));
        if (s == null) {
            return null;
        }
        return s.toUpperCase(Locale.ROOT);
    };

    /**
     * Both operands are required, so a null conversion of either argument throws an exception
     * instead of returning partial text.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_CONCAT = (node, space) -> {
        String result = JSYValueUtils.getString(space.get(0));
        if (result == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_CONCAT + " params 0 not string");
        }
        String value = JSYValueUtils.getString(space.get(1));
        if (value == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_CONCAT + " params 1 not string");
        }
        return result.concat(value);
    };

    public static final JSYContext.Executable<?> FUNC_STRING_REVERSE = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        if (text == null) {
            // A null conversion gives an empty string instead of null or an exception.
            return "";
        }
        // StringBuilder.reverse keeps each surrogate pair in its original order, so a character
        // outside the BMP stays intact.
        return new StringBuilder(text).reverse().toString();
    };

    /**
     * The replacement is literal and covers every occurrence, and the target is not treated as a
     * regex, so strReplace("a.b.c", ".", "-") gives "a-b-c".
     */
    public static final JSYContext.Executable<?> FUNC_STRING_REPLACE = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE + " params 0 not string");
        }
        String target = JSYValueUtils.getString(space.get(1));
        if (target == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE + " params 1 not string");
        }
        String replacement = JSYValueUtils.getString(space.get(2));
        if (replacement == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE + " params 2 not string");
        }
        return text.replace(target, replacement);
    };

    /**
     * Argument 1 is a regex, so strReplaceAll("a1b22", "[0-9]+", "#") gives "a#b#". In the
     * replacement, "$" and "\" have special meaning as group references and escapes.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_REPLACE_ALL = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        if (text == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE_ALL + " params 0 not string");
        }
        String regex = JSYValueUtils.getString(space.get(1));
        if (regex == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE_ALL + " params 1 not string");
        }
        String replacement = JSYValueUtils.getString(space.get(2));
        if (replacement == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_REPLACE_ALL + " params 2 not string");
        }
        return text.replaceAll(regex, replacement);
    };

    /**
     * A null conversion of the text gives null, but a null conversion of the separator regex
     * throws an exception.
     */
    public static final JSYContext.Executable<?> FUNC_STRING_SPLIT = (node, space) -> {
        String text = JSYValueUtils.getString(space.get(0));
        if (text == null) {
            return null;
        }
        String regex = JSYValueUtils.getString(space.get(1));
        if (regex == null) {
            throw new ExecuteException(node, FUNC_NAME_STRING_SPLIT + " params 1 not string");
        }
        // String.split with limit 0 drops trailing empty strings, so "a,b,," split on "," gives
        // [a, b]. Copying into an ArrayList gives a resizable list instead of the fixed-size view
        // from Arrays.asList.
        return new ArrayList<>(Arrays.asList(text.split(regex)));
    };

    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // Each call builds a new map. A key that is put a second time would replace the earlier
        // entry, so each name and argument-count pair must be unique.
        Map<FunctionSymbol, JSYContext.Executable<?>> map = new HashMap<>();
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_LENGTH, FUNC_ARG_COUNT_STRING_LENGTH), FUNC_STRING_LENGTH);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_TRIM, FUNC_ARG_COUNT_STRING_TRIM), FUNC_STRING_TRIM);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_IS_BLANK, FUNC_ARG_COUNT_STRING_IS_BLANK), FUNC_STRING_IS_BLANK);

        // This registers strIndexOf under both 2 and 3 arguments, and the same lambda handles
        // both.
        for (int argCount : FUNC_ARG_COUNT_STRING_INDEX_OF) {
            map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_INDEX_OF, argCount), FUNC_STRING_INDEX_OF);
        }

        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_START_WITH, FUNC_ARG_COUNT_STRING_START_WITH), FUNC_STRING_START_WITH);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_ENDS_WITH, FUNC_ARG_COUNT_STRING_ENDS_WITH), FUNC_STRING_ENDS_WITH);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_CONTAINS, FUNC_ARG_COUNT_STRING_CONTAINS), FUNC_STRING_CONTAINS);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_MATCH, FUNC_ARG_COUNT_STRING_MATCH), FUNC_STRING_MATCH);

        // Like strIndexOf, strSubstring is registered for each arity with the same lambda.
        for (int argCount : FUNC_ARG_COUNT_STRING_SUBSTRING) {
            map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_SUBSTRING, argCount), FUNC_STRING_SUBSTRING);
        }

        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_LOWER, FUNC_ARG_COUNT_STRING_LOWER), FUNC_STRING_LOWER);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_UPPER, FUNC_ARG_COUNT_STRING_UPPER), FUNC_STRING_UPPER);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_CONCAT, FUNC_ARG_COUNT_STRING_CONCAT), FUNC_STRING_CONCAT);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_REVERSE, FUNC_ARG_COUNT_STRING_REVERSE), FUNC_STRING_REVERSE);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_REPLACE, FUNC_ARG_COUNT_STRING_REPLACE), FUNC_STRING_REPLACE);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_REPLACE_ALL, FUNC_ARG_COUNT_STRING_REPLACE_ALL), FUNC_STRING_REPLACE_ALL);
        map.put(FunctionSymbol.nativeFunction(FUNC_NAME_STRING_SPLIT, FUNC_ARG_COUNT_STRING_SPLIT), FUNC_STRING_SPLIT);
        // The map holds 18 entries: 14 single-arity functions and 2 entries for each of the two
        // dual-arity functions.
        return map;
    }

}
