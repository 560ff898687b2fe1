package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.willy.ratingbar.BaseRatingBar;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stub.StubServer;

/**
 * What a user does on the screens of the approval, my-work, rating and visa-sheet jobs, on top of
 * AppDriver: tap a home tile, a text, a list row, a dialog button, a time wheel's confirm, a star,
 * pick an image file.
 */
class WorkDriver {

    /** Logs in and taps the home grid tile with this title; returns the screen it opens. */
    static Activity openFromHome(String user, String password, String tile) {
        Activity screen = ShipsCertsDocsDriver.openFromHome(user, password, tile);
        AppDriver.settle();
        return screen;
    }

    /** Switches the tab screen to the tab with this title and waits for its list. */
    static void tab(Activity activity, String title) {
        ShipsCertsDocsDriver.tapText(activity, title);
        AppDriver.settle();
    }

    static RecyclerView list(Activity activity) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    /** Waits until the screen's list shows (or no longer shows) a row of this ship. */
    static RecyclerView listing(Activity activity, String ship, boolean shown) {
        RecyclerView rv = list(activity);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && (rv.getChildCount() > 0 || !shown)
                && ships(rv).contains(ship) == shown);
        return rv;
    }

    /** The row that shows this text, scrolled onto the screen. */
    static View row(RecyclerView rv, String text) {
        for (int position = 0; position < rv.getAdapter().getItemCount(); position++) {
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (ShipsCertsDocsDriver.find(rv.getChildAt(i), text) != null) {
                    return rv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with \"" + text + "\": " + rowTexts(rv));
    }

    /** The ship names of the list's rows (tv_ship_cname, else tv_start_name), in order. */
    static List<String> ships(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int position = 0; position < rv.getAdapter().getItemCount(); position++) {
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            TextView name = holder.itemView.findViewById(R.id.tv_ship_cname);
            if (name == null) {
                name = holder.itemView.findViewById(R.id.tv_start_name);
            }
            out.add(name.getText().toString());
        }
        return out;
    }

    static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(String.join(" ", texts(rv.getChildAt(i))));
        }
        return out;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the MaterialDialog on top. */
    static void confirmDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.settle();
    }

    /** Waits for the time wheel dialog the activity shows under this tag and confirms its time. */
    static void pickTime(FragmentActivity activity, String tag) {
        AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ShipsCertsDocsDriver.tap(ShipsCertsDocsDriver.find(picker.getView(), "确定"));
        AppDriver.settle();
    }

    /** Touches the star bar on its n-th star, as a finger does. */
    static void rate(Activity activity, int barId, int stars) {
        BaseRatingBar bar = activity.findViewById(barId);
        float x = (stars - 0.5f) * bar.getWidth() / 5f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Answers the permission request the screen makes (AndPermission's two PermissionActivity starts) with "allow". */
    static void allowPermissions(Activity host) {
        AppDriver.follow(host);
        Activity request = AppDriver.follow(host);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        shadowOf(request.getApplication()).grantPermissions(asked);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                asked, new int[asked.length]);
    }

    /** Types the file's path into the picker the host opened, confirms, and hands the result back. */
    static void pickImage(Activity host, File file) {
        Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity picker = AppDriver.follow(host);
        View root = picker.getWindow().getDecorView();
        first(root, EditText.class, null).setText(file.getPath());
        first(root, Button.class, "确定").performClick();
        shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Hands the result of a screen started for result (and now finished) back to its caller. */
    static void returnResult(Activity caller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppDriver.settle();
    }

    private static <T extends TextView> T first(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A PNG of random pixels, in a temporary file. */
    static File image(int width, int height) throws Exception {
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

    /** What the stand-in answers to a GET with the logged-in user's token (a file it stores, or JSON). */
    static byte[] get(StubServer server, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static String getText(StubServer server, String path, String token) throws Exception {
        return new String(get(server, path, token), StandardCharsets.UTF_8);
    }
}
