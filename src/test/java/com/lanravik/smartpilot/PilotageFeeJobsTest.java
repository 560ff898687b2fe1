/*
 * Robolectric tests for the pilotage fee calculator, each run against a stub backend that starts
 * once for the class and stops after it. Before each test the cached session is blanked, so every
 * test logs in again as the agent and opens the calculator tile. The form is filled in a fixed
 * order: ship list, action sheets, time picker and chained popup lists. The tests then commit and
 * read the result rows, or read the toasts the form shows when a choice is missing.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.PilotageCalculationActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The pilotage fee estimate, from the agency's home grid against the stand-in's tariff. */
@RunWith(RobolectricTestRunner.class)
public class PilotageFeeJobsTest {

    /**
     * Static because JUnit runs the class hooks on static members; all tests share one backend and
     * its request log.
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
        // Blanks the cached token and user id so a session from an earlier test cannot carry over
        // into the next login.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void foreignBerthingAtNightOnAHolidayIsEstimatedWithEveryFee() {
        Activity calc = openCalculator();
        pickShip(calc, "远洋之星");
        sheet(calc, R.id.lin_trade_type, "外贸");
        sheet(calc, R.id.lin_work_type, "靠泊");
        AppDriver.click(calc, R.id.lin_date);
        ToolsDriver.pickTime((PilotageCalculationActivity) calc, "time", 10, 1, 22, 0);
        pickPort(calc, "东港区", "前湾港");
        sheet(calc, R.id.lin_start_place, "锚地");
        popupPick("3 号锚地");
        sheet(calc, R.id.lin_end_place, "泊位");
        popupPick("前湾集装箱码头", "前湾 5 号泊位");

        AppDriver.click(calc, R.id.tv_commit);
        AppDriver.idleUntil(() -> calc.findViewById(R.id.lin_result).isShown());
        // GT 36000, 外贸: 500 + 34000 * 0.2; night and 10-01 each 45 %; 18 - 0 sea miles, 8 over 10
        assertEquals("8200.00", text(calc, R.id.tv_pilotageFees));
        assertEquals("3690.00", text(calc, R.id.tv_nigthtFees));
        assertEquals("夜班加收费用（基本引航费*0.45）", text(calc, R.id.tv_nigthtFeesLabel));
        assertEquals("3690.00", text(calc, R.id.tv_holidayFees));
        assertEquals("1296.00", text(calc, R.id.tv_overSeamileFees));
        assertEquals("16876.00", text(calc, R.id.tv_total));
    }

    @Test
    public void shiftingByDayShowsOnlyTheShiftingFee() {
        Activity calc = openCalculator();
        pickShip(calc, "海丰 12");
        sheet(calc, R.id.lin_trade_type, "内贸");
        sheet(calc, R.id.lin_work_type, "移泊");
        AppDriver.click(calc, R.id.lin_date);
        ToolsDriver.pickTime((PilotageCalculationActivity) calc, "time", 7, 16, 10, 0);
        pickPort(calc, "东港区", "前湾港");
        sheet(calc, R.id.lin_start_place, "泊位");
        popupPick("前湾集装箱码头", "前湾 5 号泊位");
        sheet(calc, R.id.lin_end_place, "泊位");
        popupPick("前湾散货码头", "前湾 12 号泊位");

        AppDriver.click(calc, R.id.tv_commit);
        AppDriver.idleUntil(() -> calc.findViewById(R.id.lin_result).isShown());
        // GT 8000, 内贸: (300 + 6000 * 0.1) * 0.5; no night, holiday or extra sea miles
        assertEquals("450.00", text(calc, R.id.tv_shiftingFees));
        // For a shift the base pilotage row is hidden, not shown as zero; the surcharge lines are
        // hidden as whole rows.
        assertFalse(calc.findViewById(R.id.tv_pilotageFees).isShown());
        assertFalse(calc.findViewById(R.id.lin_nigthtFees).isShown());
        assertFalse(calc.findViewById(R.id.lin_holidayFees).isShown());
        assertFalse(calc.findViewById(R.id.lin_overSeamileFees).isShown());
        assertEquals("450.00", text(calc, R.id.tv_total));
    }

    @Test
    public void theFormAsksForEachChoiceInTurn() {
        Activity calc = openCalculator();
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择船舶", AppDriver.latestToast());
        pickShip(calc, "海丰 12");
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择贸易类型", AppDriver.latestToast());
        sheet(calc, R.id.lin_trade_type, "外贸");
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择作业类型", AppDriver.latestToast());
        // Opening the port list before a work type is rejected, so the port choice depends on the
        // work type.
        AppDriver.click(calc, R.id.lin_port);
        assertEquals("请先选择作业类型", AppDriver.latestToast());
        sheet(calc, R.id.lin_work_type, "离泊");
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择预作业时间", AppDriver.latestToast());
        AppDriver.click(calc, R.id.lin_date);
        ToolsDriver.pickTime((PilotageCalculationActivity) calc, "time", 7, 16, 9, 30);
        // Tapping the start place before a port is chosen is refused. The commit that follows asks
        // for the start place, not the port.
        AppDriver.click(calc, R.id.lin_start_place);
        assertEquals("请先选择港区", AppDriver.latestToast());
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择起始地", AppDriver.latestToast());
        pickPort(calc, "西港区", "董家口港");
        sheet(calc, R.id.lin_start_place, "泊位");
        popupPick("董家口矿石码头", "董家口 2 号泊位");
        AppDriver.click(calc, R.id.tv_commit);
        assertEquals("请选择目的地", AppDriver.latestToast());
        sheet(calc, R.id.lin_end_place, "锚地");
        popupPick("董家口锚地");
        // The form is never committed once complete, and every earlier commit was rejected. So the
        // backend must not have received a calculation request at all.
        assertFalse(server.requests().contains("POST /api/biz/chargings/getCalculatorResult/"));
    }

    private static Activity openCalculator() {
        Activity main = AppDriver.login("agent", "agent123");
        Activity calc = ToolsDriver.openTile(main, "引航费试算");
        // Lets the calculator's initial loading finish before any row is tapped.
        AppDriver.settle();
        return calc;
    }

    /** Picks the ship in the agency's ship list and hands the choice back as the app does. */
    private static void pickShip(Activity calc, String name) {
        AppDriver.click(calc, R.id.lin_orgs);
        // Returns the ship list screen that the tap started, so the test can drive it directly.
        Activity ships = AppDriver.follow(calc);
        // The list fills from the backend, so the test waits for the row to exist before clicking
        // it.
        AppDriver.idleUntil(() -> ShipsCertsDocsDriver.find(ships.getWindow().getDecorView(), name) != null);
        ToolsDriver.clickText(ships.getWindow().getDecorView(), name);
        assertTrue(ships.isFinishing());
        // Robolectric does not route a finished activity's result back on its own, so the shadow
        // passes the code and intent to the calculator. This mimics onActivityResult.
        shadowOf(calc).receiveResult(ships.getIntent(), shadowOf(ships).getResultCode(), shadowOf(ships).getResultIntent());
        assertEquals(name, text(calc, R.id.tv_orgs));
    }

    /** Taps the row and the choice in the action sheet it opens. */
    private static void sheet(Activity calc, int row, String choice) {
        AppDriver.click(calc, row);
        ToolsDriver.clickText(ToolsDriver.dialog(), choice);
    }

    private static void pickPort(Activity calc, String area, String port) {
        AppDriver.click(calc, R.id.lin_port);
        popupPick(area, port);
        assertEquals(port, text(calc, R.id.tv_port));
    }

    /** Taps each text in turn in the bottom list popup, waiting for the list the last tap loaded. */
    private static void popupPick(String... steps) {
        // Takes the popup opened by the caller's last tap; calling this without such a tap would
        // pick up an older popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = popup.getContentView();
        for (String step : steps) {
            AppDriver.idleUntil(() -> {
                // Rows are only created on layout, so the list is laid out again on each poll. A
                // step loaded by the previous tap becomes findable once the list has refreshed.
                ToolsDriver.layOut(list);
                return ShipsCertsDocsDriver.find(list, step) != null;
            });
            ToolsDriver.clickText(list, step);
        }
        // Waits for work started by the last pick, such as closing the popup and updating the row.
        AppDriver.settle();
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id of any other kind of view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
