/*
 * Runs hand-built scripts through the JSY interpreter, with one area of the language per test:
 * variables, loops, branches and script functions; arrays, objects and built-ins; host functions,
 * host variables and call callbacks; faults; operator rules; overloads chosen by argument count;
 * and two string built-ins. Scripts are built into bytes with the JSYTestScripts helpers, so each
 * run goes through deserialization as well as execution.
 */
package com.tencent.qqlive.hilligt.jsy;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.bool;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.call;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.flt;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.function;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeVar;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nul;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.num;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.scoped;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.tencent.qqlive.hilligt.jsy.JSYTestScripts.N;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.DeserializationException;
import com.tencent.qqlive.hilligt.jsy.ast.exceptions.ExecuteException;
import com.tencent.qqlive.hilligt.jsy.ast.flatbuffer.JSYAstFBDeserializer;
import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.callback.ExecuteCallBack;
import com.tencent.qqlive.hilligt.jsy.provider.BuiltinFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeFunctionProvider;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSYInterpreterTest {

    /** Reads and runs a script with a context assembled as JSYContextBuilder does. */
    private static Object run(byte[] script, NativeFunctionProvider functions, NativeVariableProvider variables,
                              ExecuteCallBack callBack) {
        // Providers are registered on the context before the deserializer is built on it. Parsing
        // is where a script that needs a function the runtime lacks throws
        // DeserializationException.
        JSYContext context = new JSYContext();
        context.registerBuiltInFunctionProvider(new BuiltinFunctionProvider());
        context.registerNativeInFunctionProvider(functions);
        context.registerNativeVariableProvider(variables);
        // Parse and execute run together here, so a test cannot tell whether an exception came
        // from parsing or from running, except by its type.
        JSYInterpreter interpreter = new JSYInterpreter(new JSYAstFBDeserializer(context).parseAbstractSyntaxTree(script), context);
        // The callback is set before execute, so that every function call is reported.
        interpreter.setExecuteCallBack(callBack);
        return interpreter.execute();
    }

    /**
     * Uses no host functions, no host variables and no callback, so it fits only scripts that call
     * built-ins or their own functions.
     */
    private static Object run(byte[] script) {
        return run(script, null, null, null);
    }

    /** return [e0, e1, ...] with the given script functions declared. */
    private static Object returnArray(JSYTestScripts.F[] functions, N... elements) {
        // Returning one array lets a single run check many expressions, in order.
        return run(script(0, node(Nodes.ENTRY, node(Nodes.RETURN, node(Nodes.ARRAY, elements))), functions));
    }

    @Test
    public void runsVariablesLoopsBranchesAndFunctions() {
        // function add(a, b) { return a + b; }
        // var i = 0; var total = 0;
        // while (i < 5) { total = add(total, i); i++; }
        // if (total >= 10 && !(total == 11)) { return "sum=" + total * 1.5; } else { return -1; }
        byte[] bytes = script(2, node(Nodes.ENTRY,
                node(Nodes.DECLARE_VAR, id("i", 0, 0), num(0)),
                node(Nodes.DECLARE_VAR, id("total", 1, 0), num(0)),
                node(Nodes.WHILE, node(Nodes.LT, id("i", 0, 0), num(5)), scoped(Nodes.BLOCK, 0,
                        node(Nodes.ASSIGN, id("total", 1, 1), call("add", id("total", 1, 1), id("i", 0, 1))),
                        node(Nodes.INCREMENT, id("i", 0, 1)))),
                node(Nodes.IF,
                        node(Nodes.AND, node(Nodes.GTE, id("total", 1, 0), num(10)),
                                node(Nodes.NOT, node(Nodes.EQL, id("total", 1, 0), num(11)))),
                        scoped(Nodes.BLOCK, 0, node(Nodes.RETURN,
                                node(Nodes.ADD, str("sum="), node(Nodes.MUL, id("total", 1, 1), flt(1.5))))),
                        scoped(Nodes.BLOCK, 0, node(Nodes.RETURN, node(Nodes.NEG, num(1)))))),
                function("add", 2, node(Nodes.RETURN, node(Nodes.ADD, id("a", 0, 0), id("b", 1, 0)))));

        // The loop adds 0+1+2+3+4, so total is 10. Since 10 >= 10 and 10 is not 11, the first
        // branch returns "sum=" + 15.0.
        assertEquals("sum=15.0", run(bytes));
    }

    @Test
    public void makesArraysAndObjectsAndCallsBuiltInGroups() {
        // var arr = [3, 1, 2]; var o = {"k": arr}; arrSort(o.k);
        // return [arr[0], arrLength(arr), strUpper("ab"), intMax(3, 7), fltFloor(2.7), mathLog10(100), objGetKeys(o), typeOf(1.5)];
        byte[] bytes = script(2, node(Nodes.ENTRY,
                node(Nodes.DECLARE_VAR, id("arr", 0, 0), node(Nodes.ARRAY, num(3), num(1), num(2))),
                node(Nodes.DECLARE_VAR, id("o", 1, 0), node(Nodes.OBJECT, str("k"), id("arr", 0, 0))),
                node(Nodes.STAT_CALL, id("arrSort", 0, 0), node(Nodes.ACCESS, id("o", 1, 0), id("k", 0, 0))),
                node(Nodes.RETURN, node(Nodes.ARRAY,
                        node(Nodes.INDEX, id("arr", 0, 0), num(0)), call("arrLength", id("arr", 0, 0)),
                        call("strUpper", str("ab")), call("intMax", num(3), num(7)), call("fltFloor", flt(2.7)),
                        call("mathLog10", num(100)), call("objGetKeys", id("o", 1, 0)), call("typeOf", flt(1.5))))),
                nativeFunction("arrSort", 1), nativeFunction("arrLength", 1), nativeFunction("strUpper", 1),
                nativeFunction("intMax", 2), nativeFunction("fltFloor", 1), nativeFunction("mathLog10", 1),
                nativeFunction("objGetKeys", 1), nativeFunction("typeOf", 1));

        // Sorting o.k also sorts arr, so arr[0] is 1, which shows the object holds the same array.
        // Integers come back as Long and floats as Double, and fltFloor(2.7) and mathLog10(100)
        // both give 2.0.
        assertEquals(Arrays.asList(1L, 3L, "AB", 7L, 2.0, 2.0, Collections.singletonList("k"), "float"), run(bytes));
    }

    @Test
    public void callsHostFunctionsAndVariablesAndReportsEachCall() {
        // return twice(age) + 1;  with twice and age supplied by the host
        byte[] bytes = script(0, node(Nodes.ENTRY,
                node(Nodes.RETURN, node(Nodes.ADD, call("twice", nativeVar("age")), num(1)))),
                nativeFunction("twice", 1));
        // The host function is keyed by name and argument count. It reads argument 0 as a Long,
        // which matches how the interpreter passes integers.
        NativeFunctionProvider functions = () -> Collections.singletonMap(FunctionSymbol.nativeFunction("twice", 1),
                (node, space) -> (Long) space.get(0) * 2);
        NativeVariableProvider variables = new NativeVariableProvider() {
            @Override
            public Object variableWithName(String name) {
                // Returns 20 only for "age", the one name in buildInVariableNames.
                return "age".equals(name) ? 20L : null;
            }

            @Override
            public List<String> buildInVariableNames() {
                return Collections.singletonList("age");
            }
        };
        List<String> calls = new ArrayList<>();
        ExecuteCallBack callBack = new ExecuteCallBack() {
            @Override
            public void onFunctionExecStart(String functionName, int argCount) {
                // the count is set on the call's identifier during the call, so only the end has it
                calls.add("start " + functionName);
            }

            @Override
            public void onFunctionExecEnd(String functionName, int argCount) {
                calls.add("end " + functionName + "/" + argCount);
            }
        };

        // twice(20) + 1 is 41, and each host call is reported once at start and once at end.
        assertEquals(41L, run(bytes, functions, variables, callBack));
        assertEquals(Arrays.asList("start twice", "end twice/1"), calls);
    }

    @Test
    public void faultsFailWithExecuteOrDeserializationException() {
        // an unknown function
        assertThrows(ExecuteException.class, () -> run(script(0, node(Nodes.ENTRY, call("missing")))));
        // an operator on types that it doesn't take
        assertThrows(ExecuteException.class, () -> run(script(0, node(Nodes.ENTRY, node(Nodes.SUB, str("a"), num(1))))));
        // Mod on a float is rejected even though the other operand is an integer.
        assertThrows(ExecuteException.class, () -> run(script(0, node(Nodes.ENTRY, node(Nodes.MOD, flt(1.5), num(1))))));
        // A ternary with the number 1 as its condition throws, although NOT accepts the number 0
        // in the operator test.
        assertThrows(ExecuteException.class, () -> run(script(0, node(Nodes.ENTRY, node(Nodes.TERNARY, num(1), num(2), num(3))))));
        // a script that needs a function the runtime doesn't have
        assertThrows(DeserializationException.class, () -> run(script(0, node(Nodes.ENTRY), nativeFunction("nope", 2))));
    }

    @Test
    public void operatorsFollowTheNumberStringAndTruthRules() {
        // Integer division truncates, so 7/2 is 3, while 7/2.0 is 3.5. String plus anything
        // concatenates, and null becomes "null". 1 equals 1.0 but not "1". The number 0 is false
        // for NOT and OR, and null is false for AND.
        assertEquals(Arrays.asList(3L, 3.5, 1L, "a1", "nullb", true, true, true, false, true, false, "t"),
                returnArray(new JSYTestScripts.F[0],
                        node(Nodes.DIV, num(7), num(2)), node(Nodes.DIV, num(7), flt(2.0)),
                        node(Nodes.MOD, num(7), num(3)), node(Nodes.ADD, str("a"), num(1)),
                        node(Nodes.ADD, nul(), str("b")), node(Nodes.EQL, num(1), flt(1.0)),
                        node(Nodes.NQL, num(1), str("1")), node(Nodes.EQL, nul(), nul()),
                        node(Nodes.NOT, num(0)), node(Nodes.OR, num(0), bool(false)),
                        node(Nodes.AND, nul(), bool(true)),
                        node(Nodes.TERNARY, node(Nodes.GT, flt(2.5), num(2)), str("t"), str("f"))));
    }

    @Test
    public void builtInsResolveByNameAndArgumentCount() {
        // Both strSubstring overloads are listed so that each call resolves by its argument count.
        Object result = returnArray(new JSYTestScripts.F[]{nativeFunction("strSubstring", 2), nativeFunction("strSubstring", 3),
                        nativeFunction("typeOf", 1)},
                call("strSubstring", str("hello"), num(1)), call("strSubstring", str("hello"), num(1), num(3)),
                call("typeOf", num(1)), call("typeOf", str("s")), call("typeOf", bool(true)), call("typeOf", nul()));

        // The one-argument form runs to the end, and the three-argument form stops before index 3,
        // so "hello" gives "ello" and "el".
        assertEquals(Arrays.asList("ello", "el", "int", "string", "bool", "null"), result);
    }

    @Test
    public void joinKeepsEachSeparatorAndReverseGivesAString() {
        // The empty strings still get a separator each, so joining "", "" and "a" with "-" gives
        // "--a".
        Object result = returnArray(new JSYTestScripts.F[]{nativeFunction("arrJoin", 2), nativeFunction("strReverse", 1)},
                call("arrJoin", node(Nodes.ARRAY, str(""), str(""), str("a")), str("-")), call("strReverse", str("ab")));

        assertEquals(Arrays.asList("--a", "ba"), result);
    }
}
