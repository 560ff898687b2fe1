/*
 * Fills in and submits the visa sheet of a waiting job as "pilot", reaching VisaCreateActivity
 * through open() from the list "我的签证单". sign() draws on the signature pad with synthetic touch
 * events. WorkDriver picks the photo and times. uploads() counts the upload requests the
 * StubServer recorded, so a successful submit can be shown to send two of them. One test submits
 * in full and checks that the job leaves the list. The other presses submit after each step and
 * reads the toast that names the next missing item.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.WorkDriver.allowPermissions;
import static com.lanravik.smartpilot.WorkDriver.image;
import static com.lanravik.smartpilot.WorkDriver.listing;
import static com.lanravik.smartpilot.WorkDriver.openFromHome;
import static com.lanravik.smartpilot.WorkDriver.pickImage;
import static com.lanravik.smartpilot.WorkDriver.pickTime;
import static com.lanravik.smartpilot.WorkDriver.row;
import static com.lanravik.smartpilot.WorkDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.visa.VisaCreateActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stub.StubServer;

/**
 * The main pilot "pilot" fills in the electronic visa sheet (我的签证单 → 填写签证单) of a job
 * awaiting its visa: the captain's signature, a photo of the paper sheet and the job's times, both
 * images uploaded through the stand-in; the job then leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ElectronicVisaJobsTest {

    /**
     * Shared by both tests. It is started in backend() and stopped in stop().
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
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /**
     * Counts the requests recorded exactly as "POST /", the form the uploads take here. Comparing
     * the count before and after a submit isolates that submit.
     */
    private static int uploads() {
        int n = 0;
        for (String r : server.requests()) {
            n += r.equals("POST /") ? 1 : 0;
        }
        return n;
    }

    static FragmentActivity open(Activity list, String ship) {
        // listing with true first waits for the ship's row to be present; the row is then clicked.
        row(listing(list, ship, true), ship).performClick();
        FragmentActivity create = (FragmentActivity) AppDriver.follow(list);
        assertTrue(create instanceof VisaCreateActivity);
        return create;
    }

    /** The captain draws a stroke on the pad and presses 确定. */
    static void sign(Activity create) {
        AppDriver.click(create, R.id.bt_pilot_design);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Lets the dialog finish laying out, so the pad has a size before touches reach it.
        AppDriver.settle();
        View pad = dialog.findViewById(R.id.signature_view);
        // One stroke: down at (20,40), a move to (60,80) 20 ms later, and up at (120,60) at 40 ms,
        // all in the pad's coordinates.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 60, 0));
        // The positive button is what accepts the drawn signature.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    @Test
    public void submitsTheSheetWithSignaturePhotoAndTimes() throws Exception {
        Activity list = openFromHome("pilot", "pilot123", "我的签证单");
        FragmentActivity create = open(list, "太平洋先锋");
        assertEquals("PACIFIC PIONEER", text(create, R.id.et_ship_ename));
        sign(create);
        // A 160 by 100 image file for the paper sheet photo, deleted at the end of the test.
        File photo = image(160, 100);
        AppDriver.click(create, R.id.lin_image_cert);
        // Picking the photo asks for permissions first, and they are granted before the pick.
        allowPermissions(create);
        pickImage(create, photo);
        AppDriver.click(create, R.id.et_sart_time);
        pickTime(create, "all");
        AppDriver.click(create, R.id.et_end_time);
        pickTime(create, "all");
        AppDriver.type(create, R.id.et_remarks, "顺利靠泊");
        int before = uploads();
        AppDriver.click(create, R.id.btn_submit);
        AppDriver.idleUntil(() -> "签证单提交成功！".equals(AppDriver.latestToast()));
        // Exactly two new uploads: the signature and the photo.
        assertEquals(before + 2, uploads());
        assertTrue(create.isFinishing());
        photo.delete();

        // back on the list, which reloads on resume: the job has its sheet now
        list.finish();
        Activity again = AppDriver.launch(com.lanravik.smartpilot.visa.VisaListActivity.class);
        listing(again, "东方之星", true);
        listing(again, "太平洋先锋", false);
    }

    @Test
    public void theSheetAsksForSignaturePhotoAndBothTimesInTurnAndShowsCoordinatesNearTheLongwan() throws Exception {
        Activity list = openFromHome("pilot", "pilot123", "我的签证单");
        FragmentActivity create = open(list, "东方之星");
        // the job starts at 龙湾3号泊位: the start coordinates are asked for
        assertEquals(View.VISIBLE, create.findViewById(R.id.lin_start_xy).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.lin_end_xy).getVisibility());
        assertTrue(((RadioButton) create.findViewById(R.id.rb_trade_wai)).isChecked());
        assertTrue(((RadioButton) create.findViewById(R.id.rb_job_type_li)).isChecked());

        // Every early submit below must leave this count unchanged, so no upload or save starts
        // until the sheet is complete.
        int sent = server.requests().size();
        AppDriver.click(create, R.id.btn_submit);
        // The checks run in a fixed order: signature, then photo, then start time, then end time.
        // Each submit's toast names the first item still missing.
        assertEquals("签证单船长签名不能为空！", AppDriver.latestToast());
        sign(create);
        AppDriver.click(create, R.id.btn_submit);
        assertEquals("请上传纸质签证单！", AppDriver.latestToast());
        File photo = image(90, 60);
        AppDriver.click(create, R.id.lin_image_cert);
        allowPermissions(create);
        pickImage(create, photo);
        AppDriver.click(create, R.id.btn_submit);
        assertEquals("请填写作业开始时间！", AppDriver.latestToast());
        AppDriver.click(create, R.id.et_sart_time);
        pickTime(create, "all");
        AppDriver.click(create, R.id.btn_submit);
        assertEquals("请填写作业结束时间！", AppDriver.latestToast());
        assertEquals(sent, server.requests().size());
        // The screen stays open, because the end time was never filled in.
        assertFalse(create.isFinishing());
        photo.delete();
    }
}
