/*
 * Drives the app from SplashActivity through whatever screens it moves to, against a StubServer
 * started once for the class, and prints a description of each screen it reaches. AppDriver.follow
 * is handed the current screen and its result is taken as the next one. A LauncherActivity gets
 * its guide left and one more follow. Only a LoginActivity gets the user and password from system
 * properties and a tap on login. The run then stops either at the next screen or on the login
 * screen with the toast it showed.
 */
package com.lanravik.smartpilot;

import android.app.Activity;

import com.lanravik.smartpilot.activity.LauncherActivity;
import com.lanravik.smartpilot.activity.LoginActivity;
import com.lanravik.smartpilot.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * The start (README): the app from SplashActivity through its own transitions against the stand-in
 * backend, logging in with -Dstart.user and -Dstart.password. Prints each screen it reaches.
 * Run by the "start" Maven profile only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
        System.out.println("stand-in backend at " + server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void start() {
        // Each step's result becomes the screen for the next step, so the order of launch, follow
        // and print is the order of the app's own transitions.
        Activity screen = AppDriver.launch(SplashActivity.class);
        System.out.println(AppDriver.screen(screen));
        screen = AppDriver.follow(screen);
        System.out.println(AppDriver.screen(screen));
        if (screen instanceof LauncherActivity) {
            AppDriver.leaveGuide(screen);
            screen = AppDriver.follow(screen);
            System.out.println(AppDriver.screen(screen));
        }
        // Any screen other than the login screen ends the run here, after it has been printed.
        if (!(screen instanceof LoginActivity)) {
            return;
        }
        // Without -Dstart.user or -Dstart.password the fields are typed empty rather than left
        // untouched.
        AppDriver.type(screen, R.id.et_name, System.getProperty("start.user", ""));
        AppDriver.type(screen, R.id.et_pwd, System.getProperty("start.password", ""));
        AppDriver.click(screen, R.id.tv_login);
        // A fixed copy of the login screen for the lambda, since screen is reassigned below.
        Activity login = screen;
        // Waits for either outcome: the login screen finishing means the app moved on, while a
        // toast with the screen still open means it stayed.
        AppDriver.idleUntil(() -> login.isFinishing() || AppDriver.latestToast() != null);
        if (!login.isFinishing()) {
            AppDriver.settle();
            System.out.println(AppDriver.screen(login) + " | toast: " + AppDriver.latestToast());
            return;
        }
        // Only reached when login finished, so follow starts from the screen that closed.
        screen = AppDriver.follow(login);
        AppDriver.settle();
        System.out.println(AppDriver.screen(screen));
    }
}
