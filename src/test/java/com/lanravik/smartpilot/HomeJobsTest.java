/*
 * Tests the home tab and the screens it opens, logging in through AppDriver.login or
 * loginKeepingMain. Starts are read with nextStarted, which waits for the next intent Robolectric
 * recorded. Permission requests appear to Robolectric as started intents, and
 * answerPermissionRequest answers them by hand. The QR scanner is driven by typing text into its
 * field and passing its result back with scan. Web pages the app loads are fetched again over HTTP
 * from the StubServer with get and open, sending the same x-auth-token header, so the tests check
 * the pages themselves.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.joker.pager.BannerPager;
import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.activity.DeclareFirstActivity;
import com.lanravik.smartpilot.activity.LoginActivity;
import com.lanravik.smartpilot.activity.MainActivity;
import com.lanravik.smartpilot.activity.MessageActivity;
import com.lanravik.smartpilot.activity.MontoringActivity;
import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.activity.YpWebViewActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.StubServer;

/**
 * The home tab and what it opens: module grids, pinned notice and unread dot; notifications;
 * web login by QR code; web tiles; banner; monitoring.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The three permissions the scan button needs. One test grants them directly, so no request
     * comes up.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Shared by every test. It is started in backend() and stopped in stop(), and also serves the
     * QR, tide and monitoring pages fetched below.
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
        // Clears the cached session so that each test logs in anew.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    // module grids, pinned notice and unread dot

    @Test
    public void homePageShowsTheUsersModulesThePinnedNoticeAndTheUnreadDot() {
        Activity main = AppDriver.login("agent", "agent123");
        // gridLabels waits until each grid item is laid out. Only the first labels are compared.
        assertEquals(Arrays.asList("引航申请", "进出港申报"), gridLabels(main, R.id.gv_work).subList(0, 2));
        assertEquals(Arrays.asList("通讯录"), gridLabels(main, R.id.gv_office).subList(0, 1));
        assertEquals("台风期间暂停夜间引航的通知", text(main, R.id.tv_message_title));
        assertEquals("2024-07-02 09:30:00", text(main, R.id.tv_message_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_message_hint).getVisibility());

        clickGridItem(main, R.id.gv_work, 0);
        assertEquals(PredictionCreateActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        clickGridItem(main, R.id.gv_work, 1);
        Intent declare = nextStarted(main);
        assertEquals(DeclareFirstActivity.class.getName(), declare.getComponent().getClassName());
        // The declaration tile passes declareType 0, and -1 is the default used when the extra is
        // missing.
        assertEquals(0, declare.getIntExtra("declareType", -1));
        clickGridItem(main, R.id.gv_office, 0);
        assertEquals(AddressBookActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void anotherUsersModulesGiveAnotherGrid() {
        Activity main = AppDriver.login("pilot", "pilot123");
        // The same grid holds other tiles for "pilot", and each opens its own screen.
        assertEquals(Arrays.asList("引航计时", "引航记录", "出海补贴"), gridLabels(main, R.id.gv_work).subList(0, 3));
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            clickGridItem(main, R.id.gv_work, i);
            opened.add(nextStarted(main).getComponent().getClassName());
        }
        assertEquals(Arrays.asList(PilotTimingActivity.class.getName(), PilotRecordListActivity.class.getName(),
                PersonButieActivity_.class.getName()), opened);
    }

    // notifications

    @Test
    public void notificationsPageByTenAndOpeningThemClearsTheUnreadDot() {
        // Keeps MainActivity's controller so the test can pause it while messages are shown and
        // resume it afterwards.
        ActivityController<MainActivity> home = loginKeepingMain("pilot", "pilot123");
        MainActivity main = home.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_message_hint).getVisibility());

        AppDriver.click(main, R.id.img_comment);
        // Tapping the bell sends the status POST. The test waits for it before following, so the
        // server's read state is set.
        AppDriver.idleUntil(() -> server.requests().contains("POST /api/user/messages/status"));
        home.pause();
        MessageActivity messages = (MessageActivity) AppDriver.follow(main);
        RecyclerView list = recycler(messages);
        // The first page holds ten notifications.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        AppDriver.settle();
        // newest first; all read now, so each row shows its dot in the colour of its type
        assertEquals("新的引航任务", rowText(list, 0, R.id.tv_title));
        assertEquals("07-02 18:12:00", rowText(list, 0, R.id.tv_time));
        assertEquals("调度中心", rowText(list, 0, R.id.tv_user));
        // dot returns the resource the image was created from, so the colour is checked by
        // resource id.
        assertEquals(R.mipmap.icon_circle_yellow, dot(list, 0));
        assertEquals("台风期间暂停夜间引航的通知", rowText(list, 1, R.id.tv_title));
        assertEquals(R.mipmap.icon_circle_red, dot(list, 1));

        // scrolling onto the last row loads page 2 (2 more); a pull reloads page 1 only
        list.scrollBy(0, 100_000);
        // The second page adds two rows, so 10 + 2 = 12.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // what a pull on the list calls (the pull's spinner ends in a view animation Robolectric does not run)
        messages.onRefresh();
        // Reloading page 1 replaces the list with its ten rows rather than adding to it.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        AppDriver.click(messages, R.id.img_back);
        assertTrue(messages.isFinishing());
        home.resume();
        // Resuming the home page reloads the unread state. The dot hides once nothing is unread.
        AppDriver.idleUntil(() -> main.findViewById(R.id.img_message_hint).getVisibility() == View.GONE);
    }

    // web login by QR code

    @Test
    public void scanningTheWebPortalsCodeAndAgreeingLogsTheWebInAsTheUser() throws Exception {
        Activity main = AppDriver.login("agent", "agent123");
        // Answers the permission request the home page makes right after login, before the scan
        // button is used.
        answerPermissionRequest(main, true);
        // Fetches a QR code as the web portal would. Its JSON carries the session id that is
        // polled later.
        String qr = get("/login/qrcode");
        String session = new JsonParser().parse(qr).getAsJsonObject().get("session").getAsString();

        // the first tap asks for the camera; the user allows and the scanner opens
        AppDriver.click(main, R.id.tv_ercode);
        // The request made by the tap must include the camera. Once it is allowed, the scanner is
        // the next started screen.
        assertTrue(answerPermissionRequest(main, true).contains(Manifest.permission.CAMERA));
        scan(main, AppDriver.follow(main), qr);

        AppDriver.idleUntil(() -> shownAlert() != null);
        AlertDialog dialog = shownAlert();
        assertEquals("是否授权web端登录账号：agent ？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Scanning alone moves the session to "scanned". It becomes "confirmed" only after the
        // dialog's positive button.
        assertEquals("scanned", poll(session).get("state").getAsString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> "登录成功".equals(AppDriver.latestToast()));
        JsonObject web = poll(session);
        assertEquals("confirmed", web.get("state").getAsString());
        assertEquals("agent", web.get("userName").getAsString());
    }

    @Test
    public void aDeniedCameraAFailedScanOrAForeignCodeLogsNothingIn() throws Exception {
        Activity main = AppDriver.login("agent", "agent123");
        answerPermissionRequest(main, false);

        // camera refused: the scanner does not open
        AppDriver.click(main, R.id.tv_ercode);
        // The tap asks again and is refused. settle lets any start that would follow run before
        // the check.
        answerPermissionRequest(main, false);
        AppDriver.settle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // allowed later (in the settings): the next taps open it at once
        shadowOf(main.getApplication()).grantPermissions(SCAN_PERMISSIONS);
        tapScanAndRead(main, "");
        // An empty scan result gives the failure toast.
        assertEquals("扫码失败，请重试", AppDriver.latestToast());
        int sent = server.requests().size();
        tapScanAndRead(main, "https://www.portservice.example/");
        AppDriver.settle();
        // Only requests after sent are searched, so an earlier scanQrcode POST cannot satisfy the
        // check. A plain web address sends none.
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("POST /api/user/users/scanQrcode"));
        // a portal-like code the server never issued: the server refuses, no dialog
        tapScanAndRead(main, "{\"expire\":\"" + (System.currentTimeMillis() + 60_000) + "\",\"session\":\"forged\"}");
        AppDriver.idleUntil(() -> server.requests().contains("POST /api/user/users/scanQrcode"));
        AppDriver.settle();
        assertNull(shownAlert());
    }

    // web tiles

    @Test
    public void webTilesOpenTheirPagesAndTheTidePageShowsTodaysTides() throws Exception {
        Activity main = AppDriver.login("pilot", "pilot123");
        // The four tiles are clicked in this order, and the titles and URLs are collected in the
        // same order.
        int[] tiles = {R.id.ll_weather, R.id.lin_tides, R.id.lin_japan, R.id.ll_typhoon};
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (int tile : tiles) {
            AppDriver.click(main, tile);
            Activity page = AppDriver.follow(main);
            assertTrue(page instanceof YpWebViewActivity);
            titles.add(text(page, R.id.tv_title));
            urls.add(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        assertEquals(Arrays.asList("天气", "潮汐查询", "日本台风", "台风"), titles);
        // Only the tide tile loads a page from the StubServer. The weather and typhoon tiles load
        // external sites and are only checked by prefix.
        assertEquals(server.baseUrl() + "/static/html/chaoxi.html", urls.get(1));
        assertTrue(urls.get(0).startsWith("https://apip.weatherdt.com/"));
        assertTrue(urls.get(3).startsWith("http://typhoon.nmc.cn/"));
        // today's turns of each area from the tide model of 潮汐查询 (TidesAndStatisticsJobsTest)
        String tides = get("/static/html/chaoxi.html");
        // Today's date in the same yyyy-MM-dd form the tide page prints.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(tides, tides.contains("<h3>潮汐查询</h3><p>" + today + "</p>"));
        assertTrue(tides, tides.contains("<tr><td>前湾</td><td>") && tides.contains("<tr><td>董家口</td><td>"));
    }

    // banner

    @Test
    public void bannerPagesOpenAUrlAnAppScreenOrAnotherApp() {
        Activity main = AppDriver.login("agent", "agent123");
        BannerPager<?> banner = main.findViewById(R.id.banner_pager2);
        // The banner's adapter is set once its data arrives, so the test waits for it before
        // counting pages.
        AppDriver.idleUntil(() -> banner.getAdapter() != null);
        assertEquals(4, banner.getAdapter().getCount());

        clickBanner(banner, 0);
        Intent web = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.portservice.example/notice", web.getDataString());

        clickBanner(banner, 1);
        assertEquals(AddressBookActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        clickBanner(banner, 2);
        // The third page launches another app by package name. Until that package exists, only a
        // toast appears.
        assertEquals("没有安装com.android.settings", AppDriver.latestToast());
        // Registers the package with a launcher activity, so the same click now starts it.
        installLauncher("com.android.settings", "com.android.settings.Settings");
        clickBanner(banner, 2);
        assertEquals("com.android.settings.Settings", nextStarted(main).getComponent().getClassName());

        // a page this version of the app does not have
        clickBanner(banner, 3);
        // The fourth page names a screen class, and the toast shows the loading error with that
        // class name.
        assertTrue(AppDriver.latestToast().startsWith("加载页面com.lanravik.smartpilot.activity.ShipTrackActivity错误："));
    }

    // monitoring

    @Test
    public void monitoringTabAndScreenShowTheJobsUnderWayToAUserWhoMayMonitor() throws Exception {
        Activity main = AppDriver.login("pilot", "pilot123");
        AppDriver.click(main, R.id.footer_monitoring_tv);
        AppDriver.settle();
        WebView tab = visibleWebView(main);
        String url = server.baseUrl() + "/monitor";
        assertEquals(url, shadowOf(tab).getLastLoadedUrl());
        // The tab sends the cached login token as the x-auth-token header with its request.
        String token = shadowOf(tab).getLastAdditionalHttpHeaders().get("x-auth-token");
        assertEquals(UserCacheManager.getToken(), token);
        // the page as the tab asks for it: the jobs under way with a crew (scheduled or dispatched), by time
        String page = get("/monitor", token);
        assertTrue(page, page.contains("<tr><td>太平洋先锋</td><td>李明</td><td>引航检疫锚地 → 2号油品泊位</td>"
                + "<td>引航中</td><td>2024-06-28 10:00</td></tr>"));
        assertTrue(page, page.contains("<td>北极光</td><td>陈刚</td><td>2号油品泊位 → 3号油品泊位</td><td>待确认</td>"));
        assertTrue(page, page.contains("<td>海洋之星</td><td>张伟</td><td>龙口锚地 → 集装箱1#泊位</td><td>引航中</td>"));
        // That route does not appear in the page.
        assertFalse(page, page.contains("2#锚地 → 通用1#泊位"));

        // the screen of its own (MyWorkJobsTest opens it from MyWorkActivity's location button)
        Activity screen = AppDriver.launch(MontoringActivity.class);
        assertEquals("监控", text(screen, R.id.tv_title));
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(UserCacheManager.getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("x-auth-token"));
        AppDriver.click(screen, R.id.img_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void monitoringPageIsRefusedWithoutATokenAndToTheAgency() throws Exception {
        Activity main = AppDriver.login("agent", "agent123");
        AppDriver.click(main, R.id.footer_monitoring_tv);
        AppDriver.settle();
        String token = shadowOf(visibleWebView(main)).getLastAdditionalHttpHeaders().get("x-auth-token");
        // the agency's privileges say monitor: false; each refusal is a page that says why
        assertRefusal(open("/monitor", token), 403, "当前用户没有监控权限");
        assertRefusal(open("/monitor", null), 401, "登录已失效，请重新登录");
    }

    /**
     * For an error status, HttpURLConnection serves the body through getErrorStream, not
     * getInputStream, so the page is read from there.
     */
    private static void assertRefusal(HttpURLConnection c, int status, String reason) throws IOException {
        assertEquals(status, c.getResponseCode());
        assertEquals("text/html;charset=UTF-8", c.getContentType());
        try (InputStream in = c.getErrorStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h3>监控</h3><p>" + reason + "</p>"));
        }
    }

    // helpers

    /** Logs in through the form like AppDriver.login, keeping MainActivity's controller (to pause/resume it). */
    private static ActivityController<MainActivity> loginKeepingMain(String user, String password) {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.type(login, R.id.et_name, user);
        AppDriver.type(login, R.id.et_pwd, password);
        AppDriver.click(login, R.id.tv_login);
        // A one-element array, because the lambda below cannot assign a local variable but can
        // fill an array slot.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Builds MainActivity from the intent the login screen started. setup takes it through
        // create, start and resume, and the controller stays with the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        AppDriver.settle();
        return main;
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start. Polling until one appears waits for asynchronous starts.
        AppDriver.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> gridLabels(Activity main, int gridId) {
        GridView grid = main.findViewById(gridId);
        // Waits until the grid has a child for every adapter item, because the labels are read
        // from laid-out children, not the adapter.
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return labels;
    }

    private static void clickGridItem(Activity main, int gridId, int position) {
        ((GridView) main.findViewById(gridId)).getChildAt(position).performClick();
    }

    private static RecyclerView recycler(Activity activity) {
        // pullLoadMoreRecyclerView is a container, and the first RecyclerView inside it is the
        // list.
        return find(activity.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Needs the row at that position to be bound, since only bound rows have a view holder.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The dot's image resource, or 0 when the dot is hidden. */
    private static int dot(RecyclerView list, int position) {
        ImageView dot = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_type);
        // The shadow keeps the resource id the drawable was inflated from.
        return dot.getVisibility() == View.VISIBLE ? shadowOf(dot.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Answers the system's permission dialog for the activity's latest request, as the user allows or
     * refuses it, and returns the permissions it asked for.
     */
    private static List<String> answerPermissionRequest(Activity activity, boolean allow) {
        // Robolectric records a permission request as a started intent with this action and the
        // asked names in an extra.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the application's shadow makes later permission checks pass. A refusal
            // leaves them as they were.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the answer as the activity result of the request, which is how the activity
        // receives the permission results.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, answer);
        return Arrays.asList(names);
    }

    /** Taps the scan button (permissions held) and reads the text with the scanner. */
    private static void tapScanAndRead(Activity main, String text) {
        AppDriver.click(main, R.id.tv_ercode);
        scan(main, AppDriver.follow(main), text);
    }

    /** Types the text into the scanner, confirms and hands its result back to the home page. */
    private static void scan(Activity main, Activity capture, String text) {
        assertTrue(capture instanceof CaptureActivity);
        // The scanner's text field stands in for the camera: the first EditText found gets the
        // scanned text.
        find(capture.getWindow().getDecorView(), EditText.class).setText(text);
        for (View v : all(capture.getWindow().getDecorView())) {
            // Clicks every button labelled "确定". The scanner must then be finishing, or the
            // assertion after the loop fails.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        assertTrue(capture.isFinishing());
        // Robolectric does not deliver the scanner's result to the home page on its own. It is
        // passed with the intent that started the scanner.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    private static AlertDialog shownAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a support AlertDialog that is still showing counts, because getShownDialogs can
            // also list dialogs already dismissed.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void clickBanner(BannerPager<?> banner, int position) {
        // Switches pages without animation, so settle is enough to lay the pages out.
        banner.setCurrentItem(position, false);
        AppDriver.settle();
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // Pages sit side by side, one banner width apart. With a width of 400, page 2 starts
            // at left 800.
            if (page.getLeft() == position * banner.getWidth()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page at " + position);
    }

    /** Another app with a launcher screen, installed on the device. */
    private static void installLauncher(String packageName, String activityName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(packageName, activityName);
        // Registers the activity and gives it a MAIN and LAUNCHER filter, so a lookup of the
        // package's launch screen finds it.
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    private static WebView visibleWebView(Activity main) {
        for (View v : all(main.getWindow().getDecorView())) {
            // The first WebView that is actually shown, which skips web views in tabs that are not
            // displayed.
            if (v instanceof WebView && v.isShown()) {
                return (WebView) v;
            }
        }
        throw new AssertionError("no web view shown");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches in all's order, the root first and then each child's subtree in turn, and
        // returns the first match.
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // Only a ViewGroup has children. Other views add just themselves.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The web portal polling its QR session. */
    private static JsonObject poll(String session) throws IOException {
        // Each call fetches the session's current state afresh from the server.
        return new JsonParser().parse(get("/login/qrcode/" + session)).getAsJsonObject();
    }

    private static String get(String path) throws IOException {
        return get(path, null);
    }

    private static String get(String path, String token) throws IOException {
        HttpURLConnection c = open(path, token);
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A request to the stand-in with the token in x-auth-token, as the app's web views send it (none when null). */
    private static HttpURLConnection open(String path, String token) throws IOException {
        // Only the connection object is made here. No request is sent until the response code or a
        // stream is asked for.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        return c;
    }
}
