/*
 * Pages through a fixed list of drawable resource ids, one full-width banner image per page.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravik.smartpilot.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Integer> mList;

    public BannerPagerAdapter(Context context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_home_item, null);
        container.addView(view);
        ImageView imageView = view.findViewById(R.id.iv_viewpager);
        // Each list entry is a drawable resource id, set as the image's background.
        imageView.setBackgroundResource(mList.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the whole width of the pager.
        return 1.0f;
    }
}
