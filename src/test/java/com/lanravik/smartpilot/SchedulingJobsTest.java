/*
 * Robolectric tests of crew scheduling, the scheduling record, a job's detail screen and the work
 * plan by day, driven through PlansDriver's statics: row, dialog, choose, press, text and
 * waitToast. As in the other tests, one stub backend serves the class, each test starts with an
 * emptied session cache and ends with AppDriver.quiet. Crew is picked through chains of
 * MaterialDialogs, where pressing POSITIVE on one opens the next, and the joined choices are read
 * back from the row or page. Validation is checked through the toast each refused action shows.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.PlansDriver.choose;
import static com.lanravik.smartpilot.PlansDriver.dialog;
import static com.lanravik.smartpilot.PlansDriver.press;
import static com.lanravik.smartpilot.PlansDriver.row;
import static com.lanravik.smartpilot.PlansDriver.text;
import static com.lanravik.smartpilot.PlansDriver.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.activity.PortPlanHistoryActivity;
import com.lanravik.smartpilot.activity.ScheduleDetailActivity;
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
 * Crew scheduling from the station's home grid: crew assigned on the list, confirmed, rolled back,
 * and the scheduling record (its day opens that day's list of jobs); one job scheduled on its
 * detail screen, helicopter coordinates included; the work plan by day.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * Started before the first test and stopped after the last; every test uses this one server.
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
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /** Pilots, driver, boat and tugs assigned on a row, submitted, then confirmed. */
    @Test
    public void assignCrewAndConfirm() {
        // Logs in and opens the tile by its text on the home grid.
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "调度排班");
        View huahai = row(scheduling, "华海七号");
        // The row's status is shown in tv_ship_ename: 待排班 before confirmation and 待确认 after it.
        assertEquals("待排班", text(huahai, R.id.tv_ship_ename));
        // Tapping the status unfolds the row's edit area.
        huahai.findViewById(R.id.tv_ship_ename).performClick();
        assertEquals(View.VISIBLE, huahai.findViewById(R.id.ll_edit).getVisibility());

        // Opens three dialogs in turn (main, second and assistant pilot); the assistant one is
        // accepted with no choice, so the text joins only the two chosen names with "/".
        huahai.findViewById(R.id.ll_person).performClick();
        MaterialDialog main = dialog("主引航员");
        // The stub lists these nine pilots in this order.
        assertEquals(Arrays.asList("李明", "张伟", "陈刚", "刘洋", "王磊", "赵磊", "孙浩", "周强", "吴军"), PlansDriver.items(main));
        choose(main, "陈刚");
        press(main, DialogAction.POSITIVE);
        MaterialDialog assistants = dialog("副引航员");
        choose(assistants, "刘洋");
        press(assistants, DialogAction.POSITIVE);
        press(dialog("助理引航员"), DialogAction.POSITIVE);
        assertEquals("陈刚/刘洋", text(huahai, R.id.tv_person));

        // Driver, boat and helicopter follow the same chain; the helicopter is left empty, giving
        // two parts in tv_driver.
        huahai.findViewById(R.id.ll_driver).performClick();
        MaterialDialog driver = dialog("司机");
        choose(driver, "赵师傅");
        press(driver, DialogAction.POSITIVE);
        MaterialDialog boat = dialog("交通船");
        choose(boat, "引航艇1号");
        press(boat, DialogAction.POSITIVE);
        press(dialog("直升机"), DialogAction.POSITIVE);
        assertEquals("赵师傅/引航艇1号", text(huahai, R.id.tv_driver));

        huahai.findViewById(R.id.ll_tug).performClick();
        MaterialDialog tugs = dialog("拖船列表");
        // The tug dialog takes several choices, joined with "/" on the row.
        choose(tugs, "东港拖1", "东港拖3");
        press(tugs, DialogAction.POSITIVE);
        assertEquals("东港拖1/东港拖3", text(huahai, R.id.tv_tug));

        huahai.findViewById(R.id.tv_submit).performClick();
        // the list reloads and the rows come back folded
        AppDriver.idleUntil(() -> row(scheduling, "华海七号").findViewById(R.id.ll_edit).getVisibility() == View.GONE);
        ((CheckBox) row(scheduling, "华海七号").findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(scheduling, R.id.btn_confirm);
        press(dialog("一键确认"), DialogAction.POSITIVE);
        waitToast("操作成功");
        AppDriver.idleUntil(() -> "待确认".equals(text(row(scheduling, "华海七号"), R.id.tv_ship_ename)));
        huahai = row(scheduling, "华海七号");
        assertEquals("陈刚/刘洋", text(huahai, R.id.tv_main_name));
        // After confirmation the shuttle text keeps a trailing "/" where the empty helicopter
        // would go, and the tugs are joined with ", " instead of "/".
        assertEquals("接送：赵师傅/引航艇1号/", text(huahai, R.id.tv_shuttle));
        assertEquals("拖轮：东港拖1, 东港拖3", text(huahai, R.id.tv_tug_list));
    }

    /** Each tab's badge counts the rows it lists, the header the jobs to schedule by kind. */
    @Test
    public void tabCountsMatchTheRows() {
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "调度排班");
        AppDriver.settle();
        // Rows of the to-schedule tab; their kinds, counted by AppDriver.kinds, must equal the
        // header.
        List<String> toSchedule = PlansDriver.rows(scheduling);
        assertEquals(AppDriver.kinds(toSchedule), AppDriver.header(scheduling));
        ShipsCertsDocsDriver.tapText(scheduling, "排班记录");
        AppDriver.settle();
        // The badges are built from both tabs' row counts: with 3 rows to schedule and 2 records
        // the text is "待排班 3, 排班记录 2".
        assertEquals("待排班 " + toSchedule.size() + ", 排班记录 " + PlansDriver.rows(scheduling).size(),
                AppDriver.tabCounts(scheduling));
    }

    /** What confirm and roll back check, then a roll back with its reason. */
    @Test
    public void checksAndRollBack() {
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "调度排班");
        row(scheduling, "银河号");
        // With nothing checked, confirm and roll back each refuse with a toast.
        AppDriver.click(scheduling, R.id.btn_confirm);
        waitToast("请至少选择一个");
        AppDriver.click(scheduling, R.id.btn_back);
        waitToast("请选择要回退的作业！");

        // 太平洋先锋 is already confirmed, so checking it makes confirm refuse.
        CheckBox confirmed = row(scheduling, "太平洋先锋").findViewById(R.id.checkbox);
        confirmed.setChecked(true);
        AppDriver.click(scheduling, R.id.btn_confirm);
        waitToast("调度排班已确认，请重新选择");
        ((CheckBox) row(scheduling, "银河号").findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(scheduling, R.id.btn_back);
        // Two rows are checked now, and roll back accepts only one.
        waitToast("回退数不能多条！");
        ((CheckBox) row(scheduling, "太平洋先锋").findViewById(R.id.checkbox)).setChecked(false);
        // Unchecking 太平洋先锋 leaves 银河号 alone, which the counter shows.
        assertEquals("共计: 1个", text(scheduling.getWindow().getDecorView(), R.id.tv_num));
        // no main pilot yet
        AppDriver.click(scheduling, R.id.btn_confirm);
        waitToast("请完善排班信息");

        AppDriver.click(scheduling, R.id.btn_back);
        MaterialDialog back = dialog("回退排班");
        // The roll back reason is typed into the dialog's input, and the screen settles before the
        // positive button is pressed.
        back.getInputEditText().setText("引航员不足，退回港调重排");
        AppDriver.settle();
        press(back, DialogAction.POSITIVE);
        waitToast("操作成功");
        // The rolled back job leaves the scheduling list.
        PlansDriver.gone(scheduling, "银河号");

        // the job is a pending port plan again
        Activity plans = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "港口计划");
        // Back among the port plans, the job shows the placeholder channel text again.
        assertEquals("选择航道", text(row(plans, "银河号"), R.id.tv_channel));
    }

    /** The scheduling record and a day's job list opened from it: a day of confirmed crews lists its jobs. */
    @Test
    public void recordOfDay() {
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "调度排班");
        row(scheduling, "华海七号");
        ShipsCertsDocsDriver.tapText(scheduling, "排班记录");
        // Record rows are titled by date plus " 计划"; yesterday's row counts one job, one of them a
        // berthing.
        View yesterday = row(scheduling, day(-1) + " 计划");
        assertEquals("1", text(yesterday, R.id.tv_num));
        assertEquals("靠 1", text(yesterday, R.id.tv_align));
        ShipsCertsDocsDriver.tap(yesterday);
        Activity history = AppDriver.follow(scheduling);
        assertTrue(history instanceof PortPlanHistoryActivity);
        // The history screen is told it was opened from scheduling through the "from" extra.
        assertEquals("schedule", history.getIntent().getStringExtra("from"));
        View haifeng = row(history, "海丰12(HAIFENG 12)");
        assertEquals("16:30", text(haifeng, R.id.tv_time));
        assertEquals("陈刚", text(haifeng, R.id.tv_username));
    }

    /** One job scheduled on its detail screen with a helicopter and confirmed. */
    @Test
    public void scheduleOnDetail() {
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "调度排班");
        ShipsCertsDocsDriver.tap(row(scheduling, "金桥"));
        Activity detail = AppDriver.follow(scheduling);
        assertTrue(detail instanceof ScheduleDetailActivity);
        View page = detail.getWindow().getDecorView();
        // The detail loads asynchronously, so the test waits for the ship name before reading the
        // work type.
        AppDriver.idleUntil(() -> "金桥".equals(text(page, R.id.tv_ship_name)));
        assertEquals("移泊", text(page, R.id.tv_work_type));

        AppDriver.click(detail, R.id.btn_save);
        press(dialog("确认排班"), DialogAction.POSITIVE);
        // Saving with no crew is refused after the confirm dialog.
        waitToast("请选择主引航员");

        AppDriver.click(detail, R.id.ll_person);
        MaterialDialog main = dialog("主引航员");
        choose(main, "王磊");
        press(main, DialogAction.POSITIVE);
        // The second pilot is skipped and the assistant pilot chosen, so tv_person joins the main
        // and assistant names.
        press(dialog("副引航员"), DialogAction.POSITIVE);
        MaterialDialog sub = dialog("助理引航员");
        choose(sub, "张伟");
        press(sub, DialogAction.POSITIVE);
        assertEquals("王磊/张伟", text(page, R.id.tv_person));

        AppDriver.click(detail, R.id.ll_driver);
        MaterialDialog driver = dialog("司机");
        choose(driver, "钱师傅");
        press(driver, DialogAction.POSITIVE);
        MaterialDialog boat = dialog("交通艇");
        choose(boat, "引航艇2号");
        press(boat, DialogAction.POSITIVE);
        MaterialDialog helicopter = dialog("直升机");
        choose(helicopter, "海鹰一号");
        press(helicopter, DialogAction.POSITIVE);
        // All three transport choices are joined with "/", and choosing a helicopter shows the
        // coordinate area.
        assertEquals("钱师傅/引航艇2号/海鹰一号", text(page, R.id.tv_driver));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lg).getVisibility());

        AppDriver.click(detail, R.id.btn_save);
        press(dialog("确认排班"), DialogAction.POSITIVE);
        // With a helicopter chosen, saving needs coordinates; longitude is checked first.
        waitToast("经度不能为空");
        // Longitude set to 121°30'0".
        coordinates(page, R.id.tv_longitude, "121", "30", "0");
        // A latitude of 400 degrees is over the limit of 90, and saving is refused.
        coordinates(page, R.id.tv_latitude, "400", "15", "36");
        AppDriver.click(detail, R.id.btn_save);
        press(dialog("确认排班"), DialogAction.POSITIVE);
        waitToast("纬度最大值不能超过90");
        // Latitude set to 31°15'36", which passes.
        coordinates(page, R.id.tv_latitude, "31", "15", "36");
        AppDriver.click(detail, R.id.btn_save);
        press(dialog("确认排班"), DialogAction.POSITIVE);
        waitToast("排班成功");

        PlansDriver.backTo(scheduling, detail, true);
        // The list reloads after returning from the detail, so the test waits for the new status.
        AppDriver.idleUntil(() -> "待确认".equals(text(row(scheduling, "金桥"), R.id.tv_ship_ename)));
        View jinqiao = row(scheduling, "金桥");
        assertEquals("王磊/张伟", text(jinqiao, R.id.tv_main_name));
        assertEquals("接送：钱师傅/引航艇2号/海鹰一号", text(jinqiao, R.id.tv_shuttle));
        // The row shows the saved latitude in its three fields: degrees, minutes and seconds.
        assertEquals("31", ((EditText) jinqiao.findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("15", ((EditText) jinqiao.findViewById(R.id.tv_latitude2)).getText().toString());
        assertEquals("36", ((EditText) jinqiao.findViewById(R.id.tv_latitude3)).getText().toString());
    }

    /** The work plan of today, a row unfolded, and the days around it. */
    @Test
    public void workPlanByDay() {
        Activity plan = ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", "全部工作计划");
        View root = plan.getWindow().getDecorView();
        View pioneer = row(plan, "太平洋先锋( PACIFIC PIONEER )");
        assertEquals(day(0), text(root, R.id.tv_date));
        assertEquals("07:30", text(pioneer, R.id.tv_time));
        // The start pilot's name is followed by parentheses with spaces and nothing else.
        assertEquals("张伟(  )", text(pioneer, R.id.tv_start_name));
        assertTrue(text(root, R.id.tv_type1).startsWith("靠泊 "));
        // Tapping tv_current unfolds tv_content, which lists shuttle, tugs and agency on three
        // lines.
        ShipsCertsDocsDriver.tap(pioneer.findViewById(R.id.tv_current));
        assertEquals("赵师傅/引航艇1号\n东港拖1/东港拖2\n东港船务代理有限公司", text(pioneer, R.id.tv_content));
        assertEquals(View.VISIBLE, pioneer.findViewById(R.id.tv_content).getVisibility());

        AppDriver.click(plan, R.id.lin_last_day);
        // Each day change reloads the plan, so the test waits for the shown date before reading.
        AppDriver.idleUntil(() -> day(-1).equals(text(root, R.id.tv_date)));
        row(plan, "海丰12( HAIFENG 12 )");
        // Yesterday holds the single 海丰12 row, which the type counts confirm: one berthing, no
        // departure or shift.
        assertEquals(1, PlansDriver.list(plan).getAdapter().getItemCount());
        assertEquals("靠泊 1", text(root, R.id.tv_type1));
        assertEquals("离泊 0", text(root, R.id.tv_type2));
        assertEquals("移泊 0", text(root, R.id.tv_type3));

        // a day with nothing planned
        AppDriver.click(plan, R.id.lin_next_day);
        // Three forward steps from yesterday: today, tomorrow, then the day after, which is the
        // day found empty.
        AppDriver.idleUntil(() -> day(0).equals(text(root, R.id.tv_date)));
        AppDriver.click(plan, R.id.lin_next_day);
        AppDriver.idleUntil(() -> day(1).equals(text(root, R.id.tv_date)));
        AppDriver.click(plan, R.id.lin_next_day);
        AppDriver.idleUntil(() -> day(2).equals(text(root, R.id.tv_date)));
        assertEquals(0, PlansDriver.list(plan).getAdapter().getItemCount());
        assertEquals("靠泊 0", text(root, R.id.tv_type1));
    }

    /**
     * Fills degrees, minutes and seconds of one coordinate; any id other than tv_longitude is
     * taken as latitude, and the minutes and seconds ids are chosen to match.
     */
    private static void coordinates(View page, int degreesId, String degrees, String minutes, String seconds) {
        ((EditText) page.findViewById(degreesId)).setText(degrees);
        int minutesId = degreesId == R.id.tv_longitude ? R.id.tv_longitude2 : R.id.tv_latitude2;
        int secondsId = degreesId == R.id.tv_longitude ? R.id.tv_longitude3 : R.id.tv_latitude3;
        ((EditText) page.findViewById(minutesId)).setText(minutes);
        ((EditText) page.findViewById(secondsId)).setText(seconds);
    }

    /**
     * Today shifted by offset days on the device clock, formatted as yyyy-MM-dd; Calendar.add
     * carries the shift across month and year ends, and -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
