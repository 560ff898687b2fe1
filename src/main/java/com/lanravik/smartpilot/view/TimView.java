/*
 * Builds a round, clickable button in code. A padded FrameLayout centres a fixed-size circular
 * LinearLayout that holds a title above a clock text. setTitle and setTim only replace the two
 * texts. The frame takes the touches, and the circle copies the frame's pressed state, so its
 * StateListDrawable switches to the darker blue while pressed.
 */
package com.lanravik.smartpilot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Round clock-in button of the pilot timing screen: the title ("登船时间"/"离船时间") above the
 * running clock text. Clicks are handled by the listener set on this view; the circle darkens
 * while pressed.
 */
public class TimView extends FrameLayout {

    /**
     * Converted to pixels once, in init.
     */
    private static final int DIAMETER_DP = 120;

    private TextView mTitleView;
    private TextView mTimView;

    public TimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Clickable so this frame receives touches and the pressed state that the circle mirrors.
        setClickable(true);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);

        LinearLayout circle = new LinearLayout(context);
        circle.setOrientation(LinearLayout.VERTICAL);
        circle.setGravity(Gravity.CENTER);
        // The circle is not clickable itself. Without copying its parent's state it would never
        // become pressed, and the background would not change.
        circle.setDuplicateParentStateEnabled(true);
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, which matches everything and
        // serves as the default.
        background.addState(new int[]{android.R.attr.state_pressed}, oval(Color.parseColor("#1565C0")));
        background.addState(new int[]{}, oval(Color.parseColor("#1E88E5")));
        circle.setBackground(background);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setGravity(Gravity.CENTER);
        circle.addView(mTitleView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTimView = new TextView(context);
        mTimView.setTextColor(Color.WHITE);
        mTimView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTimView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timParams.topMargin = dp(4);
        circle.addView(mTimView, timParams);

        // At density 2 this is a fixed 240 × 240 px circle, whatever the length of the texts.
        int diameter = dp(DIAMETER_DP);
        addView(circle, new LayoutParams(diameter, diameter, Gravity.CENTER));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * The clock text under the title.
     */
    public void setTim(String tim) {
        mTimView.setText(tim);
    }

    private GradientDrawable oval(int color) {
        // Each call makes a new drawable, so the two states never share one shape instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
