/*
 * Provides the array built-ins of the script runtime, each one a `JSYContext.Executable` lambda
 * that receives the calling node and the argument list and treats script arrays as
 * `java.util.List`. `getNativeFunctions` registers all fourteen of them, keyed by name plus
 * argument count. Length and contains pass the work to the array definition provider. Copy, resize
 * and join are instance lambdas that check the provider for null. The rest are static and work on
 * the `List` directly. On bad input some wrap the exception in an `ExecuteException` carrying the
 * node; others print the stack trace and return false, -1 or null instead.
 */
package com.tencent.qqlive.hilligt.jsy.builtinfunction;

import com.tencent.qqlive.hilligt.jsy.JSYContext;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.JSYArrayDefProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.utils.JSYValueUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务于数组的内置方法
 * 包含两大类内置方法：
 *                1. 直接方法，提供创建数组之后的常用方法，例如：查找，查询，添加等
 *                2. 操作方法，提供简单的数组操作方法，将容器内的数据进行操作，比如说：swap操作
 */
public class ArrayBuiltInFunctions implements NativeFunctionProvider{

    // 内置数组方法的参数个数
    public static final int FUNC_ARG_COUNT_ARR_LENGTH        = 1;    // int
    /**
     * Each count is joined with the matching name in `getNativeFunctions` to build the
     * `FunctionSymbol` key, so changing a count changes the key the function is registered under.
     */
    public static final int FUNC_ARG_COUNT_ARR_CONTAINS      = 2;    // boolean
    public static final int FUNC_ARG_COUNT_ARRAY_COPY        = 1;    // copy the content of the array to another array
    /**
     * The three arguments are the list, the target size and the value used to fill new slots when
     * the list grows.
     */
    public static final int FUNC_ARG_COUNT_ARRAY_RE_SIZE     = 3;    // int  => boolean
    /**
     * The two arguments are the list and the separator placed between elements.
     */
    public static final int FUNC_ARG_COUNT_ARRAY_JOIN        = 2;    // String => string
    public static final int FUNC_ARG_COUNT_ARRAY_SORT        = 1;
    public static final int FUNC_ARG_COUNT_ARRAY_SORT_DESC   = 1;

    /**
     * The three arguments are the list and the two indices whose elements trade places.
     */
    public static final int FUNC_ARG_COUNT_ARRAY_SWAP         = 3;    // list => 交换数组内两个元素的位置
    public static final int FUNC_ARG_COUNT_ARRAY_BINARY_SEARCH = 2;   // int => 二分查找，返回查找数据的索引地址

    public static final int FUNC_ARG_COUNT_ARRAY_APPEND        = 2;   // boolean => 在数组后面添加内容
    public static final int FUNC_ARG_COUNT_ARRAY_APPEND_ALL    = 2;   // boolean => 一次性添加多条内容到数据后面
    public static final int FUNC_ARG_COUNT_ARRAY_INSERT        = 3;   // boolean => 在数组中间插入一条内容
    public static final int FUNC_ARG_COUNT_ARRAY_REMOVE_AT     = 2;   // boolean => 删除数组中某个位置的元素
    public static final int FUNC_ARG_COUNT_ARRAY_INDEX_OF      = 2;   // int     => 获取某个元素的索引位置

    /**
     * 内置方法函数名
     */
    public static final String FUNC_NAME_ARR_LENGTH      = "arrLength";
    public static final String FUNC_NAME_ARR_CONTAINS    = "arrContains";
    public static final String FUNC_NAME_ARRAY_COPY      = "arrCopy";
    public static final String FUNC_NAME_ARRAY_RE_SIZE   = "arrReSize";
    public static final String FUNC_NAME_ARRAY_JOIN      = "arrJoin";
    public static final String FUNC_NAME_ARRAY_SORT      = "arrSort";
    public static final String FUNC_NAME_ARRAY_SORT_DESC = "arrSortDesc";

    public static final String FUNC_NAME_ARRAY_SWAP           = "arrSwap";
    public static final String FUNC_NAME_ARRAY_BINARY_SEARCH  = "arrBinarySearch";
    public static final String FUNC_NAME_ARRAY_APPEND         = "arrAppend";        // 将某个元素添加到数组的尾部
    public static final String FUNC_NAME_ARRAY_APPEND_ALL     = "arrAppendAll";
    public static final String FUNC_NAME_ARRAY_INSERT         = "arrInsert";        // 将某个元素添加到数组的中间某个位置
    public static final String FUNC_NAME_ARRAY_REMOVE_AT      = "arrRemoveAt";      // 删除数组中的某个位置上的数据
    public static final String FUNC_NAME_ARRAY_INDEX_OF       = "arrIndexOf";       // 获取某一个元素在数组中的位置


    /**
     * 数组定义提供者
     */
    private JSYArrayDefProvider mJSYArrayDefProvider;


    /**
     * The provider may be null: copy, resize and join then return null, false or an empty string,
     * while contains and length hit a `NullPointerException` that they turn into an
     * `ExecuteException`.
     */
    public ArrayBuiltInFunctions(JSYArrayDefProvider provider) {
        this.mJSYArrayDefProvider = provider;
    }

    /**
     * The lambdas read the field at call time, so a new provider also applies to maps already
     * returned by `getNativeFunctions`.
     */
    public void setJSYArrayDefProvider(JSYArrayDefProvider provider) {
        this.mJSYArrayDefProvider = provider;
    }

    @Override
    public Map<FunctionSymbol, JSYContext.Executable<?>> getNativeFunctions() {
        // A fresh map is built on every call; the contains, length, copy, join and resize entries
        // are bound to this instance, the others are shared static lambdas.
        Map<FunctionSymbol, JSYContext.Executable<?>> builtinFunction = new HashMap<>();
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARR_CONTAINS, FUNC_ARG_COUNT_ARR_CONTAINS), funcArrContains);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARR_LENGTH, FUNC_ARG_COUNT_ARR_LENGTH), funcArrLength);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_SORT, FUNC_ARG_COUNT_ARRAY_SORT), FUNC_ARRAY_SORT);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_SORT_DESC, FUNC_ARG_COUNT_ARRAY_SORT_DESC), FUNC_ARRAY_SORT_DESC);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_SWAP, FUNC_ARG_COUNT_ARRAY_SWAP), FUNC_ARRAY_SWAP);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_BINARY_SEARCH, FUNC_ARG_COUNT_ARRAY_BINARY_SEARCH), FUNC_BINARY_SEARCH);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_APPEND, FUNC_ARG_COUNT_ARRAY_APPEND), FUNC_ARRAY_APPEND);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_APPEND_ALL, FUNC_ARG_COUNT_ARRAY_APPEND_ALL), FUNC_ARRAY_APPEND_ALL);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_INSERT, FUNC_ARG_COUNT_ARRAY_INSERT), FUNC_ARRAY_INSERT);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_REMOVE_AT, FUNC_ARG_COUNT_ARRAY_REMOVE_AT), FUNC_ARRAY_REMOVE_AT);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_INDEX_OF, FUNC_ARG_COUNT_ARRAY_INDEX_OF), FUNC_ARRAY_INDEX_OF);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_COPY, FUNC_ARG_COUNT_ARRAY_COPY), funcArrayCopy);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_JOIN, FUNC_ARG_COUNT_ARRAY_JOIN), funcArrayJoin);
        builtinFunction.put(FunctionSymbol.nativeFunction(FUNC_NAME_ARRAY_RE_SIZE, FUNC_ARG_COUNT_ARRAY_RE_SIZE), funcArrayReSize);

        return builtinFunction;
    }

    /**
     * Invalid index value.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * A `NullPointerException` from a null provider or from inside the provider call is rethrown
     * as an `ExecuteException` tied to the calling node.
     */
    public final JSYContext.Executable<?> funcArrContains = (node, args) -> {
        try {
            return mJSYArrayDefProvider.arrayContains(args.get(0), args.get(1));
        } catch (NullPointerException e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    public final JSYContext.Executable<?> funcArrLength = (node, args) -> {
        try {
            return mJSYArrayDefProvider.arrayLength(args.get(0));
        } catch (NullPointerException e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_SORT = (node, args) -> {
        try {
            // Sorts in place and returns the same list object, so the caller's array is changed. A
            // non-`List` argument, or elements that are not mutually `Comparable`, raise
            // `ClassCastException`, which is wrapped below.
            List array = (List) args.get(0);
            array.sort((Comparator<Comparable>) Comparable::compareTo);
            return array;
        } catch (ClassCastException e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_SORT_DESC = (node, args) -> {
        try {
            List array = (List) args.get(0);
            // Returns -1 when o1 is greater, so larger elements come first: [1, 3, 2] becomes [3,
            // 2, 1]. Equal elements are detected with `equals`.
            array.sort((o1,o2) -> {
                if (((Comparable<Object>) o1).compareTo(o2) > 0) {
                    return -1;
                } else if (((Comparable<Object>) o1).equals(o2)) {
                    return 0;
                } else {
                    return 1;
                }
            });
            return array;
        } catch (ClassCastException e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_SWAP = (node, args) -> {
        // A non-`List` first argument gives null without an error, while non-numeric indices
        // (`getInteger` returned null) raise an `ExecuteException`.
        Object arrObject = args.get(0);
        if (! (arrObject instanceof List)) {
            return null;
        }
        List list = (List)arrObject;
        Integer pos1 = JSYValueUtils.getInteger(args.get(1));
        if (pos1 == null) {
            throw new ExecuteException(node, "arrSwap param 1 is not number");
        }
        Integer pos2 = JSYValueUtils.getInteger(args.get(2));
        if (pos2 == null) {
            throw new ExecuteException(node, "arrSwap param 2 is not number");
        }

        try {
            // `Collections.swap` throws `IndexOutOfBoundsException` for an index outside
            // 0..size-1; it is wrapped with the node so the script sees an execution error.
            Collections.swap(list, pos1, pos2);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
        return list;
    };

    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_BINARY_SEARCH = (node, args) -> {
        // A non-`List` argument returns the Boolean false, not an index.
        Object arrObject = args.get(0);
        if (! (arrObject instanceof List)) {
            return false;
        }
        List list = (List)arrObject;
        Object keyObj = args.get(1);
        try {
            // The list must already be in ascending order, for example after `arrSort`. The result
            // is the index if found, else -(insertion point)-1: searching 4 in [1, 3, 5] gives -3.
            // A key that cannot be compared with the elements throws, and the exception is
            // wrapped.
            return Collections.binarySearch(list,keyObj);
        } catch (Exception e) {
            throw new ExecuteException(node, e.getMessage());
        }
    };

    /**
     * 向数组后面添加新的数据
     */
    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_APPEND = (node, args) -> {
        // Returns the Boolean from `List.add`. If the list rejects the add, for example an
        // unmodifiable list, the exception is only printed and false is returned.
        Object arrObj = args.get(0);
        Boolean result = false;
        if (! (arrObj instanceof List)) {
            return result;
        }
        List array = (List) arrObj;
        Object obj = args.get(1);
        try {
            result = array.add(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    };

    /**
     * 向数组的尾部添加数据
     */
    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_APPEND_ALL = (node, args) -> {
        Object arrObj = args.get(0);
        Boolean result = false;
        if (! (arrObj instanceof List)) {
            return result;
        }
        List array = (List) arrObj;
        Object obj = args.get(1);
        // The second argument must itself be a `List`. `addAll` returns false when that list is
        // empty, because nothing changed.
        if (! (obj instanceof List)) {
            return result;
        }
        List objArray = (List)obj;
        try {
            result = array.addAll(objArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    };

    /**
     * 在数组中间插入内容
     */
    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_INSERT = (node, args) -> {
        Object arrObj = args.get(0);
        Boolean result = false;
        if (! (arrObj instanceof List)) {
            return result;
        }
        List array = (List) arrObj;
        // Valid indices run from 0 to size inclusive, and index == size appends. An out-of-range
        // index is caught below and gives false.
        Integer index = JSYValueUtils.getInteger(args.get(1));
        if (index == null) {
            return result;
        }
        try {
            array.add(index,args.get(2));
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return true;
    };

    /**
     * 根据索引删除数据
     */
    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_REMOVE_AT = (node, args) -> {
        Object arrObj = args.get(0);
        Boolean result = false;
        if (! (arrObj instanceof List)) {
            return result;
        }
        List array = (List) arrObj;
        Integer index = JSYValueUtils.getInteger(args.get(1));
        if (index == null) {
            return result;
        }
        try {
            // The cast to `int` selects `List.remove(int index)`; without it `remove(Object)`
            // would run and delete an element equal to the Integer instead of the element at that
            // position.
            array.remove((int)index);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return true;
    };

    /**
     * 根据数据获取索引值
     */
    @SuppressWarnings("unchecked")
    public static final JSYContext.Executable<?> FUNC_ARRAY_INDEX_OF = (node, args) -> {
        Object arrObj = args.get(0);
        // -1 is returned both for a non-`List` argument and for an element that is absent.
        // `indexOf` uses `equals`, so a `Long` 3 does not match a `Double` 3.0.
        Integer result = -1;
        if (! (arrObj instanceof List)) {
            return result;
        }
        List array = (List) arrObj;
        Object a = args.get(1);
        try {
            result = array.indexOf(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    };

    /**
     * 将数组内容复制到一个新数组
     */
    @SuppressWarnings("unchecked")
    public final JSYContext.Executable<?> funcArrayCopy = (node, args) -> {
        // The new list comes from the provider's `newArray`, so its type matches arrays the
        // provider creates. The copy is shallow: nested lists or objects are shared with the
        // original.
        Object arrObject = args.get(0);
        if (!(arrObject instanceof List) || mJSYArrayDefProvider == null) {
            return null;
        }
        Object newArray = mJSYArrayDefProvider.newArray();
        if (! (newArray instanceof List)) {
            return null;
        }
        List array = (List)newArray;
        List originArray = (List)arrObject;
        array.addAll(originArray);
        return array;
    };

    @SuppressWarnings("unchecked")
    public final JSYContext.Executable<?> funcArrayReSize = (node, args) -> {
        Object arrObject = args.get(0);
        if (!(arrObject instanceof List) || mJSYArrayDefProvider == null) {
            return false;
        }
        List array = (List) arrObject;

        // A non-numeric size gives false and leaves the list untouched; when the size already
        // matches, nothing changes and true is returned.
        Integer newSize = JSYValueUtils.getInteger(args.get(1));
        if (newSize == null) {
            return false;
        }

        if (array.size() != newSize) {
            if (array.size() > newSize) {
                // Removing from the end backward keeps the remaining indices valid: shrinking size
                // 5 to 3 removes index 4, then index 3.
                for (int i = array.size() - 1;i >= newSize;i-- ) {
                    array.remove(i);
                }
            } else {
                Object initialObject = args.get(2);
                // Every new slot gets the same `initialObject` reference: growing [a] to 3 with x
                // yields [a, x, x].
                for (int i = array.size();i < newSize;i++) {
                    array.add(initialObject);
                }
            }
        }
        return true;
    };

    @SuppressWarnings("unchecked")
    public final JSYContext.Executable<?> funcArrayJoin = (node, args) -> {
        Object arrObject = args.get(0);
        // The provider is only checked here, not used; a non-`List` or a missing provider yields
        // an empty string.
        if (!(arrObject instanceof List) || mJSYArrayDefProvider == null) {
            return "";
        }
        Object separator = args.get(1);
        List array = (List) arrObject;
        StringBuilder stringBuilder = new StringBuilder();
        boolean[] first = {true};
        // The separator goes before every element except the first, so [1, 2, 3] with "-" gives
        // "1-2-3" and ["", "a"] gives "-a". `StringBuilder` writes null elements or a null
        // separator as "null".
        array.forEach(obj -> {
            if (!first[0]) {
                stringBuilder.append(separator);
            }
            first[0] = false;
            stringBuilder.append(obj);
        });
        return stringBuilder.toString();
    };


}
