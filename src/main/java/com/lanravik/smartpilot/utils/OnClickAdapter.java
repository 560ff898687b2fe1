package com.lanravik.smartpilot.utils;

import android.view.View;

/** A click listener that does nothing; set on recycled rows to drop an earlier listener. */
public class OnClickAdapter implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
