package com.lanravik.smartpilot;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tools-and-boards tests do on screen besides AppDriver: tap a home tile, a text in a
 * list or dialog, and turn the wheels of the time picker.
 */
class ToolsDriver {

    /** Taps the home grid tile with this title and starts the screen it opens. */
    static Activity openTile(Activity main, String title) {
        AppDriver.idleUntil(() -> tile(main, title) != null);
        clickText(tile(main, title), title);
        return AppDriver.follow(main);
    }

    /** The grid (业务 or 办公) that shows the tile, or null. */
    private static View tile(Activity main, String title) {
        for (int id : new int[]{R.id.gv_work, R.id.gv_office}) {
            View grid = main.findViewById(id);
            if (grid != null && ShipsCertsDocsDriver.find(grid, title) != null) {
                return grid;
            }
        }
        return null;
    }

    /** Taps the text where a user would: on it, or on the nearest enclosing view that takes taps. */
    static void clickText(View root, String text) {
        View view = ShipsCertsDocsDriver.find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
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

    /** Whether the dialog shown last is on screen and shows this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ShipsCertsDocsDriver.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on screen");
        }
        return dialog.getWindow().getDecorView();
    }

    /** Gives a view that no window lays out (a popup's list) a screen-sized layout, so its rows exist. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Turns the wheels of the time picker shown under the tag, in their order on screen (e.g. month,
     * day, hour, minute), as a finger would, then taps its confirm button.
     */
    static void pickTime(FragmentActivity activity, String tag, int... values) {
        AppDriver.settle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (picker == null || picker.getView() == null) {
            throw new AssertionError("no time picker \"" + tag + "\" on screen");
        }
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getView(), wheels);
        try {
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            for (int i = 0; i < values.length; i++) {
                turn.invoke(wheels.get(i), values[i], true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        clickText(picker.getView(), "确定");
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
