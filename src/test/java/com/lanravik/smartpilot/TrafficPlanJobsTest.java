/*
 * Tests declaring ship plans to the traffic bureau on the ship plan list, against a StubServer
 * started once for the class, with AppDriver.quiet after each test. openDay opens the list through
 * DispatchDriver and turns it to the fixed day, and both tests start from it. The first test
 * selects two rows, taps tv_right, confirms the dialog, waits for the screen to close, then
 * reopens the list and checks that both rows no longer read 未发送. The second test uses the server's
 * request log to show that tapping tv_right with nothing selected sends nothing, then switches
 * time slots to show that the slot decides which rows are listed.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.StubServer;

/** Ship plans (船舶动态列表) sent to the maritime traffic bureau. */
@RunWith(RobolectricTestRunner.class)
public class TrafficPlanJobsTest {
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
    public void declareDispatchedShipsToTheTrafficBureau() {
        Activity plans = openDay();
        RecyclerView rows = DispatchDriver.list(plans, R.id.recyclerView, 2);
        View row = ShipsCertsDocsDriver.row(rows, "海洋之星");
        // Before the declaration this ship's row reads 未发送.
        assertEquals("未发送", ((TextView) row.findViewById(R.id.tv_send_time)).getText().toString());
        // The main area of each ship's row is tapped, once per ship.
        DispatchDriver.tapInRow(rows, "海洋之星", R.id.lin_main);
        // 太平洋先锋 has no channel times, so its entry goes with empty ones
        DispatchDriver.tapInRow(rows, "太平洋先锋", R.id.lin_main);
        AppDriver.click(plans, R.id.tv_right);
        AppDriver.settle();
        // Accepts the confirmation dialog that tv_right opened.
        DispatchDriver.answer(DialogInterface.BUTTON_POSITIVE);
        // The screen closes after a successful declaration, and the toast is read only after that.
        AppDriver.idleUntil(plans::isFinishing);
        assertEquals("申报成功", AppDriver.latestToast());

        // A fresh list is loaded from the server, so the send times checked below come from what
        // the server recorded.
        Activity again = openDay();
        View sent = ShipsCertsDocsDriver.row(DispatchDriver.list(again, R.id.recyclerView, 2), "海洋之星");
        assertFalse("未发送".equals(((TextView) sent.findViewById(R.id.tv_send_time)).getText().toString()));
        View other = ShipsCertsDocsDriver.row(DispatchDriver.list(again, R.id.recyclerView, 2), "太平洋先锋");
        assertFalse("未发送".equals(((TextView) other.findViewById(R.id.tv_send_time)).getText().toString()));
    }

    @Test
    public void nothingIsSentWithoutASelectionAndTheSlotChoosesTheJobs() {
        Activity plans = openDay();
        DispatchDriver.list(plans, R.id.recyclerView, 2);
        // A snapshot of the request log; an unchanged size afterwards means the tap sent no
        // request.
        int sent = server.requests().size();
        AppDriver.click(plans, R.id.tv_right);
        assertEquals("请选择需要申报的动态。", AppDriver.latestToast());
        // Settles before the second count, so a request that the tap had started would have been
        // logged by then.
        AppDriver.settle();
        assertEquals(sent, server.requests().size());

        // 12:30-17:30 of that day holds no dispatch; 08:00-12:30 holds two
        AppDriver.click(plans, R.id.tv_time);
        ShipsCertsDocsDriver.tapInDialog("12:30-17:30");
        RecyclerView rows = plans.findViewById(R.id.recyclerView);
        // The same RecyclerView is reused after the slot changes, so the wait is on its adapter's
        // count reaching 0.
        AppDriver.idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        AppDriver.click(plans, R.id.tv_time);
        ShipsCertsDocsDriver.tapInDialog("08:00-12:30");
        List<String> shown = DispatchDriver.allRows(DispatchDriver.list(plans, R.id.recyclerView, 2));
        // The row list is the failure message, and the prefixes fix both the order and the ship
        // names.
        assertTrue(shown.toString(), shown.get(0).startsWith("船名 海洋之星") && shown.get(1).startsWith("船名 太平洋先锋"));
    }

    /** Opens the ship plan list and turns it to 2026-12-16 (the slot stays 08:00-12:30). */
    private static Activity openDay() {
        Activity plans = DispatchDriver.open("船舶动态列表");
        AppDriver.settle();
        AppDriver.click(plans, R.id.tv_date);
        // The values go to the wheels in screen order: year, month, day.
        DispatchDriver.pickDay((FragmentActivity) plans, "all", 2026, 12, 16);
        assertEquals("2026-12-16", ((TextView) plans.findViewById(R.id.tv_date)).getText().toString());
        return plans;
    }
}
