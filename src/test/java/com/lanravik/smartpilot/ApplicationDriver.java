package com.lanravik.smartpilot;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.StubServer;

/**
 * What the application and declaration tests do on the screens beyond AppDriver: the home grid,
 * rows of lists, action sheets, the pickers' popups, the time picker and results of picker screens.
 */
final class ApplicationDriver {
    private ApplicationDriver() {
    }

    /** Taps the home grid entry of the given module key (the jobModules of the user). */
    static Activity openModule(Activity main, String key) {
        GridView grid = main.findViewById(R.id.gv_work);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(grid.getAdapter().getItem(i))) {
                grid.getAdapter().getView(i, null, grid).performClick();
                Activity next = AppDriver.follow(main);
                AppDriver.settle();
                return next;
            }
        }
        throw new AssertionError("no home grid entry " + key);
    }

    /** The first shown view (depth first) whose text is exactly the given one, or null. */
    static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the click goes to the nearest view that handles clicks. */
    static void tap(View view) {
        tapOnly(view);
        AppDriver.settle();
    }

    /** A tap that sends nothing to the backend (or whose answer the next step waits for itself). */
    private static void tapOnly(View view) {
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to tap at " + view, target);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + AppDriver.screen(activity), view);
        tap(view);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** Scrolls the list until a row shows the text; returns that text view, or null if no row has it. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View found = findText(list.getChildAt(c), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the list, row by row (scrolling through it). */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View child = list.getLayoutManager().findViewByPosition(i);
            List<String> texts = new ArrayList<>();
            collect(child, texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    /** Taps the row of the list that shows the text and returns the screen it opens. */
    static Activity openRow(Activity activity, String text) {
        View view = row(list(activity), text);
        assertNotNull("no row \"" + text + "\" on " + AppDriver.screen(activity), view);
        tap(view);
        Activity next = AppDriver.follow(activity);
        AppDriver.settle();
        return next;
    }

    /** Picks the entry of the action sheet (or other plain dialog) shown last; a list it opens loads at the next pick. */
    static void sheet(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        tapOnly(view);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row of the popup list (ports, places, tugs) that shows the text, once the list has loaded. */
    static void popupPick(String text) {
        AppDriver.settle();
        RecyclerView list = popup().getContentView().findViewById(R.id.recycler_view);
        View view = row(list, text);
        assertNotNull("no \"" + text + "\" in the popup", view);
        tapOnly(view);
    }

    static void popupTap(String text) {
        View view = findText(popup().getContentView(), text);
        assertNotNull("no \"" + text + "\" on the popup", view);
        tapOnly(view);
    }

    /** Confirms the time picker the screen opened (tag "time") with its preset time, now. */
    static void confirmTime(Activity activity) {
        AppDriver.settle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("time");
        tapOnly(findText(picker.getDialog().getWindow().getDecorView(), "确定"));
    }

    /** Opens a picker screen with the view, taps its row with the text and hands its result back. */
    static void pickOnScreen(Activity caller, int id, String text) {
        caller.findViewById(id).performClick();
        Activity picker = AppDriver.follow(caller);
        AppDriver.settle();
        View view = row(list(picker), text);
        assertNotNull("no \"" + text + "\" on " + AppDriver.screen(picker), view);
        tap(view);
        returnResult(caller, picker);
    }

    /** Hands the result of a finished screen to the one that started it for a result. */
    static void returnResult(Activity caller, Activity started) {
        AppDriver.idleUntil(started::isFinishing);
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        AppDriver.settle();
    }

    static MaterialDialog materialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm() {
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.settle();
    }

    static void type(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Another client of the stand-in (the station's desk, say) acting with the logged-in user's token. */
    static int call(StubServer server, String method, String path, String json) throws IOException {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("x-auth-token", UserCacheManager.getToken()).method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
