/*
 * Exercises the agent's application screens end to end under Robolectric, against a stub backend
 * and its seed data. The tests cover rows and badges per status tab, the load error and its retry,
 * the name and date search over all applications, and the details opened from a row. One
 * StubServer is shared by every test of the class, and login state lives in UserCacheManager
 * through static setters. So the state is reset before each test, and pending answers are quieted
 * after it. Each step runs the same way: trigger a screen, pick up the started activity with
 * follow, let work finish with settle, then read rows back as plain strings. Most tests start from
 * myApplications; a few log in themselves because they need the token or the main screen first.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ApplicationDriver.click;
import static com.lanravik.smartpilot.ApplicationDriver.list;
import static com.lanravik.smartpilot.ApplicationDriver.openModule;
import static com.lanravik.smartpilot.ApplicationDriver.openRow;
import static com.lanravik.smartpilot.ApplicationDriver.rows;
import static com.lanravik.smartpilot.ApplicationDriver.tap;
import static com.lanravik.smartpilot.ApplicationDriver.tapText;
import static com.lanravik.smartpilot.ApplicationDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.lanravik.smartpilot.activity.ApplyDetailActivity;
import com.lanravik.smartpilot.activity.BoatApplicationFirstActivity;
import com.lanravik.smartpilot.activity.ImagePreviewActivity;
import com.lanravik.smartpilot.activity.MyApplicationActivity;
import com.lanravik.smartpilot.activity.MyWorkDetailActivity;
import com.lanravik.smartpilot.activity.MyWorkListActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

/** My applications by status, the search over all of them, an application's details and progress. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListJobsTest {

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
        // Blank token and user id make each test log in on its own, since values set by an earlier
        // test in the same run would otherwise still be there.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /**
     * Shared entry point for most tests: logs in as agent and opens the "myApply" module, which
     * j23 checks is a MyApplicationActivity.
     */
    private static Activity myApplications() {
        Activity main = AppDriver.login("agent", "agent123");
        return openModule(main, "myApply");
    }

    @Test
    public void j23_myApplicationsAreListedByStatusTab() {
        Activity apps = myApplications();
        assertTrue(apps instanceof MyApplicationActivity);

        // The tab shown when the screen opens is the one read here; its five rows are checked in
        // the order the list shows them.
        List<String> pending = rows(list(apps));
        assertEquals(5, pending.size());
        // Each row's own text is the assertion message, so a failure prints the row that did not
        // match.
        assertTrue(pending.get(0), pending.get(0).contains("东港驳1号") && pending.get(0).contains("待复审"));
        assertTrue(pending.get(1), pending.get(1).contains("移泊") && pending.get(1).contains("待提交"));
        assertTrue(pending.get(2), pending.get(2).contains("海丰12") && pending.get(2).contains("待提交"));
        assertTrue(pending.get(3), pending.get(3).contains("远洋之星") && pending.get(3).contains("审核中")
                && pending.get(3).contains("1号锚地") && pending.get(3).contains("5号泊位"));
        assertTrue(pending.get(4), pending.get(4).contains("锚泊") && pending.get(4).contains("审核中"));
        // each tab's badge counts its rows, the header the rows shown by kind
        assertEquals("待审 5, 待生成 1, 待排班 2, 作业完成 2", AppDriver.tabCounts(apps));
        assertEquals("靠 2, 离 1, 移 1", AppDriver.header(apps));

        // Switching tabs is done by tapping the tab's label; the rows are read again from the list
        // after each switch.
        tapText(apps, "待生成");
        List<String> toPlan = rows(list(apps));
        assertEquals(1, toPlan.size());
        assertTrue(toPlan.get(0), toPlan.get(0).contains("太平洋之光") && toPlan.get(0).contains("待生成计划"));
        // The header follows the shown tab: the single 太平洋之光 row gives 靠 1, and kinds with no rows
        // still appear with 0.
        assertEquals("靠 1, 离 0, 移 0", AppDriver.header(apps));

        tapText(apps, "待排班");
        List<String> toSchedule = rows(list(apps));
        // with the movements of the pilotage application of 海洋之星 (a departure, a done berthing)
        assertEquals(2, toSchedule.size());
        assertTrue(toSchedule.get(0), toSchedule.get(0).contains("海洋之星") && toSchedule.get(0).contains("离泊"));
        assertTrue(toSchedule.get(1), toSchedule.get(1).contains("过驳") && toSchedule.get(1).contains("子船申请"));

        tapText(apps, "作业完成");
        List<String> done = rows(list(apps));
        assertEquals(2, done.size());
        assertTrue(done.get(0), done.get(0).contains("海洋之星") && done.get(0).contains("靠泊"));
        assertTrue(done.get(1), done.get(1).contains("海丰12") && done.get(1).contains("待计费"));
    }

    @Test
    public void anExpiredSessionShowsTheLoadErrorAndARetryLoadsTheList() {
        // Logs in without the helper so the valid token can be saved before it is replaced.
        Activity main = AppDriver.login("agent", "agent123");
        String token = UserCacheManager.getToken();
        // The token is swapped before the module opens, so the list's very first load is made with
        // "expired" and fails with the toast and the retry text.
        UserCacheManager.setToken("expired");
        Activity apps = openModule(main, "myApply");
        assertEquals("登录已失效，请重新登录", AppDriver.latestToast());
        assertTrue(AppDriver.texts(apps).contains("加载失败，点击重试"));

        // With the saved token back in place, tapping the retry text reloads the same screen,
        // which shows the five rows of the first tab as in j23.
        UserCacheManager.setToken(token);
        tapText(apps, "加载失败，点击重试");
        assertEquals(5, rows(list(apps)).size());
    }

    @Test
    public void j24_allApplicationsAreSearchedByShipNameAndDate() {
        Activity apps = myApplications();
        tapText(apps, "全部申请单");
        // The 全部申请单 tap starts a new activity; follow returns it, and settle lets its first page
        // load before the rows are counted.
        Activity all = AppDriver.follow(apps);
        AppDriver.settle();
        assertTrue(all instanceof MyWorkListActivity);
        assertEquals(10, rows(list(all)).size());

        // Typing alone does not filter; the search runs on the iv_search click, and "海丰" then
        // gives three rows, each with 海丰12.
        AppDriver.type(all, R.id.edit_name, "海丰");
        click(all, R.id.iv_search);
        List<String> found = rows(list(all));
        assertEquals(3, found.size());
        for (String row : found) {
            assertTrue(row, row.contains("海丰12"));
        }

        // a day picked after the whole list was scrolled to its end (page 2 asked) lists that day's rows
        AppDriver.type(all, R.id.edit_name, "");
        // An empty name and a new search bring back the unfiltered first page of 10 rows.
        click(all, R.id.iv_search);
        assertEquals(10, rows(list(all)).size());
        // Going back to the top first means the 100_000 pixel scrollBy runs from the start and
        // reaches the end of the list.
        list(all).scrollToPosition(0);
        AppDriver.settle();
        list(all).scrollBy(0, 100_000);
        AppDriver.settle();
        click(all, R.id.ll_date);
        // The date dialog is the latest one shown, and its number wheels are collected from its
        // decor view; the day array is indexed in that wheel order (year, month, day), as the
        // "2024-07-06" result confirms.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        DispatchDriver.wheels(picker, wheels);
        int[] day = {2024, 7, 6};
        for (int i = 0; i < day.length; i++) {
            // NumberPicker.setValue does not call the value-change listener, so the listener is
            // called by hand with the old and new values, as a user's scroll would.
            int old = wheels.get(i).getValue();
            wheels.get(i).setValue(day[i]);
            shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), old, day[i]);
        }
        tap(ApplicationDriver.findText(picker, "确定"));
        AppDriver.settle();
        // Picking 2024, 7, 6 shows "2024-07-06", so the month wheel holds the month number as
        // written, not a zero-based index.
        assertEquals("2024-07-06", text(all, R.id.tv_date));
        List<String> ofDay = rows(list(all));
        // Exactly one row comes back even though page 2 had been asked for, so the date search
        // replaces the scrolled list and does not add to it.
        assertEquals(1, ofDay.size());
        assertTrue(ofDay.get(0), ofDay.get(0).contains("东港驳1号") && ofDay.get(0).contains("移泊"));

        // the date picker opens on today; no application of the seed data is for today, those
        // declared by another test of this class are
        click(all, R.id.ll_date);
        // Confirming without moving a wheel takes the day the picker opened on.
        tap(ApplicationDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Today is formatted from the JVM clock in the same yyyy-MM-dd form as tv_date, so the
        // check holds on any run day; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, text(all, R.id.tv_date));
        // The loop also passes when no row is listed; it only requires every shown row to carry
        // today's date.
        for (String row : rows(list(all))) {
            assertTrue(row, row.contains(today));
        }
    }

    @Test
    public void j25_detailsShowTheApplicationItsProgressAndTheNotificationImage() {
        Activity apps = myApplications();
        // openRow opens the detail of the row whose text contains "远洋之星", the 审核中 row of the first
        // tab.
        Activity detail = openRow(apps, "远洋之星");
        assertTrue(detail instanceof MyWorkDetailActivity);
        assertEquals("远洋之星", text(detail, R.id.tv_ship_name));
        assertEquals("满载", text(detail, R.id.tv_ship_ename));
        assertEquals("2024-07-03", text(detail, R.id.tv_arrival_time));
        assertEquals("横滨", text(detail, R.id.tv_pre_port));
        assertEquals("东港一港池", text(detail, R.id.tv_choice_port));
        assertEquals("靠泊", text(detail, R.id.tv_work_type));
        assertEquals("外贸", text(detail, R.id.tv_trade_type));
        assertEquals("1号锚地", text(detail, R.id.tv_start_place));
        assertEquals("5号泊位", text(detail, R.id.tv_position));
        assertEquals("港拖1号,港拖2号", text(detail, R.id.tv_tu));
        // This application, in 审核中, offers no 编辑 action on its detail.
        assertFalse(AppDriver.texts(detail).contains("编辑"));

        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle();
        List<String> log = rows((RecyclerView) detail.findViewById(R.id.recycler_view));
        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).contains("提交申请") && log.get(0).contains("王海")
                && log.get(0).contains("2024-07-01 10:00:00"));

        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(0).select();
        AppDriver.settle();
        click(detail, R.id.iv_notification);
        Activity preview = AppDriver.follow(detail);
        assertTrue(preview instanceof ImagePreviewActivity);
        // The preview gets the image address as the "image" extra of its intent.
        assertEquals("http://files.example/image/applyBook/u-agent-01/1719800000000",
                preview.getIntent().getStringExtra("image"));
        assertEquals("图片预览", text(preview, R.id.tv_title));
    }

    @Test
    public void j25_theDetailTicks需要引航OnlyForAJobDeclaredWithIt() {
        // Declares two applications for the agent, one with the flag true and one false. These are
        // the applications dated today that j24's today check refers to.
        Activity main = AppDriver.login("agent", "agent123");
        DeclarationJobsTest.declare(main, "太平洋先锋", true);
        DeclarationJobsTest.declare(main, "海丰 12", false);

        Activity apps = openModule(main, "myApply");
        tapText(apps, "全部申请单");
        Activity all = AppDriver.follow(apps);
        AppDriver.settle();
        // The icons are compared by the resource id their drawables were created from, not by the
        // drawables themselves.
        assertEquals(R.mipmap.icon_check_true, needPilotIcon(all, "太平洋先锋"));
        assertEquals(R.mipmap.icon_check_false, needPilotIcon(all, "海丰 12"));
    }

    /** The 需要引航 icon of the detail that the ship's row of 全部申请单 opens. */
    private static int needPilotIcon(Activity all, String ship) {
        // Searching by the ship's name first makes sure its row is on the shown list before
        // openRow looks for it.
        AppDriver.type(all, R.id.edit_name, ship);
        click(all, R.id.iv_search);
        Activity detail = openRow(all, ship);
        assertTrue(detail instanceof ApplyDetailActivity);
        ImageView icon = (ImageView) detail.findViewById(R.id.img_check);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsOpenTheDetailScreenOfTheirStateWithItsActions() {
        Activity apps = myApplications();

        // 我的申请: DFS, DSC, DPB open ApplyDetailActivity (cancel, edit), any other state MyWorkDetailActivity
        Activity review = openRow(apps, "待复审");
        assertTrue(review instanceof ApplyDetailActivity);
        assertTrue(AppDriver.texts(review).contains("编辑"));
        // isShown is true only when the view and all of its ancestors are visible, so a button
        // inside a hidden container fails here.
        assertTrue(review.findViewById(R.id.btn_cancel).isShown());

        Activity draft = openRow(apps, "海丰12");
        // The 海丰12 draft opens MyWorkDetailActivity with submit and delete showing, while rollback
        // and the reason field stay hidden.
        assertTrue(draft instanceof MyWorkDetailActivity);
        assertTrue(AppDriver.texts(draft).contains("编辑"));
        assertTrue(draft.findViewById(R.id.btn_submit).isShown());
        assertTrue(draft.findViewById(R.id.btn_delete).isShown());
        assertFalse(draft.findViewById(R.id.btn_rollback).isShown());
        assertFalse(draft.findViewById(R.id.edit_reason).isShown());
        // a domestic (trade type 1) application has no notification image
        assertFalse(draft.findViewById(R.id.line_notification).isShown());

        // 全部申请: DSC and DSP open ApplyDetailActivity, other states MyWorkDetailActivity
        tapText(apps, "全部申请单");
        Activity all = AppDriver.follow(apps);
        AppDriver.settle();
        // In the all-applications list, 审核中 opens ApplyDetailActivity, but without 编辑.
        Activity underReview = openRow(all, "审核中");
        assertTrue(underReview instanceof ApplyDetailActivity);
        assertFalse(AppDriver.texts(underReview).contains("编辑"));

        Activity reReview = openRow(all, "待复审");
        assertTrue(reReview instanceof MyWorkDetailActivity);
        // A 待复审 row opened from this list hides the whole lin_button bar, so no action is offered
        // there.
        assertFalse(reReview.findViewById(R.id.lin_button).isShown());

        // the 过驳 row's button starts the sub-ship application for that job
        View button = ApplicationDriver.row(list(all), "子船申请");
        // The button is tapped inside its row; the started activity gets the row's job as
        // "job_id".
        tap(button);
        Activity subShip = AppDriver.follow(all);
        assertTrue(subShip instanceof BoatApplicationFirstActivity);
        assertEquals("job-5", subShip.getIntent().getStringExtra("job_id"));
    }
}
