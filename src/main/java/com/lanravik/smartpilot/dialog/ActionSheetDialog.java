/*
 * Builds a bottom sheet dialog in code on top of an inflated layout. builder() inflates the view,
 * styles backgrounds and configures the window; the add methods only queue SheetItem records; and
 * show() turns the queue into rows before displaying. The dialog field is created in builder(), so
 * setTitle, setCancelable and the other setters fail with a null reference if builder() was not
 * called first. Rows are rebuilt on every show(), so calling show() again after adding items
 * redraws the whole list.
 */
package com.lanravik.smartpilot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet that slides up from the bottom: an optional title, a list of items and a cancel
 * button. Use: new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show().
 * Items are numbered from 1 in the order added; that number is passed to the item's listener.
 */
public class ActionSheetDialog {

    /**
     * Row height in dp, converted to pixels by dp() before use; for example, 45 dp at density 2.0
     * gives 90 px.
     */
    private static final int ITEM_HEIGHT_DP = 45;
    /**
     * Corner radius shared by the sheet and the cancel button backgrounds.
     */
    private static final float CORNER_DP = 8;

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_sheet;
    private TextView txt_title;
    private View v_title_line;
    private ScrollView sLayout_content;
    private LinearLayout lLayout_content;
    private TextView txt_cancel;
    /**
     * Queued items in insertion order; list position plus one is the number handed to listeners.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the dialog and its views; must be called before the other methods.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // A minimum width of the full screen width makes the sheet span the display instead of
        // wrapping its content.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        lLayout_sheet = (LinearLayout) view.findViewById(R.id.lLayout_sheet);
        txt_title = (TextView) view.findViewById(R.id.txt_sheet_title);
        v_title_line = view.findViewById(R.id.v_sheet_title_line);
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_sheet_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_sheet_content);
        txt_cancel = (TextView) view.findViewById(R.id.txt_sheet_cancel);

        // The rounded white background is set in code rather than taken from the layout.
        lLayout_sheet.setBackground(roundRect(Color.WHITE));
        StateListDrawable cancelBackground = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches everything.
        cancelBackground.addState(new int[]{android.R.attr.state_pressed}, roundRect(Color.parseColor("#ECECEC")));
        cancelBackground.addState(new int[]{}, roundRect(Color.WHITE));
        txt_cancel.setBackground(cancelBackground);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        // This must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded sheet show, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchored bottom-left with zero offsets and full width, so the sheet sits along the
            // bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    /**
     * Grey title above the items; a "\n" gives a second line.
     */
    public ActionSheetDialog setTitle(String title) {
        // Showing the title also shows its divider, and setSheetItems then adds a line above the
        // first item.
        txt_title.setVisibility(View.VISIBLE);
        v_title_line.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  item text
     * @param color    item text colour
     * @param listener called with the item's number (from 1) after the sheet closes
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Shows the pair's name.
     */
    public ActionSheetDialog addSheetItem(Pair pair, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        return addSheetItem(pair.getName(), color, listener);
    }

    public void show() {
        // Rows are built here, not in addSheetItem, so all items added after builder() and before
        // show() appear.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clears rows from an earlier show() so repeated calls don't duplicate items.
        lLayout_content.removeAllViews();
        int size = sheetItemList.size();
        if (size == 0) {
            // With no items, the sheet shows only the title (if set) and cancel.
            return;
        }
        int itemHeight = dp(ITEM_HEIGHT_DP);
        // More items than half the screen holds scroll inside a half-screen list.
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        // Example: 20 items at 90 px come to 1800 px; on a 1920 px screen that exceeds 960, so the
        // scroll view is fixed at 960 px and the rest scroll.
        if (size * itemHeight > maxHeight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = maxHeight;
            sLayout_content.setLayoutParams(params);
        }

        // The loop runs from 1 to size so that index is the number passed to the listener; the
        // list is read at i - 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);

            // A divider goes before every row except the first when no title is shown, so lines
            // only separate rows.
            if (i > 1 || txt_title.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            // A null colour falls back to Blue; the hex string is parsed for each row.
            textView.setTextColor(Color.parseColor(sheetItem.color == null
                    ? SheetItemColor.Blue.getName() : sheetItem.color.getName()));
            textView.setBackground(pressable());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so the listener acts with
                    // this sheet already closing.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    /**
     * The same radius is used on all four corners, including the sheet's bottom corners.
     */
    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(CORNER_DP));
        return drawable;
    }

    /**
     * Item background: transparent over the white sheet, grey while pressed.
     */
    private StateListDrawable pressable() {
        // A new instance is made for each row, since a drawable's pressed state belongs to the
        // single view that uses it.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#ECECEC")));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 45 dp at density 1.5 is 67.5, plus 0.5 is 68.0, and the int
        // cast gives 68.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * The only colour defined; its name field holds the hex string that Color.parseColor
         * reads.
         */
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Record of one queued item; nothing is drawn until show() builds the rows.
     */
    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
