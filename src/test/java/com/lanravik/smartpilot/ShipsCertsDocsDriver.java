package com.lanravik.smartpilot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the screens of the ships, certificates and documents jobs, on top of
 * AppDriver: tap a text, a list row, a sheet item, turn a date wheel, pick an image file.
 */
class ShipsCertsDocsDriver {

    /** Logs in and taps the home grid tile with this title; returns the screen it opens. */
    static Activity openFromHome(String user, String password, String tile) {
        // the user has allowed the storage access that MainActivity asks for at its start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = AppDriver.login(user, password);
        AppDriver.idleUntil(() -> find(main.getWindow().getDecorView(), tile) != null);
        tap(find(main.getWindow().getDecorView(), tile));
        Activity screen = AppDriver.follow(main);
        // a screen may load twice as it starts (onCreate and onResume): both answers are in
        AppDriver.quiet();
        return screen;
    }

    /** The first shown TextView whose text is exactly this, or null. */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest ancestor that reacts to taps. */
    static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void tapText(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + AppDriver.screen(activity));
        }
        tap(view);
    }

    /** Taps an item of the dialog on top (an action sheet or an alert). */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        tap(view);
        AppDriver.settle();
    }

    /** Pulls the list down to reload it (the screen's PullLoadMoreListener.onRefresh). */
    static void pullToRefresh(Activity activity) {
        ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView.PullLoadMoreListener) activity).onRefresh();
        AppDriver.settle();
    }

    /**
     * Waits for a list of at least n rows; when the first answer came before the screen was ready
     * for it (ShippingManagerActivity drops rows that arrive before its ship types), the user pulls
     * to refresh.
     */
    static RecyclerView listed(Activity activity, int n) {
        RecyclerView rv = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        AppDriver.idleUntil(() -> rv.getAdapter() != null);
        AppDriver.settle();
        if (rv.getAdapter().getItemCount() < n) {
            pullToRefresh(activity);
        }
        return rows(activity, R.id.pullLoadMoreRecyclerView, n);
    }

    /** Waits until the list has at least n rows laid out. */
    static RecyclerView rows(Activity activity, int listId, int n) {
        View list = activity.findViewById(listId);
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list
                : ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView) list).getRecyclerView();
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n && rv.getChildCount() >= Math.min(n, 1));
        return rv;
    }

    /** The texts of each row on screen. */
    static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rv.getChildAt(i), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    /** The row on screen that shows this text. */
    static View row(RecyclerView rv, String text) {
        for (int position = -1; position < rv.getAdapter().getItemCount(); position++) {
            if (position >= 0) {
                // scrolls the list as a user would to bring the next rows on screen
                rv.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (find(rv.getChildAt(i), text) != null) {
                    return rv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row with \"" + text + "\": " + rowTexts(rv));
    }

    /** Taps the row that shows this text where it reacts to taps. */
    static void tapRow(RecyclerView rv, String text) {
        View target = clickable(row(rv, text));
        if (target == null) {
            throw new AssertionError("nothing to tap in the row with \"" + text + "\"");
        }
        target.performClick();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the row's item view (the view that holds the long-press listener). */
    static void longPressRow(RecyclerView rv, String text, int itemId) {
        row(rv, text).findViewById(itemId).performLongClick();
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * On the date picker that the activity shows (tag "time"), turns the year wheel by years
     * (negative: back) and confirms.
     */
    static void pickDate(FragmentActivity activity, int years) {
        AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("time") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("time");
        AppDriver.idleUntil(() -> picker.getView() != null);
        if (years != 0) {
            NumberPicker year = firstWheel(picker.getView());
            int old = year.getValue();
            year.setValue(old + years);
            shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + years);
        }
        tap(find(picker.getView(), "确定"));
        AppDriver.settle();
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The user has just tapped an image slot of the activity: picks this file in the picker it
     * opened and hands the picker's answer back to the activity.
     */
    static void pickImage(Activity activity, File file) {
        Activity picker = AppDriver.follow(activity);
        EditText paths = firstEdit(picker.getWindow().getDecorView());
        paths.setText(file.getAbsolutePath());
        tapText(picker, "确定");
        returnResult(activity, picker);
    }

    /**
     * Answers the system's permission dialog that the activity has just opened (the next intent it
     * started), as the user allows or refuses it.
     */
    static void answerPermissionRequest(Activity activity, boolean allow) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            throw new AssertionError("no permission dialog open, but " + request);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        AppDriver.settle();
    }

    /** Hands the result the finished picker set back to the activity that started it. */
    static void returnResult(Activity caller, Activity picker) {
        if (!picker.isFinishing()) {
            throw new AssertionError("the picker is still open: " + AppDriver.screen(picker));
        }
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.settle();
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small JPEG-named file to pick. */
    static File imageFile(String name) {
        try {
            File file = File.createTempFile(name, ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
            }
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
