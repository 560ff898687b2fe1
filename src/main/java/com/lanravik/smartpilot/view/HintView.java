/*
 * Builds a vertical tab item in code: a FrameLayout that holds the icon with a count badge pinned
 * to its top-right corner, then the name below it. The badge starts hidden, and setHintNum shows
 * or hides it. The name's colour comes from a ColorStateList keyed on state_selected, so selecting
 * this view recolours the name without any code here.
 */
package com.lanravik.smartpilot.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

/**
 * Tab item of the list screens: an icon (a state_selected selector) with a red count badge on
 * its corner, and the tab name below. setSelected reaches the icon and the name through the
 * normal ViewGroup dispatch.
 */
public class HintView extends LinearLayout {

    /**
     * The tab name, exposed through getHintTextView so callers can set its text.
     */
    private final TextView mHintTextView;
    /**
     * The red count badge, shown only while the count is positive.
     */
    private final TextView mNumView;

    public HintView(Context context, int drawableId) {
        super(context);
        setOrientation(VERTICAL);

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableId);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The icon gets margins on the top, left and right but not the bottom. The badge at the
        // frame's top-right corner therefore sits over that margin instead of covering the icon.
        int badgeRoom = dp(8);
        iconParams.setMargins(badgeRoom, badgeRoom, badgeRoom, 0);
        iconFrame.addView(icon, iconParams);

        mNumView = new TextView(context);
        mNumView.setTextColor(Color.WHITE);
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mNumView.setGravity(Gravity.CENTER);
        // A 16dp minimum width, together with the fixed 16dp height and 8dp radius, draws a single
        // digit as a circle. Longer counts stretch it into a pill.
        mNumView.setMinWidth(dp(16));
        mNumView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#F44336"));
        badge.setCornerRadius(dp(8));
        mNumView.setBackground(badge);
        // Starts GONE, so no badge shows until setHintNum gets a positive number.
        mNumView.setVisibility(View.GONE);
        iconFrame.addView(mNumView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintTextView = new TextView(context);
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTextView.setGravity(Gravity.CENTER);
        // A colour state list takes the first entry whose states match. The empty state set must
        // therefore come last as the fallback, or the selected colour would never apply.
        mHintTextView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.colorTabSelected),
                        Color.parseColor("#666666")}));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(4);
        addView(mHintTextView, textParams);
    }

    /**
     * The tab name.
     */
    public TextView getHintTextView() {
        return mHintTextView;
    }

    /**
     * Shows num on the badge; 0 or less hides the badge.
     */
    public void setHintNum(int num) {
        // Negative counts are handled like 0: the badge is hidden rather than showing a minus
        // sign.
        if (num > 0) {
            mNumView.setText(String.valueOf(num));
            mNumView.setVisibility(View.VISIBLE);
        } else {
            // The text is also cleared, so the hidden badge keeps no stale count.
            mNumView.setText("");
            mNumView.setVisibility(View.GONE);
        }
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
