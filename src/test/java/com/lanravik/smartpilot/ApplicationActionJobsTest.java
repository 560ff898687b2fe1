package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ApplicationDriver.click;
import static com.lanravik.smartpilot.ApplicationDriver.confirm;
import static com.lanravik.smartpilot.ApplicationDriver.list;
import static com.lanravik.smartpilot.ApplicationDriver.materialDialog;
import static com.lanravik.smartpilot.ApplicationDriver.openModule;
import static com.lanravik.smartpilot.ApplicationDriver.openRow;
import static com.lanravik.smartpilot.ApplicationDriver.popupPick;
import static com.lanravik.smartpilot.ApplicationDriver.popupTap;
import static com.lanravik.smartpilot.ApplicationDriver.returnResult;
import static com.lanravik.smartpilot.ApplicationDriver.rows;
import static com.lanravik.smartpilot.ApplicationDriver.sheet;
import static com.lanravik.smartpilot.ApplicationDriver.tapText;
import static com.lanravik.smartpilot.ApplicationDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.activity.ApplyDetailActivity;
import com.lanravik.smartpilot.activity.WorkEditActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.StubServer;

/** Submitting a draft, deleting a draft, withdrawing, cancelling with a reason and editing an application. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActionJobsTest {

    /**
     * One instance serves every test of the class. Checks on server.requests() therefore look for
     * one exact request, or compare counts taken before and after an action.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        // Points HttpUrl and the upload host at the stub; it must run before any screen of any
        // test makes a call.
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        // Waits until no OkHttp thread is running and Glide has no job, then idles the main
        // looper, failing after 10 s.
        AppDriver.quiet();
    }

    @Before
    public void loggedOut() {
        // With no token or user id stored, each test starts logged out, and ApplicationDriver.call
        // sends whatever token the test's own login stored.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    private static Activity myApplications() {
        Activity main = AppDriver.login("agent", "agent123");
        // "myApply" is matched against the home grid adapter's items, not a label; an unknown key
        // fails with an AssertionError.
        return openModule(main, "myApply");
    }

    /** Waits for the detail screen to close with RESULT_OK and hands that back to the list, which reloads. */
    private static void closesWithOk(Activity list, Activity detail) {
        // Fails after 10 s if the detail screen never finishes.
        AppDriver.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // receiveResult delivers the result to the list's onActivityResult, and the following
        // settle lets the reload answer arrive.
        returnResult(list, detail);
    }

    private static String rowWith(Activity list, String text) {
        // rows scrolls to each adapter position in turn, so off-screen rows are read too. The
        // first matching row wins; null means no row has the text, which tests use to show a row
        // is gone.
        for (String row : rows(list(list))) {
            if (row.contains(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void submittingADraftSendsItToReview() {
        Activity apps = myApplications();
        Activity detail = openRow(apps, "海丰12");
        click(detail, R.id.btn_submit);
        // The confirmation text is checked before confirm, which presses the positive button and
        // settles.
        assertEquals("确定提交该条作业？", materialDialog().getContentView().getText().toString());
        confirm();
        closesWithOk(apps, detail);
        assertEquals("提交成功！", AppDriver.latestToast());
        assertTrue(rowWith(apps, "海丰12").contains("审核中"));
    }

    /**
     * An application of two jobs under review, declared elsewhere (the web portal): 靠泊 at 08:00
     * for 5000 t, then 离泊 at 16:00 of the day for 6000 t.
     */
    private static void twoJobApplication(String day) throws Exception {
        // A shared, unclosed prefix of one job object; each job below appends its jobType, time
        // and load and closes the brace.
        String job = "{'tradeType':'2','maxDraft':'9.5','cargoName':'钢材','needPilot':'1','tugIds':['tug-1'],"
                + "'startType':'1','startSite':'anc-1','aimType':'3','aimSite':'wh-1','aimBerth':'b-1',";
        String body = "{'shipId':'s-3','state':'2','arriveTime':'" + day + " 00:00','previousCountry':'日本',"
                + "'previousPort':'横滨','nextCountry':'韩国','nextPort':'釜山','areaId':'area-1','portId':'port-11','jobList':["
                + job + "'jobType':'1','applicationTime':'" + day + " 08:00','loadTon':'5000'},"
                + job + "'jobType':'3','applicationTime':'" + day + " 16:00','loadTon':'6000'}]}";
        // Single quotes are turned into double quotes to make valid JSON. The POST carries the
        // token of the preceding login, so this must follow AppDriver.login.
        assertEquals(200, ApplicationDriver.call(server, "POST", "/api/biz/applications", body.replace('\'', '"')));
    }

    /** Withdraws the job of the row with this text through its detail screen. */
    private static void withdraw(Activity apps, String row) {
        Activity detail = openRow(apps, row);
        // The reason is typed first, since a withdrawal without one only shows a toast and sends
        // nothing.
        AppDriver.type(detail, R.id.edit_reason, "改期");
        click(detail, R.id.btn_rollback);
        confirm();
        closesWithOk(apps, detail);
    }

    @Test
    public void resubmittingOneWithdrawnJobLeavesTheOtherJobOfItsApplicationAsItWas() throws Exception {
        Activity main = AppDriver.login("agent", "agent123");
        twoJobApplication("2024-07-10");
        Activity apps = openModule(main, "myApply");
        // Withdrawing the 08:00 job turns it back into a draft, so reopening that row gives a
        // screen with a submit button.
        withdraw(apps, "2024-07-10 08:00");
        Activity draft = openRow(apps, "2024-07-10 08:00");
        click(draft, R.id.btn_submit);
        confirm();
        closesWithOk(apps, draft);
        assertEquals("提交成功！", AppDriver.latestToast());
        assertTrue(rowWith(apps, "2024-07-10 08:00").contains("审核中"));

        // The 16:00 job of the same application is read back to show the resubmit did not touch
        // its type or load.
        Activity other = openRow(apps, "2024-07-10 16:00");
        assertEquals("离泊", text(other, R.id.tv_work_type));
        assertEquals("6000", text(other, R.id.tv_load_weight));
    }

    @Test
    public void deletingADraftRemovesItAfterConfirmation() {
        Activity apps = myApplications();
        Activity detail = openRow(apps, "移泊");

        click(detail, R.id.btn_delete);
        // The negative button dismisses without deleting. The settle gives any stray request time
        // to show up before the two checks.
        materialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(detail.isFinishing());
        assertFalse(server.requests().contains("DELETE /api/biz/applications/job-3"));

        click(detail, R.id.btn_delete);
        assertEquals("确定删除该条作业？", materialDialog().getContentView().getText().toString());
        confirm();
        closesWithOk(apps, detail);
        assertEquals("删除成功", AppDriver.latestToast());
        assertEquals(null, rowWith(apps, "移泊"));
    }

    @Test
    public void withdrawingNeedsAReasonAndTurnsTheApplicationBackIntoADraft() {
        Activity apps = myApplications();
        Activity detail = openRow(apps, "远洋之星");
        assertTrue(detail.findViewById(R.id.btn_rollback).isShown());

        // With the reason box empty the button only toasts; the next line shows no repeal request
        // was sent.
        click(detail, R.id.btn_rollback);
        assertEquals("请填写理由!", AppDriver.latestToast());
        assertFalse(server.requests().contains("POST /api/biz/applications/repeal/job-1"));

        AppDriver.type(detail, R.id.edit_reason, "船期推迟");
        click(detail, R.id.btn_rollback);
        assertEquals("撤回申请", materialDialog().getTitleView().getText().toString());
        confirm();
        closesWithOk(apps, detail);
        assertEquals("撤回成功", AppDriver.latestToast());
        assertTrue(rowWith(apps, "远洋之星").contains("待提交"));
        // the reason reaches the application's log
        Activity again = openRow(apps, "远洋之星");
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab index 1 shows the application's log, which loads only after the tab is selected.
        AppDriver.settle();
        List<String> log = rows((RecyclerView) again.findViewById(R.id.recycler_view));
        // The newest entry is last in the log; log.toString() as the message shows every entry on
        // failure.
        assertTrue(log.toString(), log.get(log.size() - 1).contains("撤回申请") && log.get(log.size() - 1).contains("船期推迟"));
    }

    @Test
    public void aWithdrawalTheServerRefusesShowsItsMessageAndKeepsTheScreen() throws Exception {
        Activity apps = myApplications();
        Activity detail = openRow(apps, "锚泊");
        // meanwhile the same application is withdrawn from elsewhere
        assertEquals(200, ApplicationDriver.call(server, "POST", "/api/biz/applications/repeal/job-8", ""));

        AppDriver.type(detail, R.id.edit_reason, "改期");
        click(detail, R.id.btn_rollback);
        confirm();
        // The refusal arrives asynchronously, so the test waits for the server's message as a
        // toast rather than checking right after confirm.
        AppDriver.idleUntil(() -> "只有审核中的申请可以撤回".equals(AppDriver.latestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void cancellingNeedsAReasonAndTakesTheApplicationOffTheLists() {
        Activity apps = myApplications();
        Activity detail = openRow(apps, "待复审");
        // The row with the 待复审 state opens ApplyDetailActivity, which carries the cancel button.
        assertTrue(detail instanceof ApplyDetailActivity);

        click(detail, R.id.btn_cancel);
        assertEquals("请填写理由!", AppDriver.latestToast());
        assertFalse(server.requests().contains("POST /api/biz/applications/cancel/job-7"));

        AppDriver.type(detail, R.id.edit_reason, "货物未备齐");
        click(detail, R.id.btn_cancel);
        assertEquals("确定取消该作业申请？", materialDialog().getContentView().getText().toString());
        confirm();
        closesWithOk(apps, detail);
        assertEquals("取消成功", AppDriver.latestToast());
        assertEquals(null, rowWith(apps, "待复审"));
    }

    @Test
    public void editingAnApplicationResubmitsItWithTheReason() {
        Activity apps = myApplications();
        // The list has to show the row before openRow can find it, which needs a tap on the 待生成
        // text first.
        tapText(apps, "待生成");
        Activity detail = openRow(apps, "太平洋之光");
        tapText(detail, "编辑");
        // The edit screen is started for a result, which is how its RESULT_OK later reaches the
        // detail screen through returnResult.
        Activity edit = AppDriver.follow(detail);
        AppDriver.settle();
        assertTrue(edit instanceof WorkEditActivity);
        assertEquals("太平洋之光", text(edit, R.id.tv_ship_name));
        assertEquals("油1泊位", text(edit, R.id.tv_position));

        click(edit, R.id.ll_position);
        // The sheet chooses the place kind; its popup list loads at the first popupPick, which
        // settles before picking the wharf and then the berth.
        sheet("泊位");
        popupPick("油品码头");
        popupPick("油1泊位");
        click(edit, R.id.ll_tu);
        popupPick("港拖3号");
        popupTap("提交");
        AppDriver.type(edit, R.id.edit_load_weight, "90000");
        click(edit, R.id.btn_confirm);
        MaterialDialog reason = materialDialog();
        assertEquals("修改原因", reason.getTitleView().getText().toString());
        reason.getInputEditText().setText("改为9万吨");
        confirm();
        // Finishing marks a successful submit; a refused one would leave the screen open past the
        // 10 s limit.
        AppDriver.idleUntil(edit::isFinishing);
        assertEquals("提交成功！", AppDriver.latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the detail screen shows the new load and hands the change on to the list
        returnResult(detail, edit);
        // The detail screen reloads after receiving the result, so the test waits until the new
        // load shows.
        AppDriver.idleUntil(() -> "90000".equals(text(detail, R.id.tv_load_weight)));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the list shows the changed application, its details the new load and its log the reason
        tapText(apps, "待生成");
        assertTrue(rowWith(apps, "太平洋之光").contains("修改待生成计划"));
        Activity again = openRow(apps, "太平洋之光");
        assertEquals("90000", text(again, R.id.tv_load_weight));
        // the need-pilot box, left ticked, was saved ticked
        assertEquals(R.mipmap.icon_check_true,
                shadowOf(((ImageView) again.findViewById(R.id.img_check)).getDrawable()).getCreatedFromResId());
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle();
        List<String> log = rows((RecyclerView) again.findViewById(R.id.recycler_view));
        assertTrue(log.toString(), log.get(log.size() - 1).contains("修改申请") && log.get(log.size() - 1).contains("改为9万吨"));
    }

    @Test
    public void editingTheSecondJobOfAnApplicationChangesThatJobAlone() throws Exception {
        Activity main = AppDriver.login("agent", "agent123");
        // A different day from the first two-job test keeps its row texts apart, since rows are
        // found by their date and time.
        twoJobApplication("2024-07-20");
        Activity apps = openModule(main, "myApply");
        withdraw(apps, "2024-07-20 16:00");
        Activity detail = openRow(apps, "2024-07-20 16:00");
        tapText(detail, "编辑");
        Activity edit = AppDriver.follow(detail);
        AppDriver.settle();
        AppDriver.type(edit, R.id.edit_load_weight, "7000");
        click(edit, R.id.btn_confirm);
        materialDialog().getInputEditText().setText("改为7000吨");
        confirm();
        AppDriver.idleUntil(edit::isFinishing);
        assertEquals("提交成功！", AppDriver.latestToast());
        returnResult(detail, edit);
        AppDriver.idleUntil(() -> "7000".equals(text(detail, R.id.tv_load_weight)));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // After the edit the application sits under 待审, so that text is tapped before its rows are
        // searched.
        tapText(apps, "待审");
        assertEquals("7000", text(openRow(apps, "2024-07-20 16:00"), R.id.tv_load_weight));
        Activity first = openRow(apps, "2024-07-20 08:00");
        assertEquals("靠泊", text(first, R.id.tv_work_type));
        assertEquals("5000", text(first, R.id.tv_load_weight));
    }

    @Test
    public void editChecksItsFieldsInOrderAndSendsNothingWithoutAReason() {
        Activity apps = myApplications();
        tapText(apps, "待排班");
        Activity detail = openRow(apps, "远洋之星");
        tapText(detail, "编辑");
        Activity edit = AppDriver.follow(detail);
        AppDriver.settle();

        // no tug ticked in the picker leaves the tugs empty
        click(edit, R.id.ll_tu);
        popupTap("提交");
        // Submitting the tug popup with nothing ticked sets the tug field to an empty string.
        assertEquals("", text(edit, R.id.tv_tu));
        click(edit, R.id.btn_confirm);
        assertEquals("请选择拖轮", AppDriver.latestToast());

        // an earlier empty field is reported first
        AppDriver.type(edit, R.id.edit_max_water, "");
        click(edit, R.id.btn_confirm);
        assertEquals("请填写最大吃水量", AppDriver.latestToast());

        // a new job type clears the places, which must be picked again
        AppDriver.type(edit, R.id.edit_max_water, "10.5");
        click(edit, R.id.ll_tu);
        popupPick("港拖2号");
        popupTap("提交");
        click(edit, R.id.ll_work_type);
        sheet("靠泊");
        // Choosing 靠泊 as the job type empties the start place, so confirm reports it missing.
        assertEquals("", text(edit, R.id.tv_start_place));
        click(edit, R.id.btn_confirm);
        assertEquals("请选择起始地", AppDriver.latestToast());

        click(edit, R.id.ll_start_place);
        sheet("锚地");
        popupPick("3号锚地");
        click(edit, R.id.ll_position);
        sheet("泊位");
        popupPick("三号通用码头");
        popupPick("10号泊位");
        // Counted before confirm so the check at the end shows the cancelled reason dialog added
        // no POST.
        long posts = server.requests().stream().filter("POST /api/biz/applications"::equals).count();
        click(edit, R.id.btn_confirm);
        MaterialDialog reason = materialDialog();
        // With an empty reason the positive button stays disabled, so the only way out is the
        // negative one.
        assertFalse(reason.getActionButton(DialogAction.POSITIVE).isEnabled());
        reason.getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(edit.isFinishing());
        assertEquals(posts, server.requests().stream().filter("POST /api/biz/applications"::equals).count());
    }
}
