/*
 * Robolectric tests of the ship dynamics list and one ship's detail, reached from the home grid
 * after logging in as a pilot. One stub backend serves the class, each test starts with an emptied
 * session cache and ends with AppDriver.quiet. openList waits until the 海丰 12 row has loaded, and
 * row() returns the view showing a given text anywhere under the root layout, or null. The tests
 * check the row texts, the detail fields and how the keyword and the arrival day narrow the list
 * and widen it again.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.ShipDynamicsActivity;
import com.lanravik.smartpilot.activity.ShipDynamicsDetailActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.StubServer;

/**
 * Ship dynamics (arrival forecasts) and one ship's detail, from the station's home grid (on a
 * tall screen, so that every row of the list is laid out).
 */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class ShipDynamicsJobsTest {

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
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void arrivalsListAndARowOpensTheShipsDetail() {
        Activity list = openList();
        // Collects every text shown in the list; ship size appears joined as length and tonnage.
        List<String> rows = ToolsDriver.texts(list.findViewById(R.id.pullLoadMoreRecyclerView));
        assertTrue(rows.contains("190米/32000吨"));

        // Clicking the ship name opens its detail, which loads asynchronously, so the test waits
        // for the arrival time.
        ToolsDriver.clickText(list.findViewById(R.id.pullLoadMoreRecyclerView), "长青/EVER GREEN");
        Activity detail = AppDriver.follow(list);
        assertTrue(detail instanceof ShipDynamicsDetailActivity);
        AppDriver.idleUntil(() -> "2024-07-16".equals(text(detail, R.id.tv_arrival_time)));
        assertEquals("长青", text(detail, R.id.tv_ship_name));
        // tv_ship_ename shows the load state here.
        assertEquals("满载", text(detail, R.id.tv_ship_ename));
        assertEquals("黑德兰", text(detail, R.id.tv_pre_port));
        assertEquals("董家口港", text(detail, R.id.tv_choice_port));
        assertEquals("外贸", text(detail, R.id.tv_trade_type));
        assertEquals("远通国际船舶代理有限公司", text(detail, R.id.tv_proxy));

        // The MMSI field stays hidden until the ship info header is tapped.
        assertFalse(detail.findViewById(R.id.tv_mmsi).isShown());
        AppDriver.click(detail, R.id.ll_ship_info);
        assertTrue(detail.findViewById(R.id.tv_mmsi).isShown());
        assertEquals("636000003", text(detail, R.id.tv_mmsi));
    }

    @Test
    public void aForecastOfAShipFromTheDatabaseShowsThatShipsRecordAndItsDrafts() {
        Activity list = openList();
        List<String> rows = ToolsDriver.texts(list.findViewById(R.id.pullLoadMoreRecyclerView));
        // an agency's forecast names the ship by its id in the ship database (Ocean Lines' 海洋之星)
        assertTrue(rows.toString(), rows.contains("Ocean Lines/集装箱船"));
        assertTrue(rows.toString(), rows.contains("14.5米/52.6米"));

        ToolsDriver.clickText(list.findViewById(R.id.pullLoadMoreRecyclerView), "海洋之星/OCEAN STAR");
        Activity detail = AppDriver.follow(list);
        // The detail's company, build date and drafts come from the same ship record.
        AppDriver.idleUntil(() -> "Ocean Lines".equals(text(detail, R.id.tv_ship_company)));
        assertEquals("2015-03-20", text(detail, R.id.tv_build_time));
        assertEquals("15.0", text(detail, R.id.tv_loaded_draft));
        assertEquals("14.5", text(detail, R.id.tv_max_water));
    }

    @Test
    public void searchAndArrivalDayNarrowTheListAndClearingTheDayWidensIt() {
        Activity list = openList();
        EditText key = list.findViewById(R.id.edit_name);
        key.setText("haifeng");
        // The IME search action runs the search; the lowercase key still matches HAIFENG.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> row(list, "远洋之星/OCEAN GLORY") == null);
        assertNotNull(row(list, "海丰 12/HAIFENG 12"));

        key.setText("");
        AppDriver.click(list, R.id.tv_show_date);
        // With the key cleared, picking a day narrows the list to ships arriving on it, and
        // tv_date shows the day.
        ToolsDriver.pickTime((ShipDynamicsActivity) list, "time", 2024, 7, 16);
        AppDriver.idleUntil(() -> row(list, "海丰 12/HAIFENG 12") == null);
        assertNotNull(row(list, "远洋之星/OCEAN GLORY"));
        assertNotNull(row(list, "长青/EVER GREEN"));
        assertEquals("2024-07-16", text(list, R.id.tv_date));

        key.setText("haifeng");
        AppDriver.click(list, R.id.iv_search);
        AppDriver.idleUntil(() -> row(list, "远洋之星/OCEAN GLORY") == null);
        // Key and day combine: 海丰 12 matches the key but not the day, so nothing matches both.
        assertNull(row(list, "海丰 12/HAIFENG 12"));

        // Clearing the day widens the list again, and the day picker label shows once more.
        AppDriver.click(list, R.id.iv_delete);
        AppDriver.idleUntil(() -> row(list, "海丰 12/HAIFENG 12") != null);
        assertTrue(list.findViewById(R.id.tv_show_date).isShown());
    }

    private static Activity openList() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity list = ToolsDriver.openTile(main, "船舶动态");
        AppDriver.idleUntil(() -> row(list, "海丰 12/HAIFENG 12") != null);
        return list;
    }

    private static View row(Activity list, String name) {
        // Returns the view showing the text, not its row container.
        return ShipsCertsDocsDriver.find(list.findViewById(R.id.root_layout), name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
