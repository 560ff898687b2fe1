/*
 * Checks the dispatch roster screen and its suspended-pilots list against a shared StubServer
 * backend, using DispatchDriver and ShipsCertsDocsDriver to open the screen, wait for rows and tap
 * inside them. The first test reads the header counts and the ordered group rows, then follows the
 * suspended-list link; the second expands and folds the status details of a group. AppDriver.quiet
 * runs after each test.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** The pilot group roster (排班一览) and the suspended pilots (停牌列表). */
@RunWith(RobolectricTestRunner.class)
public class PilotRosterJobsTest {
    /**
     * Started once for the class and shared by both tests, so its request log holds requests from
     * both.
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
    public void rosterShowsTheGroupsInOrderAndTheSuspendedPilots() {
        Activity roster = DispatchDriver.open("排班一览");
        RecyclerView groups = DispatchDriver.list(roster, R.id.pilot_order_recycler_view, 4);
        // The job count fills in from its own request, separate from the group list, so waiting
        // for the rows alone does not ensure the header is set.
        AppDriver.idleUntil(() -> !text(roster, R.id.tvJobCount).isEmpty());
        // seven jobs wait in 待排班 (the seed's DPB jobs); the user 李明 flies in 二组, second in the rotation
        assertEquals("7", text(roster, R.id.tvJobCount));
        assertEquals("二组", text(roster, R.id.tvMyGroup));
        assertEquals("李明 刘洋", text(roster, R.id.tvMyMember));
        // The header shows the user's group, its members and its place in the rotation, here
        // second.
        assertEquals("2", text(roster, R.id.tvMyOrder));
        List<String> rows = DispatchDriver.allRows(groups);
        // Each row reads as order, group, members and, for a group with a status, a status label;
        // the double space in the third row means its member texts join around an empty one.
        assertEquals(Arrays.asList("01 一组 张伟 陈刚", "02 二组 李明 刘洋", "03 三组 王磊  状态详情", "04 四组 赵磊 孙浩"), rows);

        ShipsCertsDocsDriver.tapText(roster, "停牌列表");
        Activity offline = AppDriver.follow(roster);
        RecyclerView suspended = DispatchDriver.list(offline, R.id.pilot_order_recycler_view, 2);
        assertEquals(Arrays.asList("01 停牌 周强", "02 停牌 吴军"), DispatchDriver.allRows(suspended));
        // the user is not suspended, so the header stays empty
        assertEquals("", text(offline, R.id.tvMyMember));
    }

    @Test
    public void aGroupOffDutyShowsItsStatusOnTapAndANormalGroupDoesNot() {
        Activity roster = DispatchDriver.open("排班一览");
        RecyclerView groups = DispatchDriver.list(roster, R.id.pilot_order_recycler_view, 4);
        View onLeave = ShipsCertsDocsDriver.row(groups, "三组");
        // Status details start folded, so the first tap below is what reveals them.
        assertEquals(View.GONE, onLeave.findViewById(R.id.lin_group_status).getVisibility());
        DispatchDriver.tapInRow(groups, "三组", R.id.lin_group_order);
        // The row is looked up again after the tap because the list may rebind or replace its row
        // views.
        onLeave = ShipsCertsDocsDriver.row(groups, "三组");
        assertEquals(View.VISIBLE, onLeave.findViewById(R.id.lin_group_status).getVisibility());
        assertEquals("请假", ((TextView) onLeave.findViewById(R.id.tv_status_name)).getText().toString());
        assertEquals("2026-12-15 08:00", ((TextView) onLeave.findViewById(R.id.tv_status_stime)).getText().toString());
        assertEquals("探亲", ((TextView) onLeave.findViewById(R.id.tv_status_reason)).getText().toString());
        // tapping it again folds it up
        DispatchDriver.tapInRow(groups, "三组", R.id.lin_group_order);
        assertEquals(View.GONE, ShipsCertsDocsDriver.row(groups, "三组").findViewById(R.id.lin_group_status).getVisibility());

        DispatchDriver.tapInRow(groups, "一组", R.id.lin_group_order);
        View normal = ShipsCertsDocsDriver.row(groups, "一组");
        assertEquals(View.GONE, normal.findViewById(R.id.lin_group_status).getVisibility());
        // A group without a status keeps its status label INVISIBLE rather than GONE, so the row
        // layout keeps its space.
        assertEquals(View.INVISIBLE, normal.findViewById(R.id.tv_group_status).getVisibility());
        // The exact request string, including the double slash, must match what the server
        // recorded for the job-count call.
        assertTrue(server.requests().contains("GET /api/biz//v2/compose/count"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
