// Stand-in for the joker BannerPager library's OnItemClickListener, written for this project from
// its caller (HomeFragment).
package com.joker.pager.listener;

import android.support.annotation.IntRange;

public interface OnItemClickListener {

    /** direction: -1, 0 or 1; a tap on the shown page gives 0. */
    void onItemClick(@IntRange(from = -1, to = 1) int direction, int position);
}
