/*
 * Runs the pilot's 审批办理 screen under Robolectric on a 400dp by 1600dp screen, against one stub
 * backend shared by the class. The tests cover batch approval of ticked rows, rejection with a
 * reason from a row's detail, read-only approval records, and the tab badges and headers. Tests
 * open the screen from home with openFromHome and wait for rows with listing. They wait on
 * asynchronous answers with idleUntil on a toast, or on a field of the opened detail. The server
 * records every request, and sentSince takes the ones made after a saved count, which shows
 * whether an action sent anything. Login is cleared before each test and late answers are quieted
 * after it.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.WorkDriver.confirmDialog;
import static com.lanravik.smartpilot.WorkDriver.openFromHome;
import static com.lanravik.smartpilot.WorkDriver.row;
import static com.lanravik.smartpilot.WorkDriver.listing;
import static com.lanravik.smartpilot.WorkDriver.ships;
import static com.lanravik.smartpilot.WorkDriver.tab;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapText;
import static com.lanravik.smartpilot.WorkDriver.text;
import static com.lanravik.smartpilot.WorkDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.activity.ExamineDetailActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * The pilot station's "pilot" approves applications under review in a batch or one by one
 * (审批办理), or rejects one with a reason; decided ones move to the approval records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ApprovalJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /**
     * The caller saves server.requests().size() before an action; with 12 saved and still 12
     * logged afterwards, the result is empty, meaning the action sent no request.
     */
    private static List<String> sentSince(int sent) {
        List<String> all = server.requests();
        return all.subList(sent, all.size());
    }

    @Test
    public void approvesTheCheckedApplicationInABatch() {
        Activity examine = openFromHome("pilot", "pilot123", "审批办理");
        // listing is called with true while the ship's row is expected on the list, and with false
        // after the decision, when the row should be gone.
        RecyclerView rv = listing(examine, "东方之星", true);
        ((CheckBox) row(rv, "东方之星").findViewById(R.id.checkbox)).performClick();
        // tv_num counts the ticked rows, so one tick reads "共计: 1个".
        assertEquals("共计: 1个", text(examine, R.id.tv_num));
        AppDriver.click(examine, R.id.btn_examine);
        // The batch asks for confirmation before it sends anything; the success toast comes with
        // the asynchronous answer, so it is waited for instead of being read at once.
        confirmDialog();
        AppDriver.idleUntil(() -> "审批成功".equals(AppDriver.latestToast()));
        listing(examine, "东方之星", false);

        // Once approved, the row moves to the 审批记录 tab and is listed there first.
        tab(examine, "审批记录");
        assertEquals("东方之星", ships(listing(examine, "东方之星", true)).get(0));
    }

    /** Each tab's badge counts the rows it lists, the header the shown tab's rows by kind. */
    @Test
    public void tabCountsMatchTheRows() {
        Activity examine = openFromHome("pilot", "pilot123", "审批办理");
        List<String> counts = new ArrayList<>();
        // For each tab, the header must equal the kinds computed from that tab's rows, with the
        // tab name as the failure message. Each tab's row count is collected as "name N", and the
        // joined list must equal the badges: rows of 3 and 2 give "待审 3, 审批记录 2".
        for (String name : new String[]{"待审", "审批记录"}) {
            tab(examine, name);
            List<String> rows = PlansDriver.rows(examine);
            assertEquals(name, AppDriver.kinds(rows), AppDriver.header(examine));
            counts.add(name + " " + rows.size());
        }
        assertEquals(String.join(", ", counts), AppDriver.tabCounts(examine));
    }

    @Test
    public void rejectsOneFromItsDetailWithAReasonThatTheProgressShows() {
        Activity examine = openFromHome("pilot", "pilot123", "审批办理");
        row(listing(examine, "长江明珠", true), "长江明珠").performClick();
        Activity detail = AppDriver.follow(examine);
        // The detail fills in after its own request, so the test waits for the English ship name
        // before reading the other fields.
        AppDriver.idleUntil(() -> "CHANGJIANG PEARL".equals(text(detail, R.id.tv_ship_name_en)));
        assertEquals("离泊", text(detail, R.id.tv_work_type));
        assertEquals("东港船务代理有限公司", text(detail, R.id.tv_corporate_agent));
        assertEquals("3号泊位", text(detail, R.id.tv_start_place));

        tapText(detail, "驳回");
        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The reject dialog's confirm button starts disabled while the reason is empty; the reason
        // is typed before confirmDialog.
        assertFalse(reason.getActionButton(DialogAction.POSITIVE).isEnabled());
        reason.getInputEditText().setText("吃水超过泊位限制");
        confirmDialog();
        AppDriver.idleUntil(() -> "操作成功".equals(AppDriver.latestToast()));
        // The finished detail's result is handed back to the list screen before the rejected row
        // is expected to be gone.
        WorkDriver.returnResult(examine, detail);
        listing(examine, "长江明珠", false);

        // the record opens read-only; its progress tells the decision and the reason
        tab(examine, "审批记录");
        row(listing(examine, "长江明珠", true), "长江明珠").performClick();
        Activity record = AppDriver.follow(examine);
        AppDriver.settle();
        // A record opens without the ll_submit bar, so no decision can be made from it.
        assertEquals(View.GONE, record.findViewById(R.id.ll_submit).getVisibility());
        ((ViewPager) record.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppDriver.settle();
        String progress = texts(record.findViewById(R.id.viewpager)).toString();
        assertTrue(progress, progress.contains("审批驳回") && progress.contains("吃水超过泊位限制"));
    }

    @Test
    public void nothingCheckedSendsNothingAndADecisionOnAJobNoLongerUnderReviewShowsTheRefusal() {
        Activity examine = openFromHome("pilot", "pilot123", "审批办理");
        RecyclerView rv = listing(examine, "海洋之星", true);
        // The request count is saved before the click, so sentSince can show that an empty
        // selection makes no request.
        int sent = server.requests().size();
        AppDriver.click(examine, R.id.btn_examine);
        assertEquals("请选择要审批的申请！", AppDriver.latestToast());
        assertTrue(sentSince(sent).isEmpty());

        // select all, take one out (select-all unticks), clear all, then tick 海洋之星 alone
        int pending = rv.getAdapter().getItemCount();
        CheckBox all = examine.findViewById(R.id.cb_all);
        all.performClick();
        assertEquals("共计: " + pending + "个", text(examine, R.id.tv_num));
        CheckBox ocean = row(rv, "海洋之星").findViewById(R.id.checkbox);
        ocean.performClick();
        assertEquals("共计: " + (pending - 1) + "个", text(examine, R.id.tv_num));
        assertFalse(all.isChecked());
        // Two clicks on cb_all first tick every row again and then untick them all, which brings
        // the count to 0.
        all.performClick();
        all.performClick();
        assertEquals("共计: 0个", text(examine, R.id.tv_num));
        row(rv, "海洋之星").findViewById(R.id.checkbox).performClick();
        assertEquals("共计: 1个", text(examine, R.id.tv_num));

        // the detail is still open while the batch approves the same job
        row(rv, "海洋之星").performClick();
        Activity detail = AppDriver.follow(examine);
        assertTrue(detail instanceof ExamineDetailActivity);
        AppDriver.click(examine, R.id.btn_examine);
        confirmDialog();
        AppDriver.idleUntil(() -> "审批成功".equals(AppDriver.latestToast()));
        tapText(detail, "同意");
        confirmDialog();
        // A decision on a job that is no longer 审核中 is refused with a message naming the job. The
        // detail shows it as a toast and stays open.
        AppDriver.idleUntil(() -> "作业 pj-3 不在审核中".equals(AppDriver.latestToast()));
        assertFalse(detail.isFinishing());
    }
}
