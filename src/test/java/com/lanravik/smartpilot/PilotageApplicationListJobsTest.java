/*
 * Tests the agency's application list, one application's detail, edit and delete, that
 * application's movements and tug picker, and one movement's detail, edit and delete. All are
 * driven through the UI against a stub backend shared by the class. Since the request log outlives
 * each test, since(sent) slices off what a single step sent. Lists are read by forcing a layout of
 * their RecyclerView. Dialogs are found through ShadowDialog, and the popup add menu through every
 * window root, reached by reflection. openMovements, addMovement, pickTime, chooseInSheet and
 * chooseInList are package-visible, and the application form test reuses them for its
 * movement-to-approval flow.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.lanravik.smartpilot.prediction.PredictionDetailActivity;
import com.lanravik.smartpilot.prediction.PredictionJobCreateActivity1;
import com.lanravik.smartpilot.prediction.PredictionJobCreateActivity2;
import com.lanravik.smartpilot.prediction.PredictionJobDetailActivity;
import com.lanravik.smartpilot.prediction.PredictionJobListActivity;
import com.lanravik.smartpilot.prediction.PredictionJobModifyActivity3;
import com.lanravik.smartpilot.prediction.PredictionJobSelectTugActivity;
import com.lanravik.smartpilot.prediction.PredictionListActivity;
import com.lanravik.smartpilot.prediction.PredictionModifyActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/**
 * My pilotage applications (list, search, delete), one application (view, edit, delete),
 * its movements (list, add berthing / shifting, tug picker), one movement (view, edit,
 * delete). The seed data gives the agency 海洋之星 (with a done berthing and a departure awaiting
 * scheduling), 长江明珠 and 富士丸.
 */
@RunWith(RobolectricTestRunner.class)
public class PilotageApplicationListJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * Request key for a new movement. count matches it as a whole string.
     */
    private static final String CREATE_JOB = "POST /api/biz/applications/app";

    /**
     * Shared by every test in the class. Its request log builds up across tests.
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
        // Every test starts without the cached token and user id, so each logs in itself.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    // ---- my pilotage applications ----

    @Test
    public void agencyFindsAndDeletesAnApplicationFromItsList() {
        Activity list = openList();
        List<String> ships = shipNames(list);
        // Checks the relative order of two rows on the first page.
        assertTrue(ships.indexOf("富士丸") < ships.indexOf("海洋之星"));

        search(list, "fuji");
        assertEquals(Arrays.asList("富士丸"), shipNames(list));
        // A long click on the item reveals its operation bar, which holds delete and cancel.
        row(list, "富士丸").findViewById(R.id.lin_item).performLongClick();
        View bar = row(list, "富士丸").findViewById(R.id.lin_operation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the ship being deleted.
        assertEquals("确定删除船舶 富士丸 预报吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> "删除成功".equals(AppDriver.latestToast()));
        // The filter matched only 富士丸, so once it is deleted the filtered list is empty.
        AppDriver.idleUntil(() -> shipNames(list).isEmpty());

        // An empty key lists everything again.
        search(list, "");
        assertFalse(shipNames(list).contains("富士丸"));
        assertTrue(shipNames(list).contains("海洋之星"));
    }

    @Test
    public void searchLooksAtMmsiAndNamesAndCancellingKeepsTheApplication() {
        Activity list = openList();
        // "636" matches by MMSI, "ocean star" by the English name typed in lower case, and an
        // unknown name matches nothing.
        search(list, "636");
        assertEquals(Arrays.asList("海洋之星"), shipNames(list));
        search(list, "ocean star");
        assertTrue(shipNames(list).contains("海洋之星") && !shipNames(list).contains("富士丸"));
        search(list, "不存在的船");
        assertEquals(new ArrayList<String>(), shipNames(list));

        search(list, "海洋");
        View item = row(list, "海洋之星");
        item.findViewById(R.id.lin_item).performLongClick();
        item.findViewById(R.id.btn_cancel).performClick();
        // Cancel hides the operation bar again.
        assertEquals(View.GONE, item.findViewById(R.id.lin_operation).getVisibility());
        item.findViewById(R.id.lin_item).performLongClick();
        // Baseline size of the log. After the negative button, since(sent) must be empty, meaning
        // no request at all.
        int sent = server.requests().size();
        item.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives any request the cancel might have queued time to reach the log before checking.
        AppDriver.settle();
        assertEquals(new ArrayList<String>(), since(sent));
        assertEquals(Arrays.asList("海洋之星"), shipNames(list));

        AppDriver.click(list, R.id.tv_right); // 新增预报
        assertTrue(AppDriver.follow(list) instanceof PredictionCreateActivity);
    }

    // ---- one application ----

    @Test
    public void agencyEditsThenDeletesOneApplication() {
        Activity list = openList();
        // Opens the detail by clicking the row's item view and following the started screen.
        Activity detail = open(list, "长江明珠");
        assertTrue(detail instanceof PredictionDetailActivity);
        assertEquals("413000022", text(detail, R.id.tv_ship_mmsi));
        assertEquals("32.3", text(detail, R.id.tv_ship_width));
        assertEquals("国内", text(detail, R.id.tv_next_port));
        assertEquals("内贸", text(detail, R.id.tv_trade_type));

        AppDriver.click(detail, R.id.btn_modify);
        Activity modify = AppDriver.follow(detail);
        assertTrue(modify instanceof PredictionModifyActivity);
        assertEquals("CHANGJIANG PEARL", text(modify, R.id.tv_ship_ename));
        AppDriver.type(modify, R.id.tv_ship_width, "33.5");
        AppDriver.click(modify, R.id.lin_next_port);
        chooseInSheet("国外");
        AppDriver.click(modify, R.id.tv_right); // 保存
        AppDriver.idleUntil(modify::isFinishing);
        assertEquals("保存成功", AppDriver.latestToast());
        returnTo(detail, modify);
        // A successful save finishes the detail screen too, so the list is searched again and the
        // application reopened to see the new values.
        assertTrue(detail.isFinishing());

        search(list, "长江");
        Activity again = open(list, "长江明珠");
        assertEquals("33.5", text(again, R.id.tv_ship_width));
        assertEquals("国外", text(again, R.id.tv_next_port));

        AppDriver.click(again, R.id.btn_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(again::isFinishing);
        assertEquals("删除成功", AppDriver.latestToast());
        search(list, "");
        assertFalse(shipNames(list).contains("长江明珠"));
    }

    @Test
    public void theEditFormStopsAtItsChecksAndSendsNothing() {
        Activity detail = open(openList(), "海洋之星");
        AppDriver.click(detail, R.id.btn_modify);
        Activity modify = AppDriver.follow(detail);
        // Taken after the edit form is open, so only requests from the failed saves below are
        // checked.
        int sent = server.requests().size();

        // Emptying the Chinese name trips the first check.
        AppDriver.type(modify, R.id.tv_ship_cname, "");
        AppDriver.click(modify, R.id.tv_right);
        assertEquals("请选择船舶或输入船舶中文名称", AppDriver.latestToast());
        AppDriver.type(modify, R.id.tv_ship_cname, "海洋之星");
        // A non-numeric total tonnage is rejected and cleared.
        AppDriver.type(modify, R.id.tv_total_ton, "十万");
        AppDriver.click(modify, R.id.tv_right);
        assertEquals("总吨输入错误。", AppDriver.latestToast());
        assertEquals("", text(modify, R.id.tv_total_ton));
        AppDriver.settle();
        // The update for this application never went out, and the form stays open.
        assertFalse(since(sent).contains("PUT /api/biz/shipPredictions/app/update/pred-1"));
        assertFalse(modify.isFinishing());
    }

    // ---- its movements ----

    @Test
    public void agencyAddsAShiftingMovementToAnApplication() {
        Activity movements = openMovements();
        // rowTexts lists each row's visible texts in order. The seeded done berthing row shows
        // type, time, start, arrow and destination.
        assertTrue(rowTexts(movements).contains(Arrays.asList("靠泊", "2026-12-16 10:30", "1#引航锚地", "→", "集装箱2#泊位")));

        Activity create = addMovement(movements, "新增移泊动态");
        assertTrue(create instanceof PredictionJobCreateActivity2);
        // The shifting form starts with trade type 外贸, a berth as start and an anchorage as
        // destination.
        assertEquals("外贸", text(create, R.id.tv_trade_type));
        assertEquals("泊位", text(create, R.id.tv_start_type));
        assertEquals("锚地", text(create, R.id.tv_aim_type));
        pickTime(create, R.id.lin_job_time);
        AppDriver.type(create, R.id.tv_draft, "13");
        AppDriver.settle(); // the air draft follows the draft once typing pauses
        // Draft 13 gives 43.3 here. The modify test below gives 45.3 for draft 11.
        assertEquals("43.3", text(create, R.id.tv_air_height));
        chooseInList(create, R.id.lin_start_name, "集装箱2#泊位");
        chooseInList(create, R.id.lin_aim_name, "东港1号锚位");
        AppDriver.click(create, R.id.lin_load_name);
        chooseInSheet("集装箱");
        AppDriver.type(create, R.id.tv_load_tun, "50000");
        AppDriver.click(create, R.id.lin_load_type);
        chooseInSheet("不装不卸");
        AppDriver.click(create, R.id.btn_submit);
        AppDriver.idleUntil(create::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());

        // The movement list loads on each start, so it is reopened to show the new movement.
        Activity shifted = openMovement(reopen(movements), "移泊");
        assertEquals("移泊时间", text(shifted, R.id.lb_application_time));
        assertEquals("集装箱2#泊位", text(shifted, R.id.tv_start_name));
        assertEquals("东港1号锚位", text(shifted, R.id.tv_aim_name));
        // The draft is shown with one decimal even though 13 was typed.
        assertEquals("13.0", text(shifted, R.id.tv_draft));
        assertEquals("43.3", text(shifted, R.id.tv_air_height));
        assertEquals("不装不卸", text(shifted, R.id.tv_load_type));
        // a new movement goes to review (审核中): the app offers change and delete only awaiting scheduling
        assertEquals(View.GONE, shifted.findViewById(R.id.lin_operation).getVisibility());
    }

    @Test
    public void pullingUpForMoreShowsEachMovementOnce() {
        Activity movements = openMovements();
        int shown = rows(movements).size();
        int asked = server.requests().size();
        ((PredictionJobListActivity) movements).onLoadMore();
        AppDriver.idleUntil(() -> server.requests().size() > asked);
        AppDriver.settle();
        // The first page already holds every row, so a correct load-more adds nothing. An equal
        // count means no movement was shown twice.
        assertEquals(shown, rows(movements).size());
    }

    @Test
    public void theBerthingFormChecksEachFieldInTurnBeforeItSends() {
        Activity create = addMovement(openMovements(), "新增靠泊动态");
        assertTrue(create instanceof PredictionJobCreateActivity1);
        // Baseline of create requests. It must stay the same through every failing check below.
        int sent = count(CREATE_JOB);

        // The berthing form's checks run in this order. Each step fills only the field the last
        // toast asked for.
        submitExpecting(create, "请选择抵港时间。");
        pickTime(create, R.id.lin_arrive_time);
        submitExpecting(create, "请选择靠泊时间。");
        pickTime(create, R.id.lin_job_time);
        // "14m" does not parse, so the draft is cleared and the draft error shows.
        AppDriver.type(create, R.id.tv_draft, "14m");
        submitExpecting(create, "吃水输入错误。");
        assertEquals("", text(create, R.id.tv_draft));
        AppDriver.type(create, R.id.tv_draft, "14");
        submitExpecting(create, "请选择抵港地点");
        // Arrival place comes from an action sheet, while destination comes from a list dialog.
        AppDriver.click(create, R.id.lin_start_name);
        chooseInSheet("1#引航锚地");
        submitExpecting(create, "请选择目的地");
        chooseInList(create, R.id.lin_aim_name, "集装箱1#泊位");
        submitExpecting(create, "请选择载货名称");
        AppDriver.click(create, R.id.lin_load_name);
        chooseInSheet("原油");
        // No load tonnage has been typed yet, so its check fails here.
        submitExpecting(create, "载货吨输入错误。");
        AppDriver.type(create, R.id.tv_load_tun, "80000");
        submitExpecting(create, "请选择装载货类型");
        assertEquals(sent, count(CREATE_JOB));

        AppDriver.click(create, R.id.lin_load_type);
        chooseInSheet("卸货");
        AppDriver.click(create, R.id.btn_submit);
        AppDriver.idleUntil(create::isFinishing);
        assertEquals("提交成功", AppDriver.latestToast());
        assertEquals(sent + 1, count(CREATE_JOB));
    }

    @Test
    public void theTugPickerSummarisesTheTugsByRoleAndStartsFromTheLastChoice() {
        Activity create = addMovement(openMovements(), "新增移泊动态");
        AppDriver.click(create, R.id.lin_tug);
        Activity tugs = AppDriver.follow(create);
        assertTrue(tugs instanceof PredictionJobSelectTugActivity);
        // These two role rows are hidden on the tug screen of a shifting movement.
        assertEquals(View.GONE, tugs.findViewById(R.id.lin_work_tug).getVisibility());
        assertEquals(View.GONE, tugs.findViewById(R.id.lin_huda_tug).getVisibility());

        chooseTugs(tugs, R.id.lin_work_tug_li, "港拖1");
        chooseTugs(tugs, R.id.lin_work_tug_kao, "港拖2");
        chooseTugs(tugs, R.id.lin_hulong_tug, "港拖3");
        // The summary lists the departing tug, then the berthing tug, then protective roles in
        // parentheses.
        assertEquals("港拖1离,港拖2靠,(港拖3护龙)", text(tugs, R.id.tv_tug));
        // a guard tug and a turning-assist tug exclude each other
        chooseTugs(tugs, R.id.lin_shouhu_tug, "港拖1");
        chooseTugs(tugs, R.id.lin_zhudiaotou_tug, "港拖2");
        // Choosing a turning-assist tug empties the guard tug chosen just before.
        assertEquals("", text(tugs, R.id.tv_shouhu_tug));
        assertEquals("港拖1离,港拖2靠,(港拖3护龙,港拖2助调头)", text(tugs, R.id.tv_tug));

        AppDriver.click(tugs, R.id.btn_submit);
        returnTo(create, tugs);
        assertEquals("港拖1离,港拖2靠,(港拖3护龙,港拖2助调头)", text(create, R.id.tv_tug));
        AppDriver.click(create, R.id.lin_tug);
        Activity again = AppDriver.follow(create);
        // Reopening the picker restores the roles chosen last time.
        assertEquals("港拖1", text(again, R.id.tv_work_tug_li));
        assertEquals("港拖2", text(again, R.id.tv_zhudiaotou_tug));
    }

    // ---- one movement ----

    @Test
    public void agencyChangesThenDeletesAMovementAwaitingScheduling() {
        Activity movements = openMovements();
        // Three detail screens of the same departure are opened now. before and stale are used
        // later, after the change and after the delete.
        Activity departure = openMovement(movements, "离泊");
        Activity before = openMovement(movements, "离泊");
        Activity stale = openMovement(movements, "离泊");
        assertTrue(departure instanceof PredictionJobDetailActivity);
        assertEquals("离泊时间", text(departure, R.id.lb_application_time));
        // A departure hides the arrival time row.
        assertEquals(View.GONE, departure.findViewById(R.id.lin_arrive_time).getVisibility());
        assertEquals("外海登轮点", text(departure, R.id.tv_aim_name));
        assertEquals("港拖2", text(departure, R.id.tv_tug));

        AppDriver.click(departure, R.id.btn_modify);
        Activity modify = AppDriver.follow(departure);
        assertTrue(modify instanceof PredictionJobModifyActivity3);
        assertEquals("12.0", text(modify, R.id.tv_draft));
        AppDriver.type(modify, R.id.tv_draft, "11");
        AppDriver.settle();
        // Draft 11 gives 45.3, where draft 13 gave 43.3 in the shifting test.
        assertEquals("45.3", text(modify, R.id.tv_air_height));
        AppDriver.click(modify, R.id.btn_submit);
        AppDriver.idleUntil(modify::isFinishing);
        assertEquals("修改成功", AppDriver.latestToast());
        returnTo(departure, modify);
        // Saving finishes the detail screen too.
        assertTrue(departure.isFinishing());

        // Reopened so the list reloads and shows the changed values.
        Activity list = reopen(movements);
        Activity changed = openMovement(list, "离泊");
        assertEquals("11.0", text(changed, R.id.tv_draft));
        assertEquals("45.3", text(changed, R.id.tv_air_height));
        // changed, it awaits scheduling anew (MDPB), where the app offers no more changes
        assertEquals(View.GONE, changed.findViewById(R.id.lin_operation).getVisibility());

        // a screen opened before the change may still delete it
        AppDriver.click(before, R.id.btn_delete);
        // Confirms the delete from the screen opened before the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(before::isFinishing);
        assertEquals("删除成功", AppDriver.latestToast());
        // texts(Activity) joins the visible text of all rows, so no row may show 离泊 any more.
        assertFalse(texts(reopen(movements)).contains("离泊"));

        // a screen opened before the delete: the refused delete leaves it open without a message
        int sent = server.requests().size();
        // The toast count is taken so the assertion below can prove the refused delete showed no
        // message.
        int toasts = ShadowToast.shownToastCount();
        AppDriver.click(stale, R.id.btn_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the delete for this movement has been sent and answered, then settles so the
        // screen can react.
        AppDriver.idleUntil(() -> since(sent).contains("DELETE /api/biz/applications/pjob-2"));
        AppDriver.settle();
        assertFalse(stale.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aDoneBerthingShowsItsArrivalAndSideButCannotBeChanged() {
        Activity berthing = openMovement(openMovements(), "靠泊");
        assertEquals("靠泊时间", text(berthing, R.id.lb_application_time));
        // A berthing shows the arrival time row that a departure hides.
        assertEquals(View.VISIBLE, berthing.findViewById(R.id.lin_arrive_time).getVisibility());
        assertEquals("2026-12-16 08:00", text(berthing, R.id.tv_arrive_time));
        assertEquals("左舷", text(berthing, R.id.tv_side));
        assertEquals("外贸", text(berthing, R.id.tv_trade_type));
        assertEquals("集装箱", text(berthing, R.id.tv_load_name));
        // A done berthing offers no change or delete.
        assertEquals(View.GONE, berthing.findViewById(R.id.lin_operation).getVisibility());
    }

    // ---- screens ----

    /** Logs in as the agency and opens 我的申请 from the home grid, once its first page is in. */
    private static Activity openList() {
        Activity main = AppDriver.login("agent", "agent123");
        GridView grid = main.findViewById(R.id.gv_work);
        View tile = null;
        // Scans every grid tile and keeps the last one showing 我的申请. If none does, tile stays null
        // and the click throws.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("我的申请")) {
                tile = grid.getChildAt(i);
            }
        }
        tile.performClick();
        Activity list = AppDriver.follow(main);
        assertTrue(list instanceof PredictionListActivity);
        // Waits until the first page has rows.
        AppDriver.idleUntil(() -> !rows(list).isEmpty());
        return list;
    }

    /** 海洋之星's movements, opened from its detail screen's 动态. */
    private static Activity openMovements() {
        Activity movements = openMovements("海洋之星");
        // The package-visible overload only settles, so this waits for rows itself.
        AppDriver.idleUntil(() -> !rows(movements).isEmpty());
        return movements;
    }

    /** The movements of the ship's application, opened from its detail screen's 动态, once asked for. */
    static Activity openMovements(String ship) {
        Activity detail = open(openList(), ship);
        // tv_right on the detail screen opens the movement list.
        AppDriver.click(detail, R.id.tv_right);
        Activity movements = AppDriver.follow(detail);
        assertTrue(movements instanceof PredictionJobListActivity);
        AppDriver.settle();
        return movements;
    }

    /** The movement list again, as its detail screen's 动态 opens it (it loads on each start). */
    private static Activity reopen(Activity movements) {
        // Starts a fresh screen from the same intent. Since the list loads on start, it shows
        // current data.
        Activity again = AppDriver.start(movements.getIntent());
        AppDriver.idleUntil(() -> !rows(again).isEmpty());
        return again;
    }

    private static Activity open(Activity list, String ship) {
        row(list, ship).findViewById(R.id.lin_item).performClick();
        return AppDriver.follow(list);
    }

    private static Activity openMovement(Activity movements, String type) {
        for (View row : rows(movements)) {
            // Opens the first row whose type text matches exactly.
            if (((TextView) row.findViewById(R.id.tv_type)).getText().toString().equals(type)) {
                row.findViewById(R.id.lin_item).performClick();
                return AppDriver.follow(movements);
            }
        }
        throw new AssertionError("no movement " + type);
    }

    /** Picks an item of the 新增 menu (a popup window over the list). */
    static Activity addMovement(Activity movements, String item) {
        // The click opens a popup menu, and settle lets it show.
        AppDriver.click(movements, R.id.tv_right);
        AppDriver.settle();
        ListView menu = null;
        // The popup is not in the activity's view tree, so every window root is searched. The last
        // root that holds a ListView wins.
        for (View root : windows()) {
            ListView found = find(root, ListView.class, null);
            if (found != null) {
                menu = found;
            }
        }
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(item)) {
                // A null view is passed. The list's item click listener still gets the position
                // and id.
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return AppDriver.follow(movements);
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The root views of the windows on screen (the popup menu is one of them). */
    private static List<View> windows() {
        try {
            // WindowManagerGlobal is not public API, so it is reached by reflection. Any
            // reflective failure fails the test as an AssertionError.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            String[] names = (String[]) global.getMethod("getViewRootNames").invoke(instance);
            List<View> roots = new ArrayList<>();
            for (String name : names) {
                roots.add((View) global.getMethod("getRootView", String.class).invoke(instance, name));
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void search(Activity list, String key) {
        AppDriver.type(list, R.id.search_key, key);
        // Baseline taken after typing, so the wait below looks only at requests from this click.
        int sent = server.requests().size();
        AppDriver.click(list, R.id.iv_search);
        // Waits for the query request, then settles so its answer is shown.
        AppDriver.idleUntil(() -> since(sent).contains("POST /api/biz/shipPredictions/query"));
        AppDriver.settle();
    }

    static void pickTime(Activity form, int row) {
        AppDriver.click(form, row);
        // Idling the main looper lets the picker fragment attach before lookup by tag "all". The
        // second idle lets the picked time reach the form.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) ((AppCompatActivity) form).getSupportFragmentManager().findFragmentByTag("all");
        find(picker.getView(), TextView.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the action sheet that offers the item (some load it first) and taps the item. */
    static void chooseInSheet(String item) {
        // Requires a showing dialog that already contains the item, because some sheets load their
        // items before showing them.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, item) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, item).performClick();
    }

    /** Opens the row's list dialog (berths, anchors), picks the item and confirms. */
    static void chooseInList(Activity form, int row, String item) {
        // The dialog is a support AlertDialog with a list. Items are clicked, then the positive
        // button confirms.
        android.support.v7.app.AlertDialog dialog = openDialog(form, row);
        checkItems(dialog, item);
        confirm(dialog);
    }

    /** Opens a tug role's list on the tug screen, checks those tugs and confirms. */
    private static void chooseTugs(Activity tugs, int role, String... names) {
        android.support.v7.app.AlertDialog dialog = openDialog(tugs, role);
        checkItems(dialog, names);
        confirm(dialog);
    }

    /** Clicks the row and waits for the list dialog it opens (after the list is loaded, the first time). */
    private static android.support.v7.app.AlertDialog openDialog(Activity form, int row) {
        // Remembers the previous latest dialog and waits for a different one that is showing, so
        // an old dialog is never returned.
        Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.click(form, row);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's buttons call back through the main looper. */
    private static void confirm(android.support.v7.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's callback runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void checkItems(android.support.v7.app.AlertDialog dialog, String... items) {
        ListView list = dialog.getListView();
        for (String item : items) {
            int position = -1;
            // If several entries match, the last one is used. The assertion fails the test if none
            // does.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(item)) {
                    position = i;
                }
            }
            assertTrue("no item " + item, position >= 0);
            // Clicks each named item in turn through the list's item click path.
            list.performItemClick(null, position, list.getAdapter().getItemId(position));
        }
    }

    private static void submitExpecting(Activity form, String toast) {
        // The movement forms submit through btn_submit, unlike the application form's tv_right.
        AppDriver.click(form, R.id.btn_submit);
        assertEquals(toast, AppDriver.latestToast());
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must already be finishing. Its result is then delivered to the parent, matched
        // by the child's intent.
        assertTrue(child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    // ---- reading ----

    private static List<String> shipNames(Activity list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // One Chinese ship name per laid-out row, in list order.
            out.add(((TextView) row.findViewById(R.id.tv_ship_cname)).getText().toString());
        }
        return out;
    }

    private static View row(Activity list, String ship) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.tv_ship_cname)).getText().toString().equals(ship)) {
                return row;
            }
        }
        // No row shows that ship name, so the test fails here.
        throw new AssertionError("no row " + ship);
    }

    private static List<List<String>> rowTexts(Activity list) {
        List<List<String>> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(texts(row));
        }
        return out;
    }

    private static List<View> rows(Activity screen) {
        // Forces measure and layout on a 1080 by 10000 area so the RecyclerView creates its rows.
        // Rows beyond that height are not returned.
        RecyclerView rv = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            // Flattens the visible texts of every row into one list.
            out.addAll(texts(row));
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Views that are not VISIBLE are skipped together with their children, so a hidden
        // operation bar adds nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of that type (with that text, when text != null) under root, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The TextView cast runs only when text is non-null. For other view types, callers must
        // pass null.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> since(int sent) {
        List<String> all = server.requests();
        // Math.min guards against a log shorter than the saved size. The result is a subList view
        // of entries logged after sent.
        return all.subList(Math.min(sent, all.size()), all.size());
    }

    /**
     * Exact-match count over the whole shared log.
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
