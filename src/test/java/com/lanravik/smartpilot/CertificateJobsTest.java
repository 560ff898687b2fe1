/*
 * Drives certificate management under Robolectric from the home grid's 证书管理 entry, against a stub
 * backend shared by the class. The screens are the pilot search, a pilot's certificate list, the
 * certificate detail in view and edit mode, and the add screen. certificatesOf chains the login,
 * the search by name, the tap on the pilot's row and the follow into that pilot's list. Tests use
 * it again after saving, to read back what was stored. Validation, from the order in which fields
 * must be filled to the date rule, is checked by one save and one toast per step. The permission
 * checks repeat the same steps as "pilot", who gets refusal toasts.
 */
package com.lanravik.smartpilot;

import static com.lanravik.smartpilot.ShipsCertsDocsDriver.imageFile;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.openFromHome;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pickDate;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.pickImage;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rowTexts;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.rows;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapInDialog;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapRow;
import static com.lanravik.smartpilot.ShipsCertsDocsDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.AddCertificateActivity;
import com.lanravik.smartpilot.activity.CertificateActivity;
import com.lanravik.smartpilot.activity.CertificateInfoActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * Finding pilots and their certificates, editing a certificate, adding one. The
 * pilot station's 管理员 "chief" from the home grid (a 引航员, such as "pilot", may only look); the
 * pilots are 张伟 (two certificates), 陈刚 (one), 李明, 刘洋 and 王磊 (none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CertificateJobsTest {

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

    /** The certificate list of the pilot found under this name, as the station's 管理员 sees it. */
    private static Activity certificatesOf(String pilot) {
        // Uses the chief account, which may add and change certificates.
        return certificatesOf("chief", "chief123", pilot);
    }

    private static Activity certificatesOf(String user, String password, String pilot) {
        Activity users = openFromHome(user, password, "证书管理");
        AppDriver.type(users, R.id.edit_name, pilot);
        AppDriver.click(users, R.id.iv_search);
        // The list is searched by the pilot's name and the matching row is tapped, so only one
        // pilot's certificates open.
        tapRow(rows(users, R.id.recycler_view, 1), pilot);
        Activity certificates = AppDriver.follow(users);
        AppDriver.settle();
        return certificates;
    }

    private static String text(Activity activity, int id) {
        // Reads a field as plain text; the view under the id must be a TextView, or the cast
        // fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findsPilotsByNameAndListsTheirCertificates() {
        Activity users = openFromHome("chief", "chief123", "证书管理");
        RecyclerView rv = rows(users, R.id.recycler_view, 3);
        assertTrue(rowTexts(rv).toString().contains("刘洋"));
        AppDriver.type(users, R.id.edit_name, "张");
        AppDriver.click(users, R.id.iv_search);
        AppDriver.settle();
        // Of the five pilots, "张" matches only 张伟, so one row is left.
        assertEquals(1, rv.getAdapter().getItemCount());
        tapRow(rv, "张伟");
        Activity certificates = AppDriver.follow(users);
        assertTrue(certificates instanceof CertificateActivity);
        RecyclerView list = rows(certificates, R.id.recycler_view, 2);
        assertTrue(rowTexts(list).toString().contains("三级引航员 2017-06-01 大连"));
        // The add button stays hidden for 张伟, who has certificates, while for 刘洋 and 王磊, who have
        // none, the tests below wait for it to become visible.
        assertEquals(View.GONE, certificates.findViewById(R.id.img_right).getVisibility());
    }

    @Test
    public void editsACertificate() {
        Activity certificates = certificatesOf("陈刚");
        tapRow(rows(certificates, R.id.recycler_view, 1), "一级引航员");
        Activity info = AppDriver.follow(certificates);
        // The detail loads after a request, so the test waits until the grade shows before tapping
        // anything.
        AppDriver.idleUntil(() -> "一级引航员".equals(text(info, R.id.tv_type)));
        // 修改 turns on edit mode; before it, tapping a field opens no dialog, as the later test
        // shows.
        tapText(info, "修改");
        tapText(info, "级别");
        tapInDialog("高级引航员");
        tapText(info, "考试地点");
        tapInDialog("上海");
        tapText(info, "保存");
        // Saving finishes the detail, so the test waits for isFinishing and then reads the toast.
        AppDriver.idleUntil(info::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());

        Activity again = certificatesOf("陈刚");
        // A row reads grade, fetch date and exam place, so the edit shows as "高级引航员 2019-09-10
        // 上海".
        assertTrue(rowTexts(rows(again, R.id.recycler_view, 1)).toString().contains("高级引航员 2019-09-10 上海"));

        // a 高级引航员 certificate has no next exam (shown as "-") and is saved as it was loaded
        tapRow(rows(again, R.id.recycler_view, 1), "高级引航员");
        Activity senior = AppDriver.follow(again);
        AppDriver.idleUntil(() -> "高级引航员".equals(text(senior, R.id.tv_type)));
        tapText(senior, "修改");
        tapText(senior, "考试地点");
        tapInDialog("大连");
        tapText(senior, "保存");
        AppDriver.idleUntil(senior::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());
    }

    @Test
    public void addsTheFirstCertificateOfAPilot() {
        Activity certificates = certificatesOf("刘洋");
        AppDriver.idleUntil(() -> certificates.findViewById(R.id.img_right).getVisibility() == View.VISIBLE);
        AppDriver.click(certificates, R.id.img_right);
        Activity add = AppDriver.follow(certificates);
        assertTrue(add instanceof AddCertificateActivity);
        assertEquals("刘洋", text(add, R.id.tv_pilot));
        // Fetched one year ago, with the next exam three years ahead.
        fillNewCertificate(add, -1, 3);
        // img_1 opens the image pick; pickImage hands back the test's certificate image file.
        AppDriver.click(add, R.id.img_1);
        pickImage(add, imageFile("certificate"));
        tapText(add, "保存");
        AppDriver.idleUntil(add::isFinishing);
        assertEquals("上传成功", AppDriver.latestToast());

        Activity again = certificatesOf("刘洋");
        // The new 助理引航员 certificate is the only row of 刘洋's list, so the row text starts with it.
        assertTrue(rowTexts(rows(again, R.id.recycler_view, 1)).toString().startsWith("[助理引航员"));
    }

    @Test
    public void savingACertificateNeedsEveryFieldAndAnExamNotBeforeTheFetch() {
        Activity certificates = certificatesOf("王磊");
        AppDriver.idleUntil(() -> certificates.findViewById(R.id.img_right).getVisibility() == View.VISIBLE);
        AppDriver.click(certificates, R.id.img_right);
        Activity add = AppDriver.follow(certificates);
        // Each save checks the fields in order (grade, fetch date, exam date, place) and stops at
        // the first empty one with its own toast.
        tapText(add, "保存");
        assertEquals("请选择引航员级别", AppDriver.latestToast());
        tapText(add, "级别");
        tapInDialog("助理引航员");
        tapText(add, "保存");
        assertEquals("请选择获取时间", AppDriver.latestToast());
        tapText(add, "获取时间");
        pickDate((FragmentActivity) add, -1);
        tapText(add, "保存");
        assertEquals("请选择考试时间", AppDriver.latestToast());
        tapText(add, "考试时间");
        // An exam two years ago falls before a fetch one year ago. Every field is filled, so this
        // is the only failing rule; its toast is waited for, unlike the earlier ones, which are
        // read right away.
        pickDate((FragmentActivity) add, -2);
        tapText(add, "保存");
        assertEquals("请填写考试地点", AppDriver.latestToast());
        tapText(add, "考试地点");
        tapInDialog("大连");
        tapText(add, "保存");
        AppDriver.idleUntil(() -> "考试时间不能早于获取时间".equals(AppDriver.latestToast()));
        assertFalse(add.isFinishing());

        Activity zhang = certificatesOf("张伟");
        tapRow(rows(zhang, R.id.recycler_view, 1), "二级引航员");
        Activity info = AppDriver.follow(zhang);
        assertTrue(info instanceof CertificateInfoActivity);
        AppDriver.idleUntil(() -> "二级引航员".equals(text(info, R.id.tv_type)));
        // The latest dialog is kept so the test can show that tapping 考试地点 before 修改 opens no new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        tapText(info, "考试地点");
        assertSame(before, ShadowDialog.getLatestDialog());
        tapText(info, "修改");
        // the next exam lies ahead, but only a fetch after today stops a new picture
        shadowOf(info).clearNextStartedActivities();
        AppDriver.click(info, R.id.img_1);
        // A result-returning activity is started for the picture, so the image can still be
        // changed on this certificate.
        assertNotNull(shadowOf(info).peekNextStartedActivityForResult());
        tapText(info, "考试时间");
        // Moving the exam to ten years ago puts it before the fetch date, which is refused without
        // closing the detail.
        pickDate((FragmentActivity) info, -10);
        tapText(info, "保存");
        AppDriver.idleUntil(() -> "考试时间不能早于获取时间".equals(AppDriver.latestToast()));
        assertFalse(info.isFinishing());
    }

    @Test
    public void aPilotMayNeitherAddNorChangeCertificates() {
        Activity none = certificatesOf("pilot", "pilot123", "刘洋");
        // For "pilot" the add button still shows, but tapping it only gives the no-permission
        // toast.
        AppDriver.idleUntil(() -> none.findViewById(R.id.img_right).getVisibility() == View.VISIBLE);
        AppDriver.click(none, R.id.img_right);
        assertEquals("当前用户无权限添加证书", AppDriver.latestToast());

        Activity one = certificatesOf("pilot", "pilot123", "陈刚");
        tapRow(rows(one, R.id.recycler_view, 1), "一级引航员");
        Activity info = AppDriver.follow(one);
        AppDriver.idleUntil(() -> "一级引航员".equals(text(info, R.id.tv_type)));
        // Entering edit mode is refused for "pilot" with a toast.
        tapText(info, "修改");
        assertEquals("当前用户无权限修改证书", AppDriver.latestToast());
    }

    /** Grade 助理引航员, fetched and next examined the given years from today, in 上海. */
    private static void fillNewCertificate(Activity add, int fetchYears, int examYears) {
        tapText(add, "级别");
        tapInDialog("助理引航员");
        tapText(add, "获取时间");
        // pickDate takes a number of years counted from today, negative for the past.
        pickDate((FragmentActivity) add, fetchYears);
        tapText(add, "考试时间");
        pickDate((FragmentActivity) add, examYears);
        tapText(add, "考试地点");
        tapInDialog("上海");
    }
}
