/*
 * Exercises the pilot station's dispatch board and the dispatch editor of an already dispatched
 * job under Robolectric, with one stub backend shared by the class. Every test enters through
 * openEditor, which logs the station user in afresh via DispatchDriver.open, opens 引航调度一览 and taps
 * the job's row. The editor's changes then come back through ShipsCertsDocsDriver.returnResult, or
 * are saved with tv_right. Data changed by one test, such as a rolled-back dispatch, stays in the
 * stub for later tests.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The dispatch board (引航调度一览) and the dispatch editor on a job already dispatched. */
@RunWith(RobolectricTestRunner.class)
public class DispatchBoardJobsTest {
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
    public void changeTheTugsOfADispatchedJob() {
        // The editor opens already filled with the job's current crew and helicopter slot, and
        // with the rollback row visible.
        Activity editor = openEditor("海洋之星");
        assertEquals("(主)张伟/陈刚", text(editor, R.id.tv_pilot));
        assertEquals("A / 2026-12-16 10:00", text(editor, R.id.tv_helicopter));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lin_rollback).getVisibility());

        AppDriver.click(editor, R.id.lin_tug);
        Activity tugs = AppDriver.follow(editor);
        // The 靠泊 tug entry opens a multi-choice alert. tick selects 港拖1 and presses the positive
        // button.
        AppDriver.click(tugs, R.id.lin_work_tug_kao);
        AppDriver.settle();
        DispatchDriver.tick("港拖1");
        AppDriver.click(tugs, R.id.btn_submit);
        // The tug screen reports its choice back as an activity result, which has to be handed to
        // the editor by hand under Robolectric.
        ShipsCertsDocsDriver.returnResult(editor, tugs);
        assertTrue(text(editor, R.id.tv_tug).contains("港拖1"));

        AppDriver.click(editor, R.id.tv_right);
        AppDriver.idleUntil(editor::isFinishing);
        assertEquals("保存成功", AppDriver.latestToast());
        // The save toast can come before the stub has recorded the request, so this waits for the
        // PUT as well.
        AppDriver.idleUntil(() -> server.requests().contains("PUT /api/biz/v2/applications/djob-3"));

        Activity board = DispatchDriver.open("引航调度一览");
        RecyclerView rows = DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 1);
        View row = ShipsCertsDocsDriver.row(rows, "海洋之星");
        String tug = ((TextView) row.findViewById(R.id.tv_tug)).getText().toString();
        // The board row lists the tug that was added alongside 护龙1 and keeps the pilots unchanged.
        assertTrue(tug, tug.contains("港拖1") && tug.contains("护龙1"));
        assertEquals("(主)张伟/陈刚", ((TextView) row.findViewById(R.id.tv_piloter)).getText().toString());
    }

    @Test
    public void onlyTheLastDispatchCanBeRolledBack() {
        Activity editor = openEditor("海洋之星");
        AppDriver.click(editor, R.id.lin_rollback);
        AppDriver.settle();
        DispatchDriver.answer(DialogInterface.BUTTON_POSITIVE);
        AppDriver.idleUntil(() -> "只能撤销最后一次排班".equals(AppDriver.latestToast()));
        assertFalse(editor.isFinishing());

        // 太平洋先锋's dispatch to 赵磊 (the store has another 太平洋先锋 under way)
        Activity last = openEditor("(主)赵磊");
        AppDriver.click(last, R.id.lin_rollback);
        AppDriver.settle();
        DispatchDriver.answer(DialogInterface.BUTTON_POSITIVE);
        AppDriver.idleUntil(last::isFinishing);
        assertEquals("撤销成功", AppDriver.latestToast());

        // the job is back among those waiting for a dispatch
        Activity dynamics = DispatchDriver.open("引航动态一览");
        ShipsCertsDocsDriver.row(DispatchDriver.list(dynamics, R.id.pullLoadMoreRecyclerView, 1), "太平洋先锋");
        Activity board = DispatchDriver.open("引航调度一览");
        AppDriver.settle();
        assertFalse(String.join(" ", AppDriver.texts(board)).contains("(主)赵磊"));
    }

    @Test
    public void thePilotPickerNeedsAMainPilotFromACheckedGroup() {
        Activity editor = openEditor("海洋之星");
        AppDriver.click(editor, R.id.lin_pilot);
        Activity picker = AppDriver.follow(editor);
        // Waits for at least four pilot groups before tapping into them.
        RecyclerView groups = DispatchDriver.list(picker, R.id.mRecyclerView, 4);

        AppDriver.click(picker, R.id.tv_right);
        assertEquals("请选择主引!", AppDriver.latestToast());
        DispatchDriver.tapInRow(groups, "四组", R.id.rdb_group_member);
        // A member can be made main pilot only once its group is checked; the order of the taps
        // below follows that rule.
        assertEquals("请先选择成员所在的组!", AppDriver.latestToast());

        DispatchDriver.tapInRow(groups, "四组", R.id.lin_check);
        DispatchDriver.tapInRow(groups, "四组", R.id.rdb_group_member);
        DispatchDriver.tapInRow(groups, "一组", R.id.lin_check);
        AppDriver.click(picker, R.id.tv_right);
        ShipsCertsDocsDriver.returnResult(editor, picker);
        // Checked groups are joined by a comma, and the chosen main pilot is marked with (主).
        assertEquals("张伟 陈刚,(主)赵磊 孙浩", text(editor, R.id.tv_pilot));

        // the picker reopened shows the groups unchecked again: 确定 asks for the main pilot
        AppDriver.click(editor, R.id.lin_pilot);
        Activity again = AppDriver.follow(editor);
        DispatchDriver.list(again, R.id.mRecyclerView, 4);
        AppDriver.click(again, R.id.tv_right);
        assertEquals("请选择主引!", AppDriver.latestToast());
        assertFalse(again.isFinishing());
    }

    /** From the dispatch board, opens the editor of the job whose row shows this text. */
    private static Activity openEditor(String ship) {
        Activity board = DispatchDriver.open("引航调度一览");
        RecyclerView rows = DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 1);
        DispatchDriver.tapInRow(rows, ship, R.id.lin_main);
        Activity editor = AppDriver.follow(board);
        AppDriver.settle();
        return editor;
    }

    /**
     * Reads an activity view as a TextView; the cast fails if the id belongs to another kind of
     * view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
