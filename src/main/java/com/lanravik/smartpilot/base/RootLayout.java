/*
 * Keeps one view per state number in a SparseArray. setState walks them all so the chosen one is
 * VISIBLE and every other one is GONE; a number with no view hides them all.
 */
package com.lanravik.smartpilot.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State container of the base screens. Exactly one state view is visible at a time:
 * 0 loading, 1 content (the layout the screen passes to setStateLayout), 2 error, 3 empty.
 * A tap on the error or empty view is reported to the OnStateLayoutClickListener (retry).
 */
public class RootLayout extends FrameLayout {

    private final SparseArray<View> mStateViews = new SparseArray<>();
    private OnStateLayoutClickListener mOnStateLayoutClickListener;

    public RootLayout(Context context) {
        this(context, null);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar loading = new ProgressBar(context);
        // States 0, 2 and 3 are built here, and state 1 is left to setStateLayout. Each starts
        // GONE, so nothing shows until setState is called.
        addStateView(0, loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addStateView(2, createHintView("加载失败，点击重试"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addStateView(3, createHintView("暂无数据"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView createHintView(String text) {
        TextView hint = new TextView(getContext());
        hint.setText(text);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setGravity(Gravity.CENTER);
        // Both hint views report taps to the same listener; with none set, a tap does nothing.
        hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStateLayoutClickListener != null) {
                    mOnStateLayoutClickListener.onClick();
                }
            }
        });
        return hint;
    }

    private void addStateView(int state, View view, LayoutParams params) {
        // Replacing a state removes its old view first, so calling setStateLayout twice for one
        // state still leaves a single child for it.
        View old = mStateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, params);
        mStateViews.put(state, view);
    }

    /**
     * Inflates the layout at once, so the caller can look up its views right after.
     */
    public void setStateLayout(int state, @LayoutRes int layoutId) {
        // Inflating with this as parent but not attached gives FrameLayout.LayoutParams, which is
        // what the cast below relies on.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addStateView(state, view, (LayoutParams) view.getLayoutParams());
    }

    public void setState(int state) {
        for (int i = 0; i < mStateViews.size(); i++) {
            mStateViews.valueAt(i).setVisibility(mStateViews.keyAt(i) == state ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null for a state that has no view.
     */
    public View getStateView(int state) {
        return mStateViews.get(state);
    }

    public void setOnStateLayoutClickListener(OnStateLayoutClickListener listener) {
        mOnStateLayoutClickListener = listener;
    }

    public interface OnStateLayoutClickListener {
        void onClick();
    }
}
