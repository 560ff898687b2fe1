/*
 * Checks the pilot's staff presence screen and the share screen in Robolectric, against a stub
 * backend that the class shares. The presence tests read two count views and look for shown texts
 * anywhere under the root layout. The list and the counts arrive from separate requests, so the
 * tests wait for both. The share screen is reached two ways: from a history row of the pilot's own
 * jobs, or started directly with extras for a job that is not the user's. Each share test checks
 * the toast a share button leaves.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.EmployeeDynamicsActivity;
import com.lanravik.smartpilot.activity.ShareActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/**
 * Staff presence and sharing a pilotage, against the stand-in (on a tall screen, so that
 * every row of a list is laid out).
 */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class StaffPresenceAndShareJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * Started once in backend and stopped in stop. Tests read its request log to know when the
     * share data has been fetched.
     */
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
        // Clears the cached login so that each test logs in afresh.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void staffPresenceOfTodayShowsTheCountsAndWhoIsOnLeave() {
        Activity staff = openStaff();
        // On this screen the tv_ship_ename and tv_state2 views show the two header counts.
        assertEquals("3", text(staff, R.id.tv_ship_ename));
        assertEquals("2", text(staff, R.id.tv_state2));
        // Texts are gathered from the whole list, so names and leave lines are checked as one set
        // rather than row by row.
        List<String> rows = ToolsDriver.texts(staff.findViewById(R.id.pullLoadMoreRecyclerView));
        assertTrue(rows.containsAll(Arrays.asList("李明", "张涛", "年假/5天", "探亲", "周倩", "病假/1天", "发烧", "刘芳")));
    }

    @Test
    public void thePilotTabADayAndANameNarrowTheList() {
        Activity staff = openStaff();
        ToolsDriver.clickText(staff.getWindow().getDecorView(), "引航员");
        // the list and the counts come from two requests: wait for both
        AppDriver.idleUntil(() -> row(staff, "刘芳") == null && "2".equals(text(staff, R.id.tv_ship_ename)));
        assertEquals("1", text(staff, R.id.tv_state2));
        assertNotNull(row(staff, "张涛"));

        AppDriver.click(staff, R.id.tv_show_date);
        // Picks a day through the dialog tagged "time". The list and the counts reload for that
        // day, so the wait checks a count and a missing row together.
        ToolsDriver.pickTime((EmployeeDynamicsActivity) staff, "time", 2024, 7, 19);
        AppDriver.idleUntil(() -> "0".equals(text(staff, R.id.tv_state2)) && row(staff, "年假/5天") == null);
        assertEquals("3", text(staff, R.id.tv_ship_ename));

        ToolsDriver.clickText(staff.getWindow().getDecorView(), "全部");
        AppDriver.idleUntil(() -> "5".equals(text(staff, R.id.tv_ship_ename)) && row(staff, "刘芳") != null);
        ((TextView) staff.findViewById(R.id.edit_name)).setText("周");
        AppDriver.click(staff, R.id.iv_search);
        AppDriver.idleUntil(() -> row(staff, "李明") == null && "1".equals(text(staff, R.id.tv_ship_ename)));
        assertNotNull(row(staff, "周倩"));
        assertEquals("0", text(staff, R.id.tv_state2));
    }

    @Test
    public void sharingAPilotageShowsItsSummaryAndHandsThePictureToTheShareSdk() {
        Activity work = WorkDriver.openFromHome("pilot", "pilot123", "我的作业");
        WorkDriver.tab(work, "历史记录");
        // 远洋之星's pilotage of 2024-06-20 (pj-8)
        WorkDriver.row(WorkDriver.listing(work, "远洋之星", true), "2024-06-20 09:00:00").performClick();
        Activity detail = AppDriver.follow(work);
        AppDriver.idleUntil(() -> "OCEAN GLORY".equals(text(detail, R.id.tv_ship_name_en)));
        ShipsCertsDocsDriver.tapText(detail, "分享");
        Activity share = AppDriver.follow(detail);
        // Waits for this pilotage's share request and for a filled field together, before the
        // summary texts are read.
        AppDriver.idleUntil(() -> server.requests().contains("GET /api/biz/app/share/pj-8")
                && "李明".equals(text(share, R.id.tv_start_name)));
        assertEquals("远洋之星/OCEAN GLORY", text(share, R.id.tv_ship_param));
        assertEquals("花费1小时35分钟", text(share, R.id.tv_time));
        assertEquals("引导船舶从5号泊位到7号泊位", text(share, R.id.tv_place));

        AppDriver.click(share, R.id.ll_wx);
        // the share SDK stand-in has no WeChat client to hand the picture to
        assertEquals("分享失败", AppDriver.latestToast());
    }

    @Test
    public void anotherPilotsPilotageCannotBeShared() {
        AppDriver.login("pilot", "pilot123");
        // Starts the share screen directly with the extras a job screen would pass, for a job that
        // is not the pilot's.
        Activity share = AppDriver.start(shareIntent("job-203"));
        AppDriver.idleUntil(() -> server.requests().contains("GET /api/biz/app/share/job-203"));
        AppDriver.settle();
        AppDriver.click(share, R.id.ll_qq);
        // For such a job, tapping a share button ends in the missing-parameters toast instead of a
        // share attempt.
        assertEquals("分享参数丢失", AppDriver.latestToast());
    }

    /** The extras a job screen would hand the share screen for a pilotage that is not the user's. */
    private static Intent shareIntent(String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("startPlace", "3 号锚地");
        intent.putExtra("endPlace", "前湾 5 号泊位");
        intent.putExtra("time", "2小时30分钟");
        intent.putExtra("name", "李明");
        intent.putExtra("cName", "远洋之星");
        intent.putExtra("eName", "OCEAN STAR");
        return intent;
    }

    private static Activity openStaff() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity staff = ToolsDriver.openTile(main, "员工动态");
        // The list and the counts load separately, so this waits for both a name and a non-empty
        // count.
        AppDriver.idleUntil(() -> row(staff, "刘芳") != null && !text(staff, R.id.tv_state2).isEmpty());
        return staff;
    }

    private static View row(Activity staff, String text) {
        // Returns the first shown text view matching the text, or null. Tests use null to wait
        // until a row is gone.
        return ShipsCertsDocsDriver.find(staff.findViewById(R.id.root_layout), text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
