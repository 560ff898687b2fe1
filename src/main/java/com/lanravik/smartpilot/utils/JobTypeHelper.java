package com.lanravik.smartpilot.utils;

import android.widget.TextView;

import com.lanravik.smartpilot.R;

/**
 * Shows a job type code on a badge: its name (EnumHelper.getWorkType) on the colour of its kind.
 */
public class JobTypeHelper {

    public static void setTypeState(String jobType, TextView view) {
        view.setText(EnumHelper.getWorkType(jobType));
        if ("1".equals(jobType)) {
            view.setBackgroundResource(R.drawable.bg_kaobo_type);
        } else if ("2".equals(jobType)) {
            view.setBackgroundResource(R.drawable.bg_yibo_type);
        } else if ("3".equals(jobType)) {
            view.setBackgroundResource(R.drawable.bg_libo_type);
        } else {
            view.setBackgroundResource(R.drawable.bg_guobo_type);
        }
    }
}
