/*
 * Drives the launch guide and login screens under Robolectric against one backend, which is
 * started once for the class and stopped after it. Before each test the cached token and user id
 * are cleared, so a login left by an earlier test cannot carry it past the login screen. Each test
 * launches an activity, types and clicks through AppDriver, then follows the activity it started
 * and checks that activity's type, whether it is finishing, and the latest toast. Two tests start
 * the app a second time to check what it does with the state the first start left behind.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lanravik.smartpilot.activity.LauncherActivity;
import com.lanravik.smartpilot.activity.LoginActivity;
import com.lanravik.smartpilot.activity.MainActivity;
import com.lanravik.smartpilot.activity.SplashActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.fragment.HomeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The first-launch guide and the login, from the app's own screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {

    /**
     * Shared by all tests; its requests() log lets a test check what the screens sent.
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
        // Needed because the login test caches a token that would otherwise make LoginActivity
        // finish at once and open MainActivity.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void firstLaunchGuideLeadsToLoginAndTheNextStartSkipsIt() {
        Activity guide = AppDriver.follow(AppDriver.launch(SplashActivity.class));
        assertTrue(guide instanceof LauncherActivity);
        AppDriver.leaveGuide(guide);
        assertTrue(AppDriver.follow(guide) instanceof LoginActivity);

        // The guide was left above, so this start finishes the splash and goes straight to login.
        Activity again = AppDriver.follow(AppDriver.launch(SplashActivity.class));
        assertTrue(again.isFinishing());
        assertTrue(AppDriver.follow(again) instanceof LoginActivity);
    }

    @Test
    public void loginReachesTheHomeTabAndTheCachedTokenLogsInAtTheNextStart() {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.type(login, R.id.et_name, "agent");
        AppDriver.type(login, R.id.et_pwd, "agent123");
        AppDriver.click(login, R.id.tv_login);
        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        Fragment home = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertTrue(home.isVisible());

        // The token cached by the login above makes this LoginActivity finish itself and open
        // MainActivity.
        Activity next = AppDriver.launch(LoginActivity.class);
        assertTrue(next.isFinishing());
        assertTrue(AppDriver.follow(next) instanceof MainActivity);
    }

    @Test
    public void emptyNameOrPasswordShowsItsToastAndSendsNothing() {
        // The log size is taken first so that only this test's requests are checked: with 7
        // already logged, subList(7, size) holds only the new ones.
        int sent = server.requests().size();
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.click(login, R.id.tv_login);
        assertEquals("请输入用户名", AppDriver.latestToast());
        AppDriver.type(login, R.id.et_name, "agent");
        AppDriver.click(login, R.id.tv_login);
        assertEquals("请输入密码", AppDriver.latestToast());
        // Lets any request the clicks queued reach the server before the log is read.
        AppDriver.settle();
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("POST /api/user/users/check"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.type(login, R.id.et_name, "agent");
        AppDriver.type(login, R.id.et_pwd, "wrong");
        AppDriver.click(login, R.id.tv_login);
        // The backend's answer arrives after the click, so the toast is awaited rather than read
        // at once.
        AppDriver.idleUntil(() -> AppDriver.latestToast() != null);
        assertEquals("用户名或密码错误", AppDriver.latestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRefusedRoleIsNotLoggedInAtTheNextStart() {
        Activity login = AppDriver.launch(LoginActivity.class);
        AppDriver.type(login, R.id.et_name, "wharf");
        AppDriver.type(login, R.id.et_pwd, "wharf123");
        AppDriver.click(login, R.id.tv_login);
        AppDriver.idleUntil(() -> AppDriver.latestToast() != null);
        assertEquals("当前角色无权限登录", AppDriver.latestToast());

        Activity guide = AppDriver.follow(AppDriver.launch(SplashActivity.class));
        AppDriver.leaveGuide(guide);
        Activity next = AppDriver.follow(guide);
        assertTrue(next instanceof LoginActivity);
        // After settling, the login screen must still be open, since the refused login left no
        // token to send it on to home.
        AppDriver.settle();
        assertFalse(next.isFinishing());
    }
}
