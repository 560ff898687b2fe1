package com.lanravik.smartpilot.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lanravik.smartpilot.R;

/**
 * Dialogs shared by many screens: a confirm dialog and the date/time picker.
 */
public class DialogHelper {

    private static final long ONE_YEAR = 365 * 24 * 60 * 60 * 1000L;

    /**
     * declareType of a supplementary declaration (补录申报), which records jobs already done.
     */
    private static final int DECLARE_SUPPLEMENT = 2;

    private static DialogHelper instance;

    private DialogHelper() {
    }

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Confirm/cancel dialog. The callback gets every button press; callers check for
     * DialogAction.POSITIVE themselves.
     */
    public void showConfirmDialog(Context context, String title, String content,
                                  MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onAny(callback)
                .show();
    }

    /**
     * Picker starting at now, open from 50 years back (e.g. build dates, query ranges) to ten
     * years ahead.
     */
    public TimePickerDialog createTimeDialog(Context context, Type type, OnDateSetListener listener) {
        long now = System.currentTimeMillis();
        return build(context, type, now - 50 * ONE_YEAR, now + 10 * ONE_YEAR, listener);
    }

    /**
     * Picker for a declaration of the given declareType: a supplementary one (2) allows the past
     * ten years up to now, any other type (0, a new declaration) now to ten years ahead.
     */
    public TimePickerDialog createTimeDialog(Context context, Type type, int declareType,
                                             OnDateSetListener listener) {
        long now = System.currentTimeMillis();
        if (declareType == DECLARE_SUPPLEMENT) {
            return build(context, type, now - 10 * ONE_YEAR, now, listener);
        }
        return build(context, type, now, now + 10 * ONE_YEAR, listener);
    }

    private TimePickerDialog build(Context context, Type type, long min, long max,
                                   OnDateSetListener listener) {
        return new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(min)
                .setMaxMillseconds(max)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(context, R.color.colorTabSelected))
                .setType(type)
                .setWheelItemTextNormalColor(ContextCompat.getColor(context, R.color.colorTextSecond))
                .setWheelItemTextSelectorColor(ContextCompat.getColor(context, R.color.colorTabSelected))
                .setWheelItemTextSize(14)
                .build();
    }
}
