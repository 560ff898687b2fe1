/*
 * Tests the agency's pilotage application form end to end under Robolectric, against one stub
 * backend that the whole class shares. Each test logs in through AppDriver and opens the form. It
 * drives the pickers the form starts and hands each picker's result back by hand with returnTo. It
 * then checks field text, the latest toast, and how many create requests the server log holds.
 * Because that log outlives each test, tests compare counts taken before and after a step. The
 * helpers walk view trees with find, force a layout of the recycler list to read its rows, and
 * read private fields of PredictionCreateActivity by reflection to wait on state the screen never
 * shows.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.prediction.PredictionBean;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.lanravik.smartpilot.prediction.SelectCountryActivity;
import com.lanravik.smartpilot.prediction.SelectShipActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhihu.matisse.PathPickerActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.StubServer;

/**
 * A ship agency's pilotage application (引航申请书): ship picker, country picker, two uploaded
 * images, checks; a movement added to an application goes to the station's approval.
 */
@RunWith(RobolectricTestRunner.class)
public class PilotageApplicationJobsTest {

    /**
     * Key in the form the server log records: method, a space, then the path. count compares whole
     * strings, so this must match exactly.
     */
    private static final String CREATE = "POST /api/biz/shipPredictions/addNewApp";
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * Created once in backend() and stopped in stop(). Its request log builds up across every test
     * in the class.
     */
    private static StubServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        // Clearing the cached token and user id before each test stops a login from the previous
        // test carrying over, so every test logs in itself.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void agencyAppliesForPilotageForAForeignShipFromTheShipDatabase() throws IOException {
        Activity create = openApplication();
        // Baseline taken after the form is open because the log is shared. The final assertion
        // expects exactly one more create.
        int sent = count(CREATE);

        Activity ships = pick(create, R.id.ship_head);
        assertTrue(ships instanceof SelectShipActivity);
        // The unfiltered ship list shows 8 rows. Waiting for it before searching keeps the
        // filtered result below from being overwritten by that first load.
        AppDriver.idleUntil(() -> rowTexts(ships).size() == 8);
        AppDriver.type(ships, R.id.search_key, "star");
        AppDriver.click(ships, R.id.iv_search);
        // "star" leaves 2 rows, one of them OCEAN STAR.
        AppDriver.idleUntil(() -> rowTexts(ships).size() == 2);
        clickRow(ships, "OCEAN STAR");
        // Clicking a row finishes the picker. returnTo asserts that and passes its result to the
        // form.
        returnTo(create, ships);

        assertEquals("636000023", text(create, R.id.tv_ship_mmsi));
        // A ship taken from the database fills its MMSI and locks that field.
        assertFalse(create.findViewById(R.id.tv_ship_mmsi).isEnabled());
        assertEquals("海洋之星", text(create, R.id.tv_ship_cname));
        assertEquals("利比里亚", text(create, R.id.tv_ship_national));
        assertEquals("集装箱船", text(create, R.id.tv_ship_type));
        // Parsed as a double with zero tolerance, so "366" and "366.0" both pass.
        assertEquals(366.0, Double.parseDouble(text(create, R.id.tv_ship_length)), 0);
        assertEquals("外贸", text(create, R.id.tv_trade_type));
        // For this foreign ship the trade type is filled in and its row has no click listener, so
        // it cannot be changed. Compare the Chinese ship test, where the row stays open.
        assertFalse(create.findViewById(R.id.lin_trade_type).hasOnClickListeners());

        AppDriver.click(create, R.id.lin_previous_port);
        chooseInSheet("国外");
        AppDriver.click(create, R.id.lin_next_port);
        chooseInSheet("国内");
        pickArrivalTime(create);
        uploadImage(create, R.id.lin_img_1);
        uploadImage(create, R.id.lin_img_2);

        AppDriver.click(create, R.id.tv_right);
        // Submission is asynchronous. The form finishing is the sign of success, and the toast is
        // read only after that.
        AppDriver.idleUntil(create::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());
        assertEquals(sent + 1, count(CREATE));
    }

    @Test
    public void everyCheckStopsAHandTypedApplicationInOrder() throws IOException {
        Activity create = openApplication();
        int sent = count(CREATE);

        // submitExpecting clicks submit and asserts the toast of the first check that fails. The
        // calls below fill fields in the exact order the form checks them, so reordering them
        // would change which toast appears.
        submitExpecting(create, "请输入船舶MMSI");
        AppDriver.type(create, R.id.tv_ship_mmsi, "412345678");
        submitExpecting(create, "请选择船舶或输入船舶中文名称");
        AppDriver.type(create, R.id.tv_ship_cname, "海鸥号");
        submitExpecting(create, "请输入船舶英文名称");
        AppDriver.type(create, R.id.tv_ship_ename, "SEAGULL");
        submitExpecting(create, "请选择船舶国籍");

        // the country screen filters the downloaded list by the typed text
        Activity countries = pick(create, R.id.lin_ship_national);
        assertTrue(countries instanceof SelectCountryActivity);
        // 7 countries are downloaded. Filtering by "马" below leaves exactly 2 of them.
        AppDriver.idleUntil(() -> rowTexts(countries).size() == 7);
        searchByEnter(countries, "马");
        assertEquals(2, rowTexts(countries).size());
        assertTrue(rowTexts(countries).contains("巴拿马"));
        assertTrue(rowTexts(countries).contains("马绍尔群岛"));
        searchByEnter(countries, "中");
        clickRow(countries, "中国");
        returnTo(create, countries);
        assertEquals("中国", text(create, R.id.tv_ship_national));

        submitExpecting(create, "请选择船舶类型");
        AppDriver.click(create, R.id.lin_ship_type);
        chooseInSheet("散货船");
        assertEquals("散货船", text(create, R.id.tv_ship_type));

        // a number that does not parse is cleared; each size and tonnage is required in turn
        AppDriver.type(create, R.id.tv_ship_length, "12m");
        submitExpecting(create, "船长输入错误。");
        assertEquals("", text(create, R.id.tv_ship_length));
        // numbers and errors are parallel arrays. At step i, submit fails with errors[i], then
        // numbers[i] gets 100+i, so the next submit reaches the next field. For example, i=0 first
        // expects the length error again (the "12m" was cleared), then types 100. The last step
        // types 105 into load tonnage.
        int[] numbers = {R.id.tv_ship_length, R.id.tv_ship_width, R.id.tv_total_height,
                R.id.tv_total_ton, R.id.tv_net_ton, R.id.tv_load_ton};
        String[] errors = {"船长输入错误。", "船宽输入错误。", "总高输入错误。", "总吨输入错误。", "净吨输入错误。", "载重吨输入错误。"};
        for (int i = 0; i < numbers.length; i++) {
            submitExpecting(create, errors[i]);
            AppDriver.type(create, numbers[i], String.valueOf(100 + i));
        }

        submitExpecting(create, "请选择抵港时间。");
        pickArrivalTime(create);
        submitExpecting(create, "请选择贸易类型");
        AppDriver.click(create, R.id.lin_trade_type);
        chooseInSheet("外贸");
        submitExpecting(create, "请上传船舶吨位证书");
        uploadImage(create, R.id.lin_img_1);
        submitExpecting(create, "请上传进口申报书");
        // No create request has gone out while any check was still failing.
        assertEquals(sent, count(CREATE));

        // domestic trade needs no import declaration
        AppDriver.click(create, R.id.lin_trade_type);
        chooseInSheet("内贸");
        AppDriver.click(create, R.id.tv_right);
        AppDriver.idleUntil(create::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());
        assertEquals(sent + 1, count(CREATE));
    }

    @Test
    public void aMovementAddedToAnApplicationGoesToTheStationsApproval() {
        // Reuses the list test's helpers. The movement form belongs to 富士丸's application.
        Activity create = PilotageApplicationListJobsTest.addMovement(
                PilotageApplicationListJobsTest.openMovements("富士丸"), "新增移泊动态");
        PilotageApplicationListJobsTest.pickTime(create, R.id.lin_job_time);
        AppDriver.type(create, R.id.tv_draft, "13");
        PilotageApplicationListJobsTest.chooseInList(create, R.id.lin_start_name, "集装箱2#泊位");
        PilotageApplicationListJobsTest.chooseInList(create, R.id.lin_aim_name, "东港1号锚位");
        AppDriver.click(create, R.id.lin_load_name);
        PilotageApplicationListJobsTest.chooseInSheet("集装箱");
        AppDriver.type(create, R.id.tv_load_tun, "50000");
        AppDriver.click(create, R.id.lin_load_type);
        PilotageApplicationListJobsTest.chooseInSheet("不装不卸");
        AppDriver.click(create, R.id.btn_submit);
        AppDriver.idleUntil(create::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());

        // the station finds it under review in 审批办理 (screens the agency's last one started are dropped)
        loggedOut();
        // Each getNextStartedActivity call removes one queued start, so the loop empties the
        // queue. Without it, WorkDriver could follow a screen the agency started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // not followed
        }
        Activity examine = WorkDriver.openFromHome("chief", "chief123", "审批办理");
        WorkDriver.row(WorkDriver.listing(examine, "富士丸", true), "东港1号锚位");
    }

    @Test
    public void aChineseShipLeavesTheTradeTypeOpenAndAddingANewShipClearsTheShipFields() {
        Activity create = openApplication();

        Activity ships = pick(create, R.id.ship_head);
        AppDriver.idleUntil(() -> rowTexts(ships).size() == 8);
        // "4130" narrows the 8 ships to 4, including 长江明珠.
        AppDriver.type(ships, R.id.search_key, "4130");
        AppDriver.click(ships, R.id.iv_search);
        AppDriver.idleUntil(() -> rowTexts(ships).size() == 4);
        clickRow(ships, "长江明珠");
        returnTo(create, ships);
        assertEquals("413000022", text(create, R.id.tv_ship_mmsi));
        // For this ship the trade type stays empty and must be chosen, which the next lines do.
        assertEquals("", text(create, R.id.tv_trade_type));
        AppDriver.click(create, R.id.lin_trade_type);
        chooseInSheet("内贸");
        assertEquals("内贸", text(create, R.id.tv_trade_type));

        Activity again = pick(create, R.id.ship_head);
        // Choosing to add a new ship finishes the picker with a result that empties the ship
        // fields.
        AppDriver.click(again, R.id.tv_right); // 添加新船
        returnTo(create, again);
        assertEquals("", text(create, R.id.tv_ship_mmsi));
        // Unlike a database ship, the cleared MMSI field is editable again.
        assertTrue(create.findViewById(R.id.tv_ship_mmsi).isEnabled());
        assertEquals("", text(create, R.id.tv_ship_cname));
        assertEquals("", text(create, R.id.tv_ship_national));
        assertEquals("", text(create, R.id.tv_ship_length));
        // The trade type chosen earlier is not part of what the new-ship result clears.
        assertEquals("内贸", text(create, R.id.tv_trade_type));
    }

    /** Logs in as the agency and opens the application from the footer tab, once its upload token is in. */
    private static Activity openApplication() {
        Activity main = AppDriver.login("agent", "agent123");
        AppDriver.click(main, R.id.footer_declare_tv);
        Activity create = AppDriver.follow(main);
        assertTrue(create instanceof PredictionCreateActivity);
        // Polls the private "token" field by reflection until the screen's own request has set it.
        // uploadImage depends on this having finished.
        AppDriver.idleUntil(() -> field(create, "token") != null);
        return create;
    }

    /** Clicks the view that opens a screen for a result and returns that screen. */
    private static Activity pick(Activity from, int id) {
        AppDriver.click(from, id);
        // The click starts the picker, and AppDriver.follow returns the screen that was started.
        return AppDriver.follow(from);
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        // Robolectric does not deliver activity results by itself. receiveResult hands the child's
        // result code and intent to the parent, matched by the child's starting intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Picks a new image file through the picker screen and waits for its upload to the stand-in. */
    private void uploadImage(Activity create, int id) throws IOException {
        // nanoTime keeps two images in one test from sharing a name. TemporaryFolder.newFile
        // throws if the file already exists.
        File file = folder.newFile("img" + System.nanoTime() + ".png");
        Files.write(file.toPath(), PNG);
        // count matches whole strings, so this counts only requests logged as exactly "POST /".
        // The upload is expected to be one of these.
        int uploads = count("POST /");
        Activity picker = pick(create, id);
        assertTrue(picker instanceof PathPickerActivity);
        ((EditText) find(picker.getWindow().getDecorView(), EditText.class, null)).setText(file.getPath());
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        returnTo(create, picker);
        AppDriver.idleUntil(() -> count("POST /") > uploads);
        // the screen shows no sign of a finished upload: wait for the URL it keeps for the submission
        AppDriver.idleUntil(() -> {
            PredictionBean request = (PredictionBean) field(create, "request");
            // lin_img_1 fills getDunweizhengshu. Any other id is checked through
            // getJinkoushenbaoshu, so only the two image rows make sense here.
            return (id == R.id.lin_img_1 ? request.getDunweizhengshu() : request.getJinkoushenbaoshu()) != null;
        });
    }

    /** A private field of the application screen (for waiting on what it shows no sign of). */
    private static Object field(Activity create, String name) {
        try {
            // getDeclaredField searches PredictionCreateActivity itself, not its superclasses. A
            // missing field turns into an AssertionError that fails the test.
            Field field = PredictionCreateActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(create);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pickArrivalTime(Activity create) {
        AppDriver.click(create, R.id.lin_arrive_time);
        // settle lets the dialog fragment attach before it is looked up by the tag "all".
        AppDriver.settle();
        DialogFragment picker = (DialogFragment) ((AppCompatActivity) create).getSupportFragmentManager().findFragmentByTag("all");
        find(picker.getView(), TextView.class, "确定").performClick();
        // The picked time must read as four-digit year, month, day, hour and minute.
        assertTrue(text(create, R.id.tv_arrive_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    private static void chooseInSheet(String item) {
        // Takes the latest dialog with no waiting, so the preceding click must have shown the
        // sheet already. The list test's chooseInSheet waits instead.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), TextView.class, item).performClick();
    }

    private static void submitExpecting(Activity create, String toast) {
        AppDriver.click(create, R.id.tv_right);
        // The toast is read right after the click, which relies on the form's checks running
        // synchronously.
        assertEquals(toast, AppDriver.latestToast());
    }

    private static void searchByEnter(Activity screen, String text) {
        EditText key = screen.findViewById(R.id.search_key);
        key.setText(text);
        // Sends a full Enter press, down then up, in the search box. The country screen filters on
        // that, with no search icon involved.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first text of each row the list shows. */
    private static List<String> rowTexts(Activity screen) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            // Only the first TextView found depth-first in each row is kept.
            out.add(((TextView) find(row, TextView.class, null)).getText().toString());
        }
        return out;
    }

    private static void clickRow(Activity screen, String text) {
        for (View row : rows(screen)) {
            if (find(row, TextView.class, text) != null) {
                row.performClick();
                return;
            }
        }
        // Clicks the first row with a TextView whose text equals this exactly. Fails the test if
        // there is none.
        throw new AssertionError("no row shows " + text);
    }

    private static List<View> rows(Activity screen) {
        PullLoadMoreRecyclerView list = screen.findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView rv = list.getRecyclerView();
        // Robolectric does not lay views out by itself. Measuring and laying out a 1080 by 10000
        // area makes the RecyclerView create children for the items that fit. Rows past that
        // height are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The first view of that type (with that text, when text != null) under root, or null. */
    private static View find(View root, Class<? extends View> type, String text) {
        // The TextView cast happens only when text is non-null, so callers searching for other
        // view types must pass null.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Exact-match count over the whole shared log, including requests from earlier tests.
     */
    private static int count(String request) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
