/*
 * Robolectric tests that drive the real activities through AppDriver against one backend started
 * once for the whole class. Since the backend keeps its state across tests, the passwords map
 * records each user's current password, and later tests log in with it. Before each test the
 * cached token and user id are emptied, so the test starts logged out. After each test
 * AppDriver.quiet runs. Tests compare against server.requests() from a saved index to check which
 * requests a step sent, and read SMS codes from standard output.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravik.smartpilot.activity.AboutActivity;
import com.lanravik.smartpilot.activity.ChangePwdActivity;
import com.lanravik.smartpilot.activity.ForgetActivity;
import com.lanravik.smartpilot.activity.LoginActivity;
import com.lanravik.smartpilot.activity.MainActivity;
import com.lanravik.smartpilot.activity.SettingActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.SpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/**
 * Resetting a forgotten password by SMS code, changing the password, logging out, the push and
 * card-view switches, the settings hub and about: from the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by every test in the class, started in backend and stopped in stop.
     */
    private static StubServer server;
    /** The stand-in's current password per user (tests that change one update it). */
    private static final Map<String, String> passwords = new HashMap<>();

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
        passwords.put("agent", "agent123");
        passwords.put("pilot", "pilot123");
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
        // Empty strings, not null, because logoutReturnsToTheLoginFormAndTheNextStartStaysThere
        // expects empty strings after a logout.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Activity forget = openForget();
        AppDriver.type(forget, R.id.et_tel, "13800000002");
        // The tap that requests the code runs inside smsCode, so the printed code is captured
        // while output is being copied.
        String code = smsCode("13800000002", () -> AppDriver.click(forget, R.id.tv_getCode));
        // Waits for the countdown text, which shows the code request was answered, before filling
        // in the rest of the form.
        AppDriver.idleUntil(() -> ((TextView) forget.findViewById(R.id.tv_getCode)).getText().toString().endsWith("秒"));
        AppDriver.type(forget, R.id.et_code, code);
        AppDriver.type(forget, R.id.et_pwd, "reset456");
        AppDriver.type(forget, R.id.et_confirmpsw, "reset456");
        AppDriver.click(forget, R.id.tv_forgetpwd);
        AppDriver.idleUntil(forget::isFinishing);
        assertEquals("修改成功", AppDriver.latestToast());
        // Updated so later tests log in as pilot with the new password.
        passwords.put("pilot", "reset456");

        assertEquals("用户名或密码错误", loginFails("pilot", "pilot123"));
        assertTrue(AppDriver.login("pilot", "reset456") instanceof MainActivity);
    }

    @Test
    public void resetChecksTheFormAndRefusesAnUnknownPhoneOrAWrongCode() {
        Activity forget = openForget();
        // Marks the request count. The empty and mismatched forms below must send nothing after
        // this point.
        int sent = server.requests().size();
        AppDriver.click(forget, R.id.tv_getCode);
        assertEquals("请填写手机号", AppDriver.latestToast());
        AppDriver.click(forget, R.id.tv_forgetpwd);
        assertEquals("请填写手机号", AppDriver.latestToast());
        AppDriver.type(forget, R.id.et_tel, "13800000005");
        AppDriver.click(forget, R.id.tv_forgetpwd);
        assertEquals("请填写验证码", AppDriver.latestToast());
        AppDriver.type(forget, R.id.et_code, "123456");
        AppDriver.click(forget, R.id.tv_forgetpwd);
        assertEquals("请填写密码", AppDriver.latestToast());
        AppDriver.type(forget, R.id.et_pwd, "other789");
        AppDriver.type(forget, R.id.et_confirmpsw, "other788");
        AppDriver.click(forget, R.id.tv_forgetpwd);
        assertEquals("请确认密码", AppDriver.latestToast());
        // Lets pending work run first, so a request sent later in the background would still be
        // counted.
        AppDriver.settle();
        assertEquals(0, sentSince(sent, "GET /api/user/loginForUsers/getCaptcha") + sentSince(sent, "PUT /api/user/users/password/phone"));

        // a phone no user has: no code, no countdown
        AppDriver.type(forget, R.id.et_tel, "13900000000");
        AppDriver.click(forget, R.id.tv_getCode);
        // On failure the button keeps its "获取验证码" text, with no countdown started.
        AppDriver.idleUntil(() -> "请求失败".equals(AppDriver.latestToast()));
        assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.tv_getCode)).getText().toString());

        // a code that is not the one sent: the form stays and the password is unchanged
        AppDriver.type(forget, R.id.et_tel, "13800000005");
        String code = smsCode("13800000005", () -> AppDriver.click(forget, R.id.tv_getCode));
        // This picks a code that is sure to differ from the one sent.
        AppDriver.type(forget, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        // The confirmation now matches the "other789" typed earlier, so the form passes the app's
        // checks and the request is sent.
        AppDriver.type(forget, R.id.et_confirmpsw, "other789");
        int asked = server.requests().size();
        AppDriver.click(forget, R.id.tv_forgetpwd);
        // Exactly one password PUT after the mark shows the request went out, even though it was
        // refused.
        AppDriver.idleUntil(() -> sentSince(asked, "PUT /api/user/users/password/phone") == 1);
        AppDriver.settle();
        assertFalse(forget.isFinishing());
        // "other789" is not accepted for agent, and agent's recorded password still logs in.
        assertEquals("用户名或密码错误", loginFails("agent", "other789"));
        assertTrue(AppDriver.login("agent", passwords.get("agent")) instanceof MainActivity);
    }

    @Test
    public void passwordIsChangedFromSettings() {
        Activity setting = openMineMenu(login("agent"), "设置");
        assertTrue(setting instanceof SettingActivity);
        AppDriver.click(setting, R.id.lin_changepwd);
        Activity change = AppDriver.follow(setting);
        assertTrue(change instanceof ChangePwdActivity);
        AppDriver.type(change, R.id.et_old_pwd, passwords.get("agent"));
        AppDriver.type(change, R.id.et_new_pwd, "changed1");
        AppDriver.type(change, R.id.et_new_pwd_confirm, "changed1");
        AppDriver.click(change, R.id.tv_logout);
        AppDriver.idleUntil(change::isFinishing);
        assertEquals("修改成功", AppDriver.latestToast());
        // put returns the previous password, which is kept to prove it no longer works.
        String old = passwords.put("agent", "changed1");

        AppDriver.click(setting, R.id.tv_logout);
        AppDriver.follow(setting);
        clearStartedActivities();
        assertEquals("用户名或密码错误", loginFails("agent", old));
        assertTrue(AppDriver.login("agent", "changed1") instanceof MainActivity);
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPassword() {
        Activity setting = openMineMenu(login("pilot"), "设置");
        AppDriver.click(setting, R.id.lin_changepwd);
        Activity change = AppDriver.follow(setting);
        int sent = server.requests().size();
        AppDriver.click(change, R.id.tv_logout);
        assertEquals("请填写旧密码", AppDriver.latestToast());
        AppDriver.type(change, R.id.et_old_pwd, "not-mine");
        AppDriver.click(change, R.id.tv_logout);
        assertEquals("请填写新密码", AppDriver.latestToast());
        AppDriver.type(change, R.id.et_new_pwd, "changed2");
        AppDriver.type(change, R.id.et_new_pwd_confirm, "changed3");
        AppDriver.click(change, R.id.tv_logout);
        assertEquals("请确认新密码", AppDriver.latestToast());
        AppDriver.settle();
        // Rejected forms must not reach the backend.
        assertEquals(0, sentSince(sent, "PUT /api/user/loginForUsers"));

        AppDriver.type(change, R.id.et_new_pwd_confirm, "changed2");
        AppDriver.click(change, R.id.tv_logout);
        // The wrong old password is reported by the backend's answer, so the test waits for that
        // toast.
        AppDriver.idleUntil(() -> "原密码错误".equals(AppDriver.latestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void logoutReturnsToTheLoginFormAndTheNextStartStaysThere() {
        Activity main = login("agent");
        Activity setting = openMineMenu(main, "设置");
        AppDriver.click(setting, R.id.tv_logout);
        Activity next = AppDriver.follow(setting);
        assertTrue(next instanceof LoginActivity);
        assertFalse(next.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertEquals("", UserCacheManager.getToken());
        assertEquals("", UserCacheManager.getUserId());

        // A fresh launch of the login screen does not finish and move on, because no session is
        // left.
        assertFalse(AppDriver.launch(LoginActivity.class).isFinishing());
    }

    @Test
    public void pushAndCardSwitchesFlipOnEachTapAndTheCardViewIsKeptPerUser() {
        Activity setting = openMineMenu(login("pilot"), "设置");
        ImageView push = setting.findViewById(R.id.img_check);
        ImageView card = setting.findViewById(R.id.card_check);
        // after a login push is on; the card view of a user who never set it is off
        assertEquals(R.mipmap.icon_check_true, iconOf(push));
        assertEquals(R.mipmap.icon_check_false, iconOf(card));

        AppDriver.click(setting, R.id.img_check);
        assertEquals("0", UserCacheManager.getPushFlag());
        assertEquals(R.mipmap.icon_check_false, iconOf(push));
        AppDriver.click(setting, R.id.img_check);
        assertEquals("1", UserCacheManager.getPushFlag());
        assertEquals(R.mipmap.icon_check_true, iconOf(push));

        AppDriver.click(setting, R.id.card_check);
        assertEquals("1", UserCacheManager.getCardView());
        assertEquals(R.mipmap.icon_check_true, iconOf(card));

        // the card view comes back with the user's next login
        AppDriver.click(setting, R.id.tv_logout);
        AppDriver.follow(setting);
        // Only the in-memory value is cleared. The assertions below then show that the next login
        // restores it from SpUtils under userId + "_cardview".
        UserCacheManager.setCardView("");
        Activity again = openMineMenu(login("pilot"), "设置");
        assertEquals("1", UserCacheManager.getCardView());
        assertEquals("1", SpUtils.get(again, UserCacheManager.getUserId() + "_cardview", ""));
        assertEquals(R.mipmap.icon_check_true, iconOf(again.findViewById(R.id.card_check)));
    }

    @Test
    public void aboutOpensFromMineWithTheAppsNameAndVersion() {
        Activity about = openMineMenu(login("pilot"), "关于智慧引航");
        assertTrue(about instanceof AboutActivity);
        List<String> texts = AppDriver.texts(about);
        assertTrue(texts.toString(), texts.contains("关于智慧引航"));
        assertTrue(texts.toString(), texts.contains("版本号：1.0.0"));
        assertNotEquals("", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
    }

    private static Activity login(String user) {
        clearStartedActivities();
        return AppDriver.login(user, passwords.get(user));
    }

    /** Types a login that the stand-in refuses and returns the toast it shows. */
    private static String loginFails(String user, String password) {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.type(login, R.id.et_name, user);
        AppDriver.type(login, R.id.et_pwd, password);
        // The toast before the tap is saved, so the wait below ends on a new toast and not an old
        // one.
        String before = AppDriver.latestToast();
        AppDriver.click(login, R.id.tv_login);
        // The wait also ends if the login screen finishes, so a wrongly accepted login fails at
        // the assert instead of hanging.
        AppDriver.idleUntil(() -> AppDriver.latestToast() != null && !AppDriver.latestToast().equals(before)
                || login.isFinishing());
        assertFalse(login.isFinishing());
        return AppDriver.latestToast();
    }

    /** How many of the requests received after the first {@code from} were "METHOD /path". */
    private static int sentSince(int from, String request) {
        List<String> all = server.requests();
        // Counts exact "METHOD /path" strings. For example, with from = 5 and 8 requests, only the
        // last 3 are checked.
        return java.util.Collections.frequency(all.subList(from, all.size()), request);
    }

    private static Activity openForget() {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.click(login, R.id.tv_forget);
        Activity forget = AppDriver.follow(login);
        assertTrue(forget instanceof ForgetActivity);
        return forget;
    }

    /** Mine tab, then the row of lv_mine with that label, scrolled to and tapped. */
    private static Activity openMineMenu(Activity main, String label) {
        AppDriver.click(main, R.id.footer_mine_tv);
        // The Mine tab fills its list later, so the wait lasts until the list exists and has an
        // adapter.
        AppDriver.idleUntil(() -> main.findViewById(R.id.lv_mine) != null
                && ((ListView) main.findViewById(R.id.lv_mine)).getAdapter() != null);
        ListView menu = main.findViewById(R.id.lv_mine);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A ListView only has child views for visible rows. The test therefore scrolls to each
            // position and scans the children shown after layout.
            menu.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < menu.getChildCount(); c++) {
                TextView title = menu.getChildAt(c).findViewById(R.id.tv_item);
                if (label.equals(title.getText().toString())) {
                    menu.getChildAt(c).performClick();
                    return AppDriver.follow(main);
                }
            }
        }
        // Reached only when no row in the list has that label.
        throw new AssertionError("no " + label + " in the Mine menu");
    }

    /** The stand-in prints each SMS code it sends to stdout; runs the action and reads the code. */
    private static String smsCode(String phone, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The phone number is quoted so it is matched literally inside the pattern.
        Pattern line = Pattern.compile("stub sms: code (\\d+) for " + Pattern.quote(phone));
        // A one-element array, because the lambda cannot assign a local variable.
        final Matcher[] found = new Matcher[1];
        // Output still reaches the console through TeeStream, and autoflush pushes each println
        // into the buffer at once.
        System.setOut(new PrintStream(new TeeStream(out, printed), true));
        try {
            action.run();
            AppDriver.idleUntil(() -> (found[0] = line.matcher(printed.toString())).find());
        } finally {
            // Restored in finally, so a failed wait does not leave System.out redirected for the
            // other tests.
            System.setOut(out);
        }
        return found[0].group(1);
    }

    /** Earlier screens' requests (MainActivity's permission request) stay queued; a new login waits for its own. */
    private static void clearStartedActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static int iconOf(ImageView view) {
        // Robolectric's shadow records the resource id the drawable was loaded from, which
        // identifies the check icon shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Writes to the console and to a buffer. */
    private static final class TeeStream extends OutputStream {
        private final PrintStream console;
        private final ByteArrayOutputStream copy;

        TeeStream(PrintStream console, ByteArrayOutputStream copy) {
            this.console = console;
            this.copy = copy;
        }

        @Override
        public synchronized void write(int c) {
            console.write(c);
            copy.write(c);
        }
    }
}
