package com.lanravik.smartpilot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.lanravik.smartpilot.base.HttpUrl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Drives the app the way a user does, under Robolectric: starts activities from the intents the app
 * itself fires, idles the main looper while the stand-in backend answers, and reads the screens.
 */
public class AppDriver {

    /** Starts the stand-in backend and points the app at it; call before the application starts. */
    public static StubServer startBackend() {
        StubServer server = StubServer.start();
        HttpUrl.BaseUrl = server.baseUrl();
        HttpUrl.BaseWeb = server.baseUrl();
        System.setProperty("qiniu.up.host", server.baseUrl());
        return server;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, for up to 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Waits until no HTTP call is left, on the app's shared client or on the clients that screens
     * build for themselves (an OkHttp thread bears the call's URL while it runs and hands on the
     * answer), and Glide has no image load (the banner's pictures); then runs their answers.
     */
    public static void quiet() {
        Map<?, ?> images = Collections.emptyMap();
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            if (glide.get(null) != null) {
                Field engine = Glide.class.getDeclaredField("engine");
                engine.setAccessible(true);
                Field jobs = Engine.class.getDeclaredField("jobs");
                jobs.setAccessible(true);
                images = (Map<?, ?>) jobs.get(engine.get(glide.get(null)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Map<?, ?> loading = images;
        idleUntil(() -> loading.isEmpty() && !calling());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Lets pending work run for a while (network answers included). */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        quiet();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity to start another one, then starts that one from the same intent. */
    public static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pages the first-launch guide to its last page and lifts the finger there, as a user leaves it. */
    public static void leaveGuide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Logs in through LoginActivity's own form and returns the MainActivity it opens. */
    public static Activity login(String user, String password) {
        Activity login = launch(com.lanravik.smartpilot.activity.LoginActivity.class);
        type(login, R.id.et_name, user);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_login);
        Activity main = follow(login);
        settle();
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the views a user sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean secret = (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            if (text.getText().length() > 0) {
                out.add(secret ? text.getText().toString().replaceAll(".", "•") : text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A tab screen's tabs with the counts of their badges (0 where none shows). */
    public static String tabCounts(Activity screen) {
        List<String> out = new ArrayList<>();
        ViewGroup tabs = screen.findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            List<String> tab = new ArrayList<>();
            collect(tabs.getChildAt(i), tab);
            out.add(tab.get(tab.size() - 1) + " " + (tab.size() > 1 ? tab.get(0) : "0"));
        }
        return String.join(", ", out);
    }

    /** A tab screen's 靠/离/移 header. */
    public static String header(Activity screen) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.tv_align, R.id.tv_leave, R.id.tv_remove}) {
            out.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return String.join(", ", out);
    }

    /** The header a list's rows call for: how many of them are 靠泊, 离泊 and 移泊 jobs. */
    public static String kinds(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String kind : new String[]{"靠泊", "离泊", "移泊"}) {
            out.add(kind.charAt(0) + " " + rows.stream().filter(row -> row.contains(kind)).count());
        }
        return String.join(", ", out);
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity));
    }
}
