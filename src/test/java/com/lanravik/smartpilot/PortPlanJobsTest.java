/*
 * Drives the port plan screens through PlansDriver and the shared helpers against the stub backend
 * started once for the class, as a logged-in pilot who opens the 港口计划 tile. The pending tab is
 * exercised first (choose a channel, check rows, generate or roll back), then the 历史记录 tab, whose
 * day rows open the list of that day's jobs. Each test logs in again because the token and user id
 * are reset before it. Dates are built with day() from the device clock, so the expected history
 * rows move with the current day.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.PlansDriver.choose;
import static com.lanravik.smartpilot.PlansDriver.dialog;
import static com.lanravik.smartpilot.PlansDriver.press;
import static com.lanravik.smartpilot.PlansDriver.row;
import static com.lanravik.smartpilot.PlansDriver.text;
import static com.lanravik.smartpilot.PlansDriver.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.activity.ExamineDetailActivity;
import com.lanravik.smartpilot.activity.PortPlanDetailActivity;
import com.lanravik.smartpilot.activity.PortPlanHistoryActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

/**
 * Port plans from the station's home grid: channel, one-click generate and roll back; one plan job
 * edited; the jobs of one plan day.
 */
@RunWith(RobolectricTestRunner.class)
public class PortPlanJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * One backend for every test in the class; each test reaches it through the app's screens.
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

    @Before
    public void loggedOut() {
        // Reset before each test, so openFromHome below has to log in with user and password
        // again.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /** A channel is chosen for a pending plan, then its plan is generated; it shows in the history. */
    @Test
    public void channelThenGeneratePlan() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        // row waits until the pending list has loaded and shows this ship; a pending ship with no
        // channel yet shows the prompt 选择航道 in place of a channel name.
        View ship = row(plans, "远洋之星");
        assertEquals("选择航道", text(ship, R.id.tv_channel));

        ship.findViewById(R.id.tv_channel).performClick();
        MaterialDialog channels = dialog("选择航道");
        // The channel choices come back in this order; choose then taps 北航道 by its label, not by
        // its position.
        assertEquals(Arrays.asList("主航道", "北航道", "南支航道"), PlansDriver.items(channels));
        choose(channels, "北航道");
        press(channels, DialogAction.POSITIVE);
        waitToast("保存成功！");
        // The row is looked up again on every poll because the list reloads after the save and its
        // old row views may have been rebound to other ships.
        AppDriver.idleUntil(() -> "北航道".equals(text(row(plans, "远洋之星"), R.id.tv_channel)));

        ((CheckBox) row(plans, "远洋之星").findViewById(R.id.checkbox)).setChecked(true);
        // Checking one row sets the footer total to 1, which shows the checkbox feeds the batch
        // selection.
        assertEquals("共计: 1个", text(plans.getWindow().getDecorView(), R.id.tv_num));
        AppDriver.click(plans, R.id.btn_confirm);
        MaterialDialog confirm = dialog("一键生成");
        press(confirm, DialogAction.POSITIVE);
        waitToast("操作成功");
        // Once generated, the plan leaves the pending list.
        PlansDriver.gone(plans, "远洋之星");

        ShipsCertsDocsDriver.tapText(plans, "历史记录");
        // The generated plan is listed under tomorrow's date, day(1), in the history tab.
        View day = row(plans, day(1) + " 计划");
        // the day also holds a departure another dispatcher planned before
        assertEquals("港调：周涛,李明", text(day, R.id.tv_start_name));
        // Two jobs that day, one berthing (靠) and one departure (离), so the count is the sum 1 +
        // 1.
        assertEquals("2", text(day, R.id.tv_num));
        assertEquals("靠 1", text(day, R.id.tv_align));
        assertEquals("离 1", text(day, R.id.tv_leave));
    }

    /** Each tab's badge counts the rows it lists, the header the pending plans by kind. */
    @Test
    public void tabCountsMatchTheRows() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        AppDriver.settle();
        List<String> pending = PlansDriver.rows(plans);
        // The header's counts by kind must equal the kinds AppDriver derives from the row texts of
        // the pending list.
        assertEquals(AppDriver.kinds(pending), AppDriver.header(plans));
        ShipsCertsDocsDriver.tapText(plans, "历史记录");
        AppDriver.settle();
        // Both tab badges are checked at once, for example "待生成计划 3, 历史记录 2" when the lists hold 3
        // and 2 rows.
        assertEquals("待生成计划 " + pending.size() + ", 历史记录 " + PlansDriver.rows(plans).size(),
                AppDriver.tabCounts(plans));
    }

    /** What the batch buttons check, and a roll back with its reason. */
    @Test
    public void checksAndRollBack() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        // Waiting for a known ship first makes sure the list has loaded, so the toasts below come
        // from an empty selection and not from an empty list.
        row(plans, "太平洋先锋");
        AppDriver.click(plans, R.id.btn_confirm);
        waitToast("必须选择一条计划");
        AppDriver.click(plans, R.id.btn_back);
        waitToast("请选择回退的计划");

        CheckBox all = plans.findViewById(R.id.cb_all);
        all.setChecked(true);
        // With every row checked, the footer total has to equal the adapter's item count, and
        // unchecking all brings it back to 0.
        int pending = PlansDriver.list(plans).getAdapter().getItemCount();
        assertEquals("共计: " + pending + "个", text(plans.getWindow().getDecorView(), R.id.tv_num));
        all.setChecked(false);
        assertEquals("共计: 0个", text(plans.getWindow().getDecorView(), R.id.tv_num));

        ((CheckBox) row(plans, "太平洋先锋").findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(plans, R.id.btn_back);
        MaterialDialog back = dialog("回退计划");
        // no reason yet: the dialog does not let the user confirm
        assertFalse(back.getActionButton(DialogAction.POSITIVE).isEnabled());
        // Typing a reason is what enables the positive button; settle lets the dialog react to the
        // text change before the check.
        back.getInputEditText().setText("船期推迟，请代理重新申报");
        AppDriver.settle();
        assertTrue(back.getActionButton(DialogAction.POSITIVE).isEnabled());
        press(back, DialogAction.POSITIVE);
        waitToast("操作成功");
        PlansDriver.gone(plans, "太平洋先锋");
        // The roll back removes exactly this one row from the pending list.
        assertEquals(pending - 1, PlansDriver.list(plans).getAdapter().getItemCount());
    }

    /** A plan job's channel, time and berth changed on its detail screen and saved. */
    @Test
    public void editPlanJob() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        ShipsCertsDocsDriver.tap(row(plans, "海丰12"));
        // follow hands back the screen that the tap on the row started.
        Activity detail = AppDriver.follow(plans);
        assertTrue(detail instanceof PortPlanDetailActivity);
        View page = detail.getWindow().getDecorView();
        // The detail screen fills its fields after a load, so the test waits for the channel
        // before reading the other fields.
        AppDriver.idleUntil(() -> "主航道".equals(text(page, R.id.tv_channel)));
        assertEquals("海丰12", text(page, R.id.tv_ship_name));
        assertEquals("离泊", text(page, R.id.tv_work_type));
        assertEquals("5号泊位", text(page, R.id.tv_start_place));

        AppDriver.click(detail, R.id.ll_channel);
        MaterialDialog channels = dialog("选择航道");
        choose(channels, "南支航道");
        press(channels, DialogAction.POSITIVE);
        assertEquals("南支航道", text(page, R.id.tv_channel));

        AppDriver.click(detail, R.id.ll_work_time);
        // Turns the third wheel (day, in the driver's order of 0 year to 4 minute) by one and
        // confirms; the pattern below expects tomorrow's date, so the picker starts on today.
        PlansDriver.turnWheelAndConfirm((FragmentActivity) detail, "all", 2, 1);
        String time = text(page, R.id.tv_work_time);
        // Only the date is fixed; hour and minute are whatever the picker held, hence the
        // two-digit wildcards.
        assertTrue(time, time.matches(day(1) + " \\d{2}:\\d{2}"));

        // 离泊: the berth it leaves from is the start row
        AppDriver.click(detail, R.id.ll_start_place);
        // Picking a wharf opens a second dialog, titled 选择列表, with that wharf's berths; tapping a
        // berth sets the field without a button press.
        MaterialDialog wharfs = dialog("选择码头");
        choose(wharfs, "东港一期码头");
        press(wharfs, DialogAction.POSITIVE);
        MaterialDialog berths = dialog("选择列表");
        assertEquals(Arrays.asList("1号泊位", "2号泊位"), PlansDriver.items(berths));
        choose(berths, "2号泊位");
        assertEquals("2号泊位", text(page, R.id.tv_start_place));

        AppDriver.click(detail, R.id.btn_save);
        press(dialog("保存信息"), DialogAction.POSITIVE);
        waitToast("保存成功！");
        // The detail screen closed itself after the save; with forResult false the plan list is
        // paused and resumed but gets no result.
        PlansDriver.backTo(plans, detail, false);
        AppDriver.idleUntil(() -> "南支航道".equals(text(row(plans, "海丰12"), R.id.tv_channel)));
        View ship = row(plans, "海丰12");
        assertEquals("2号泊位", text(ship, R.id.tv_start));
        // The list shows only the time: "yyyy-MM-dd HH:mm" has a 10-character date plus one space,
        // so substring(11) leaves "HH:mm".
        assertEquals(time.substring(11), text(ship, R.id.tv_time));
    }

    /** The save is refused once the plan has been generated meanwhile; the screen stays. */
    @Test
    public void saveRefusedAfterGenerate() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        // The detail screen stays open while the plan list behind it generates this same plan.
        ShipsCertsDocsDriver.tap(row(plans, "华海七号"));
        Activity detail = AppDriver.follow(plans);
        View page = detail.getWindow().getDecorView();
        AppDriver.idleUntil(() -> "华海七号".equals(text(page, R.id.tv_ship_name)));

        ((CheckBox) row(plans, "华海七号").findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(plans, R.id.btn_confirm);
        // Generation runs on the plans activity, which is still alive under the detail screen.
        press(dialog("一键生成"), DialogAction.POSITIVE);
        waitToast("操作成功");

        AppDriver.click(detail, R.id.ll_channel);
        MaterialDialog channels = dialog("选择航道");
        choose(channels, "北航道");
        press(channels, DialogAction.POSITIVE);
        AppDriver.click(detail, R.id.btn_save);
        press(dialog("保存信息"), DialogAction.POSITIVE);
        // The backend now rejects the edit, since the job is no longer a pending plan.
        waitToast("该作业不是待生成计划，不能修改");
        // A refused save leaves the detail screen open, unlike the successful save in editPlanJob.
        assertFalse(detail.isFinishing());
    }

    /** A day of the plan history lists its jobs; a job opens read-only. */
    @Test
    public void jobsOfPlanDay() {
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        // Waits for the pending list to load before switching tabs.
        row(plans, "海丰12");
        ShipsCertsDocsDriver.tapText(plans, "历史记录");
        View today = row(plans, day(0) + " 计划");
        ShipsCertsDocsDriver.tap(today);
        Activity history = AppDriver.follow(plans);
        assertTrue(history instanceof PortPlanHistoryActivity);
        // The tapped day row passes its date to the day screen as the "date" extra.
        assertEquals(day(0), history.getIntent().getStringExtra("date"));

        View pioneer = row(history, "太平洋先锋(PACIFIC PIONEER)");
        assertEquals("07:30", text(pioneer, R.id.tv_time));
        assertEquals("张伟", text(pioneer, R.id.tv_username));
        View huahai = row(history, "华海七号(HUAHAI 7)");
        assertEquals("12800t", text(huahai, R.id.tv_weight));
        row(history, "金桥(GOLDEN BRIDGE)");
        // The day holds exactly the three jobs looked up above.
        assertEquals(3, PlansDriver.list(history).getAdapter().getItemCount());

        ShipsCertsDocsDriver.tap(huahai);
        Activity job = AppDriver.follow(history);
        assertTrue(job instanceof ExamineDetailActivity);
        // The default of true means this passes only when the screen was started with isOperate
        // explicitly false.
        assertFalse(job.getIntent().getBooleanExtra("isOperate", true));
        AppDriver.idleUntil(() -> ShipsCertsDocsDriver.find(job.getWindow().getDecorView(), "华海七号") != null);
    }

    /**
     * Local date moved by offset days and formatted yyyy-MM-dd; Calendar.add carries across month
     * and year ends, so adding 1 on the last day of a month gives the first of the next month.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
