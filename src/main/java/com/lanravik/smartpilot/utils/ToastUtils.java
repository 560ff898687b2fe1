package com.lanravik.smartpilot.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.MyApplication;

/**
 * Toasts shown through the application context, so callers need no Context. The boolean of
 * showToast/showShortToast tells a success message (green) from a failure or hint (red).
 */
public class ToastUtils {

    private static final int COLOR_SUCCESS = Color.parseColor("#E6339966");
    private static final int COLOR_FAILURE = Color.parseColor("#E6E64340");

    public static void showToast(String message, boolean isSuccess) {
        show(message, Toast.LENGTH_SHORT, isSuccess);
    }

    public static void showShortToast(String message, boolean isSuccess) {
        show(message, Toast.LENGTH_SHORT, isSuccess);
    }

    public static void showShortToast(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    private static void show(String message, int duration, boolean isSuccess) {
        Context context = MyApplication.getInstance();
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(6 * density);
        background.setColor(isSuccess ? COLOR_SUCCESS : COLOR_FAILURE);
        textView.setBackground(background);
        toast.setView(textView);
        toast.show();
    }
}
