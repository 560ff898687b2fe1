/*
 * Tests the version check that runs when MainActivity starts after login, against a StubServer
 * started once for the class, with cleared login before each test and AppDriver.quiet after.
 * publish logs in through HTTP and posts a new android version whose versionCode is the shared
 * counter newest, raised on every call, so each publish is newer than any earlier one in the run.
 * The update dialog is found as the showing MaterialDialog whose positive button reads 更新, and the
 * outcome of its buttons is read from DownloadManager's requested url and apk name.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.activity.MainActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

/** The version check when MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobsTest {

    private static StubServer server;
    /** versionCode of the newest android version the stand-in knows (the data's is 1). */
    private static int newest = 1;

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
    public void aNewerVersionOnTheServerIsOfferedAndUpdateHandsTheDownloadOn() throws IOException {
        // Publishing before login means the check run by MainActivity after login already sees the
        // new version.
        String url = publish(false);
        Activity main = AppDriver.login("agent", "agent123");
        MaterialDialog dialog = updateDialog();
        assertEquals("版本 " + newest, dialog.getTitleView().getText().toString());
        assertEquals("修正了若干问题。", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(url, DownloadManager.getInstance(main).getRequestedApkUrl());
        // The apk name carries the published code, for example "smartpilot-2.apk" after the first
        // publish.
        assertEquals("smartpilot-" + newest + ".apk", DownloadManager.getInstance(main).getRequestedApkName());
    }

    @Test
    public void theInstalledNewestVersionShowsNothing() {
        // Setting the installed code to newest leaves nothing newer on the server, whatever
        // earlier tests published.
        installedVersionCode(newest);
        int sent = server.requests().size();
        AppDriver.login("agent", "agent123");
        AppDriver.settle();
        // Only requests made after the snapshot count, so this proves the check ran for this
        // login.
        assertTrue(server.requests().subList(sent, server.requests().size()).contains("POST /api/biz/app/versions/check"));
        assertNull(shownDialog());
    }

    @Test
    public void cancelDownloadsNothingAndAForcedUpdateCannotBeRefused() throws IOException {
        String refused = publish(false);
        Activity main = AppDriver.login("agent", "agent123");
        MaterialDialog dialog = updateDialog();
        // The negative button closes the dialog without handing the refused url to
        // DownloadManager.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNotEquals(refused, DownloadManager.getInstance(main).getRequestedApkUrl());

        // A second, forced version gets a higher code; MainActivity is launched again so its check
        // runs once more.
        String forced = publish(true);
        AppDriver.launch(MainActivity.class);
        dialog = updateDialog();
        // A forced dialog is not cancelable and hides its negative button, so update is the only
        // way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(forced, DownloadManager.getInstance(main).getRequestedApkUrl());
    }

    // helpers

    private static MaterialDialog updateDialog() {
        AppDriver.idleUntil(() -> shownDialog() != null);
        return shownDialog();
    }

    private static MaterialDialog shownDialog() {
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing test; the
        // button text skips any other dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()
                    && ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).getText().toString().equals("更新")) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    private static void installedVersionCode(int code) {
        // Writes the versionCode into the package manager's record of this app, which the version
        // check reads as the installed version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = code;
    }

    /** The release desk publishes the next android version on the stand-in; returns its download url. */
    private static String publish(boolean force) throws IOException {
        // Increments first: the first publish in a run gives code 2, version "1.2.0" and a url
        // ending in "/app/smartpilot-2.apk".
        newest++;
        String url = server.baseUrl() + "/app/smartpilot-" + newest + ".apk";
        JsonObject v = new JsonObject();
        v.addProperty("platform", "android");
        v.addProperty("version", "1." + newest + ".0");
        // versionCode is sent as a JSON string, not a number.
        v.addProperty("versionCode", String.valueOf(newest));
        v.addProperty("title", "版本 " + newest);
        v.addProperty("content", "修正了若干问题。");
        v.addProperty("url", url);
        v.addProperty("force", force);
        // Logs in as pilot to get the x-auth-token response header, which authorises the version
        // post that is expected to answer 201.
        String token = post("/api/user/users/check", "{\"userName\":\"pilot\",\"password\":\"pilot123\"}", null)
                .getHeaderField("x-auth-token");
        assertEquals(201, post("/api/biz/app/versions", v.toString(), token).getResponseCode());
        return url;
    }

    private static HttpURLConnection post(String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the answer, so the caller can
        // read headers or status from the returned connection.
        c.getResponseCode();
        return c;
    }
}
