/*
 * Opens a waiting job's editor from the dynamics board and changes it through picker screens. Each
 * picker's result is handed back with ShipsCertsDocsDriver.returnResult, because Robolectric does
 * not pass results between activities on its own. After saving, each test checks the requests the
 * StubServer recorded and then reopens other boards to see the effect. Each test works on its own
 * ship, djob-1 or djob-2, and the first test moves its job off the dynamics board for the rest of
 * the class.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.StubServer;

/** The pilotage dynamics board (引航动态一览) and a new dispatch made from it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsBoardJobsTest {
    /**
     * Shared by both tests. It is started in startBackend and stopped in stopBackend, and its
     * requests() list records each call as "METHOD path".
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Test
    public void dispatchAWaitingJobWithPilotsAndAHelicopter() {
        Activity editor = openEditor("长江明珠");
        // The site is shown as from-place " - " to-place.
        assertEquals("1#锚地 - 集装箱2#泊位", text(editor, R.id.tv_site));
        assertEquals(View.GONE, editor.findViewById(R.id.lin_rollback).getVisibility());

        AppDriver.click(editor, R.id.lin_pilot);
        Activity picker = AppDriver.follow(editor);
        RecyclerView groups = DispatchDriver.list(picker, R.id.mRecyclerView, 4);
        // Checks the group "二组" first, then its member option. The result lists the members with
        // "(主)" marking the main pilot.
        DispatchDriver.tapInRow(groups, "二组", R.id.lin_check);
        DispatchDriver.tapInRow(groups, "二组", R.id.rdb_group_member);
        AppDriver.click(picker, R.id.tv_right);
        ShipsCertsDocsDriver.returnResult(editor, picker);
        assertEquals("(主)李明 刘洋", text(editor, R.id.tv_pilot));

        AppDriver.click(editor, R.id.lin_helicopter);
        Activity helicopter = AppDriver.follow(editor);
        AppDriver.click(helicopter, R.id.img_ship);
        ShipsCertsDocsDriver.tapInDialog("B");
        // The six typed digits are shown as day/hourminute: "180700" becomes "18/0700".
        AppDriver.type(helicopter, R.id.tv_time, "180700");
        assertEquals("18/0700", text(helicopter, R.id.tv_time));
        AppDriver.click(helicopter, R.id.img_address);
        // Lets the landing points load before the dialog offering them is tapped.
        AppDriver.settle();
        ShipsCertsDocsDriver.tapInDialog("龙口登轮点");
        // Picking "龙口登轮点" fills in the longitude fields, 122 and 24, and a person count of 1.
        assertEquals("122", text(helicopter, R.id.tv_long_hour));
        assertEquals("24", text(helicopter, R.id.tv_long_minute));
        assertEquals("1", text(helicopter, R.id.tv_person));
        AppDriver.click(helicopter, R.id.tv_right);
        ShipsCertsDocsDriver.returnResult(editor, helicopter);
        // Day 18 and time 07:00 come from the typed "180700". The year and month are not typed, so
        // the pattern accepts any four and two digits for them.
        assertTrue(text(editor, R.id.tv_helicopter), text(editor, R.id.tv_helicopter).matches("B / \\d{4}-\\d{2}-18 07:00"));

        AppDriver.click(editor, R.id.tv_right);
        // The toast is checked once the editor finishes. The PUT is awaited separately, since the
        // check only needs it to have arrived at some point.
        AppDriver.idleUntil(editor::isFinishing);
        assertEquals("保存成功", AppDriver.latestToast());
        AppDriver.idleUntil(() -> server.requests().contains("PUT /api/biz/v2/applications/djob-1"));

        // the job left the dynamics board for the dispatch board, and 二组 went to the end of the rotation
        Activity board = DispatchDriver.open("引航调度一览");
        // On the dispatch board, the job's row carries the crew picked above.
        View row = ShipsCertsDocsDriver.row(DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 3), "长江明珠");
        assertEquals("(主)李明 刘洋", ((TextView) row.findViewById(R.id.tv_piloter)).getText().toString());
        Activity dynamics = DispatchDriver.open("引航动态一览");
        DispatchDriver.list(dynamics, R.id.pullLoadMoreRecyclerView, 1);
        assertFalse(String.join(" ", AppDriver.texts(dynamics)).contains("长江明珠"));
        Activity roster = DispatchDriver.open("排班一览");
        List<String> order = DispatchDriver.allRows(DispatchDriver.list(roster, R.id.pilot_order_recycler_view, 4));
        // The roster list holds four rows, and the group just dispatched is expected at index 3,
        // the last one.
        assertTrue(order.toString(), order.get(3).startsWith("04 二组"));
        // the main pilot 李明 finds it in 我的作业, its visa sheet to fill
        Activity work = WorkDriver.openFromHome("pilot", "pilot123", "我的作业");
        WorkDriver.tab(work, "签证单");
        // The true argument asks listing to find the ship in the list, not its absence.
        WorkDriver.listing(work, "长江明珠", true);
    }

    @Test
    public void savingWithoutPilotsOnlyChangesTheJob() {
        Activity editor = openEditor("富士丸");
        AppDriver.click(editor, R.id.lin_route);
        Activity route = AppDriver.follow(editor);
        AppDriver.settle();
        AppDriver.click(route, R.id.lin_aim_name);
        RecyclerView areas = DispatchDriver.list(route, R.id.anchorList, 2);
        DispatchDriver.tapInRow(areas, "龙口锚地区", R.id.lin_main);
        GridView anchors = route.findViewById(R.id.anchroDataList);
        // The anchor grid fills after the area is tapped. It waits for exactly one anchor before
        // clicking position 0.
        AppDriver.idleUntil(() -> anchors.getAdapter().getCount() == 1);
        // GridView has no click for a position alone, so the adapter's view for position 0 is
        // built and passed along with it.
        anchors.performItemClick(anchors.getAdapter().getView(0, null, anchors), 0, 0);
        AppDriver.click(route, R.id.tv_right);
        ShipsCertsDocsDriver.returnResult(editor, route);
        assertEquals("通用1#泊位 - 龙口锚地", text(editor, R.id.tv_site));
        // a route by 龙 asks whether the ship needs an escort
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lin_hyper).getVisibility());

        AppDriver.click(editor, R.id.tv_right);
        AppDriver.idleUntil(editor::isFinishing);
        assertEquals("保存成功", AppDriver.latestToast());
        AppDriver.idleUntil(() -> server.requests().contains("PUT /api/biz/v2/applications/djob-2"));
        // With no pilots picked, only the job's PUT goes out and no compose POST for djob-2 is
        // made.
        assertFalse(server.requests().contains("POST /api/biz/v2/compose/djob-2"));

        Activity dynamics = DispatchDriver.open("引航动态一览");
        View row = ShipsCertsDocsDriver.row(DispatchDriver.list(dynamics, R.id.pullLoadMoreRecyclerView, 1), "富士丸");
        String state = ((TextView) row.findViewById(R.id.tv_job_state)).getText().toString();
        // The state text of the row ends with the new destination chosen on the route screen.
        assertTrue(state, state.endsWith("龙口锚地"));
    }

    /** From the dynamics board, opens the editor (调度) of the job of this ship. */
    private static Activity openEditor(String ship) {
        Activity board = DispatchDriver.open("引航动态一览");
        RecyclerView rows = DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 1);
        // Taps the btn_compose button inside the ship's row. Tapping the row itself would not open
        // the editor.
        DispatchDriver.tapInRow(rows, ship, R.id.btn_compose);
        Activity editor = AppDriver.follow(board);
        // Lets the editor load the job before its fields are read.
        AppDriver.settle();
        return editor;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
