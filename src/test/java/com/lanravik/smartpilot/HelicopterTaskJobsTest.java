/*
 * Drives the helicopter task sheet list set to 2026-12-16 through openDay. It checks a sheet's row
 * fields, then opens the mail dialog with the right-hand title button and sends it. The
 * StubServer's recorded requests show that an invalid dialog sends nothing. A sent sheet reopened
 * on the same day no longer shows "未发送".
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Helicopter task sheets (飞行任务单列表) and their e-mail. */
@RunWith(RobolectricTestRunner.class)
public class HelicopterTaskJobsTest {
    /**
     * Shared by both tests. It is started in startBackend and stopped in stopBackend.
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
    public void mailATaskSheet() {
        Activity sheets = openDay();
        RecyclerView rows = DispatchDriver.list(sheets, R.id.recyclerView, 2);
        View row = ShipsCertsDocsDriver.row(rows, "海洋之星");
        assertEquals("未发送", ((TextView) row.findViewById(R.id.tv_send_time)).getText().toString());
        assertEquals("30°30′", ((TextView) row.findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("进港", ((TextView) row.findViewById(R.id.tv_job_type)).getText().toString());
        // Selects the sheet by tapping lin_main in its row. Only then does the title button open
        // the mail dialog.
        DispatchDriver.tapInRow(rows, "海洋之星", R.id.lin_main);
        AppDriver.click(sheets, R.id.tv_right);
        AppDriver.settle();
        Dialog mail = ShadowDialog.getLatestDialog();
        String title = ((EditText) mail.findViewById(R.id.et_reason)).getText().toString();
        // The dialog proposes a title. Its first four characters are any digits and the rest is
        // fixed.
        assertTrue(title, title.matches("\\d{4}实报1000进港1"));
        mail.findViewById(R.id.yes).performClick();
        // A successful send finishes the list screen, so the day is opened again below to see the
        // change.
        AppDriver.idleUntil(sheets::isFinishing);
        assertEquals("邮件发送成功", AppDriver.latestToast());

        Activity again = openDay();
        View sent = ShipsCertsDocsDriver.row(DispatchDriver.list(again, R.id.recyclerView, 2), "海洋之星");
        assertFalse("未发送".equals(((TextView) sent.findViewById(R.id.tv_send_time)).getText().toString()));
    }

    @Test
    public void aMailNeedsASelectedSheetAndATitle() {
        Activity sheets = openDay();
        DispatchDriver.list(sheets, R.id.recyclerView, 2);
        AppDriver.click(sheets, R.id.tv_right);
        // With no sheet selected, the button only shows a toast.
        assertEquals("请选择需要发送邮件的任务单", AppDriver.latestToast());

        RecyclerView rows = sheets.findViewById(R.id.recyclerView);
        DispatchDriver.tapInRow(rows, "北极光", R.id.lin_main);
        AppDriver.click(sheets, R.id.tv_right);
        AppDriver.settle();
        Dialog mail = ShadowDialog.getLatestDialog();
        // Mail requests are counted before the dialog is used, so the later check sees only this
        // attempt's requests.
        long mailsBefore = server.requests().stream().filter(r -> r.equals("POST /api/biz/flights/email")).count();
        ((EditText) mail.findViewById(R.id.et_reason)).setText("");
        mail.findViewById(R.id.yes).performClick();
        AppDriver.settle();
        assertEquals("请填写邮件标题", AppDriver.latestToast());
        // An empty title keeps the dialog open and sends nothing.
        assertTrue(mail.isShowing());
        assertEquals(0, server.requests().stream().filter(r -> r.equals("POST /api/biz/flights/email")).count() - mailsBefore);
        mail.findViewById(R.id.no).performClick();
        assertFalse(mail.isShowing());
    }

    /** Opens the task sheet list and turns it to 2026-12-16. */
    private static Activity openDay() {
        Activity sheets = DispatchDriver.open("飞行任务单列表");
        AppDriver.settle();
        AppDriver.click(sheets, R.id.tv_date);
        // Sets the day through the date picker. The assertion checks the yyyy-MM-dd text it leaves
        // in tv_date.
        DispatchDriver.pickDay((FragmentActivity) sheets, "all", 2026, 12, 16);
        assertEquals("2026-12-16", ((TextView) sheets.findViewById(R.id.tv_date)).getText().toString());
        return sheets;
    }
}
