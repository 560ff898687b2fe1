/*
 * Tests the pilot statistics web page and the version history screen, each opened from a home tile
 * after a fresh login against a StubServer started once for the class. The statistics test reads
 * from ShadowWebView the url and headers the page was loaded with: first with the cached token,
 * then with a date query after last month is picked. The version tests expand a history entry, run
 * the manual check with the installed version as it is (a toast) and with the installed
 * versionCode set to 0 (an update dialog whose update button hands the apk to DownloadManager).
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.azhon.appupdate.manager.DownloadManager;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.listview.PilotStatsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

import stub.StubServer;

/** The pilot statistics web page and the version history with the manual update check. */
@RunWith(RobolectricTestRunner.class)
public class WebTablesAndVersionsJobsTest {

    private static final String STATS_PAGE = "/static/html/wx_yinhangtongji.html";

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
    public void pilotStatisticsPageLoadsWithTheTokenAndAChosenMonth() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity stats = ToolsDriver.openTile(main, "引航统计");
        // ShadowWebView records the last url and extra headers instead of fetching the page.
        ShadowWebView web = shadowOf((WebView) stats.findViewById(R.id.web_view));
        assertEquals(server.baseUrl() + STATS_PAGE, web.getLastLoadedUrl());
        assertEquals(UserCacheManager.getToken(), web.getLastAdditionalHttpHeaders().get("x-auth-token"));
        // Makes sure the header check above is not passing by comparing two empty tokens.
        assertFalse(UserCacheManager.getToken().isEmpty());

        Calendar lastMonth = Calendar.getInstance();
        // Calendar.add rolls January back to December of the previous year.
        lastMonth.add(Calendar.MONTH, -1);
        ToolsDriver.clickText(stats.findViewById(R.id.tool_bar), "选择月份");
        // Calendar.MONTH counts from 0, hence +1; the two values go to the year and month wheels.
        ToolsDriver.pickTime((PilotStatsActivity) stats, "all", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        // %02d pads the month, so March gives "yyyy-03".
        String month = String.format("%d-%02d", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        assertEquals(server.baseUrl() + STATS_PAGE + "?date=" + month, web.getLastLoadedUrl());
        assertEquals(UserCacheManager.getToken(), web.getLastAdditionalHttpHeaders().get("x-auth-token"));
    }

    @Test
    public void versionHistoryListsTheVersionsAndTheCheckFindsNothingNewer() {
        Activity versions = openVersions();
        // The entry's description is hidden until its version row is tapped.
        assertFalse(ShipsCertsDocsDriver.find(versions.getWindow().getDecorView(), "首个版本。") != null);
        ToolsDriver.clickText(versions.findViewById(R.id.pullLoadMoreRecyclerView), "1.0.0");
        assertTrue(ShipsCertsDocsDriver.find(versions.getWindow().getDecorView(), "首个版本。") != null);

        ToolsDriver.clickText(versions.findViewById(R.id.tool_bar), "检查更新");
        AppDriver.idleUntil(() -> "当前已是最新版本".equals(AppDriver.latestToast()));
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersionAndItsDownloadStarts() {
        Activity versions = openVersions();
        PackageInfo installed = shadowOf(versions.getPackageManager()).getInternalMutablePackageInfo(versions.getPackageName());
        // With the installed code lowered to 0, the check offers version 1.0.0.
        installed.versionCode = 0;

        ToolsDriver.clickText(versions.findViewById(R.id.tool_bar), "检查更新");
        AppDriver.idleUntil(() -> ToolsDriver.dialogShows("版本 1.0.0"));
        ToolsDriver.clickText(ToolsDriver.dialog(), "更新");
        assertEquals("http://files.example/app/smartpilot-1.0.0.apk", DownloadManager.getInstance(versions).getRequestedApkUrl());
        assertEquals("smartpilot-1.0.0.apk", DownloadManager.getInstance(versions).getRequestedApkName());
    }

    private static Activity openVersions() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity versions = ToolsDriver.openTile(main, "版本更新");
        // The list is ready once the 1.0.0 row has appeared.
        AppDriver.idleUntil(() -> ShipsCertsDocsDriver.find(versions.findViewById(R.id.pullLoadMoreRecyclerView), "1.0.0") != null);
        return versions;
    }
}
