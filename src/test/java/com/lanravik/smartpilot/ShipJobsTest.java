/*
 * Drives the agency user's ship management screens end to end in Robolectric, against a stub
 * backend that the whole class shares. The screens covered are the own-ship and ship-database
 * tabs, deleting a ship by long press, the four-step add flow, editing an own ship, importing a
 * database ship, and the checks made on entry and on save. Each test logs in from the home grid
 * through the shared driver, so the @Before hook clears the cached login first. An expected row
 * string is the row's shown texts joined by single spaces, in view tree order.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ShipsCertsDocsDriver.find;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.imageFile;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.listed;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.longPressRow;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.openFromHome;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pickDate;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pickImage;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pullToRefresh;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.returnResult;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rowTexts;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rows;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapInDialog;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapRow;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.ShipInformationEntryFirstActivity;
import com.lanravik.smartpilot.activity.ShipInformationEntrySecondActivity;
import com.lanravik.smartpilot.activity.ShipInformationEntryThirdActivity;
import com.lanravik.smartpilot.activity.ShippingMineInfoActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import stub.StubServer;

/**
 * The ship library and the ship database, adding a ship in four steps, a ship's
 * details: edit an own ship, import a database ship. The agency user "agent" from the home grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ShipJobsTest {

    /**
     * Ids of the step-two size fields. fillSecondStep pairs them with its values array by index,
     * so the two must keep the same order and length. Mould depth is the one value a test passes
     * in, so it has to stay last.
     */
    private static final int[] SIZES = {R.id.et_shipLength, R.id.et_shipWidth, R.id.et_shipHeigh, R.id.et_emptyDraft,
            R.id.et_fullDraft, R.id.et_grossTonnage, R.id.et_netTonnage, R.id.et_deadWeight, R.id.et_maxSpeed,
            R.id.et_mainPower, R.id.et_backPower, R.id.et_mouldDepth};

    /**
     * Started once in backend and stopped once in stop, so its request log grows across tests.
     * That is why the entry-step test reads the log size before it starts.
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
        // Emptying the cached token and user id makes each test's login start from a logged-out
        // app, whatever the previous test left behind.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    private static Activity shipList() {
        // openFromHome also grants the storage permission and waits out the screen's double load
        // before returning it.
        return openFromHome("agent", "agent123", "船舶信息管理");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyShipsAndTheDatabaseAndDeletesAShip() {
        Activity list = shipList();
        // listed waits for at least two rows. If the first answer was dropped, it pulls to refresh
        // once. The count read next is the baseline for the header checks.
        RecyclerView rv = listed(list, 2);
        int ships = rv.getAdapter().getItemCount();
        // The header is the label, one space and the own-ship count. For example, 4 ships gives 全部
        // 4.
        assertEquals("全部 " + ships, text(list, R.id.tv_all));
        assertTrue(rowTexts(rv).contains("太平洋先锋 PACIFIC PIONEER 357000003 散货船/巴拿马"));

        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The database tab reuses the same RecyclerView, so rows waits for three database rows
        // before rv's texts are read.
        rows(list, R.id.pullLoadMoreRecyclerView, 3);
        assertTrue(rowTexts(rv).contains("北极光 NORTHERN LIGHT 636000012 油船/利比里亚"));

        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Back on the own-ship tab, the test waits for the full count again before long-pressing.
        // row only searches the adapter's current items.
        rows(list, R.id.pullLoadMoreRecyclerView, ships);
        longPressRow(rv, "太平洋先锋", R.id.lin_item);
        tapInDialog("确认");
        // Waits for the list to shrink by one before refreshing, so the header and rows asserted
        // next come from the reloaded list.
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == ships - 1);
        pullToRefresh(list);
        assertEquals("全部 " + (ships - 1), text(list, R.id.tv_all));
        assertFalse(rowTexts(rv).toString().contains("太平洋先锋"));
    }

    @Test
    public void addsAShipInFourSteps() {
        Activity list = shipList();
        RecyclerView rv = listed(list, 2);
        int ships = rv.getAdapter().getItemCount();
        AppDriver.click(list, R.id.img_right);
        Activity first = AppDriver.follow(list);
        fillFirstStep(first, "413000099");
        tapText(first, "下一步");
        Activity second = AppDriver.follow(first);
        fillSecondStep(second, "16");
        tapText(second, "下一步");
        Activity third = AppDriver.follow(second);
        AppDriver.click(third, R.id.img_1);
        // Each image slot opens its own picker. pickImage types the file path, confirms and hands
        // the result back, so the third step holds both images before 下一步 is tapped.
        pickImage(third, imageFile("certificate"));
        AppDriver.click(third, R.id.img_2);
        pickImage(third, imageFile("photo"));
        tapText(third, "下一步");
        Activity fourth = AppDriver.follow(third);
        AppDriver.settle();
        assertEquals("新港号", text(fourth, R.id.tv_cship_name));
        assertEquals("巴拿马", text(fourth, R.id.tv_country));
        assertEquals("散货船", text(fourth, R.id.tv_type));

        tapText(fourth, "完成");
        // The fourth step finishing shows that the upload was answered. The three earlier steps
        // must have finished too, which brings the user back to the list.
        AppDriver.idleUntil(fourth::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
        pullToRefresh(list);
        // The new ship only shows after a refresh. For example, 4 ships before gives 全部 5 after.
        rows(list, R.id.pullLoadMoreRecyclerView, ships + 1);
        assertEquals("全部 " + (ships + 1), text(list, R.id.tv_all));
        assertTrue(rowTexts(rv).contains("新港号 XIN GANG 413000099 散货船/巴拿马"));
    }

    @Test
    public void shipsAddedAfterOthersAreDeclaredUnderTheirOwnNames() throws IOException {
        Activity main = AppDriver.login("agent", "agent123");
        for (int n = 1; n <= 3; n++) {
            // Each MMSI is a fixed eight-digit prefix plus n. For example, n = 3 gives 413000703
            // and 新船3号. The backend must answer 200 to each POST.
            assertEquals(200, ApplicationDriver.call(server, "POST", "/api/biz/ships", "{\"mmsi\":\"41300070" + n
                    + "\",\"cname\":\"新船" + n + "号\",\"ename\":\"NEW SHIP " + n + "\",\"national\":\"中国\","
                    + "\"buildTime\":\"2020-01-01\",\"company\":\"东港航运\",\"type\":\"1\"}"));
        }
        // Declares the last ship added. The application list must show it under its own name.
        DeclarationJobsTest.declare(main, "新船3号", true);
        Activity apps = ApplicationDriver.openModule(main, "myApply");
        assertTrue(ApplicationDriver.row(ApplicationDriver.list(apps), "新船3号") != null);
    }

    @Test
    public void editsMyShipAndImportsADatabaseShip() {
        Activity list = shipList();
        RecyclerView rv = listed(list, 2);
        tapRow(rv, "海丰12");
        Activity mine = AppDriver.follow(list);
        // The type text appears once the ship's details have loaded, so waiting for it comes
        // before switching to edit mode.
        AppDriver.idleUntil(() -> "杂货船".equals(text(mine, R.id.tv_type)));
        tapText(mine, "修改");
        AppDriver.type(mine, R.id.tv_company, "海丰国际航运");
        AppDriver.type(mine, R.id.tv_shipHeigh, "32");
        tapText(mine, "保存");
        AppDriver.idleUntil(mine::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        // Opening the same row again loads the details afresh, so the saved company and height are
        // read back from the backend.
        tapRow(rv, "海丰12");
        Activity again = AppDriver.follow(list);
        AppDriver.idleUntil(() -> "海丰国际航运".equals(text(again, R.id.tv_company)));
        assertEquals("32", text(again, R.id.tv_shipHeigh));

        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        rows(list, R.id.pullLoadMoreRecyclerView, 3);
        tapRow(rv, "北极光");
        Activity database = AppDriver.follow(list);
        AppDriver.idleUntil(() -> "636000012".equals(text(database, R.id.tv_mmsi)));
        tapText(database, "导入");
        tapInDialog("确定");
        AppDriver.idleUntil(database::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // After import the ship belongs to the own-ship tab, so it is looked for there with the
        // database row's full text.
        rows(list, R.id.pullLoadMoreRecyclerView, 3);
        assertTrue(rowTexts(rv).contains("北极光 NORTHERN LIGHT 636000012 油船/利比里亚"));
    }

    @Test
    public void theEntryStepsStopAtTheFirstMissingOrWrongField() {
        // Only requests sent after this point are checked at the end, because the server is shared
        // by the whole class.
        int sent = server.requests().size();
        Activity list = shipList();
        listed(list, 2);
        AppDriver.click(list, R.id.img_right);
        Activity first = AppDriver.follow(list);
        tapText(first, "下一步");
        assertEquals("请填写MMSI", AppDriver.latestToast());
        // With the other fields filled, an eight-digit MMSI gets past the empty check but stops at
        // the length check. No next step is started.
        fillFirstStep(first, "41300009");
        tapText(first, "下一步");
        assertEquals("MMSI需要9位数", AppDriver.latestToast());
        assertNull(shadowOf(first).peekNextStartedActivity());

        AppDriver.type(first, R.id.et_mmsi, "413000099");
        tapText(first, "下一步");
        Activity second = AppDriver.follow(first);
        assertTrue(second instanceof ShipInformationEntrySecondActivity);
        // A mould depth of 0 counts as missing, so the step stops at that field.
        fillSecondStep(second, "0");
        tapText(second, "下一步");
        assertEquals("请填写型深", AppDriver.latestToast());
        AppDriver.type(second, R.id.et_mouldDepth, "16");
        tapText(second, "下一步");
        Activity third = AppDriver.follow(second);
        assertTrue(third instanceof ShipInformationEntryThirdActivity);
        tapText(third, "下一步");
        assertEquals("请上传船舶证书", AppDriver.latestToast());
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("POST /api/biz/ships"));
    }

    @Test
    public void savingAShipShowsTheFormsChecksAndTheBackendsRefusals() {
        Activity list = shipList();
        RecyclerView rv = listed(list, 2);
        tapRow(rv, "海丰12");
        Activity mine = AppDriver.follow(list);
        AppDriver.idleUntil(() -> "杂货船".equals(text(mine, R.id.tv_type)));
        tapText(mine, "修改");
        // A single space counts as an empty company, so the form refuses before sending anything.
        AppDriver.type(mine, R.id.tv_company, " ");
        tapText(mine, "保存");
        assertEquals("请填写所属船舶公司", AppDriver.latestToast());
        AppDriver.type(mine, R.id.tv_company, "海丰航运有限公司");
        // This MMSI passes the form's checks. The backend's refusal comes back as a toast, and the
        // screen stays open.
        AppDriver.type(mine, R.id.tv_mmsi, "413000001");
        tapText(mine, "保存");
        AppDriver.idleUntil(() -> "船舶库中已有MMSI为413000001的船舶".equals(AppDriver.latestToast()));
        assertFalse(mine.isFinishing());

        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        rows(list, R.id.pullLoadMoreRecyclerView, 3);
        tapRow(rv, "远洋之星");
        Activity database = AppDriver.follow(list);
        assertTrue(database instanceof ShippingMineInfoActivity);
        AppDriver.idleUntil(() -> "413000001".equals(text(database, R.id.tv_mmsi)));
        tapText(database, "导入");
        tapInDialog("确定");
        AppDriver.idleUntil(() -> "船舶库中已有MMSI为413000001的船舶".equals(AppDriver.latestToast()));
        assertFalse(database.isFinishing());
    }

    /** Step 1 with a ship built five years ago, flying the Panamanian flag, a bulk carrier. */
    private static void fillFirstStep(Activity first, String mmsi) {
        assertTrue(first instanceof ShipInformationEntryFirstActivity);
        AppDriver.type(first, R.id.et_mmsi, mmsi);
        AppDriver.type(first, R.id.et_cship_name, "新港号");
        AppDriver.type(first, R.id.et_eship_name, "XIN GANG");
        tapText(first, "国籍");
        Activity countries = AppDriver.follow(first);
        // The country picker is its own activity. It waits for six rows, taps one, and
        // returnResult hands the choice back to the first step.
        tapRow(rows(countries, R.id.pullLoadMoreRecyclerView, 6), "巴拿马");
        returnResult(first, countries);
        tapText(first, "建造时间");
        pickDate((FragmentActivity) first, -5);
        AppDriver.type(first, R.id.et_company, "新港航运");
        tapText(first, "船舶类型");
        tapInDialog("散货船");
        // The chosen type must show on the form, which proves the tap in the sheet reached the
        // step.
        assertNotNull(find(first.getWindow().getDecorView(), "散货船"));
    }

    private static void fillSecondStep(Activity second, String mouldDepth) {
        // These pair with SIZES by index. Only mould depth varies, so a test can pass 0 to hit the
        // missing-field check.
        String[] values = {"180", "30", "42", "5.5", "11", "28000", "15000", "45000", "13.5", "7800", "1500", mouldDepth};
        for (int i = 0; i < SIZES.length; i++) {
            AppDriver.type(second, SIZES[i], values[i]);
        }
    }
}
