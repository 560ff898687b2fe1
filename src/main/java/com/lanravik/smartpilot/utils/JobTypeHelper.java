package com.lanravik.smartpilot.utils;

import android.widget.TextView;

import com.lanravik.smartpilot.R;

/**
 * Shows a job type as the one-character badge the work plan rows use: 1 靠, 2 移, 3 离, other 过;
 * no type leaves the view as it is.
 */
public class JobTypeHelper {

    public static void setTypeState(String jobType, TextView view) {
        if (jobType == null) {
            return;
        }
        if ("1".equals(jobType)) {
            view.setText("靠");
            view.setBackgroundResource(R.drawable.bg_kaobo_type);
        } else if ("2".equals(jobType)) {
            view.setText("移");
            view.setBackgroundResource(R.drawable.bg_yibo_type);
        } else if ("3".equals(jobType)) {
            view.setText("离");
            view.setBackgroundResource(R.drawable.bg_libo_type);
        } else {
            view.setText("过");
            view.setBackgroundResource(R.drawable.bg_guobo_type);
        }
    }
}
