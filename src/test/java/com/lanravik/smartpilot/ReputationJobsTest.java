/*
 * Robolectric tests that log in as a pilot, open the reputation tile from the home grid and check
 * the rating lists for agencies, ships and wharves, the search, a recycled row and the add-rating
 * form. One stub backend serves every test of the class: it is started before the first test and
 * stopped after the last. Each test begins with an emptied session cache, so openRatings logs in
 * afresh, and ends with AppDriver.quiet. A row is located by finding the view that shows a name
 * inside the view pager, then climbing to the RecyclerView's child. Its texts are compared as a
 * list: name, then ship number and country for ships, then score, then tags.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.AddEvaluationActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/**
 * The reputation ratings of agencies, ships and wharves and recording one, from the
 * station's home grid (on a tall screen, so that every row of a list is laid out).
 */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class ReputationJobsTest {

    /**
     * Shared by all tests; requests() is read as a growing list of "METHOD path" strings, and a
     * test saves its size to look only at requests sent after that point.
     */
    private static StubServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        // Empties the cached token and user id before every test, so no session is left over from
        // the previous one.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void ratingsOfEachKindShowTheAverageAndAtMostThreeTags() {
        Activity ratings = openRatings();
        // The agency rows differ in tag count: 东港 shows two tags and 远通 shows one, so the tag part
        // of the list is as long as the rating's tags.
        assertEquals(Arrays.asList("东港船务代理有限公司", "4.5分", "服务周到", "响应及时"), row(ratings, "东港船务代理有限公司"));
        assertEquals(Arrays.asList("远通国际船舶代理有限公司", "3.0分", "沟通不畅"), row(ratings, "远通国际船舶代理有限公司"));

        // Tabs are switched by the text of the tab, and each tab loads its list asynchronously, so
        // the test waits for a known row before reading it.
        ToolsDriver.clickText(ratings.findViewById(R.id.tab_layout), "船舶");
        AppDriver.idleUntil(() -> row(ratings, "远洋之星/OCEAN GLORY") != null);
        assertEquals(Arrays.asList("远洋之星/OCEAN GLORY", "413000001", "中国", "4.5分", "船况良好", "引航梯规范"),
                row(ratings, "远洋之星/OCEAN GLORY"));

        ToolsDriver.clickText(ratings.findViewById(R.id.tab_layout), "码头");
        AppDriver.idleUntil(() -> row(ratings, "前湾集装箱码头") != null);
        // The wharf row carries three tags, the most this test sees on a row.
        assertEquals(Arrays.asList("前湾集装箱码头", "5.0分", "系缆及时", "调度高效", "泊位条件好"), row(ratings, "前湾集装箱码头"));
    }

    @Test
    public void searchKeepsTheMatchingAgencies() {
        Activity ratings = openRatings();
        ((EditText) ratings.findViewById(R.id.edit_key)).setText("远通");
        // The search icon reloads the list with the typed key; the test then waits for the
        // matching row, after which the other agency's row must be gone.
        AppDriver.click(ratings, R.id.iv_search);
        AppDriver.idleUntil(() -> row(ratings, "远通国际船舶代理有限公司") != null);
        assertEquals(null, row(ratings, "东港船务代理有限公司"));
    }

    @Test
    public void aRowReusedForARatingWithoutTagsShowsNoTags() throws IOException {
        Activity ratings = openRatings();
        // a rating without tags, recorded elsewhere, shows once the list is asked for again
        assertEquals(200, ApplicationDriver.call(server, "POST", "/api/biz/reputations/saveEvalua",
                "{\"type\":\"1\",\"orgId\":\"org-agent-03\",\"score\":4}"));
        // The search key is empty here, so the search icon just reloads the full list.
        AppDriver.click(ratings, R.id.iv_search);
        AppDriver.idleUntil(() -> row(ratings, "华海船务代理有限公司") != null);
        // the list binds the row that showed 东港's tags to it, as on scrolling
        View tagged = rowView(ratings, "东港船务代理有限公司");
        // rowView climbs to the RecyclerView's direct child, so the parent here is the list
        // itself.
        RecyclerView rv = (RecyclerView) tagged.getParent();
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(tagged),
                rv.getChildAdapterPosition(rowView(ratings, "华海船务代理有限公司")));
        assertEquals(Arrays.asList("华海船务代理有限公司", "4.0分"), ToolsDriver.texts(tagged));
    }

    @Test
    public void aShipRatingWithTagAndPhotoIsRecordedAndListed() throws IOException {
        Activity ratings = openRatings();
        Activity add = openAddForm(ratings, "船舶");
        assertEquals("录入船舶", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        // The tag choices load after the form opens, so the test waits for 船员配合 before it goes on.
        AppDriver.idleUntil(() -> ShipsCertsDocsDriver.find(add.findViewById(R.id.ll_tag), "船员配合") != null);

        AppDriver.click(add, R.id.ll_select);
        AppDriver.idleUntil(() -> ToolsDriver.dialogShows("海丰 12"));
        // Choosing a ship in the dialog fills the number, country and agency fields read just
        // below.
        ToolsDriver.clickText(ToolsDriver.dialog(), "海丰 12");
        assertEquals("413000012", text(add, R.id.tv_content2));
        assertEquals("中国", text(add, R.id.tv_content3));
        assertEquals("东港船务代理有限公司", text(add, R.id.tv_content4));

        // A tap on the fourth star gives the score of 4, later shown as 4.0分.
        tapStar(add.findViewById(R.id.rating_pilot), 4);
        ToolsDriver.clickText(add.findViewById(R.id.ll_tag), "船员配合");
        ((EditText) add.findViewById(R.id.edit_problem)).setText("舷梯稳固");
        attachPhoto(add);

        AppDriver.click(add, R.id.btn_confirm);
        ToolsDriver.clickText(ToolsDriver.dialog(), "确定");
        AppDriver.idleUntil(add::isFinishing);
        assertEquals("录入成功", AppDriver.latestToast());
        // The form finishes with RESULT_OK as well as a toast.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not hand the form's result back by itself, so it is delivered here; the
        // list then reloads and shows the new ship rating.
        shadowOf(ratings).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        AppDriver.idleUntil(() -> row(ratings, "海丰 12/HAIFENG 12") != null);
        assertEquals(Arrays.asList("海丰 12/HAIFENG 12", "413000012", "中国", "4.0分", "船员配合"), row(ratings, "海丰 12/HAIFENG 12"));
    }

    @Test
    public void theFormNeedsASubjectAndTheBackendAScore() {
        Activity ratings = openRatings();
        Activity add = openAddForm(ratings, "船代");
        AppDriver.settle();
        // Saves the request count once the form has settled, so only requests caused by the
        // confirm below are checked.
        int sent = server.requests().size();
        AppDriver.click(add, R.id.btn_confirm);
        ToolsDriver.clickText(ToolsDriver.dialog(), "确定");
        assertEquals("请填写相关信息", AppDriver.latestToast());
        AppDriver.settle();
        // contains compares whole strings, so this checks that no request exactly matching the
        // save path was sent.
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("POST /api/biz/reputations/saveEvalua"));

        AppDriver.click(add, R.id.ll_select);
        AppDriver.idleUntil(() -> ToolsDriver.dialogShows("远通国际船舶代理有限公司"));
        ToolsDriver.clickText(ToolsDriver.dialog(), "远通国际船舶代理有限公司");
        assertEquals("0532-80000002", text(add, R.id.tv_content2));
        AppDriver.click(add, R.id.btn_confirm);
        ToolsDriver.clickText(ToolsDriver.dialog(), "确定");
        // With an agency chosen but no star tapped, the form sends the rating; the score message
        // arrives asynchronously, so the test waits for it, and the form stays open.
        AppDriver.idleUntil(() -> "请评分（1 到 5 分）".equals(AppDriver.latestToast()));
        assertFalse(add.isFinishing());
    }

    private static Activity openRatings() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity ratings = ToolsDriver.openTile(main, "信誉评估");
        // The first agency row shows once the list has loaded.
        AppDriver.idleUntil(() -> row(ratings, "东港船务代理有限公司") != null);
        return ratings;
    }

    /** Taps "+" and the kind in the menu it drops down. */
    private static Activity openAddForm(Activity ratings, String kind) {
        // The "+" button drops a popup menu; Robolectric's shadow application keeps the last
        // popup, whose content is searched for the kind.
        AppDriver.click(ratings, R.id.img_right);
        AppDriver.settle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu is laid out so the list inside it has child views to search.
        ToolsDriver.layOut(menu);
        AbsListView items = menu instanceof AbsListView ? (AbsListView) menu : findList(menu);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (ShipsCertsDocsDriver.find(items.getChildAt(i), kind) != null) {
                // Every child showing the kind is clicked; the menu kinds seen in these tests are
                // 船舶 and 船代.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
            }
        }
        Activity add = AppDriver.follow(ratings);
        assertTrue(add instanceof AddEvaluationActivity);
        return add;
    }

    /**
     * Depth-first search returning the first AbsListView under the view, or null when there is
     * none.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a small image file in the gallery picker; the form uploads it to the file store. */
    private void attachPhoto(Activity add) throws IOException {
        // The file lives in the rule's temporary folder, which JUnit deletes after the test; it
        // holds an 8 by 8 PNG.
        File photo = folder.newFile("ladder.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        int sent = server.requests().size();
        AppDriver.click(add, R.id.iv_camera);
        Activity picker = AppDriver.follow(add);
        // The path is typed into the first EditText found depth-first in the picker's window.
        EditText paths = findEditText(picker.getWindow().getDecorView());
        paths.setText(photo.getAbsolutePath());
        ToolsDriver.clickText(picker.getWindow().getDecorView(), "确定");
        // Passes the picker's own result code and intent back to the form, as Robolectric would
        // not.
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until a request recorded exactly as "POST /" appears among those sent since the
        // camera tap, then lets the form settle.
        AppDriver.idleUntil(() -> server.requests().subList(sent, server.requests().size()).contains("POST /"));
        AppDriver.settle();
    }

    /**
     * Same depth-first search as findList, for the first EditText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the n-th star (each star is 24 dp with 4 dp on either side). */
    private static void tapStar(BaseRatingBar bar, int n) {
        // A star plus its margins spans 32 dp, and n - 0.5 aims at the middle of star n: for n = 4
        // at density 1, x is the left padding plus 112 px; y stays at 10 px, and the up event
        // follows the down 50 ms later.
        float x = bar.getPaddingLeft() + (n - 0.5f) * 32 * bar.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The texts of the list row that shows the name, or null when no row does. */
    private static List<String> row(Activity ratings, String name) {
        View view = rowView(ratings, name);
        return view == null ? null : ToolsDriver.texts(view);
    }

    /**
     * The name is searched in the whole view pager, then the view climbs until its parent is a
     * RecyclerView, so the result is the item view of the row; the name must lie inside a
     * RecyclerView item.
     */
    private static View rowView(Activity ratings, String name) {
        View view = ShipsCertsDocsDriver.find(ratings.findViewById(R.id.view_pager), name);
        if (view == null) {
            return null;
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
