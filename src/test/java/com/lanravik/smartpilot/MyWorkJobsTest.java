/*
 * Drives the pilot's job list, visa sheet and rating screens under Robolectric against a stub
 * backend started once for the class, mostly through helpers imported statically from WorkDriver.
 * Tests open the jobs screen from the home grid as the pilot, switch tabs, find rows by ship name
 * or time, follow the screens those rows start, and check toasts, texts and visibility. Results
 * are checked by reading the stored job back from the backend as JSON and by counting root-path
 * uploads in the request log. One test also seeds an offline timing record in external storage and
 * the user's database before the visa sheet picks it up.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.WorkDriver.allowPermissions;
import static com.lanravik.smartpilot.WorkDriver.confirmDialog;
import static com.lanravik.smartpilot.WorkDriver.getText;
import static com.lanravik.smartpilot.WorkDriver.image;
import static com.lanravik.smartpilot.WorkDriver.list;
import static com.lanravik.smartpilot.WorkDriver.listing;
import static com.lanravik.smartpilot.WorkDriver.openFromHome;
import static com.lanravik.smartpilot.WorkDriver.pickImage;
import static com.lanravik.smartpilot.WorkDriver.pickTime;
import static com.lanravik.smartpilot.WorkDriver.rate;
import static com.lanravik.smartpilot.WorkDriver.returnResult;
import static com.lanravik.smartpilot.WorkDriver.row;
import static com.lanravik.smartpilot.WorkDriver.tab;
import static com.lanravik.smartpilot.WorkDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanravik.smartpilot.activity.EvaluatedServicesActivity;
import com.lanravik.smartpilot.activity.ExamineDetailActivity;
import com.lanravik.smartpilot.activity.MontoringActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotLocation;
import com.lanravik.smartpilot.db.DaoMaster;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * The pilot's own jobs by tab (我的作业) and confirming receipt, filling in or correcting a job's
 * visa sheet with its photo and signature, rating the agency, ship and wharves after a job,
 * viewing the ratings given. The pilot station's "pilot" (李明) from the home grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyWorkJobsTest {

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    /**
     * All tests share this server, so its request log and the jobs it keeps carry over between
     * tests.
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
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /** The application time of the rated 长江明珠 (the history also lists earlier pilotages of that ship). */
    private static final String RATED_TIME = "2024-06-18 16:00:00";
    /** The time on the history row of 远洋之星's 移泊 (pj-8), which has two wharves to rate. */
    private static final String PJ8 = "2024-06-20 09:00:00";

    private static String operate(RecyclerView rv, String ship) {
        // Gets the operate label of the row that WorkDriver.row finds by ship name or time, such
        // as 填写, 修改, 评价 or 查看.
        return text(row(rv, ship), R.id.tv_operate);
    }

    private static CheckBox checkbox(RecyclerView rv, String ship) {
        return row(rv, ship).findViewById(R.id.checkbox);
    }

    /** The job as the stand-in now keeps it (what the visa sheet screen loads). */
    private static JsonObject stored(String jobId) throws Exception {
        // Reads the job through the backend with the cached token, so it must run while logged in.
        // The response is parsed as one JSON object.
        return new JsonParser().parse(getText(server, "/api/biz/visas/check/" + jobId, UserCacheManager.getToken()))
                .getAsJsonObject();
    }

    private static int uploads() {
        int n = 0;
        for (String r : server.requests()) {
            // Files are posted to the root path, so each such request line counts as one upload.
            n += r.equals("POST /") ? 1 : 0;
        }
        return n;
    }

    /** Waits for the screen's upload to reach the stand-in and its progress dialog to close. */
    private static void uploaded(int before) {
        // Both conditions are needed. The request can be logged while the progress dialog is still
        // open, and the next step must not start until that dialog has closed.
        AppDriver.idleUntil(() -> uploads() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A pilot-timing record that PilotTimingActivity kept on the phone without network: its
     * signature saved as smartpilot/image/<key>.jpg, the record in the user's greenDAO database.
     */
    private static File timingRecord(Activity any, String title, String key) throws Exception {
        // The signature file is named by the key under external storage, while the record's sign
        // path stores only the key.
        File sign = new File(Environment.getExternalStorageDirectory(), "smartpilot/image/" + key + ".jpg");
        sign.getParentFile().mkdirs();
        Files.copy(image(48, 24).toPath(), sign.toPath());
        PilotLocation p = new PilotLocation();
        p.setTitle(title);
        p.setComeTime("2024-06-28 09:40");
        p.setComePlace("引航检疫锚地");
        p.setLeaveTime("2024-06-28 11:05");
        p.setLeavePlace("2号油品泊位");
        p.setSignPath(key);
        // The database name is built from the cached user id, so this must run after login, or the
        // record lands in another user's database.
        new DaoMaster(new DaoMaster.DevOpenHelper(any, "sdkCommune-" + UserCacheManager.getUserId() + "-db", null)
                .getWritableDatabase()).newSession().getPilotLocationDao().insert(p);
        return sign;
    }

    // ---- my jobs by tab ----

    @Test
    public void listsMyJobsByTabAndConfirmsReceipt() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        RecyclerView rv = listing(work, "富士丸", true);
        // The first tab lists visa sheets; a job already filled shows 修改, and one not yet filled
        // shows 填写.
        assertEquals("修改", operate(rv, "富士丸"));
        assertEquals("填写", operate(rv, "东方之星"));

        tab(work, "未确认");
        listing(work, "东方明珠", true);
        assertTrue(checkbox(rv, "东方明珠").isEnabled());
        // Ticking the row and pressing examine posts the receipt after the confirm dialog is
        // accepted.
        checkbox(rv, "东方明珠").performClick();
        AppDriver.click(work, R.id.btn_examine);
        confirmDialog();
        AppDriver.idleUntil(() -> "已确认收到".equals(AppDriver.latestToast()));
        // still awaiting the assistant pilot, but confirmed by me
        AppDriver.idleUntil(() -> !checkbox(rv, "东方明珠").isEnabled());
        // The row still marks this pilot's role as 主 after confirming.
        assertEquals("主", text(row(rv, "东方明珠"), R.id.tv_person_1));

        tab(work, "历史记录");
        listing(work, "长江明珠", true);
        // The ship name appears on several history rows, so the rated one is found by its
        // application time.
        assertEquals("查看", operate(rv, RATED_TIME));
    }

    /** Each tab's badge counts the rows it lists, the header the shown tab's rows by kind. */
    @Test
    public void tabCountsMatchTheRows() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        List<String> counts = new ArrayList<>();
        for (String name : new String[]{"签证单", "未确认", "历史记录"}) {
            tab(work, name);
            if ("历史记录".equals(name)) {
                // the history holds more than a page: scrolled to its end it loads the rest
                listing(work, "长江明珠", true);
                // Each poll scrolls up and then down to the end, so load-more can fire again until
                // the adapter holds more than ten rows.
                AppDriver.idleUntil(() -> {
                    list(work).scrollBy(0, -100_000);
                    list(work).scrollBy(0, 100_000);
                    return list(work).getAdapter().getItemCount() > 10;
                });
            }
            List<String> rows = PlansDriver.rows(work);
            // On each tab, the header must equal the kinds that AppDriver.kinds derives from the
            // listed rows.
            assertEquals(name, AppDriver.kinds(rows), AppDriver.header(work));
            counts.add(name + " " + rows.size());
        }
        // The expected string joins each tab name, a space and its row count, separated by commas,
        // in tab order.
        assertEquals(String.join(", ", counts), AppDriver.tabCounts(work));
    }

    @Test
    public void confirmingNeedsAJobICanConfirmAndRowsOpenTheReadOnlyDetailAndTheMap() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "未确认");
        RecyclerView rv = listing(work, "北极光", true);
        // 北极光: I am its assistant pilot and have confirmed already
        assertFalse(checkbox(rv, "北极光").isEnabled());
        // The total log size is compared, so no request of any kind may be sent by the refused
        // confirm.
        int sent = server.requests().size();
        AppDriver.click(work, R.id.btn_examine);
        assertEquals("请选择要确认的作业！", AppDriver.latestToast());
        assertEquals(sent, server.requests().size());

        row(rv, "北极光").performClick();
        Activity detail = AppDriver.follow(work);
        assertTrue(detail instanceof ExamineDetailActivity);
        // The crew text arrives asynchronously, and its appearance marks the detail as loaded.
        AppDriver.idleUntil(() -> "陈刚/李明".equals(text(detail, R.id.tv_person)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_driver_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_visa_sheet_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_submit).getVisibility());
        // a job not yet finished has no 分享
        assertEquals(View.GONE, detail.findViewById(R.id.tv_right).getVisibility());

        row(rv, "北极光").findViewById(R.id.tv_location).performClick();
        // The map screen is only checked through the started intent; it is never created.
        assertEquals(MontoringActivity.class.getName(),
                shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the visa sheet ----

    @Test
    public void fillsInTheVisaSheetWithTimesTimingRecordPhotoAndSignature() throws Exception {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        RecyclerView rv = listing(work, "太平洋先锋", true);
        row(rv, "太平洋先锋").findViewById(R.id.tv_operate).performClick();
        // FragmentActivity is needed because pickTime looks the picker up by fragment tag.
        FragmentActivity fill = (FragmentActivity) AppDriver.follow(work);
        AppDriver.idleUntil(() -> "太平洋先锋/PACIFIC PIONEER".equals(text(fill, R.id.tv_ship_info)));
        AppDriver.click(fill, R.id.ll_start_time);
        pickTime(fill, "all");
        AppDriver.click(fill, R.id.ll_end_time);
        pickTime(fill, "all");
        String start = text(fill, R.id.tv_start_time);
        assertTrue(start, start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // The key is made unique by the current time, because Files.copy throws if the target file
        // already exists from an earlier run.
        String key = "image/pilotTime/" + System.currentTimeMillis();
        File sign = timingRecord(fill, "太平洋先锋 靠泊", key);
        int before = uploads();
        AppDriver.click(fill, R.id.ll_timer);
        Activity records = AppDriver.follow(fill);
        ShipsCertsDocsDriver.tapText(records, "太平洋先锋 靠泊");
        // returnResult hands the records screen's result back to the visa sheet, which then
        // uploads the record's signature.
        returnResult(fill, records);
        uploaded(before);
        assertEquals("2024-06-28 09:40", text(fill, R.id.tv_come_time));

        File photo = image(120, 80);
        AppDriver.click(fill, R.id.iv_camera);
        allowPermissions(fill);
        pickImage(fill, photo);
        // The photo is the second upload of this test, hence before + 1.
        uploaded(before + 1);

        AppDriver.click(fill, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "保存成功".equals(AppDriver.latestToast()));
        returnResult(work, fill);
        // Once the result is returned, the list reloads and the row switches from 填写 to 修改.
        AppDriver.idleUntil(() -> "修改".equals(operate(rv, "太平洋先锋")));

        JsonObject job = stored("pj-4");
        assertEquals("DSH", job.get("jobState").getAsString());
        assertEquals(start, job.get("startTime").getAsString());
        JsonObject timer = job.getAsJsonObject("pilotTimer");
        assertEquals("2024-06-28 11:05", timer.get("leaveTime").getAsString());
        assertEquals("http://files.example/" + key, timer.get("visaPic").getAsString());
        // The uploaded signature must match the seeded file byte for byte, fetched from the
        // backend by its key.
        assertArrayEquals(Files.readAllBytes(sign.toPath()), WorkDriver.get(server, "/" + key, null));
        String visaPic = job.getAsJsonObject("visa").get("visaPic").getAsString();
        // The visa picture is stored under the user-sign path for the pilot's user id.
        assertTrue(visaPic, visaPic.startsWith("http://files.example/image/userSign/u-pilot-01/"));
        assertTrue(WorkDriver.get(server, visaPic.substring("http://files.example".length()), null).length > 0);
        // Only the photo is deleted; the signature file stays in external storage.
        photo.delete();
    }

    @Test
    public void aVisaSheetNeedsItsTimesAndACorrectionKeepsTheStoredPhoto() throws Exception {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        RecyclerView rv = listing(work, "东方之星", true);
        row(rv, "东方之星").findViewById(R.id.tv_operate).performClick();
        Activity fill = AppDriver.follow(work);
        AppDriver.idleUntil(() -> "东方之星/ORIENTAL STAR".equals(text(fill, R.id.tv_ship_info)));
        AppDriver.click(fill, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "请选择作业开始时间".equals(AppDriver.latestToast()));
        assertFalse(fill.isFinishing());
        // Finishing the refused sheet lets the next follow from the job list pick up the new
        // screen.
        fill.finish();

        row(rv, "富士丸").findViewById(R.id.tv_operate).performClick();
        FragmentActivity modify = (FragmentActivity) AppDriver.follow(work);
        // The seeded end time appears once the stored sheet has loaded; the picker then moves it
        // to a different value.
        AppDriver.idleUntil(() -> "2024-06-27 09:20".equals(text(modify, R.id.tv_end_time)));
        AppDriver.click(modify, R.id.ll_end_time);
        pickTime(modify, "all");
        String end = text(modify, R.id.tv_end_time);
        assertNotEquals("2024-06-27 09:20", end);
        AppDriver.click(modify, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "保存成功".equals(AppDriver.latestToast()));

        JsonObject job = stored("pj-5");
        assertEquals(end, job.get("endTime").getAsString());
        // A correction keeps the stored visa id, visa picture and timer id, because no new photo
        // or record was chosen.
        assertEquals("visa-1", job.getAsJsonObject("visa").get("id").getAsString());
        assertEquals("http://files.example/image/userSign/u-pilot-01/seed-visa-1",
                job.getAsJsonObject("visa").get("visaPic").getAsString());
        assertEquals("timer-1", job.getAsJsonObject("pilotTimer").get("id").getAsString());
    }

    // ---- ratings ----

    @Test
    public void ratesTheAgencyShipAndBothWharvesAndThenShowsTheRatings() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "历史记录");
        RecyclerView rv = listing(work, "远洋之星", true);
        assertEquals("评价", operate(rv, PJ8));
        row(rv, PJ8).findViewById(R.id.tv_operate).performClick();
        Activity rating = AppDriver.follow(work);
        // The second wharf's name marks the rating screen as loaded, and only this job shows two
        // wharves.
        AppDriver.idleUntil(() -> "三号集装箱码头".equals(text(rating, R.id.tv_wharf_name_2)));
        rate(rating, R.id.rating_pilot, 4);
        rate(rating, R.id.rating_ship, 5);
        rate(rating, R.id.rating_wharf_1, 3);
        rate(rating, R.id.rating_wharf_2, 2);
        // Two stars on a wharf read as 紧急.
        assertEquals("紧急", text(rating, R.id.tv_wharf_state_2));
        AppDriver.type(rating, R.id.edit_remark, "靠泊顺利");
        AppDriver.click(rating, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "评价成功".equals(AppDriver.latestToast()));

        // A successful rating starts the rated view by itself, so follow picks it up from the
        // rating screen.
        Activity rated = AppDriver.follow(rating);
        assertTrue(rated instanceof EvaluatedServicesActivity);
        AppDriver.idleUntil(() -> "远洋之星 (已评价)".equals(text(rated, R.id.tv_title)));
        // Four stars read as 良好 and five as 优秀 on the rated view.
        assertEquals("良好", text(rated, R.id.tv_pilot_state));
        assertEquals("优秀", text(rated, R.id.tv_ship_state));
        assertEquals("一号集装箱码头", text(rated, R.id.tv_wharf_name_1));
        assertEquals("紧急", text(rated, R.id.tv_wharf_state_2));
        assertEquals("靠泊顺利", text(rated, R.id.edit_remark));

        returnResult(work, rating);
        // After the result comes back, the history row switches from 评价 to 查看.
        AppDriver.idleUntil(() -> "查看".equals(operate(rv, PJ8)));
    }

    @Test
    public void aRatingNeedsTheAgencyTheShipAndEachShownWharfInTurn() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "历史记录");
        RecyclerView rv = listing(work, "北极光", true);
        row(rv, "北极光").findViewById(R.id.tv_operate).performClick();
        Activity rating = AppDriver.follow(work);
        AppDriver.idleUntil(() -> "油品码头".equals(text(rating, R.id.tv_wharf_name_1)));
        // This job has one wharf, so the second wharf block is GONE.
        assertEquals(View.GONE, rating.findViewById(R.id.ll_wharf_2).getVisibility());
        int sent = server.requests().size();
        AppDriver.click(rating, R.id.btn_confirm);
        assertEquals("请对船代进行评价", AppDriver.latestToast());
        rate(rating, R.id.rating_pilot, 1);
        // One star reads as 危险.
        assertEquals("危险", text(rating, R.id.tv_pilot_state));
        AppDriver.click(rating, R.id.btn_confirm);
        assertEquals("请对船舶进行评价", AppDriver.latestToast());
        rate(rating, R.id.rating_ship, 3);
        AppDriver.click(rating, R.id.btn_confirm);
        assertEquals("请对码头进行评价", AppDriver.latestToast());
        // No refused confirm posted anything, as the total log size shows.
        assertEquals(sent, server.requests().size());
        // the hidden second wharf is neither asked for nor sent
        rate(rating, R.id.rating_wharf_1, 5);
        AppDriver.click(rating, R.id.btn_confirm);
        AppDriver.idleUntil(() -> "评价成功".equals(AppDriver.latestToast()));
        Activity rated = AppDriver.follow(rating);
        AppDriver.idleUntil(() -> "优秀".equals(text(rated, R.id.tv_wharf_state_1)));
        // The wharf text is read even though the ll_wharf_1 block is GONE on the rated view.
        assertEquals(View.GONE, rated.findViewById(R.id.ll_wharf_1).getVisibility());
    }

    @Test
    public void showsTheRatingsIGaveForAJob() {
        Activity work = openFromHome("pilot", "pilot123", "我的作业");
        tab(work, "历史记录");
        RecyclerView rv = listing(work, "长江明珠", true);
        row(rv, RATED_TIME).findViewById(R.id.tv_operate).performClick();
        Activity rated = AppDriver.follow(work);
        assertTrue(rated instanceof EvaluatedServicesActivity);
        AppDriver.idleUntil(() -> "长江明珠 (已评价)".equals(text(rated, R.id.tv_title)));
        assertEquals("东港船务代理有限公司", text(rated, R.id.tv_pilot_name));
        assertEquals("良好", text(rated, R.id.tv_pilot_state));
        assertEquals("优秀", text(rated, R.id.tv_ship_state));
        assertEquals("二号通用码头", text(rated, R.id.tv_wharf_name_1));
        assertEquals("一般", text(rated, R.id.tv_wharf_state_1));
        assertEquals(View.GONE, rated.findViewById(R.id.ll_wharf_1).getVisibility());
        assertEquals("配合良好", text(rated, R.id.edit_remark));
        // On the rated view the remark is shown but cannot be edited.
        assertFalse(rated.findViewById(R.id.edit_remark).isEnabled());
    }
}
