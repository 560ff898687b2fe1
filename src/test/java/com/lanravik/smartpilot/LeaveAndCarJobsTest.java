/*
 * Drives the leave and car screens end to end under Robolectric against a stub backend that is
 * started once for the class, logging in from the home grid as the pilot account or the chief
 * account. Each test reaches its screen through helpers that tap a grid tile, tile or row and then
 * follow the next started activity. AppDriver.idleUntil waits for asynchronous answers, and the
 * tests check toasts, dialog texts, list rows and the approval steps shown on detail screens.
 * Request counts read from the stub server before and after a submit show whether a form reached
 * the backend. The cached token and user id are cleared before each test, and pending answers are
 * silenced after it.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.activity.CarApplyDetailActivity;
import com.lanravik.smartpilot.activity.CarApplyRecordActivity;
import com.lanravik.smartpilot.activity.CarExamineRecordListActivity;
import com.lanravik.smartpilot.activity.CarManageActivity;
import com.lanravik.smartpilot.activity.CardExamineListActivity;
import com.lanravik.smartpilot.activity.LeaveDeleteActivity;
import com.lanravik.smartpilot.activity.LeaveDetailActivity;
import com.lanravik.smartpilot.activity.LeaveExamineListActivity;
import com.lanravik.smartpilot.activity.LeaveExamineRecordListActivity;
import com.lanravik.smartpilot.activity.LeaveManageActivity;
import com.lanravik.smartpilot.activity.LeaveRecordActivity;
import com.lanravik.smartpilot.activity.OfficeExamineActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/**
 * Applying for leave, my leave requests and their trail, reporting back, leave approvals,
 * requesting a car, my car requests and their trail, car approvals. The pilot (李明) and the
 * station chief (张伟) approve each other's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndCarJobsTest {

    /**
     * Request lines as the stub server logs them, method then path, and count compares them whole.
     * A submit that went through raises the matching count by exactly one.
     */
    private static final String LEAVE_POST = "POST /api/biz/leaves";
    private static final String RESUME = "POST /api/biz/leaves/resumption";
    private static final String CAR_POST = "POST /api/biz/appcars";

    /**
     * All tests share this server: backend starts it once and stop ends it once, so its request
     * log grows across tests. That is why each test reads a count before acting and compares
     * differences, not totals.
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

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Before
    public void loggedOut() {
        // Clearing the cached token and user id makes each AppDriver.login start logged out, so
        // one test's session does not carry into the next.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    // apply for leave

    @Test
    public void pilotAppliesForADayOfAnnualLeaveAndSeesItWaitForTheChief() {
        Activity form = openLeaveForm("pilot", "pilot123");
        // The count is taken after the form has opened, so requests made while it loads do not
        // disturb the sent + 1 check below.
        int sent = count(LEAVE_POST);

        AppDriver.click(form, R.id.ll_leave_type);
        chooseInSheet("年假");
        // No wheel is turned, so the start is the picker's initial time. The end time and the
        // one-day duration then arrive asynchronously, which is why idleUntil polls the duration
        // text.
        pickTime(form, R.id.ll_start_time, -1);
        AppDriver.idleUntil(() -> "1".equals(text(form, R.id.tv_duration)));
        assertFalse(text(form, R.id.tv_end_time).isEmpty());
        AppDriver.type(form, R.id.edit_reason, "陪家人体检");
        chooseUsers(form, R.id.ll_operate, "张伟");
        assertEquals("张伟", text(form, R.id.tv_operate));

        AppDriver.click(form, R.id.btn_confirm);
        // follow blocks until the confirm has started the next screen, so the toast and
        // isFinishing checks see the state after the submit's answer.
        Activity detail = follow(form);
        assertEquals("提交成功", AppDriver.latestToast());
        assertTrue(form.isFinishing());
        assertEquals(sent + 1, count(LEAVE_POST));
        assertTrue(detail instanceof LeaveDetailActivity);
        waitShown(detail, R.id.tv_leave_type);
        assertEquals("李明", text(detail, R.id.tv_start_name));
        assertEquals("年假", text(detail, R.id.tv_leave_type));
        assertEquals("1天", text(detail, R.id.tv_duration));
        assertEquals("陪家人体检", text(detail, R.id.tv_leave_reason));
        // While the request is undecided, the state image stays GONE. The record and approval
        // tests see it shown, with a level, once a decision exists.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_state).getVisibility());
        // steps also asserts that each step's box is ticked only when its text does not end in 待审,
        // so this single pending step is unticked.
        assertEquals(Arrays.asList("张伟待审"), steps(detail));
    }

    @Test
    public void leaveFormChecksTimesThenEachFieldAndAsksBeforeGoingOverTheDaysLeft() {
        Activity form = openLeaveForm("pilot", "pilot123");
        int sent = count(LEAVE_POST);

        // With nothing picked, the first check is the empty duration. The end-time row refuses to
        // open before a start exists, and neither click sends a request.
        submitExpecting(form, "请假时长为空，请重新选择时间");
        AppDriver.click(form, R.id.ll_end_time);
        assertEquals("请选择请假开始时间", AppDriver.latestToast());

        // an end no later than the start: the stand-in counts 0 days, the form refuses the pair
        pickTime(form, R.id.ll_start_time, -1);
        AppDriver.idleUntil(() -> "1".equals(text(form, R.id.tv_duration)));
        // The end picked without turning a wheel lands no later than the start, so the duration
        // becomes 0.
        pickTime(form, R.id.ll_end_time, -1);
        AppDriver.idleUntil(() -> "0".equals(text(form, R.id.tv_duration)));
        submitExpecting(form, "请假开始时间比结束时间大，请重新选择时间");

        // a year off is more than the 5 days left: confirmed, the remaining checks follow in order
        pickTime(form, R.id.ll_end_time, 0);
        // Turning the year wheel moves the end about a year on, from a one-day duration to at
        // least 365. The duration text must parse as an integer each time the condition is polled.
        AppDriver.idleUntil(() -> Integer.parseInt(text(form, R.id.tv_duration)) >= 365);
        AppDriver.click(form, R.id.btn_confirm);
        // The days-left question comes before the field checks, so every confirm here first
        // answers it positively. Each answer then yields the next missing field's toast, in the
        // order type, reason, approver.
        answerDialog("本年剩余请假天数不足,是否继续请假？", DialogAction.POSITIVE);
        assertEquals("请选择请假类型", AppDriver.latestToast());
        AppDriver.click(form, R.id.ll_leave_type);
        chooseInSheet("事假");
        AppDriver.click(form, R.id.btn_confirm);
        answerDialog("本年剩余请假天数不足,是否继续请假？", DialogAction.POSITIVE);
        assertEquals("请填写请假原因", AppDriver.latestToast());
        AppDriver.type(form, R.id.edit_reason, "出国进修");
        AppDriver.click(form, R.id.btn_confirm);
        answerDialog("本年剩余请假天数不足,是否继续请假？", DialogAction.POSITIVE);
        assertEquals("请填写审批人", AppDriver.latestToast());
        chooseUsers(form, R.id.ll_operate, "张伟");

        // cancelling the question sends nothing
        AppDriver.click(form, R.id.btn_confirm);
        answerDialog("本年剩余请假天数不足,是否继续请假？", DialogAction.NEGATIVE);
        // settle runs any queued work before the count, so a request sent late after the negative
        // answer would still be counted.
        AppDriver.settle();
        assertEquals(sent, count(LEAVE_POST));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aStationUserWithNoLeaveTimesLeftIsSentBackFromTheForm() {
        // The chief account is used here because its leave times are used up. The refusal dialog
        // opens over the form, and the form finishes only once its positive button is pressed.
        Activity form = openFromHome("chief", "chief123", "请假");
        assertTrue(form instanceof LeaveManageActivity);
        MaterialDialog dialog = waitForDialog("您的请假次数已用完！");
        assertFalse(form.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(form.isFinishing());
    }

    // my leave requests

    @Test
    public void pilotListsHisLeaveRequestsAndOpensOnesApprovalTrail() {
        Activity records = openLeaveRecords();
        // row picks the list row that shows all the given texts at once, so type plus state
        // singles out one request even when the list holds others of the same type.
        View passed = row(records, "请假类型：年假", "通过");
        assertTrue(texts(passed).contains("请假时长：2天"));
        assertTrue(texts(row(records, "请假类型：病假", "审核中")).contains("开始时间：2024-06-11"));

        passed.performClick();
        Activity detail = follow(records);
        assertTrue(detail instanceof LeaveDetailActivity);
        waitShown(detail, R.id.tv_leave_type);
        assertEquals("2024-05-06 08:00-2024-05-08 08:00", text(detail, R.id.tv_time));
        assertEquals("回家探亲", text(detail, R.id.tv_leave_reason));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_state).getVisibility());
        // Level 1 on the state image goes with a passed request here, and level 2 goes with a
        // refused one in the refusal tests.
        assertEquals(1, ((ImageView) detail.findViewById(R.id.iv_state)).getDrawable().getLevel());
        assertEquals(Arrays.asList("张伟已通过"), steps(detail));
    }

    // report back

    @Test
    public void pilotReportsBackFromHisApprovedLeave() {
        Activity records = openLeaveRecords();
        // Reporting back starts from the passed request's own row button, and the new screen
        // arrives prefilled with that request's name and type.
        row(records, "请假类型：年假", "通过").findViewById(R.id.btn_delete_leave).performClick();
        Activity back = follow(records);
        assertTrue(back instanceof LeaveDeleteActivity);
        waitShown(back, R.id.tv_leave_type);
        assertEquals("李明", text(back, R.id.tv_start_name));
        assertEquals("年假", text(back, R.id.tv_leave_type));
        int sent = count(RESUME);

        // The return time is left as the picker opens. After a successful submit the screen
        // finishes by itself, which idleUntil waits for.
        pickTime(back, R.id.ll_end_time, -1);
        chooseUsers(back, R.id.ll_operate, "张伟");
        AppDriver.type(back, R.id.delete_reason, "提前返岗");
        AppDriver.click(back, R.id.btn_confirm);
        AppDriver.idleUntil(back::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());
        assertEquals(sent + 1, count(RESUME));
    }

    @Test
    public void reportingBackNeedsAReturnTimeAndAnApprovedLeave() {
        Activity records = openLeaveRecords();
        row(records, "请假类型：病假", "审核中").findViewById(R.id.btn_delete_leave).performClick();
        Activity back = follow(records);
        waitShown(back, R.id.tv_leave_type);
        assertEquals("病假", text(back, R.id.tv_leave_type));
        int sent = count(RESUME);

        // the form checks nothing: the stand-in answers, the screen stays
        AppDriver.click(back, R.id.btn_confirm);
        waitForToast("请选择销假时间");
        pickTime(back, R.id.ll_end_time, -1);
        AppDriver.click(back, R.id.btn_confirm);
        waitForToast("请假未通过审批，不能销假");
        // The empty submit and the one with a time were both posted, hence sent + 2. The refusal
        // of a pending leave comes only from the backend's answer, and the screen stays open.
        assertEquals(sent + 2, count(RESUME));
        assertFalse(back.isFinishing());
    }

    // leave approvals

    @Test
    public void pilotApprovesTheChiefsLeaveAndFindsItInTheApprovalHistory() {
        Activity pending = openApprovals(R.id.ll_leave_examine);
        assertTrue(pending instanceof LeaveExamineListActivity);
        // rows reads the list as it is laid out at that moment, and the pending list fills
        // asynchronously, so the row must be awaited before row looks it up.
        AppDriver.idleUntil(() -> hasRow(pending, "2024-07-15 08:00"));
        View row = row(pending, "张伟", "事假", "2024-07-15 08:00");
        // texts keeps each visible, non-empty text view whole, so a label that holds a line break
        // must be matched with the break included.
        assertTrue(texts(row).contains("本月已申请\n0次"));

        row.findViewById(R.id.btn_confirm).performClick();
        answerDialog("确定同意该请假？", DialogAction.POSITIVE);
        waitForToast("操作成功");
        // After the approval the list reloads without that row. Waiting for the row to vanish
        // makes sure the reload finished before the history is opened.
        AppDriver.idleUntil(() -> !hasRow(pending, "2024-07-15 08:00"));

        AppDriver.click(pending, R.id.tv_right);
        Activity history = follow(pending);
        assertTrue(history instanceof LeaveExamineRecordListActivity);
        AppDriver.idleUntil(() -> hasRow(history, "办理房产手续"));
        View done = row(history, "办理房产手续", "通过");
        done.performClick();
        Activity detail = follow(history);
        waitShown(detail, R.id.tv_leave_type);
        assertEquals("张伟", text(detail, R.id.tv_start_name));
        // The chief's request now shows the pilot's step as passed and ticked.
        assertEquals(Arrays.asList("李明已通过"), steps(detail));
    }

    @Test
    public void refusingALeaveNeedsAReasonAndCancellingSendsNothing() {
        Activity pending = openApprovals(R.id.ll_leave_examine);
        AppDriver.idleUntil(() -> hasRow(pending, "2024-08-01 08:00"));
        View row = row(pending, "张伟", "年假", "2024-08-01 08:00");
        // the reason shows on demand
        View reason = row.findViewById(R.id.tv_leave_reason);
        // The leave reason is GONE until tv_more is tapped, and texts skips it until then.
        assertEquals(View.GONE, reason.getVisibility());
        row.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, reason.getVisibility());
        // This request line carries the request's id in its path, so only decisions on this one
        // leave are counted.
        int sent = count("PUT /api/biz/leaves/lv-4");

        row.findViewById(R.id.btn_confirm).performClick();
        // Declining the approve question and cancelling the refusal dialog must both leave this
        // PUT count unchanged; settle makes sure of that before the count below.
        answerDialog("确定同意该请假？", DialogAction.NEGATIVE);
        row.findViewById(R.id.btn_refuse).performClick();
        MaterialDialog refuse = waitForDialog("请假审批");
        // The refusal dialog's positive button stays disabled while its input is empty, and this
        // is how the dialog requires a reason.
        assertFalse(refuse.getActionButton(DialogAction.POSITIVE).isEnabled());
        refuse.getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.settle();
        assertEquals(sent, count("PUT /api/biz/leaves/lv-4"));

        row.findViewById(R.id.btn_refuse).performClick();
        refuse = waitForDialog("请假审批");
        refuse.getInputEditText().setText("旺季人手不足");
        assertTrue(refuse.getActionButton(DialogAction.POSITIVE).isEnabled());
        refuse.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("操作成功");
        // Only the confirmed refusal with a reason is sent, as a single PUT.
        assertEquals(sent + 1, count("PUT /api/biz/leaves/lv-4"));
        AppDriver.idleUntil(() -> !hasRow(pending, "2024-08-01 08:00"));

        AppDriver.click(pending, R.id.tv_right);
        Activity history = follow(pending);
        AppDriver.idleUntil(() -> hasRow(history, "带孩子旅游"));
        row(history, "带孩子旅游", "驳回").performClick();
        Activity detail = follow(history);
        waitShown(detail, R.id.tv_leave_type);
        // The refused request shows state level 2 and a refused step.
        assertEquals(2, ((ImageView) detail.findViewById(R.id.iv_state)).getDrawable().getLevel());
        assertEquals(Arrays.asList("李明已驳回"), steps(detail));
    }

    // request a car

    @Test
    public void pilotRequestsACarAndSeesItWaitForTheChief() {
        Activity form = openFromHome("pilot", "pilot123", "车辆申请");
        assertTrue(form instanceof CarManageActivity);
        int sent = count(CAR_POST);

        AppDriver.click(form, R.id.ll_apply_type);
        chooseInSheet("引航用车");
        // chooseCar asserts that the list dialog closes on the pick. The form then shows only the
        // model part of the chosen label.
        chooseCar(form, "丰田考斯特 浙B·C5678");
        assertEquals("丰田考斯特", text(form, R.id.tv_choice_car));
        pickTime(form, R.id.ll_start_time, -1);
        // Wheel 2 is the day, so the end lands one day after the start, or the month turns if the
        // day is at its maximum.
        pickTime(form, R.id.ll_end_time, 2);
        AppDriver.type(form, R.id.edit_reason, "接送引航员");
        chooseUsers(form, R.id.ll_operate, "张伟");
        AppDriver.type(form, R.id.edit_dest, "南港登轮点");
        AppDriver.type(form, R.id.edit_num, "4");

        AppDriver.click(form, R.id.btn_confirm);
        Activity detail = follow(form);
        assertEquals("提交成功", AppDriver.latestToast());
        assertEquals(sent + 1, count(CAR_POST));
        assertTrue(detail instanceof CarApplyDetailActivity);
        waitShown(detail, R.id.tv_choice_car);
        assertEquals("丰田考斯特", text(detail, R.id.tv_choice_car));
        assertEquals("引航用车", text(detail, R.id.tv_type));
        // The form is finishing but its views are still readable, so the detail's start time is
        // compared with the exact text the form sent.
        assertEquals(text(form, R.id.tv_start_time), text(detail, R.id.tv_start_time));
        assertEquals("南港登轮点", text(detail, R.id.tv_dest));
        assertEquals("4", text(detail, R.id.tv_num));
        assertEquals(Arrays.asList("张伟待审"), steps(detail));
    }

    @Test
    public void carFormChecksEachFieldInOrderAndTheStandInRefusesAnEndNotAfterTheStart() {
        Activity form = openFromHome("pilot", "pilot123", "车辆申请");
        int sent = count(CAR_POST);

        // submitExpecting asserts exactly one new toast per click. This sequence therefore fixes
        // the order of the form's checks: type, car, start, end, reason, approver, destination,
        // number of people.
        submitExpecting(form, "请选择用车类型");
        AppDriver.click(form, R.id.ll_apply_type);
        chooseInSheet("公务用车");
        submitExpecting(form, "请选择车辆");
        chooseCar(form, "别克GL8 浙B·A1234");
        submitExpecting(form, "请选择用车开始时间");
        pickTime(form, R.id.ll_start_time, -1);
        submitExpecting(form, "请选择用车结束时间");
        // The end is left as the picker opens. That passes every check on the form but not the
        // backend's check below.
        pickTime(form, R.id.ll_end_time, -1);
        submitExpecting(form, "请填写用车原因");
        AppDriver.type(form, R.id.edit_reason, "去海事局送材料");
        submitExpecting(form, "请填写审批人");
        chooseUsers(form, R.id.ll_operate, "张伟");
        submitExpecting(form, "请填写目的地");
        AppDriver.type(form, R.id.edit_dest, "市海事局");
        submitExpecting(form, "请填写人数");
        // None of the refused submits above was posted.
        assertEquals(sent, count(CAR_POST));
        AppDriver.type(form, R.id.edit_num, "1");

        AppDriver.click(form, R.id.btn_confirm);
        // Only once every field is filled does the form post, and the end-not-after-start refusal
        // comes back as a toast from the backend's answer.
        waitForToast("用车结束时间必须晚于开始时间");
        assertEquals(sent + 1, count(CAR_POST));
        assertFalse(form.isFinishing());
    }

    // my car requests

    @Test
    public void pilotListsHisCarRequestsAndOpensOnesTrail() {
        Activity form = openFromHome("pilot", "pilot123", "车辆申请");
        AppDriver.click(form, R.id.tv_right);
        Activity records = follow(form);
        assertTrue(records instanceof CarApplyRecordActivity);
        AppDriver.idleUntil(() -> hasRow(records, "别克GL8"));
        View row = row(records, "别克GL8", "通过");
        // Row texts include their labels, so the time range is matched with its 时间： prefix.
        assertTrue(texts(row).contains("时间：2024-06-20 07:00-2024-06-20 12:00"));

        row.performClick();
        Activity detail = follow(records);
        waitShown(detail, R.id.tv_choice_car);
        assertEquals("北港登轮点", text(detail, R.id.tv_dest));
        assertEquals("送引航员到北港登轮点", text(detail, R.id.tv_reason));
        assertEquals(Arrays.asList("张伟已通过"), steps(detail));
    }

    // car approvals

    @Test
    public void pilotApprovesTheChiefsCarRequestAndFindsItInTheHistory() {
        Activity pending = openApprovals(R.id.ll_card_examine);
        assertTrue(pending instanceof CardExamineListActivity);
        // Car approval rows are found by the model/plate text they show.
        AppDriver.idleUntil(() -> hasRow(pending, "大众帕萨特/浙B·D9012"));
        View row = row(pending, "张伟", "大众帕萨特/浙B·D9012");
        assertTrue(texts(row).contains("公务用车"));

        row.findViewById(R.id.btn_confirm).performClick();
        answerDialog("确定同意该申请？", DialogAction.POSITIVE);
        waitForToast("操作成功");
        AppDriver.idleUntil(() -> !hasRow(pending, "大众帕萨特/浙B·D9012"));

        AppDriver.click(pending, R.id.tv_right);
        Activity history = follow(pending);
        assertTrue(history instanceof CarExamineRecordListActivity);
        AppDriver.idleUntil(() -> hasRow(history, "大众帕萨特/浙B·D9012"));
        row(history, "大众帕萨特/浙B·D9012").performClick();
        Activity detail = follow(history);
        waitShown(detail, R.id.tv_choice_car);
        assertEquals("市海事局", text(detail, R.id.tv_dest));
        assertEquals(1, ((ImageView) detail.findViewById(R.id.iv_state)).getDrawable().getLevel());
        assertEquals(Arrays.asList("李明已通过"), steps(detail));
    }

    @Test
    public void refusingACarRequestNeedsAReasonAndShowsAsRefused() {
        Activity pending = openApprovals(R.id.ll_card_examine);
        AppDriver.idleUntil(() -> hasRow(pending, "丰田考斯特/浙B·C5678"));
        View row = row(pending, "丰田考斯特/浙B·C5678");
        // The car details are GONE until ll_more is tapped, so texts only sees the number of
        // people after that tap.
        View info = row.findViewById(R.id.ll_car_info);
        assertEquals(View.GONE, info.getVisibility());
        row.findViewById(R.id.ll_more).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(texts(row).contains("人数：12"));

        row.findViewById(R.id.btn_refuse).performClick();
        MaterialDialog refuse = waitForDialog("车辆审批");
        // As with leave refusals, the positive button is disabled until a reason has been typed.
        assertFalse(refuse.getActionButton(DialogAction.POSITIVE).isEnabled());
        refuse.getInputEditText().setText("考斯特当天保养");
        refuse.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("操作成功");
        AppDriver.idleUntil(() -> !hasRow(pending, "丰田考斯特/浙B·C5678"));

        AppDriver.click(pending, R.id.tv_right);
        Activity history = follow(pending);
        AppDriver.idleUntil(() -> hasRow(history, "丰田考斯特/浙B·C5678"));
        View done = row(history, "丰田考斯特/浙B·C5678");
        // The history row carries its own state image, at level 2 for this refusal.
        assertEquals(2, ((ImageView) done.findViewById(R.id.iv_state)).getDrawable().getLevel());
        assertTrue(texts(done).contains("2024-07-12"));
    }

    // helpers

    /**
     * AppDriver.follow, passing over the permission request MainActivity fires on its own (an
     * intent to the system, not to one of the app's screens).
     */
    private static Activity follow(Activity from) {
        // The one-element array lets the lambda pass the intent out, because a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity consumes each intent it returns. Intents without a component
            // are therefore dropped, and polling goes on until an intent naming an app screen
            // appears.
            return next[0] != null && next[0].getComponent() != null;
        });
        return AppDriver.start(next[0]);
    }

    private static Activity openFromHome(String user, String password, String title) {
        // Logs in, waits for the tile with that title in the office grid, taps it and returns the
        // screen it starts.
        Activity main = AppDriver.login(user, password);
        gridItem(main.findViewById(R.id.gv_office), title).performClick();
        return follow(main);
    }

    /** The leave form once its leave left has come in. */
    private static Activity openLeaveForm(String user, String password) {
        Activity form = openFromHome(user, password, "请假");
        assertTrue(form instanceof LeaveManageActivity);
        // The leave-type row is shown only once the form's data has come in, so callers can act on
        // a loaded form.
        waitShown(form, R.id.ll_leave_type);
        return form;
    }

    private static Activity openLeaveRecords() {
        Activity form = openLeaveForm("pilot", "pilot123");
        AppDriver.click(form, R.id.tv_right);
        Activity records = follow(form);
        assertTrue(records instanceof LeaveRecordActivity);
        // Waits until at least the annual-leave request is listed, so later row lookups see loaded
        // data.
        AppDriver.idleUntil(() -> hasRow(records, "请假类型：年假"));
        return records;
    }

    private static Activity openApprovals(int tile) {
        // The approval hub is always opened as the pilot, so the pending lists hold the chief's
        // requests.
        Activity hub = openFromHome("pilot", "pilot123", "办公审批");
        assertTrue(hub instanceof OfficeExamineActivity);
        AppDriver.click(hub, tile);
        return follow(hub);
    }

    private static void waitShown(Activity activity, int id) {
        // isShown is true only when the view and all its ancestors are visible and attached.
        AppDriver.idleUntil(() -> activity.findViewById(id).isShown());
    }

    private static void waitForToast(String text) {
        AppDriver.idleUntil(() -> text.equals(AppDriver.latestToast()));
    }

    /**
     * Opens the time picker of that row and confirms it, with one wheel (0 year, 1 month, 2 day)
     * turned one step on, or the wheel before it when that one is at its end; -1 leaves it as it opens.
     */
    private static void pickTime(Activity activity, int row, int wheelToTurn) {
        AppDriver.click(activity, row);
        DialogFragment[] picker = new DialogFragment[1];
        AppDriver.idleUntil(() -> {
            // The picker is found as a support fragment tagged "all". The wait needs its view to
            // exist and be shown before the wheels are read.
            picker[0] = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("all");
            return picker[0] != null && picker[0].getView() != null && picker[0].getView().isShown();
        });
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker[0].getView(), NumberPicker.class, wheels);
        // Walks from the requested wheel back toward wheel 0 and turns the first one below its
        // maximum. For example, 2 with the day at its maximum turns the month instead. With -1 the
        // loop does not run.
        for (int field = wheelToTurn; field >= 0; field--) {
            NumberPicker wheel = wheels.get(field);
            if (wheel.getValue() < wheel.getMaxValue()) {
                int old = wheel.getValue();
                wheel.setValue(old + 1);
                ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, old, old + 1);
                break;
            }
        }
        // Confirms by the button's exact text, then waits until the fragment is removed, so the
        // next step sees the picked time.
        find(picker[0].getView(), "确定").performClick();
        AppDriver.idleUntil(() -> !picker[0].isAdded());
    }

    private static void chooseInSheet(String item) {
        // Takes the most recently created dialog, so it must be called right after the click that
        // opens the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), item).performClick();
    }

    /** Ticks those users in the user list the row opens and confirms. */
    private static void chooseUsers(Activity activity, int row, String... names) {
        AppDriver.click(activity, row);
        // The user list opens asynchronously. Each named user is tapped in turn, and the positive
        // button then confirms the whole choice.
        MaterialDialog dialog = waitForDialog("用户列表");
        for (String name : names) {
            itemOf(dialog, name).performClick();
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void chooseCar(Activity form, String label) {
        AppDriver.click(form, R.id.ll_choice_car);
        MaterialDialog dialog = waitForDialog("车辆列表");
        itemOf(dialog, label).performClick();
        assertFalse(dialog.isShowing());
    }

    private static View itemOf(MaterialDialog dialog, String label) {
        RecyclerView list = dialog.getRecyclerView();
        // layOut gives the list a measured size, so it creates child views. Only items that fit
        // the laid-out height can be found.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + label + " in " + texts(list));
    }

    /** Waits for a shown dialog with that title or text and returns it. */
    private static MaterialDialog waitForDialog(String text) {
        MaterialDialog[] found = new MaterialDialog[1];
        AppDriver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is examined, so a matching dialog that lies under a newer one
            // is not found.
            if (d instanceof MaterialDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                found[0] = (MaterialDialog) d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    private static void answerDialog(String text, DialogAction action) {
        MaterialDialog dialog = waitForDialog(text);
        dialog.getActionButton(action).performClick();
    }

    private static void submitExpecting(Activity form, String toast) {
        // Comparing toast counts makes the check fail if the click shows no toast, or more than
        // one, even when the last text matches.
        int shown = ShadowToast.shownToastCount();
        AppDriver.click(form, R.id.btn_confirm);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, AppDriver.latestToast());
    }

    private static View gridItem(GridView grid, String title) {
        // The grid fills after login. The first loop only waits for the title to appear, and the
        // second returns that child.
        AppDriver.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).contains(title)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** The approval steps of a detail screen as shown: name and state; the box ticked once decided. */
    private static List<String> steps(Activity detail) {
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Waits until the adapter has steps. Laid out at a fixed size, the list then yields one
        // child per visible step.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View step = list.getChildAt(i);
            String name = ((TextView) step.findViewById(R.id.tv_start_name)).getText().toString();
            // A step is ticked exactly when its name does not end in 待审.
            assertEquals(!name.endsWith("待审"), ((CheckBox) step.findViewById(R.id.checkbox)).isChecked());
            out.add(name);
        }
        return out;
    }

    private static boolean hasRow(Activity screen, String text) {
        for (View row : rows(screen)) {
            if (texts(row).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list row showing all those texts. */
    private static View row(Activity screen, String... shown) {
        for (View row : rows(screen)) {
            if (texts(row).containsAll(Arrays.asList(shown))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + Arrays.asList(shown));
    }

    private static List<View> rows(Activity screen) {
        // The records lists are PullLoadMoreRecyclerView wrappers, and the rows are the children
        // of the inner RecyclerView after a forced layout.
        PullLoadMoreRecyclerView list = screen.findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView rv = list.getRecyclerView();
        layOut(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static void layOut(View view) {
        // Measures at exactly 1080 by 10000 pixels and lays out in that box, so a list offers as
        // many rows as fit in 10000 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 10000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under the view. */
    private static List<String> texts(View view) {
        List<TextView> views = new ArrayList<>();
        collect(view, TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            // Only the view's own visibility is checked here. Hidden ancestors are handled in
            // collect, which does not descend into GONE groups.
            if (v.getVisibility() == View.VISIBLE && v.getText().length() > 0) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // The root itself is included when it matches. INVISIBLE groups are still walked, and GONE
        // groups are not.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    private static TextView find(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView v : views) {
            // Returns the first exact match in depth-first order; unlike texts, it ignores the
            // matched view's own visibility.
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static int count(String request) {
        int n = 0;
        // Counts exact matches only, so paths that differ by an id or a query are not counted.
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
