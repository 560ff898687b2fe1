/*
 * Drives the app's declaration screens end to end under Robolectric against a stub backend that is
 * started once for the whole class and stopped after it. Each test logs in, then walks a
 * three-screen flow: the head of the declaration on the first screen, one job row on the second,
 * and a read-back with 提交 on the third. After that it checks the toast, that the screens have
 * closed, and the row the 我的申请 list now shows. The static helpers fillDeclarationHead, fillJob and
 * next are package-visible, and declare chains them into a whole declaration in one call.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ApplicationDriver.click;
import static com.lanravik.smartpilot.ApplicationDriver.confirmTime;
import static com.lanravik.smartpilot.ApplicationDriver.list;
import static com.lanravik.smartpilot.ApplicationDriver.openModule;
import static com.lanravik.smartpilot.ApplicationDriver.pickOnScreen;
import static com.lanravik.smartpilot.ApplicationDriver.popupPick;
import static com.lanravik.smartpilot.ApplicationDriver.popupTap;
import static com.lanravik.smartpilot.ApplicationDriver.rows;
import static com.lanravik.smartpilot.ApplicationDriver.sheet;
import static com.lanravik.smartpilot.ApplicationDriver.tap;
import static com.lanravik.smartpilot.ApplicationDriver.tapText;
import static com.lanravik.smartpilot.ApplicationDriver.text;
import static com.lanravik.smartpilot.ApplicationDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanravik.smartpilot.activity.BoatApplicationFirstActivity;
import com.lanravik.smartpilot.activity.CollectionFirstActivity;
import com.lanravik.smartpilot.activity.DeclareFirstActivity;
import com.lanravik.smartpilot.activity.DeclareSecondActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.StubServer;

/** The 3-step declaration (new and supplementary), the sub-ship application and the older supplementary declaration. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * Shared by every test of the class; tests read its requests() to see which backend calls a
     * submission made.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        // Started once before any test, so data a test writes to the stub stays there for the
        // tests that follow.
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // Clears the cached session so that every test's AppDriver.login starts from a logged-out
        // app.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device locale is. todaysRow can only match
        // if the list prints dates in this same yyyy-MM-dd form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The row of 我的申请 (tab 待审) for the ship that was applied for today, or null. */
    private static String todaysRow(Activity main, String ship) {
        // Opens the applications module afresh and returns the first row that names the ship and
        // today's date. The tab it reads is whichever one the module opens on.
        Activity apps = openModule(main, "myApply");
        for (String row : rows(list(apps))) {
            if (row.contains(ship) && row.contains(today())) {
                return row;
            }
        }
        return null;
    }

    /** Step 1 of the declaration: ship, state, date, countries and ports, port area. */
    static void fillDeclarationHead(Activity first, String ship) {
        // The order matters: the previous port picker needs its country picked first (see the
        // second test), so each country is set before its port.
        pickOnScreen(first, R.id.lin_orgs, ship);
        click(first, R.id.lin_dynamic);
        sheet("满载");
        click(first, R.id.lin_date);
        confirmTime(first);
        pickOnScreen(first, R.id.lin_from_country, "日本");
        pickOnScreen(first, R.id.lin_last_station, "横滨");
        pickOnScreen(first, R.id.lin_to_country, "中国");
        pickOnScreen(first, R.id.lin_next_station, "上海");
        click(first, R.id.lin_port);
        // The port picker has two levels, area and then pool, so the two picks must come in this
        // order.
        popupPick("东港区");
        popupPick("东港一港池");
    }

    /** One job row of step 2: type, trade type, time, draft, cargo, load, start, destination, tug. */
    static void fillJob(Activity screen, View row, String jobType, String start, String aimWharf, String aimBerth) {
        // The row's own views are clicked, not the activity's, because step 2 lays out one such
        // block per job.
        row.findViewById(R.id.lin_work_type).performClick();
        sheet(jobType);
        // Only some job layouts carry a trade type, so the same helper serves both kinds of
        // layout. On a layout without it, the step is skipped.
        if (row.findViewById(R.id.lin_trade_type) != null) {
            row.findViewById(R.id.lin_trade_type).performClick();
            sheet("内贸");
        }
        row.findViewById(R.id.lin_date).performClick();
        confirmTime(screen);
        type(row, R.id.et_maxDraft, "11.5");
        type(row, R.id.et_cargo_name, "集装箱");
        type(row, R.id.et_load_ton, "30000");
        row.findViewById(R.id.lin_start_place).performClick();
        // The kind of start place is chosen from its name: "东港登轮点" goes through the 登轮点 sheet,
        // while "1号锚地" goes through 锚地.
        sheet(start.contains("登轮点") ? "登轮点" : "锚地");
        popupPick(start);
        row.findViewById(R.id.lin_end_place).performClick();
        // The destination is always a berth here, picked as wharf and then berth.
        sheet("泊位");
        popupPick(aimWharf);
        popupPick(aimBerth);
        // The tug control has a different id on different job layouts: lin_tug is used when
        // present, otherwise img_tug.
        View tug = row.findViewById(R.id.lin_tug) != null ? row.findViewById(R.id.lin_tug) : row.findViewById(R.id.img_tug);
        tug.performClick();
        popupPick("港拖1号");
        // Confirms the tug popup; the job row is complete only after this.
        popupTap("提交");
    }

    /** Declares one 靠泊 of the ship in the three steps, with 需要引航 ticked or not. */
    static void declare(Activity main, String ship, boolean needPilot) {
        Activity first = openModule(main, "declare");
        fillDeclarationHead(first, ship);
        // A single click on img_check is the only difference between the two cases. With needPilot
        // the box is left as the screen opens it.
        if (!needPilot) {
            click(first, R.id.img_check);
        }
        Activity second = next(first, first.findViewById(R.id.tv_next));
        // Step 2 opens with one job row as the first child of its list, and that row holds its own
        // 下一步 button (tv_next).
        View job = list(second).getChildAt(0);
        fillJob(second, job, "靠泊", "东港登轮点", "一号集装箱码头", "6号泊位");
        Activity third = next(second, job.findViewById(R.id.tv_next));
        click(third, R.id.tv_commit);
        // The third screen finishing is the sign that the commit went through. Callers can open
        // other modules only after it has.
        AppDriver.idleUntil(third::isFinishing);
    }

    static Activity next(Activity screen, View button) {
        // Taps, takes the activity that the tap started from the given screen, and lets pending
        // work run before the caller reads its views.
        tap(button);
        Activity next = AppDriver.follow(screen);
        AppDriver.settle();
        return next;
    }

    @Test
    public void aDeclarationInThreeStepsGoesToReview() {
        Activity main = AppDriver.login("agent", "agent123");
        Activity first = openModule(main, "declare");
        assertEquals("新增进出港申报", text(first, R.id.tv_title));
        fillDeclarationHead(first, "远洋之星");

        Activity second = next(first, first.findViewById(R.id.tv_next));
        View job = list(second).getChildAt(0);
        fillJob(second, job, "靠泊", "东港登轮点", "一号集装箱码头", "6号泊位");
        // The screen derives tv_airDraght from the typed draft as the user types; the value
        // checked here is the one for 11.5.
        assertEquals("36.5", text(second, R.id.tv_airDraght));
        // a draft typed as ".5" passes through "." on its way
        type(job, R.id.et_maxDraft, ".");
        // A lone "." must read as 0 rather than break the derived field.
        assertEquals("0", text(second, R.id.tv_airDraght));
        type(job, R.id.et_maxDraft, "11.5");
        assertEquals("36.5", text(second, R.id.tv_airDraght));

        Activity third = next(second, job.findViewById(R.id.tv_next));
        assertEquals("远洋之星", text(third, R.id.tv_orgs));
        assertEquals("横滨", text(third, R.id.tv_last_station));
        assertEquals("东港一港池", text(third, R.id.tv_port));
        click(third, R.id.tv_commit);
        AppDriver.idleUntil(third::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        // One successful commit closes the whole chain, not just the last screen.
        assertTrue(first.isFinishing() && second.isFinishing());

        String row = todaysRow(main, "远洋之星");
        // String.valueOf is used so that a missing row prints as "null" in the failure message
        // instead of throwing.
        assertTrue(String.valueOf(row), row != null && row.contains("审核中") && row.contains("东港登轮点")
                && row.contains("6号泊位"));
    }

    @Test
    public void theDeclarationStepsCheckTheirFieldsAndSaveADraft() {
        Activity main = AppDriver.login("agent", "agent123");
        // The supplementary declaration reuses the same step screens. The declareType extra
        // checked below is what tells step 2 which kind it is.
        Activity first = openModule(main, "supplementDeclare");
        assertEquals("补录申报", text(first, R.id.tv_title));

        // The checks run in field order: with nothing picked, the ship is asked for first; with a
        // ship picked, the state is asked for next.
        click(first, R.id.tv_next);
        assertEquals("请选择船舶", AppDriver.latestToast());
        pickOnScreen(first, R.id.lin_orgs, "海丰12");
        click(first, R.id.tv_next);
        assertEquals("请选择船舶当前动态", AppDriver.latestToast());
        // the previous port needs the country first
        while (shadowOf(first).getNextStartedActivity() != null) {
            // earlier screens' starts are not of interest here
        }
        // The loop above empties Robolectric's record of started activities. So null on the next
        // line means this click started no picker, because no country is set yet.
        click(first, R.id.lin_last_station);
        assertNull(shadowOf(first).getNextStartedActivity());

        // Picks the same ship again, so the head is filled in the one standard order.
        fillDeclarationHead(first, "海丰12");
        Activity second = next(first, first.findViewById(R.id.tv_next));
        assertTrue(second instanceof DeclareSecondActivity);
        assertEquals(2, second.getIntent().getIntExtra("declareType", -1));
        View job = list(second).getChildAt(0);
        tap(job.findViewById(R.id.tv_next));
        // Jobs are checked one by one and named by their 1-based position.
        assertEquals("请选择第1个作业类型", AppDriver.latestToast());

        // 锚泊 starts and ends at an anchorage: the same one twice is refused on saving
        job.findViewById(R.id.lin_work_type).performClick();
        // Filled by hand rather than with fillJob, because 锚泊 starts at an anchorage and needs no
        // tug.
        sheet("锚泊");
        job.findViewById(R.id.lin_trade_type).performClick();
        sheet("内贸");
        type(job, R.id.et_maxDraft, "9.0");
        type(job, R.id.et_cargo_name, "散货");
        type(job, R.id.et_load_ton, "0");
        job.findViewById(R.id.lin_start_place).performClick();
        sheet("锚地");
        popupPick("2号锚地");
        job.findViewById(R.id.lin_end_place).performClick();
        sheet("锚地");
        popupPick("2号锚地");
        // tv_save stores the job as a draft instead of going on to step 3. The same field checks
        // run first.
        tap(job.findViewById(R.id.tv_save));
        assertEquals("第1个作业的起始地和目的地相同", AppDriver.latestToast());

        job.findViewById(R.id.lin_end_place).performClick();
        sheet("锚地");
        popupPick("1号锚地");
        tap(job.findViewById(R.id.tv_save));
        // Once the end is a different anchorage, the save is accepted and step 2 closes.
        AppDriver.idleUntil(second::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());

        Activity apps = openModule(main, "myApply");
        String draft = null;
        for (String r : rows(list(apps))) {
            // No break, so the last matching row wins, unlike todaysRow, which returns the first
            // match.
            if (r.contains("锚泊") && r.contains("待提交")) {
                draft = r;
            }
        }
        assertTrue(String.valueOf(draft), draft != null && draft.contains("2号锚地") && draft.contains("1号锚地"));
    }

    @Test
    public void aSubmissionTheServerRefusesShowsItsMessageAndStays() {
        Activity main = AppDriver.login("agent", "agent123");
        Activity first = openModule(main, "declare");
        fillDeclarationHead(first, "太平洋之光");
        Activity second = next(first, first.findViewById(R.id.tv_next));
        View job = list(second).getChildAt(0);
        fillJob(second, job, "靠泊", "1号锚地", "一号集装箱码头", "5号泊位");
        Activity third = next(second, job.findViewById(R.id.tv_next));

        // Swapped in only after step 3 is reached, so the earlier steps still load with a valid
        // session and only the commit carries the refused token.
        UserCacheManager.setToken("expired");
        click(third, R.id.tv_commit);
        // Waits for the toast itself, because on refusal the screen never finishes and there is
        // nothing else to wait on.
        AppDriver.idleUntil(() -> "登录已失效，请重新登录".equals(AppDriver.latestToast()));
        // On refusal the steps stay open, so the user can retry without refilling.
        assertFalse(third.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void aSubShipApplicationForA过驳JobGoesToReview() {
        Activity main = AppDriver.login("agent", "agent123");
        Activity apps = openModule(main, "myApply");
        // The sub-ship application is started from a row of the 待排班 tab, not from a module tile.
        // That is why the follow and settle are done by hand here instead of through next.
        tapText(apps, "待排班");
        tap(ApplicationDriver.row(list(apps), "子船申请"));
        Activity first = AppDriver.follow(apps);
        AppDriver.settle();
        assertTrue(first instanceof BoatApplicationFirstActivity);
        assertEquals("新增子船申请", text(first, R.id.tv_title));

        click(first, R.id.tv_next);
        // This head asks for the sub-ship first. It has no state or date fields, and the trade
        // type is picked on this first screen.
        assertEquals("请选择子舶", AppDriver.latestToast());
        pickOnScreen(first, R.id.lin_orgs, "东港驳1号");
        click(first, R.id.lin_trade_type);
        sheet("内贸");
        click(first, R.id.lin_port);
        popupPick("东港区");
        popupPick("东港一港池");

        Activity second = next(first, first.findViewById(R.id.tv_next));
        View job = list(second).getChildAt(0);
        tap(job.findViewById(R.id.tv_next));
        assertEquals("请选择第1个作业类型", AppDriver.latestToast());
        fillJob(second, job, "靠泊", "1号锚地", "一号集装箱码头", "5号泊位");

        Activity third = next(second, job.findViewById(R.id.tv_next));
        assertEquals("东港驳1号", text(third, R.id.tv_orgs));
        assertEquals("内贸", text(third, R.id.tv_trade_type));
        click(third, R.id.tv_commit);
        AppDriver.idleUntil(third::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        assertTrue(first.isFinishing() && second.isFinishing());
        // Checks that the sub-ship flow posts to its own endpoint rather than the declaration one.
        assertTrue(server.requests().contains("POST /api/biz/applications/lashship"));

        String row = todaysRow(main, "东港驳1号");
        assertTrue(String.valueOf(row), row != null && row.contains("审核中") && row.contains("5号泊位"));
    }

    @Test
    public void theOlderSupplementaryDeclarationIsSubmitted() {
        Activity main = AppDriver.login("agent", "agent123");
        // A different module with the same title as supplementDeclare. The activity class is what
        // tells the two apart.
        Activity first = openModule(main, "collection");
        assertTrue(first instanceof CollectionFirstActivity);
        assertEquals("补录申报", text(first, R.id.tv_title));

        pickOnScreen(first, R.id.lin_orgs, "太平洋之光");
        click(first, R.id.lin_dynamic);
        sheet("空载");
        click(first, R.id.lin_date);
        confirmTime(first);
        click(first, R.id.tv_next);
        // Countries and ports are typed into text fields on this screen, and the missing-field
        // check reaches the origin country first.
        assertEquals("请填写来自国家", AppDriver.latestToast());
        AppDriver.type(first, R.id.et_from_country, "新加坡");
        AppDriver.type(first, R.id.et_last_station, "新加坡");
        AppDriver.type(first, R.id.et_to_country, "中国");
        AppDriver.type(first, R.id.et_next_station, "宁波");
        click(first, R.id.lin_port);
        popupPick("东港区");
        popupPick("东港一港池");

        Activity second = next(first, first.findViewById(R.id.tv_next));
        View job = list(second).getChildAt(0);
        fillJob(second, job, "靠泊", "东港登轮点", "二号散货码头", "8号泊位");
        Activity third = next(second, job.findViewById(R.id.tv_next));
        // The typed origin country is carried through to the read-back screen.
        assertEquals("新加坡", text(third, R.id.tv_from_country));
        click(third, R.id.tv_commit);
        AppDriver.idleUntil(third::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        assertTrue(first.isFinishing() && second.isFinishing());

        String row = todaysRow(main, "太平洋之光");
        assertTrue(String.valueOf(row), row != null && row.contains("审核中") && row.contains("8号泊位"));
    }
}
