/*
 * Builds an IJSYInterpreter the way the data center does: compiled script bytes go into a
 * JSYScriptEntity together with caller-supplied native functions and variables, and JSYEngine
 * turns the entity into an interpreter. One test checks that a run sees the caller's function, the
 * caller's variable and a built-in function. The other checks that faults at run time, at parse
 * time and on empty input all come out as the same DataCenterError code.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsybase;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.call;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeVar;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.num;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.hilligt.jsy.ast.symbol.FunctionSymbol;
import com.tencent.qqlive.hilligt.jsy.provider.NativeVariableProvider;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsybase.entity.JSYScriptEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** Compiled scripts run as the data center runs them: a JSYScriptEntity made into an interpreter by JSYEngine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSYEngineTest {

    /**
     * Every interpreter made here gets the same environment. It has one native function, twice, of
     * arity 1, which casts its first argument to Long and doubles it. Its variable provider
     * answers 20L for any name but lists only age as built in, and its interpreter function
     * provider is an empty map.
     */
    private static IJSYInterpreter interpreter(byte[] bytes) throws DataCenterError {
        JSYScriptEntity entity = new JSYScriptEntity(bytes,
                () -> Collections.singletonMap(FunctionSymbol.nativeFunction("twice", 1), (node, space) -> (Long) space.get(0) * 2),
                new NativeVariableProvider() {
                    @Override
                    public Object variableWithName(String name) {
                        return 20L;
                    }

                    @Override
                    public List<String> buildInVariableNames() {
                        return Collections.singletonList("age");
                    }
                }, null);
        entity.setInterpreterFunctionProvider(Collections::emptyMap);
        // Creation throws DataCenterError when the bytes cannot be loaded, and the fault test
        // relies on that.
        return new JSYEngine().createJSYInterpreter(entity);
    }

    @Test
    public void runsAScriptWithTheCallersFunctionsVariablesAndBuiltIns() throws DataCenterError {
        // return twice(age) + strLength("abc");
        byte[] bytes = script(0, node(Nodes.ENTRY, node(Nodes.RETURN,
                node(Nodes.ADD, call("twice", nativeVar("age")), call("strLength", str("abc"))))),
                nativeFunction("twice", 1), nativeFunction("strLength", 1));

        // age resolves to 20, twice makes it 40, and strLength("abc") adds 3, giving 43. strLength
        // is declared by the script but not supplied by the caller, so it comes from the built-in
        // functions.
        assertEquals(43L, interpreter(bytes).run());
    }

    @Test
    public void faultsSurfaceAsDataCenterError10005() throws DataCenterError {
        // Subtracting a number from a string loads fine and fails only when run.
        IJSYInterpreter wrongTypes = interpreter(script(0, node(Nodes.ENTRY, node(Nodes.SUB, str("a"), num(1)))));
        assertEquals(10005, assertThrows(DataCenterError.class, wrongTypes::run).getErrorCode());
        // Bytes that are not a compiled script, and an empty array, both fail already at creation
        // with the same code.
        assertEquals(10005, assertThrows(DataCenterError.class, () -> interpreter("broken".getBytes())).getErrorCode());
        assertEquals(10005, assertThrows(DataCenterError.class, () -> interpreter(new byte[0])).getErrorCode());
    }
}
