/*
 * Checks two read-only boards of the pilot station and the web table they open, under Robolectric
 * against a stub backend shared by the class. Each test logs the station user in afresh with
 * DispatchDriver.open, waits for enough rows, and reads each row as one space-joined string via
 * DispatchDriver.allRows. Order checks compare the positions of substrings in all rows joined
 * together.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.StubServer;

/**
 * The dispatch log board (调度日志一览), the application overview board (引航申请一览), and
 * the landscape web tables (ListDataActivity) the boards open.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchOverviewJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Test
    public void theLogBoardListsSignedJobsNewestFirst() {
        Activity board = DispatchDriver.open("调度日志一览");
        // Waits for ten rows, then scrolls to each one so that every row is bound before its text
        // is read. The assert pins the count at exactly ten.
        List<String> rows = DispatchDriver.allRows(DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 10));
        assertEquals(rows.toString(), 10, rows.size());
        // first the seed's finished pilotages of the start day (D+0), then the dispatched jobs by their time
        assertTrue(rows.get(0), rows.get(0).startsWith("船名 远洋之星 OCEAN GLORY 作业 靠泊") && rows.get(0).contains("引航员 (主)李明"));
        assertTrue(rows.get(1), rows.get(1).startsWith("船名 海丰 12 HAIFENG 12 作业 离泊"));
        assertTrue(rows.get(2), rows.get(2).startsWith("船名 长青 EVER GREEN 作业 靠泊"));
        String all = String.join("\n", rows);
        // An index above 0 means this job is present and not first, and the two comparisons that
        // follow fix the order of the three jobs.
        assertTrue(all, all.indexOf("船名 海洋之星 OCEAN STAR 作业 靠泊左舷") > 0
                && all.indexOf("船名 海洋之星 OCEAN STAR 作业 靠泊左舷") < all.indexOf("船名 东方之星 ORIENTAL STAR 作业 靠泊左舷")
                && all.indexOf("船名 东方之星 ORIENTAL STAR 作业 靠泊左舷") < all.indexOf("船名 海洋之星 OCEAN STAR 作业 移泊右舷"));
        // a finished job whose crew 调度排班 confirmed shows the main pilot first
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("船名 远洋之星 OCEAN GLORY 作业 离泊")
                && row.contains("引航员 (主)陈刚,李明")));
    }

    @Test
    public void theApplicationBoardListsTheApplicationsNewestFirst() {
        Activity board = DispatchDriver.open("引航申请一览");
        List<String> rows = DispatchDriver.allRows(DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 2));
        String all = String.join("\n", rows);
        // Newest first: the application that is expected to be newer must come before the older
        // one.
        assertTrue(all, all.indexOf("富士丸 FUJI MARU") < all.indexOf("长江明珠 CHANGJIANG PEARL"));
        assertTrue(all, all.contains("MMSI 431000005") && all.contains("尾吃水 6.9") && all.contains("代理 东港船代"));
    }

    @Test
    public void aBoardsTableButtonOpensTheLandscapeTable() {
        Activity board = DispatchDriver.open("引航调度一览");
        DispatchDriver.list(board, R.id.pullLoadMoreRecyclerView, 1);
        // The top-right button leaves the board for the table, and the board itself finishes.
        AppDriver.click(board, R.id.img_right);
        Activity table = AppDriver.follow(board);
        assertTrue(board.isFinishing());
        assertEquals("引航调度一览表", ((TextView) table.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, table.getRequestedOrientation());
        WebView web = table.findViewById(R.id.web_view);
        assertEquals(HttpUrl.BaseWeb + "/static/html/wx_diaoduyilan.html", shadowOf(web).getLastLoadedUrl());
        // The page is loaded with the session token as an x-auth-token header, so it gets the same
        // session as the app's own calls.
        assertEquals(UserCacheManager.getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("x-auth-token"));

    }
}
