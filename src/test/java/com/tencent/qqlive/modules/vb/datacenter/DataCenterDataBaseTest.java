/*
 * Exercises the data center's table service on a plain Robolectric application. One test checks
 * the service before and after init(), and the other inserts, updates, deletes and queries rows of
 * the interaction table. init() starts the module with the database enabled and the provider's
 * table schema, then polls until the database reports ready. An async pipeline made before init()
 * checks that events pushed early are delivered once the module starts. Methods run in name order,
 * so initCreates... runs before serviceInserts..., and its checks made before init() come ahead of
 * any init() in this class.
 */
package com.tencent.qqlive.modules.vb.datacenter;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlivetv.odai.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitConfig;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitTask;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.AbsEventPipeline;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.DSLEventTriggerBuilder;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseExecuteResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDataBaseQueryColumnsResult;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.database.DataCenterDefaultDataBase;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncArgs;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.entity.DSLFuncSymbol;
import com.tencent.qqlive.modules.vb.datacenter.service.DataCenterServiceInitTask;
import com.tencent.qqlive.modules.vb.datacenter.service.IDataCenterService;
import com.tencent.qqlive.modules.vb.datacentertableprovider.DataCenterTablesProvider;
import com.tencent.qqlive.modules.vb.videodatacenter.impl.CommonEvent;
import com.tencent.raft.raftframework.RAFT;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The data center's tables through its service, on a plain application (the module alone). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataCenterDataBaseTest {
    /**
     * Interaction table of the schema; the tests use its vid, interact_type and cid columns and
     * its unique id.
     */
    private static final String TABLE = "table_user_portrait_interact";

    /** Starts the module once, with the database on and the schema's tables, and waits for them. */
    static void init() throws InterruptedException {
        DataCenterServiceInitTask.init(new DataCenterInitConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setMainProcess(true)
                .setDatabaseEnable(true)
                .setTableListJson(DataCenterTablesProvider.getTablesJson())
                .build());
        // Polls at most 100 times, 50 ms apart (about 5 s), and returns even if the database is
        // still not ready; the first test asserts readiness itself.
        for (int i = 0; i < 100 && !DataCenterInitTask.isDataBaseInit(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * A row with only vid and interact_type set; every other column is left to the table.
     */
    private static ContentValues row(String vid, long interactType) {
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("interact_type", interactType);
        return values;
    }

    @Test
    public void initCreatesTheSchemaTablesAndRowsWaitForThem() throws Exception {
        IDataCenterService service = RAFT.get(IDataCenterService.class);
        // Before init() the service refuses writes with a failed result whose description says
        // why.
        DataCenterDataBaseExecuteResult early = service.insert(TABLE, row("v0", 1));
        assertFalse(early.isSuccess());
        assertEquals("database is not init", early.getDesc());
        // an async pipeline made before the start holds its events until then: seen(event.target)
        List<Object> seen = new CopyOnWriteArrayList<>();
        AbsEventPipeline pipeline = service.createAsyncPipeline();
        // The consumer calls seen(event.target); seen is declared in the script as a native
        // function of one argument and supplied here under the same name and count.
        pipeline.addEventTrigger(new DSLEventTriggerBuilder().withEventTriggerId("t-early").notLazyInit()
                .withDSLScriptBytes(DataCenterPipelineTest.trigger(script(0, node(Nodes.ENTRY, node(Nodes.STAT_CALL,
                        id("seen", 0, 0), DataCenterPipelineTest.eventTarget())), nativeFunction("seen", 1))))
                .withNativeFunc(new DSLFuncSymbol("seen", 1) {
                    @Override
                    public Object exec(DSLFuncArgs args) {
                        return seen.add(args.getArg(0));
                    }
                }).build());
        // Pushed while the module is still stopped; the target btn matches the page/click/btn
        // subscription built by trigger().
        pipeline.push(new CommonEvent("page", "click", "btn", null, pipeline));

        init();

        assertTrue(DataCenterInitTask.isDataBaseInit());
        // Each schema table must appear exactly once in sqlite_master, SQLite's own catalog of
        // created objects.
        for (String table : new String[]{TABLE, "table_user_portrait_play", "table_user_portrait_exposure"}) {
            List<Map<String, Object>> columns = service.query("sqlite_master", new String[]{"sql"}, "name = ?",
                    new String[]{table}).getResultList();
            assertEquals(table, 1, columns.size());
        }
        // Succeeds only if the play table was created with a play_duration column.
        assertTrue(service.query("table_user_portrait_play", new String[]{"play_duration"}).isSuccess());
        // The early event reaches the trigger only after init(), so this waits for it instead of
        // asserting at once.
        await(() -> seen.equals(Collections.singletonList("btn")));
    }

    @Test
    public void serviceInsertsUpdatesDeletesAndQueriesRows() throws InterruptedException {
        init();
        IDataCenterService service = RAFT.get(IDataCenterService.class);
        // Inserts v1..v4 with interact_type 1, 0, 1, 0 (i % 2).
        for (int i = 1; i <= 4; i++) {
            assertTrue(service.insert(TABLE, row("v" + i, i % 2)).isSuccess());
        }
        // Sets cid to c on v1 and v3, the type-1 rows; then v4 is deleted, leaving v1, v2 and v3.
        assertTrue(service.update(TABLE, Collections.singletonMap("cid", "c"), "interact_type = ?", new String[]{"1"}).isSuccess());
        assertTrue(service.delete(TABLE, "vid = ?", new String[]{"v4"}).isSuccess());

        assertEquals(3, service.query(TABLE).getResultList().size());
        // Type-1 rows ordered by vid descending: v3 first, then v1, which carries the updated cid.
        List<Map<String, Object>> odd = service.query(TABLE, new String[]{"vid", "cid"}, "interact_type = ?",
                new String[]{"1"}, "vid DESC").getResultList();
        assertEquals("v3", odd.get(0).get("vid"));
        assertEquals("c", odd.get(1).get("cid"));
        // Groups by interact_type and keeps groups with n > 1: type 1 has two rows and type 0 one,
        // so one group remains.
        List<Map<String, Object>> groups = service.query(TABLE, new String[]{"interact_type", "count(*) AS n"}, null, null,
                "interact_type", "n > 1", null).getResultList();
        assertEquals(1, groups.size());
        // Null columns select all of them; ordered by id with a limit of 1, a single row comes
        // back.
        assertEquals(1, service.query(TABLE, null, null, null, null, null, "id", "1").getResultList().size());
        // The leading true asks for distinct rows, so interact_type yields just 0 and 1.
        assertEquals(2, service.query(true, TABLE, new String[]{"interact_type"}, null, null, null, null, null, null)
                .getResultList().size());

        // Forces id 1, which the test expects one of the rows above to hold, so SQLite's UNIQUE
        // check fails and its message comes back in the description.
        ContentValues duplicate = row("v5", 0);
        duplicate.put("id", 1);
        DataCenterDataBaseExecuteResult broken = service.insert(TABLE, duplicate);
        assertFalse(broken.isSuccess());
        assertTrue(broken.getDesc(), broken.getDesc().contains("UNIQUE constraint failed"));
        // An unknown table makes the insert fail as a result.
        assertFalse(service.insert("no_such_table", row("v6", 0)).isSuccess());
        // Listing the columns of a missing table is not an error: it succeeds with an empty list.
        DataCenterDataBaseQueryColumnsResult missing = new DataCenterDefaultDataBase().queryColumnList("no_such_table");
        assertTrue(missing.isSuccess());
        assertTrue(missing.getColumnsList().isEmpty());
    }
}
