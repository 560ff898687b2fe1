/*
 * Exercises the document screens as the user "pilot", each test entering them from the home grid
 * through ShipsCertsDocsDriver.openFromHome and moving to the next screen with AppDriver.follow. A
 * document's content is not read from the WebView, which Robolectric does not render. shownFile
 * instead fetches the URL the WebView was given and matches its text. The row colours, the request
 * counts and the row counts that the tests assert come from what the shared StubServer sends and
 * records. Removing a document changes that server's data for the rest of the class.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ShipsCertsDocsDriver.answerPermissionRequest;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.find;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.longPressRow;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.openFromHome;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pullToRefresh;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.row;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rowTexts;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rows;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapRow;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapInDialog;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.document.DocumentDisplayActivity;
import com.lanravik.smartpilot.document.DocumentReplyListActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

/**
 * The old document list, official documents (open, read, delete) and a document's
 * replies. The pilot station's "pilot" from the home grid's office tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DocumentJobsTest {

    /**
     * Both titles appear in more than one test. TYPHOON is the document whose replies are listed,
     * and STATISTICS is the one the search for "统计" leaves.
     */
    private static final String TYPHOON = "关于做好台风季节引航安全工作的通知";
    private static final String STATISTICS = "2024年第二季度引航作业统计";

    /**
     * Shared by every test in the class: started once in backend() and stopped once in stop(). Its
     * requests() list is read to count calls before and after an action.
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
        // Empties the cached token and user id so that no test starts with a session left by an
        // earlier test.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    /** What the document screen's WebView was given, as the file server sends it. */
    private static String shownFile(Activity display) {
        // The shadow records the last URL handed to loadUrl. That URL is opened again here over
        // plain HTTP, so the assertion sees the bytes the server serves for that document.
        String url = shadowOf((WebView) display.findViewById(R.id.web_document)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the stream in 4096-byte chunks until read no longer returns a positive count.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 so that the Chinese phrases the tests look for can match.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A failed fetch fails the test, and the message carries the URL that could not be
            // read.
            throw new AssertionError(url, e);
        }
    }

    @Test
    public void theOldListOpensADocumentOnceStorageIsAllowed() {
        Activity list = openFromHome("pilot", "pilot123", "公文old管理");
        RecyclerView rv = rows(list, R.id.pullLoadMoreRecyclerView, 2);
        tapRow(rv, TYPHOON);
        // The old list asks for storage permission before it opens a document. Allowing it is what
        // lets the display screen start.
        answerPermissionRequest(list, true);
        Activity display = AppDriver.follow(list);
        assertTrue(display instanceof DocumentDisplayActivity);
        // The title bar shows the file name of the document rather than its title.
        assertEquals("d-1.html", ((TextView) display.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shownFile(display).contains("风力超过七级暂停大型船舶进出港引航"));
    }

    @Test
    public void opensADocumentWhichThenShowsAsReadAndDeletesOne() {
        Activity list = openFromHome("pilot", "pilot123", "公文管理");
        RecyclerView rv = rows(list, R.id.pullLoadMoreRecyclerView, 2);
        // Before the document is opened, its title is drawn in #000000.
        assertEquals(Color.parseColor("#000000"), find(row(rv, STATISTICS), STATISTICS).getCurrentTextColor());
        tapRow(rv, STATISTICS);
        Activity display = AppDriver.follow(list);
        // Runs pending work so that the display screen finishes loading before its file is
        // fetched.
        AppDriver.settle();
        assertTrue(shownFile(display).contains("其中外轮780艘次"));
        pullToRefresh(list);
        // The list only shows the read colour #959595 after a refresh, which is why pullToRefresh
        // comes first.
        assertEquals(Color.parseColor("#959595"), find(row(rv, STATISTICS), STATISTICS).getCurrentTextColor());

        // the long press asks first: 取消 keeps the document
        int documents = rv.getAdapter().getItemCount();
        int sent = server.requests().size();
        longPressRow(rv, "引航员年度培训安排", R.id.lin_item);
        tapInDialog("取消");
        assertEquals(sent, server.requests().size());
        assertEquals(documents, rv.getAdapter().getItemCount());
        longPressRow(rv, "引航员年度培训安排", R.id.lin_item);
        // The second long press opens the confirmation dialog, whose message names the document
        // about to be deleted.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除公文 引航员年度培训安排 吗？") != null);
        tapInDialog("确定");
        // Waits until exactly one row has gone. The pull that follows checks that the reloaded
        // list no longer has it either.
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == documents - 1);
        pullToRefresh(list);
        assertFalse(rowTexts(rv).toString().contains("引航员年度培训安排"));
    }

    @Test
    public void showsTheRepliesOfADocumentNewestFirst() {
        Activity list = openFromHome("pilot", "pilot123", "公文管理");
        tapRow(rows(list, R.id.pullLoadMoreRecyclerView, 1), TYPHOON);
        Activity display = AppDriver.follow(list);
        // The reply count in the label, 2, matches the two rows expected on the reply screen.
        tapText(display, "回复(2)");
        Activity replies = AppDriver.follow(display);
        assertTrue(replies instanceof DocumentReplyListActivity);
        assertEquals(TYPHOON, ((TextView) replies.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = rows(replies, R.id.pullLoadMoreRecyclerView, 2);
        // Newest first: the 11:30:00 reply comes before the 10:12:00 one.
        assertEquals("[李明 2024-07-01 11:30:00 调度已安排值班。, 王海 2024-07-01 10:12:00 已收到，代理船舶将提前报告动态。]",
                rowTexts(rv).toString());
    }

    @Test
    public void theListsSearchAndARefusedStoragePermissionOpensNothing() {
        Activity old = openFromHome("pilot", "pilot123", "公文old管理");
        RecyclerView rv = rows(old, R.id.pullLoadMoreRecyclerView, 2);
        // The old list searches through et_search and img_search. The newer list below uses
        // search_key and iv_search.
        AppDriver.type(old, R.id.et_search, "统计");
        AppDriver.click(old, R.id.img_search);
        AppDriver.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        tapRow(rv, STATISTICS);
        // Refusing storage ends with a toast, and no screen is started.
        answerPermissionRequest(old, false);
        assertEquals("你拒绝了权限申请，可能无法下载文件到本地哟！", AppDriver.latestToast());
        assertNull(shadowOf(old).peekNextStartedActivity());

        // Launched directly rather than from the home grid. The session from this test's
        // openFromHome is still cached.
        Activity list = AppDriver.launch(com.lanravik.smartpilot.document.DocumentListActivity.class);
        RecyclerView documents = rows(list, R.id.pullLoadMoreRecyclerView, 2);
        AppDriver.type(list, R.id.search_key, "统计");
        AppDriver.click(list, R.id.iv_search);
        AppDriver.settle();
        assertEquals(1, documents.getAdapter().getItemCount());
        // A row's text begins with the title, followed by two further fields.
        assertTrue(rowTexts(documents).get(0).startsWith(STATISTICS + " 一般 调度中心"));
    }
}
