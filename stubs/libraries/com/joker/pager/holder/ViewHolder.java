// Stand-in for the joker BannerPager library's ViewHolder, written for this project from its
// caller (HomeFragment): one page's view, bound to that page's data.
package com.joker.pager.holder;

import android.view.View;

public abstract class ViewHolder<T> {

    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void onBindView(View view, T data, int position);
}
