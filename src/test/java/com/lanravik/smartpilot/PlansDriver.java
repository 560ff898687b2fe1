package com.lanravik.smartpilot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the port plan and scheduling screens, on top of AppDriver: open a home tile,
 * find and tap list rows, answer the MaterialDialogs (pick list items, type, press a button), turn
 * a time wheel.
 */
class PlansDriver {

    static RecyclerView list(Activity activity) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    /** The texts of every row of the list, scrolling through it as a user does. */
    static List<String> rows(Activity activity) {
        RecyclerView rv = list(activity);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", texts(rowAt(rv, i))));
        }
        return out;
    }

    /** Waits until the list shows a row with this text; returns that row's view. */
    static View row(Activity activity, String text) {
        View[] found = new View[1];
        AppDriver.idleUntil(() -> (found[0] = findRow(list(activity), text)) != null);
        return found[0];
    }

    /** Waits until no row of the list shows this text. */
    static void gone(Activity activity, String text) {
        AppDriver.idleUntil(() -> findRow(list(activity), text) == null);
    }

    private static View findRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rowAt(rv, i);
            if (row != null && ShipsCertsDocsDriver.find(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    private static View rowAt(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts a user sees in this view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown()) {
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the MaterialDialog with this title to be on screen. */
    static MaterialDialog dialog(String title) {
        MaterialDialog[] found = new MaterialDialog[1];
        AppDriver.idleUntil(() -> (found[0] = shownDialog(title)) != null);
        AppDriver.settle();
        return found[0];
    }

    static boolean dialogShown(String title) {
        return shownDialog(title) != null;
    }

    private static MaterialDialog shownDialog(String title) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof MaterialDialog && d.isShowing()
                    && title.contentEquals(((MaterialDialog) d).getTitleView().getText())) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    /** The labels of the dialog's list. */
    static List<String> items(MaterialDialog dialog) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = dialog.getRecyclerView();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", texts(rowAt(rv, i))));
        }
        return out;
    }

    /** Taps the list items with these labels. */
    static void choose(MaterialDialog dialog, String... labels) {
        for (String label : labels) {
            View row = findRow(dialog.getRecyclerView(), label);
            if (row == null) {
                throw new AssertionError("no item \"" + label + "\" in " + items(dialog));
            }
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        AppDriver.settle();
    }

    static void waitToast(String text) {
        AppDriver.idleUntil(() -> text.equals(AppDriver.latestToast()));
    }

    /**
     * The screen opened from the caller has closed itself: the caller gets its result (when it
     * asked for one) and comes back to the front.
     */
    static void backTo(Activity caller, Activity closed, boolean forResult) {
        if (!closed.isFinishing()) {
            throw new AssertionError("still open: " + AppDriver.screen(closed));
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(caller);
        if (forResult) {
            shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
                    shadowOf(closed).getResultIntent());
        }
        instrumentation.callActivityOnResume(caller);
        AppDriver.settle();
    }

    /** On the time picker shown under this tag, turns wheel i (0 year .. 4 minute) by n and confirms. */
    static void turnWheelAndConfirm(FragmentActivity activity, String tag, int wheel, int n) {
        AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        AppDriver.idleUntil(() -> picker.getView() != null);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getView(), wheels);
        NumberPicker w = wheels.get(wheel);
        int old = w.getValue();
        w.setValue(old + n);
        shadowOf(w).getOnValueChangeListener().onValueChange(w, old, old + n);
        ShipsCertsDocsDriver.tap(ShipsCertsDocsDriver.find(picker.getView(), "确定"));
        AppDriver.settle();
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
