/*
 * Drives the Mine tab's profile, address book and company information screens as a pilot or agent
 * user, against one stub backend shared by the class. Each edit test turns on edit mode with
 * tv_right, fills fields, and for images answers the permission request and the picker by hand
 * before committing with tv_commit. The backend's request log is read through since(sent), with
 * sent taken just before the step, so a test can assert exactly which requests that step made, or
 * that a failed check sent none. Token and user id are reset before each test and by logOut, so a
 * fresh login shows what the backend stored rather than what the screen still holds.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.activity.EnterpriseInformationActivity;
import com.lanravik.smartpilot.activity.PersonActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.fragment.ContactsFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stub.StubServer;

/** My profile, the address book and my company information, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Shared by every test; its request log only grows, which is why tests take a count before a
     * step and compare with since.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        // Stops the backend once all tests of the class have run.
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Before
    public void loggedOut() {
        // Resets the cached login; logOut calls this in the middle of a test as well.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    // ---- my profile ----

    @Test
    public void profileSavesEditedPhoneIdCardAndUploadedPortrait() throws Exception {
        Activity person = openProfile("pilot", "pilot123");
        AppDriver.click(person, R.id.tv_right);
        AppDriver.settle();
        rowEdit(person, "联系方式").setText("13912345678");
        rowEdit(person, "身份证号").setText("11010519491231002X");
        // The camera icon first asks for permissions and then opens the picker; allowPermissions
        // and pickImage answer those starts in that order.
        AppDriver.click(person, R.id.iv_camera);
        allowPermissions(person);
        File portrait = image(64, 64);
        pickImage(person, portrait);
        // Taken after the portrait is picked, so since(sent) holds only what the commit sent.
        int sent = server.requests().size();
        AppDriver.click(person, R.id.tv_commit);
        AppDriver.idleUntil(() -> "修改成功".equals(AppDriver.latestToast()));

        // With a new portrait the commit makes two requests: the upload to "/" goes out before the
        // profile PUT.
        assertEquals(Arrays.asList("POST /", "PUT /api/user/loginForUsers"), since(sent));
        User user = UserCacheManager.getUser();
        assertEquals("13912345678", user.getPhone());
        assertEquals("11010519491231002X", user.getDetail().getIdCard());
        String url = user.getDetail().getPortraitUrl();
        assertTrue(url, url.startsWith("http://images.example/image/userPhoto/u-pilot-01/"));
        // The key is the URL minus its host prefix; the downloaded bytes equal the picked file, so
        // this 64×64 portrait is stored unchanged, while the company test expects its larger
        // licence to shrink.
        assertArrayEquals(Files.readAllBytes(portrait.toPath()), download(url.substring("http://images.example/".length())));
        // After a successful save tv_commit is hidden again.
        assertEquals(View.GONE, person.findViewById(R.id.tv_commit).getVisibility());
        portrait.delete();

        // A new login reads the profile back, so the phone must have been stored by the backend
        // and not only kept on the screen.
        logOut(person);
        Activity again = openProfile("pilot", "pilot123");
        assertEquals("13912345678", rowEdit(again, "联系方式").getText().toString());
    }

    @Test
    public void profileShowsOnlyListedRowsAndSavesTextAloneWithoutNewPortrait() {
        Activity person = openProfile("agent", "agent123");
        // The agent's profile lists only these four rows and no id card row.
        assertEquals(Arrays.asList("用户名", "联系方式", "企业名称", "职位"), rowLabels(person));
        // Rows stay disabled until tv_right turns on edit mode, and the user name stays disabled
        // even then.
        assertFalse(rowEdit(person, "联系方式").isEnabled());
        AppDriver.click(person, R.id.tv_right);
        AppDriver.settle();
        assertTrue(rowEdit(person, "联系方式").isEnabled());
        assertFalse(rowEdit(person, "用户名").isEnabled());
        rowEdit(person, "联系方式").setText("13700001111");
        int sent = server.requests().size();
        AppDriver.click(person, R.id.tv_commit);
        AppDriver.idleUntil(() -> "修改成功".equals(AppDriver.latestToast()));
        // Without a new portrait the commit sends only the PUT, with no upload.
        assertEquals(Arrays.asList("PUT /api/user/loginForUsers"), since(sent));
        assertEquals("13700001111", UserCacheManager.getUser().getPhone());
    }

    @Test
    public void profileChecksPhoneThenIdCardAndSendsNothingOnAMistake() {
        Activity person = openProfile("pilot", "pilot123");
        assertEquals("引航员", rowEdit(person, "职位").getText().toString());
        AppDriver.click(person, R.id.tv_right);
        AppDriver.settle();
        int sent = server.requests().size();
        // The phone is checked first: with a bad phone the commit stops at its toast.
        rowEdit(person, "联系方式").setText("12345");
        AppDriver.click(person, R.id.tv_commit);
        assertEquals("请输入正确的手机号码", AppDriver.latestToast());
        rowEdit(person, "联系方式").setText("13912345678");
        // With a good phone the id card check runs next and shows its own toast.
        rowEdit(person, "身份证号").setText("110105194912310021");
        AppDriver.click(person, R.id.tv_commit);
        assertEquals("请输入正确的身份证号码", AppDriver.latestToast());
        AppDriver.settle();
        // Neither failed commit reached the backend, and the screen stays in edit mode.
        assertEquals(new ArrayList<String>(), since(sent));
        assertEquals(View.VISIBLE, person.findViewById(R.id.tv_commit).getVisibility());
    }

    // ---- the address book ----

    @Test
    public void addressBookGroupsUnitsByTypeExpandsTheirNumbersAndSearches() {
        Activity main = AppDriver.login("pilot", "pilot123");
        openMine(main);
        menuRow(main, "通讯录").performClick();
        Activity book = AppDriver.follow(main);
        AppDriver.settle();
        assertTrue(book instanceof AddressBookActivity);
        // names reads the pages by their type argument; type 1 and type 2 each list these units in
        // this order.
        assertEquals(Arrays.asList("港口引航站值班室", "引航站北港分站"), names(book, 1));
        assertEquals(Arrays.asList("东港船务代理有限公司", "远洋船舶代理有限公司"), names(book, 2));

        // Tapping the first unit's person row expands its details; the child is fetched again
        // after settle because the list may rebind and replace the view.
        View first = contacts(book, 1).getChildAt(0);
        first.findViewById(R.id.lin_person).performClick();
        AppDriver.settle();
        first = contacts(book, 1).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_person_detail).getVisibility());
        List<String> detail = AppDriver.texts(book);
        // Once expanded, the labels and numbers of the unit and of its people must all be among
        // the screen's texts.
        for (String shown : new String[]{"手机号码", "13900000101", "固定电话", "0571-86000100", "外勤电话",
                "13900000109", "陈刚", "13900000111", "周伟", "13900000112"}) {
            assertTrue(shown, detail.contains(shown));
        }

        AppDriver.type(book, R.id.edit_key, "陈刚");
        ((EditText) book.findViewById(R.id.edit_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle();
        // Only the unit with a matching person stays on the first page, and the second page
        // empties.
        assertEquals(Arrays.asList("港口引航站值班室"), names(book, 1));
        assertEquals(new ArrayList<String>(), names(book, 2));
    }

    @Test
    public void addressBookFromTheHomeGridHidesEmptyFaxAndItsSearchIconSearches() {
        Activity main = AppDriver.login("pilot", "pilot123");
        View item = gridItem(main.findViewById(R.id.gv_office), "通讯录");
        item.performClick();
        Activity book = AppDriver.follow(main);
        AppDriver.settle();
        ((ViewPager) book.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppDriver.settle();
        assertEquals(Arrays.asList("调度中心"), names(book, 3));
        RecyclerView station = contacts(book, 1);
        // The first station unit shows its fax row; the second hides it, which the test name ties
        // to an empty fax.
        assertEquals(View.VISIBLE, station.getChildAt(0).findViewById(R.id.lin_fax).getVisibility());
        assertEquals(View.GONE, station.getChildAt(1).findViewById(R.id.lin_fax).getVisibility());

        int sent = server.requests().size();
        AppDriver.type(book, R.id.edit_key, "远洋");
        AppDriver.click(book, R.id.iv_search);
        AppDriver.settle();
        // Tapping the search icon sends exactly one query request.
        assertEquals(Arrays.asList("POST /api/biz//book/query"), since(sent));
        assertEquals(Arrays.asList("远洋船舶代理有限公司"), names(book, 2));
    }

    // ---- my company information ----

    @Test
    public void companyInfoSavesEditsWithACompressedUploadedLicence() throws Exception {
        Activity org = openCompany();
        // The company screen opens filled with the stored values.
        assertEquals("东港船务代理有限公司", text(org, R.id.edit_company_name));
        assertEquals("东港船代", text(org, R.id.edit_company_ak));
        assertEquals("6222000000000001", text(org, R.id.edit_bank_account));
        AppDriver.click(org, R.id.tv_right);
        // tv_right turns on edit mode and says so in a toast.
        assertEquals("编辑模式", AppDriver.latestToast());
        AppDriver.type(org, R.id.edit_address, "东港市新港大道 1 号");
        AppDriver.type(org, R.id.edit_open_bank, "东港银行新港支行");
        AppDriver.click(org, R.id.iv_business_licence);
        allowPermissions(org);
        File licence = image(400, 400);
        // Taken before the picker returns, so the upload started by the pick shows up in
        // since(sent).
        int sent = server.requests().size();
        pickImage(org, licence);
        // The pick starts the upload; the commit waits for that request and then for the latest
        // dialog to close, so it does not run while the upload is still in progress.
        AppDriver.idleUntil(() -> since(sent).contains("POST /"));
        AppDriver.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppDriver.click(org, R.id.tv_commit);
        AppDriver.idleUntil(() -> "编辑成功".equals(AppDriver.latestToast()));

        // After the save the screen is read-only again: commit hidden, fields disabled.
        assertEquals(View.GONE, org.findViewById(R.id.tv_commit).getVisibility());
        assertFalse(org.findViewById(R.id.edit_address).isEnabled());
        Organization cached = UserCacheManager.getOrganization();
        assertEquals("东港市新港大道 1 号", cached.getAddress());
        assertEquals("东港银行新港支行", cached.getOrgInfo().getOpeningBank());
        String url = cached.getOrgInfo().getBusinessUrl();
        assertTrue(url, url.startsWith("http://files.example/image/enterpriceInfo/u-agent-01/"));
        byte[] uploaded = download(url.substring("http://files.example/".length()));
        // The stored licence is smaller than the 400×400 random-pixel file picked, so the screen
        // compressed it before uploading.
        assertTrue(uploaded.length > 0 && uploaded.length < licence.length());
        licence.delete();

        // Logs out and opens the screen again to check that the address was stored by the backend.
        logOut(org);
        Activity again = openCompany();
        assertEquals("东港市新港大道 1 号", text(again, R.id.edit_address));
    }

    @Test
    public void companyInfoOpensReadOnlyAndChecksBothMobilesBeforeSending() {
        Activity org = openCompany();
        assertFalse(org.findViewById(R.id.edit_address).isEnabled());
        assertEquals(View.GONE, org.findViewById(R.id.tv_commit).getVisibility());
        AppDriver.click(org, R.id.tv_right);
        assertTrue(org.findViewById(R.id.edit_address).isEnabled());
        // Edit mode enables the address but keeps the company name read-only.
        assertFalse(org.findViewById(R.id.edit_company_name).isEnabled());

        int sent = server.requests().size();
        // A landline-style value in the first mobile field is refused.
        AppDriver.type(org, R.id.edit_mobile1, "0571-123");
        AppDriver.click(org, R.id.tv_commit);
        assertEquals("请输入正确的手机格式", AppDriver.latestToast());
        AppDriver.type(org, R.id.edit_mobile1, "13911112222");
        AppDriver.type(org, R.id.edit_mobile2, "1391111");
        // The second error has the same text as the first, so only the toast count proves a new
        // toast was shown; it grows by exactly one.
        int toasts = ShadowToast.shownToastCount();
        AppDriver.click(org, R.id.tv_commit);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入正确的手机格式", AppDriver.latestToast());
        AppDriver.settle();
        // No request reached the backend, and the screen is still in edit mode.
        assertEquals(new ArrayList<String>(), since(sent));
        assertEquals(View.VISIBLE, org.findViewById(R.id.tv_commit).getVisibility());
    }

    // ---- helpers ----

    /** Logs out and drops the starts nobody followed (the system's permission requests), for a fresh login. */
    private void logOut(Activity any) {
        // Each getNextStartedActivity call removes one queued start, so the loop empties the queue
        // and leaves the body empty.
        loggedOut();
        while (shadowOf(any).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static Activity openProfile(String user, String password) {
        // Logs in, opens the Mine tab, taps the person row and checks that the screen opened is
        // the profile.
        Activity main = AppDriver.login(user, password);
        openMine(main);
        AppDriver.click(main, R.id.lin_person);
        Activity person = AppDriver.follow(main);
        AppDriver.settle();
        assertTrue(person instanceof PersonActivity);
        return person;
    }

    private static Activity openCompany() {
        // Always the agent account, whose company is the one the tests expect.
        Activity main = AppDriver.login("agent", "agent123");
        openMine(main);
        menuRow(main, "企业信息").performClick();
        Activity org = AppDriver.follow(main);
        AppDriver.settle();
        assertTrue(org instanceof EnterpriseInformationActivity);
        return org;
    }

    private static void openMine(Activity main) {
        AppDriver.click(main, R.id.footer_mine_tv);
        AppDriver.settle();
    }

    private static View menuRow(Activity main, String title) {
        // Only rows the ListView has laid out are searched; a missing title fails the test with an
        // AssertionError.
        ListView menu = main.findViewById(R.id.lv_mine);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.tv_item);
            if (title.equals(label.getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    private static View gridItem(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    private static List<String> rowLabels(Activity person) {
        ListView rows = person.findViewById(R.id.lv_person);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return labels;
    }

    /**
     * Finds the row whose tv_item label matches and returns that row's et_item field; an unknown
     * label fails the test.
     */
    private static EditText rowEdit(Activity person, String label) {
        ListView rows = person.findViewById(R.id.lv_person);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_item)).getText().toString())) {
                return row.findViewById(R.id.et_item);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Answers the permission request the screen makes (AndPermission's two PermissionActivity starts) with "allow". */
    private static void allowPermissions(Activity host) {
        // The screen makes two starts for one request; the first is followed and dropped, the
        // second is the request screen that gets the answer.
        AppDriver.follow(host);
        Activity request = AppDriver.follow(host);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        shadowOf(request.getApplication()).grantPermissions(asked);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                asked, new int[asked.length]);
    }

    /** Types the file's path into the picker the host opened, confirms, and hands the result back. */
    private static void pickImage(Activity host, File file) {
        // The intent is peeked before follow takes it off the queue, because receiveResult needs
        // that same intent to match the pending request.
        Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity picker = AppDriver.follow(host);
        View root = picker.getWindow().getDecorView();
        find(root, EditText.class, null).setText(file.getPath());
        find(root, Button.class, "确定").performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the host as the reply to its own
        // request.
        shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search in child order for the first view of the type; a null text matches any
     * text, and null is returned when nothing matches.
     */
    private static <T extends TextView> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView contacts(Activity book, int type) {
        for (Fragment f : ((AppCompatActivity) book).getSupportFragmentManager().getFragments()) {
            // The page must also have a view; a page the pager has not created yet is skipped, and
            // if none fits the test fails.
            if (f instanceof ContactsFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    /**
     * Reads tv_start_name from each list child that is attached, in list order.
     */
    private static List<String> names(Activity book, int type) {
        RecyclerView list = contacts(book, type);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_start_name)).getText().toString());
        }
        return names;
    }

    /**
     * Collects texts depth first, including empty ones and views not shown.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> since(int sent) {
        List<String> all = server.requests();
        // Copies the tail of the log so later requests don't change the result; for example sent 5
        // with 7 logged gives entries 5 and 6.
        return new ArrayList<>(all.subList(sent, all.size()));
    }

    /** A PNG of random pixels (so it doesn't shrink on its own), in a temporary file. */
    private static File image(int width, int height) throws Exception {
        // Seeding with the width gives the same pixels for the same size on every run; random full
        // RGB values keep the PNG from compressing much by itself.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The bytes the stand-in stored under the upload key. */
    private static byte[] download(String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + key).openConnection();
        // The key must be found (HTTP 200) before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
