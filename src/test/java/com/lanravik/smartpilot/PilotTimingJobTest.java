/*
 * Exercises the pilot timing screen end to end: boarding and leaving times with positions from the
 * location SDK, a drawn signature uploaded over HTTP, the saved record in the list and its
 * read-only reopened view. System HTTP proxy properties point at the StubServer for the whole
 * class, so requests to any host are answered there, and the old values are restored afterwards.
 * Tests share the server and compare request lists from an index taken at their start. tapTimer
 * feeds GPS fixes through Robolectric's LocationManager shadow when a test needs a known position,
 * and waitFor polls the main looper in real time because the SDK answers asynchronously.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanravik.smartpilot.activity.MainActivity;
import com.lanravik.smartpilot.activity.PilotLocationActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.fragment.HomeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Pilot timing: times and places from the AMap SDK, the signature uploaded to the stand-in,
 * the record in the user's database, the records list and a reopened record. Without GPS the SDK
 * finds nothing under Robolectric (error 13, 0.0/0.0, no address); where a fix is needed the test
 * feeds the device's GPS through Robolectric's LocationManager. The http proxy sends the CDN host
 * of the signature URL to the stand-in, which serves the uploaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class PilotTimingJobTest {

    /**
     * The expected place text for the fix from gpsFix; the figures differ from the raw WGS-84
     * input, so they are whatever the location SDK reports for that input.
     */
    private static final String LEFT_PLACE = "经纬度：（121.47823，31.22848）";

    private static StubServer server;
    /**
     * Kept so that stop can put the JVM-wide proxy settings back for later test classes; null
     * means the property was not set.
     */
    private static String oldProxyHost;
    private static String oldProxyPort;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
        URI uri = URI.create(server.baseUrl());
        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        // http.proxyHost and http.proxyPort apply to the whole JVM, so every plain HTTP request,
        // including the signature image host, goes to the local server.
        System.setProperty("http.proxyHost", uri.getHost());
        System.setProperty("http.proxyPort", String.valueOf(uri.getPort()));
    }

    @AfterClass
    public static void stop() {
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Before
    public void loggedOut() {
        // A blank session before each test keeps an expired token set by one test from reaching
        // the next login.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void timedSignedJobIsUploadedListedAndReopensReadOnly() {
        // The index marks where this test's requests begin in the shared server log.
        int sent = server.requests().size();
        Activity timing = openTiming();
        assertEquals("登船时间", titleOfTimer(timing));

        tapTimer(timing, null);
        assertTrue(text(timing, R.id.tv_embark_time).matches("登船时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // no GPS on the device yet: AMap answers with nothing found (0.0, 0.0) or with the last fix it keeps
        assertTrue(text(timing, R.id.tv_embark_place).matches("经纬度：（[0-9.]+，[0-9.]+）"));
        assertEquals("离船时间", titleOfTimer(timing));

        tapTimer(timing, gpsFix());
        assertEquals(LEFT_PLACE, text(timing, R.id.tv_disembark_place));
        // After both times are taken the timer view is hidden, so a third tap is not possible.
        assertFalse(timing.findViewById(R.id.tim_view).isShown());

        sign(timing);
        AppDriver.click(timing, R.id.btn_save);
        MaterialDialog dialog = nameDialog();
        dialog.getInputEditText().setText("远洋之星靠泊");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Activity list = AppDriver.follow(timing);
        assertTrue(list instanceof PilotLocationActivity);
        // "POST /" is the request that carries the signature upload to the server root.
        assertTrue(server.requests().subList(sent, server.requests().size()).contains("POST /"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        AppDriver.idleUntil(() -> rows.getChildCount() == 1);
        // substring(5) drops the five-character label "离船时间：" (four characters and a full-width
        // colon), leaving only the time that the list row shows.
        String leftAt = text(timing, R.id.tv_disembark_time).substring(5);
        assertEquals("远洋之星靠泊", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(leftAt, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        rows.getChildAt(0).performClick();
        Activity record = AppDriver.follow(list);
        assertTrue(record instanceof PilotTimingActivity);
        assertEquals(text(timing, R.id.tv_embark_time), text(record, R.id.tv_embark_time));
        assertEquals(LEFT_PLACE, text(record, R.id.tv_disembark_place));
        assertFalse(record.findViewById(R.id.btn_save).isShown());
        // the signature comes back from the stand-in and makes the pad read-only
        AppDriver.idleUntil(() -> !record.findViewById(R.id.signature_view).isEnabled());
        assertFalse(record.findViewById(R.id.tv_clear).isShown());
        assertTrue(server.requests().subList(sent, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /image/pilotTime/")));
    }

    @Test
    public void saveNeedsBoardingThenLeavingThenANameAndClearWipesTheSignature() {
        Activity timing = openTiming();
        AppDriver.click(timing, R.id.btn_save);
        // The save button checks boarding first, then leaving, and reports the first missing step
        // in a toast.
        assertEquals("请先点击登船时间。", AppDriver.latestToast());

        tapTimer(timing, null);
        AppDriver.click(timing, R.id.btn_save);
        assertEquals("请先点击离船时间。", AppDriver.latestToast());

        tapTimer(timing, gpsFix());
        sign(timing);
        AppDriver.click(timing, R.id.tv_clear);
        assertEquals("清除签名成功", AppDriver.latestToast());
        // Clearing must empty the pad itself, not only show the toast.
        assertTrue(((SignaturePad) timing.findViewById(R.id.signature_view)).isEmpty());

        sign(timing);
        AppDriver.click(timing, R.id.btn_save);
        MaterialDialog dialog = nameDialog();
        // The confirm button stays disabled while the name is empty.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("海丰12离泊作业记录");
        // the name is cut to 7 characters
        assertEquals("海丰12离泊作", dialog.getInputEditText().getText().toString());
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
    }

    @Test
    public void boardedJobIsKeptOnLeavingTheScreenAndResumedButNotListed() {
        Activity main = AppDriver.login("pilot", "pilot123");
        drainStartedActivities(main);
        ActivityController<? extends Activity> first = openTimingKeepingController(main);
        Activity timing = first.get();
        tapTimer(timing, null);
        String boarded = text(timing, R.id.tv_embark_time);
        AppDriver.click(timing, R.id.img_back);
        // Driving the old screen through pause, stop and destroy with its own controller runs the
        // lifecycle steps where the boarded job is kept.
        first.pause().stop().destroy();

        Activity again = openTimingKeepingController(main).get();
        assertEquals(boarded, text(again, R.id.tv_embark_time));
        // The reopened screen resumes at the leaving step, showing the boarding time it kept.
        assertEquals("离船时间", titleOfTimer(again));
        assertTrue(again.findViewById(R.id.btn_save).isShown());

        AppDriver.click(again, R.id.tv_right);
        Activity list = AppDriver.follow(again);
        AppDriver.settle();
        // A job that was boarded but never saved is not a list entry, so the list has no rows.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAnUploadTokenTheSignatureIsKeptOnTheDevice() {
        Activity main = AppDriver.login("pilot", "pilot123");
        // a session the stand-in no longer knows: the token request is refused
        UserCacheManager.setToken("expired-session");
        int sent = server.requests().size();
        Activity timing = openTimingFrom(main);
        // Waiting for the token request ensures the refusal has happened before the job is timed
        // and saved.
        AppDriver.idleUntil(() -> server.requests().subList(sent, server.requests().size()).contains("GET /api/biz/qiniu/token"));
        AppDriver.settle();

        tapTimer(timing, null);
        tapTimer(timing, gpsFix());
        sign(timing);
        AppDriver.click(timing, R.id.btn_save);
        MaterialDialog dialog = nameDialog();
        dialog.getInputEditText().setText("离线记录");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Activity list = AppDriver.follow(timing);
        // With no upload token no upload is sent, yet the record is still saved and listed with
        // its signature taken from the device.
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("POST /"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        AppDriver.idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Activity record = AppDriver.follow(list);
        AppDriver.idleUntil(() -> !record.findViewById(R.id.signature_view).isEnabled());
        assertFalse(record.findViewById(R.id.btn_save).isShown());
    }

    // --- helpers ---

    private static void restore(String key, String value) {
        // Removes the property when it had no earlier value, instead of setting it to an empty
        // string.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Logs in as the pilot and opens 引航计时 from the Home tile. */
    private static Activity openTiming() {
        return openTimingFrom(AppDriver.login("pilot", "pilot123"));
    }

    private static Activity openTimingFrom(Activity main) {
        drainStartedActivities(main);
        // The Home fragment is found by its class name used as the fragment tag.
        Fragment home = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        home.getView().findViewById(R.id.lin_wave).performClick();
        Activity timing = AppDriver.follow(main);
        // Permissions are granted only once the screen exists, which stands for the user accepting
        // the system prompt the screen raises.
        assertTrue(timing instanceof PilotTimingActivity);
        // the user allows location and storage when the system asks
        shadowOf(timing.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return timing;
    }

    /** Taps the Home tile and starts the timing screen from its intent, keeping its controller. */
    private static ActivityController<? extends Activity> openTimingKeepingController(Activity main) {
        Fragment home = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        home.getView().findViewById(R.id.lin_wave).performClick();
        // The screen is built from the intent the tile tap queued, so the test holds an
        // ActivityController and can run its lifecycle by hand, which follow does not give.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PilotTimingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PilotTimingActivity> controller = Robolectric.buildActivity(PilotTimingActivity.class, intent).setup();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return controller;
    }

    /** Intents fired before (the main screen's permission request) are not the ones to follow. */
    private static void drainStartedActivities(Activity activity) {
        // Each call removes one queued intent, and the loop ends when the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Taps the timer and waits for the AMap SDK's answer. With a GPS position the device's GPS
     * keeps reporting it while the SDK looks for a fix.
     */
    private static void tapTimer(Activity timing, Location gps) {
        // The first tap fills the boarding time and the second the leaving time, so the target
        // field is chosen by whether boarding is still empty.
        int id = text(timing, R.id.tv_embark_time).isEmpty() ? R.id.tv_embark_time : R.id.tv_disembark_time;
        ShadowLocationManager device = shadowOf((LocationManager) timing.getSystemService(Context.LOCATION_SERVICE));
        if (gps != null) {
            // GPS is switched on only for taps that inject a fix; a tap without one leaves
            // location as it was.
            device.setLocationEnabled(true);
            device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        timing.findViewById(R.id.tim_view).performClick();
        waitFor(() -> {
            if (gps != null) {
                // The fix is stamped with the current wall and elapsed-realtime clocks on every
                // poll, so the SDK sees a fresh location rather than an old cached one.
                gps.setTime(System.currentTimeMillis());
                gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                device.simulateLocation(gps);
            }
            return !text(timing, id).isEmpty();
        });
    }

    /** AMap's one-shot fix takes a few seconds here; wait longer than AppDriver.idleUntil does. */
    private static void waitFor(BooleanSupplier condition) {
        // The limit is a wall-clock minute; each round idles the looper 100 ms of virtual time and
        // sleeps 50 ms of real time, so at most about 400 rounds run.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no location answer within 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A GPS position in the port (WGS-84). */
    private static Location gpsFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Latitude and longitude are given as WGS-84 degrees with 5 m accuracy, a tight enough fix
        // to be accepted.
        location.setLatitude(31.2304167);
        location.setLongitude(121.4737011);
        location.setAccuracy(5f);
        return location;
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(Activity timing) {
        View pad = timing.findViewById(R.id.signature_view);
        long t = SystemClock.uptimeMillis();
        // All four events share the same down time t, with event times 20 ms apart, forming one
        // continuous stroke from down through two moves to up.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 100, 0));
    }

    private static MaterialDialog nameDialog() {
        // Settling first lets the save click show its dialog before the latest dialog is read.
        AppDriver.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checking the title makes sure the latest dialog is the naming dialog and not another one
        // left from earlier.
        assertEquals("引航计时", dialog.getTitleView().getText().toString());
        return dialog;
    }

    private static String titleOfTimer(Activity timing) {
        List<String> texts = AppDriver.texts(timing);
        // The leaving label is checked first, so a screen showing both labels reports the later
        // step.
        return texts.contains("离船时间") ? "离船时间" : texts.contains("登船时间") ? "登船时间" : "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
