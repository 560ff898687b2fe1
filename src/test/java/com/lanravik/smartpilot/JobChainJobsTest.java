package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.WorkDriver.allowPermissions;
import static com.lanravik.smartpilot.WorkDriver.confirmDialog;
import static com.lanravik.smartpilot.WorkDriver.image;
import static com.lanravik.smartpilot.WorkDriver.listing;
import static com.lanravik.smartpilot.WorkDriver.pickImage;
import static com.lanravik.smartpilot.WorkDriver.pickTime;
import static com.lanravik.smartpilot.WorkDriver.rate;
import static com.lanravik.smartpilot.WorkDriver.row;
import static com.lanravik.smartpilot.WorkDriver.tab;
import static com.lanravik.smartpilot.WorkDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/**
 * One job through the app's own screens, three logins on one stand-in: the agency ("agent")
 * declares a berthing of 海丰 12; the station ("chief") approves it in 审批办理, generates its plan
 * in 港口计划 and confirms it in 调度排班 with 李明 as main pilot; 李明 ("pilot") confirms it in
 * 我的作业, fills its visa sheet in 我的签证单 and rates the finished job; the agency finds it under
 * 作业完成 and 李明's 个人引航记录 lists it; it counts in this month's 数据统计 and 引航统计.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class JobChainJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    private static final String SHIP = "海丰 12";

    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The user leaves the app; screens the last one started and nobody opened are dropped. */
    private static void logOut() {
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // not followed
        }
    }

    /** Logs the user in and waits for the home grid of their modules. */
    private static Activity home(String user, String password) {
        logOut();
        Activity main = AppDriver.login(user, password);
        AppDriver.idleUntil(() -> ((GridView) main.findViewById(R.id.gv_work)).getAdapter() != null);
        return main;
    }

    @Test
    public void aDeclaredBerthingIsApprovedPlannedScheduledPilotedRatedAndRecorded() throws Exception {
        int agencyMonth = Integer.parseInt(agencyPilotagesThisMonth());
        int piloted = pilotagesThisMonthOf李明();

        // the agency declares the berthing
        Activity main = home("agent", "agent123");
        Activity first = ApplicationDriver.openModule(main, "declare");
        DeclarationJobsTest.fillDeclarationHead(first, SHIP);
        Activity second = DeclarationJobsTest.next(first, first.findViewById(R.id.tv_next));
        View job = ApplicationDriver.list(second).getChildAt(0);
        DeclarationJobsTest.fillJob(second, job, "靠泊", "东港登轮点", "一号集装箱码头", "6号泊位");
        Activity third = DeclarationJobsTest.next(second, job.findViewById(R.id.tv_next));
        ApplicationDriver.click(third, R.id.tv_commit);
        AppDriver.idleUntil(third::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
        logOut();

        // the station approves it
        Activity examine = WorkDriver.openFromHome("chief", "chief123", "审批办理");
        RecyclerView pending = listing(examine, SHIP, true);
        ((CheckBox) row(pending, SHIP).findViewById(R.id.checkbox)).performClick();
        AppDriver.click(examine, R.id.btn_examine);
        confirmDialog();
        AppDriver.idleUntil(() -> "审批成功".equals(AppDriver.latestToast()));
        logOut();

        // generates its plan
        Activity plans = ShipsCertsDocsDriver.openFromHome("chief", "chief123", "港口计划");
        ((CheckBox) PlansDriver.row(plans, SHIP).findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(plans, R.id.btn_confirm);
        PlansDriver.press(PlansDriver.dialog("一键生成"), DialogAction.POSITIVE);
        PlansDriver.waitToast("操作成功");
        PlansDriver.gone(plans, SHIP);
        logOut();

        // and confirms it with 李明 as main pilot
        Activity scheduling = ShipsCertsDocsDriver.openFromHome("chief", "chief123", "调度排班");
        View toSchedule = PlansDriver.row(scheduling, SHIP);
        assertEquals("待排班", PlansDriver.text(toSchedule, R.id.tv_ship_ename));
        toSchedule.findViewById(R.id.tv_ship_ename).performClick();
        toSchedule.findViewById(R.id.ll_person).performClick();
        MaterialDialog mainPilot = PlansDriver.dialog("主引航员");
        PlansDriver.choose(mainPilot, "李明");
        PlansDriver.press(mainPilot, DialogAction.POSITIVE);
        PlansDriver.press(PlansDriver.dialog("副引航员"), DialogAction.POSITIVE);
        PlansDriver.press(PlansDriver.dialog("助理引航员"), DialogAction.POSITIVE);
        toSchedule.findViewById(R.id.tv_submit).performClick();
        AppDriver.idleUntil(() -> PlansDriver.row(scheduling, SHIP).findViewById(R.id.ll_edit).getVisibility() == View.GONE);
        ((CheckBox) PlansDriver.row(scheduling, SHIP).findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.click(scheduling, R.id.btn_confirm);
        PlansDriver.press(PlansDriver.dialog("一键确认"), DialogAction.POSITIVE);
        PlansDriver.waitToast("操作成功");
        AppDriver.idleUntil(() -> "待确认".equals(PlansDriver.text(PlansDriver.row(scheduling, SHIP), R.id.tv_ship_ename)));
        logOut();

        // 李明 confirms it in 我的作业
        Activity work = WorkDriver.openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "未确认");
        RecyclerView unconfirmed = listing(work, SHIP, true);
        row(unconfirmed, SHIP).findViewById(R.id.checkbox).performClick();
        AppDriver.click(work, R.id.btn_examine);
        confirmDialog();
        AppDriver.idleUntil(() -> "已确认收到".equals(AppDriver.latestToast()));
        logOut();

        // fills its visa sheet, which finishes the job
        Activity visas = WorkDriver.openFromHome("pilot", "pilot123", "我的签证单");
        FragmentActivity sheet = ElectronicVisaJobsTest.open(visas, SHIP);
        ElectronicVisaJobsTest.sign(sheet);
        File photo = image(160, 100);
        AppDriver.click(sheet, R.id.lin_image_cert);
        allowPermissions(sheet);
        pickImage(sheet, photo);
        AppDriver.click(sheet, R.id.et_sart_time);
        pickTime(sheet, "all");
        AppDriver.click(sheet, R.id.et_end_time);
        pickTime(sheet, "all");
        AppDriver.click(sheet, R.id.btn_submit);
        AppDriver.idleUntil(() -> "签证单提交成功！".equals(AppDriver.latestToast()));
        photo.delete();
        logOut();

        // and rates it from 历史记录
        work = WorkDriver.openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "历史记录");
        RecyclerView history = listing(work, SHIP, true);
        // the history also lists earlier pilotages of this ship; scrolled to its end it loads this job
        AppDriver.idleUntil(() -> {
            history.scrollBy(0, -100_000);
            history.scrollBy(0, 100_000);
            return history.getAdapter().getItemCount() > 10;
        });
        assertEquals("评价", text(row(history, "东港登轮点"), R.id.tv_operate));
        row(history, "东港登轮点").findViewById(R.id.tv_operate).performClick();
        Activity rating = AppDriver.follow(work);
        AppDriver.idleUntil(() -> "一号集装箱码头".equals(text(rating, R.id.tv_wharf_name_1)));
        rate(rating, R.id.rating_pilot, 5);
        rate(rating, R.id.rating_ship, 4);
        rate(rating, R.id.rating_wharf_1, 4);
        AppDriver.click(rating, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "评价成功".equals(AppDriver.latestToast()));
        logOut();

        // the agency finds it done
        Activity apps = ApplicationDriver.openModule(home("agent", "agent123"), "myApply");
        ApplicationDriver.tapText(apps, "作业完成");
        AppDriver.idleUntil(() -> ApplicationDriver.rows(ApplicationDriver.list(apps)).toString().contains(SHIP));
        logOut();

        // and 李明's 个人引航记录 lists it
        Activity records = PilotRecordAndAllowanceJobsTest.openFromMine(AppDriver.login("pilot", "pilot123"), "个人引航记录");
        AppDriver.idleUntil(() -> AppDriver.texts(records).contains(SHIP));
        assertTrue(AppDriver.texts(records).contains("东港登轮点"));

        // the pilotage finished today counts in this month's statistics of the agency and of 李明
        assertEquals(String.valueOf(agencyMonth + 1), agencyPilotagesThisMonth());
        assertEquals(piloted + 1, pilotagesThisMonthOf李明());
    }

    /** 本月作业 of the agency's 数据统计. */
    private static String agencyPilotagesThisMonth() {
        Activity stats = ToolsDriver.openTile(home("agent", "agent123"), "数据统计");
        AppDriver.idleUntil(() -> !"--".equals(text(stats, R.id.tv_apply_menth)));
        return text(stats, R.id.tv_apply_menth);
    }

    /** 李明's 艘次 on the page that 引航统计 opens (this month), 0 when it has no row of his. */
    private static int pilotagesThisMonthOf李明() throws IOException {
        Activity stats = ToolsDriver.openTile(home("pilot", "pilot123"), "引航统计");
        String url = shadowOf((WebView) stats.findViewById(R.id.web_view)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("x-auth-token", UserCacheManager.getToken());
        try (InputStream in = c.getInputStream()) {
            Matcher row = Pattern.compile("<tr><td>李明</td><td>(\\d+)</td>")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return row.find() ? Integer.parseInt(row.group(1)) : 0;
        }
    }
}
