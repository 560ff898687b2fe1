/*
 * Drives the app's personal pilotage-record list and monthly sea-allowance screens from the Mine
 * tab against a StubServer backend and checks what the screens show and which requests they send.
 * Every test logs in, reaches its screen through openFromMine, and waits on the main looper with
 * AppDriver.idleUntil or settle before asserting. The server is started once for the class and
 * shared, so request checks compare counts taken before and after an action instead of absolute
 * totals. The token and user id are blanked before each test, and AppDriver.quiet runs after each
 * one.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

/** My pilotage records with dates and totals, and my monthly sea allowance, from Mine. */
@RunWith(RobolectricTestRunner.class)
public class PilotRecordAndAllowanceJobsTest {

    /**
     * Request keys in the "METHOD path" form that server.requests() records; count matches them
     * exactly, so a changed path or verb makes the count stay at zero.
     */
    private static final String RECORDS = "POST /api/biz/compose/pilotage/recordV2/query";
    private static final String ALLOWANCE = "POST /api/biz/chuHaiBuTie/queryPersonChuHaiBuTie";

    /**
     * Shared by every test in the class; request counts accumulate across tests and are never
     * reset.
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
        // Each test starts logged out, so a token set by an earlier test, such as an expired one,
        // cannot leak into the next login.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void recordsShowTotalsNewestFirstAndLoadTheNextPage() {
        // The menu label must match a shown TextView exactly, because findText compares whole
        // texts.
        Activity records = openFromMine("个人引航记录");
        assertTrue(records instanceof PilotRecordListActivity);
        // Ten rows is the first page; the first assertions depend on that page having arrived, not
        // only on the screen existing.
        AppDriver.idleUntil(() -> rowCount(records) == 10);
        // Order is ship count, mileage, pilotage time, as totals reads them; these are the
        // server's totals, not sums of the ten rows shown.
        assertEquals(List.of("18", "158.4", "31.3"), totals(records));
        // the newest are the seed's pilotages of the start day (D+0)
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today + " 00:00", rowText(records, 0, R.id.tv_start_time));
        assertEquals("远洋之星", rowText(records, 0, R.id.tv_ship_cname));
        assertEquals("靠泊", rowText(records, 0, R.id.tv_job_type));

        // Scrolling far past the end makes the pull-to-load-more list ask for the next page; 18
        // rows means the second page added the remaining 8.
        list(records).scrollBy(0, 100_000);
        AppDriver.idleUntil(() -> rowCount(records) == 18);
        // Row 17 is the last of 18, so this checks that the oldest record ends the list when rows
        // are ordered newest first.
        assertEquals("2023-11-02 14:00", rowText(records, 17, R.id.tv_start_time));
    }

    @Test
    public void datesNarrowTheRecordsAndTheirTotals() {
        Activity records = openFromMine("个人引航记录");
        AppDriver.idleUntil(() -> rowCount(records) == 10);

        // Setting only the start bound still leaves at least a full page of matches, which is why
        // the count stays at 10.
        pickDate(records, R.id.tv_show_start_date, 2024, 6, 1);
        AppDriver.idleUntil(() -> rowCount(records) == 10);
        pickDate(records, R.id.tv_show_end_date, 2024, 6, 30);
        // With both bounds set, only 7 records match, and the totals shrink with them.
        AppDriver.idleUntil(() -> rowCount(records) == 7);
        assertEquals(List.of("7", "50.9", "10.8"), totals(records));
        assertEquals("2024-06-30", ((TextView) records.findViewById(R.id.tv_end_date)).getText().toString());

        // clearing the start date keeps only the end bound
        AppDriver.click(records, R.id.iv_start_delete);
        // With only the end bound left, more than a page matches again, so the row count returns
        // to the page size while the totals report all 11.
        AppDriver.idleUntil(() -> rowCount(records) == 10);
        assertEquals(List.of("11", "81.4", "17.3"), totals(records));
        assertTrue(records.findViewById(R.id.tv_show_start_date).isShown());

        // a start after the end finds nothing
        pickDate(records, R.id.tv_show_start_date, 2024, 7, 1);
        // The empty-state text is the only sign here, because a reversed range gives no rows to
        // count.
        AppDriver.idleUntil(() -> AppDriver.texts(records).contains("暂无数据"));
    }

    @Test
    public void refusedRecordsRequestShowsRetry() {
        // the session expires on the backend while the menu is on screen
        Activity records = openFromMine(AppDriver.login("pilot", "pilot123"), "个人引航记录",
                () -> UserCacheManager.setToken("expired-session"));
        AppDriver.idleUntil(() -> AppDriver.texts(records).contains("加载失败，点击重试"));
        // The count is taken after the failure has shown, so the next wait sees only requests
        // caused by the retry tap.
        int sent = count(RECORDS);
        clickText(records, "加载失败，点击重试");
        // Exactly one more request proves the retry text re-sends the query rather than just
        // clearing the error.
        AppDriver.idleUntil(() -> count(RECORDS) == sent + 1);
    }

    @Test
    public void allowanceOfAPickedMonthWithItsTotal() {
        Activity allowance = openFromMine("个人出海补贴");
        assertTrue(allowance instanceof PersonButieActivity_);
        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(allowance, R.id.tv_year));
        // Calendar.MONTH is zero-based, so January (0) maps to marker 1; the screen opens on the
        // current month.
        assertEquals(now.get(Calendar.MONTH) + 1, markedMonth(allowance));

        // Each tap on the left arrow moves the shown year back by one, so this walks from the
        // current year down to the year that holds the seeded allowances.
        for (int year = now.get(Calendar.YEAR); year > 2024; year--) {
            AppDriver.click(allowance, R.id.lin_year_left);
            AppDriver.settle();
        }
        // Picking a month triggers the query; the total text changing to the expected sum is the
        // sign that the answer has been applied.
        clickMonth(allowance, 7);
        AppDriver.idleUntil(() -> "1100.5".equals(text(allowance, R.id.tv_total)));
        assertEquals("2024", text(allowance, R.id.tv_year));
        assertEquals(7, markedMonth(allowance));
        RecyclerView rows = allowance.findViewById(R.id.mRecyclerView);
        // The adapter count covers all rows, while getChildAt(0) below reads only the first
        // laid-out row.
        assertEquals(4, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("远洋之星", ((TextView) first.findViewById(R.id.tv_ship_cname)).getText().toString());
        assertEquals("03/0800", ((TextView) first.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("320", ((TextView) first.findViewById(R.id.tv_fee)).getText().toString());
        // Each row shows one tag and hides the other, so checking both catches rows that show them
        // together or neither.
        assertTrue(first.findViewById(R.id.tag_chao).isShown());
        assertFalse(first.findViewById(R.id.tag_ye).isShown());

        clickMonth(allowance, 6);
        AppDriver.idleUntil(() -> "475.5".equals(text(allowance, R.id.tv_total)));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void sameMonthSendsNothingAndARefusedMonthClearsTheList() {
        Activity allowance = openFromMine("个人出海补贴");
        // One tap back and picking month 7 gives a selected month whose query has already gone out
        // before the duplicate tap.
        AppDriver.click(allowance, R.id.lin_year_left);
        AppDriver.settle();
        clickMonth(allowance, 7);
        AppDriver.settle();
        // Taken after the first pick has settled, so the comparison below sees only the second tap
        // on the same month.
        int sent = count(ALLOWANCE);
        clickMonth(allowance, 7);
        AppDriver.settle();
        assertEquals(sent, count(ALLOWANCE));

        // Starts one year below the current year because one tap back was already made above.
        for (int year = Calendar.getInstance().get(Calendar.YEAR) - 1; year > 2024; year--) {
            AppDriver.click(allowance, R.id.lin_year_left);
            AppDriver.settle();
        }
        AppDriver.idleUntil(() -> "1100.5".equals(text(allowance, R.id.tv_total)));
        // the session expires while the screen is open
        UserCacheManager.setToken("expired-session");
        int before = count(ALLOWANCE);
        clickMonth(allowance, 6);
        // The refused query must still have been sent; waiting for it keeps the following checks
        // from passing before the answer comes back.
        AppDriver.idleUntil(() -> count(ALLOWANCE) == before + 1);
        AppDriver.settle();
        assertEquals(6, markedMonth(allowance));
        // On a refused month the screen marks the new month, resets the total to 0, empties the
        // list and shows a toast, instead of keeping the previous month's data.
        assertEquals("0", text(allowance, R.id.tv_total));
        assertEquals(0, ((RecyclerView) allowance.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals("加载失败", AppDriver.latestToast());
    }

    // --- helpers ---

    private static Activity openFromMine(String menuItem) {
        return openFromMine(AppDriver.login("pilot", "pilot123"), menuItem);
    }

    /** Opens the Mine tab and taps the menu row with that label (scrolling the menu to it). */
    static Activity openFromMine(Activity main, String menuItem) {
        // The no-op Runnable keeps the tap unchanged for callers that have nothing to do between
        // the menu appearing and the tap.
        return openFromMine(main, menuItem, () -> { });
    }

    private static Activity openFromMine(Activity main, String menuItem, Runnable beforeTap) {
        // Pulling every queued start intent empties the queue, so the intent AppDriver.follow
        // picks up afterwards is the one caused by the menu tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // intents fired before (the main screen's permission request) are not the ones to follow
        }
        AppDriver.click(main, R.id.footer_mine_tv);
        AppDriver.settle();
        ListView menu = main.findViewById(R.id.lv_mine);
        // Moves the selection one row at a time until the label is on screen, because findText
        // skips views that are not shown and the list lays out only visible rows; it stops after
        // the last row even if nothing was found.
        for (int i = 0; i < menu.getCount() && findText(main.getWindow().getDecorView(), menuItem) == null; i++) {
            menu.setSelection(i);
            AppDriver.settle();
        }
        // Runs after the menu is on screen and before the tap, which is where tests change the
        // session.
        beforeTap.run();
        clickText(main, menuItem);
        // The returned Activity is what follow yields for the main screen after the tap, and the
        // tests use it as the opened screen.
        Activity next = AppDriver.follow(main);
        AppDriver.settle();
        return next;
    }

    private static View findText(View view, String text) {
        // A hidden view ends the search for its whole subtree, so text in a collapsed or gone
        // layout is never matched.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the whole CharSequence, including styled text, so "确定" does not
        // match a label that only contains it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that text, or the nearest parent that takes the tap. */
    private static void clickText(Activity activity, String text) {
        // Walks up from the matched TextView to the first ancestor with a click listener, because
        // menu rows often take the tap on a parent layout rather than on the label.
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the date picker from that view, turns its year/month/day wheels and confirms. */
    private static void pickDate(Activity activity, int opener, int year, int month, int day) {
        AppDriver.click(activity, opener);
        AppDriver.settle();
        // The picker is looked up by the fragment tag "time", so the opener must show it under
        // that tag in the support fragment manager.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("time");
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth-first in layout order, and the next three lines take the
        // first three as year, month and day.
        collectWheels(picker.getDialog().getWindow().getDecorView(), wheels);
        turn(wheels.get(0), year);
        turn(wheels.get(1), month);
        turn(wheels.get(2), day);
        // The confirm button is found by its text in the dialog's own window, not in the
        // activity's.
        View sure = findText(picker.getDialog().getWindow().getDecorView(), "确定");
        sure.performClick();
        AppDriver.settle();
    }

    private static void collectWheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Sets a wheel the way a fling does, telling its listener. */
    private static void turn(NumberPicker wheel, int value) {
        try {
            // setValue does not call the OnValueChangeListener; the private setValueInternal with
            // notify set to true does, which lets the picker update its linked wheels and its
            // chosen date as a real turn would.
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickMonth(Activity allowance, int month) {
        // Month containers are resolved by name, so month 7 taps the view with the id lin_month07.
        allowance.findViewById(monthId("lin_month", month)).performClick();
    }

    /** The month whose marker is shown, 0 for none. */
    private static int markedMonth(Activity allowance) {
        // Returns the first visible marker from January on; if several were visible, only the
        // earliest would be reported.
        for (int m = 1; m <= 12; m++) {
            if (allowance.findViewById(monthId("tv_month", m)).getVisibility() == View.VISIBLE) {
                return m;
            }
        }
        return 0;
    }

    private static int monthId(String prefix, int month) {
        try {
            // Builds the field name with a two-digit month, for example prefix "tv_month" and 3
            // give "tv_month03", and reads its value from R.id; a missing field becomes an
            // AssertionError.
            return R.id.class.getField(String.format("%s%02d", prefix, month)).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list(Activity records) {
        // The pull-to-load-more widget wraps a RecyclerView, and row counts and scrolling go
        // through that inner view.
        return ((PullLoadMoreRecyclerView) records.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    private static int rowCount(Activity records) {
        return list(records).getAdapter().getItemCount();
    }

    private static String rowText(Activity records, int position, int id) {
        RecyclerView rows = list(records);
        // A view holder exists only for laid-out rows, so the row is scrolled into view and
        // settled first; otherwise findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(position);
        AppDriver.settle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** 累计引领, 累计航距, 累计引航. */
    private static List<String> totals(Activity records) {
        // The header order here fixes the order that the totals assertions are written in.
        return List.of(text(records, R.id.tv_ship_count), text(records, R.id.tv_mile_count), text(records, R.id.tv_time_count));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(String request) {
        int n = 0;
        // Only exact matches count, so requests with query strings or other verbs on the same path
        // are left out.
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
