package com.lanravik.smartpilot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lanravik.smartpilot.base.UserCacheManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a station user does on the roster, dispatch and plan screens, on top of AppDriver and
 * ShipsCertsDocsDriver: open a module of the home grid, read a list, turn the date wheels, answer
 * a dialog.
 */
class DispatchDriver {

    /** Logs the station user "pilot" in afresh and opens the home grid tile with this title. */
    static Activity open(String tile) {
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
        return ShipsCertsDocsDriver.openFromHome("pilot", "pilot123", tile);
    }

    /** The rows of a list on screen, once it has at least n. */
    static RecyclerView list(Activity activity, int listId, int n) {
        return ShipsCertsDocsDriver.rows(activity, listId, n);
    }

    /** The texts of every row of the list, scrolling through it as a user does. */
    static List<String> allRows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int position = 0; position < rv.getAdapter().getItemCount(); position++) {
            rv.scrollToPosition(position);
            AppDriver.settle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            List<String> texts = new ArrayList<>();
            collect(holder.itemView, texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    /** Taps a view inside the row that shows this text. */
    static void tapInRow(RecyclerView rv, String text, int viewId) {
        ShipsCertsDocsDriver.row(rv, text).findViewById(viewId).performClick();
        AppDriver.settle();
    }

    /** On the date picker the activity shows under this tag, turns the wheels to the day and confirms. */
    static void pickDay(FragmentActivity activity, String tag, int year, int month, int day) {
        AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        AppDriver.idleUntil(() -> picker.getView() != null);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getView(), wheels);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        ShipsCertsDocsDriver.tap(ShipsCertsDocsDriver.find(picker.getView(), "确定"));
        AppDriver.settle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the alert on top. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        AppDriver.settle();
    }

    /** Ticks the items of the multi-choice alert on top, then presses its positive button. */
    static void tick(String... items) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (String item : items) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /** The number wheels under the view, in layout order. */
    static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
