// Stand-in for the joker BannerPager library's BannerPager, written for this project from its
// caller (HomeFragment, which only looks it up). A ViewPager showing one page per data item, each
// made by the holder the creator returns and bound with its item; a tap on a page reports it to
// the OnItemClickListener.
package com.joker.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.joker.pager.holder.ViewHolder;
import com.joker.pager.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerPager<T> extends ViewPager {

    public interface HolderCreator<T> {
        ViewHolder<T> createViewHolder(ViewGroup parent);
    }

    private final List<T> mData = new ArrayList<>();
    private HolderCreator<T> mCreator;
    private OnItemClickListener mListener;

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(List<T> data, HolderCreator<T> creator) {
        mData.clear();
        mData.addAll(data);
        mCreator = creator;
        setAdapter(new PagesAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewHolder<T> holder = mCreator.createViewHolder(container);
            View view = holder.itemView;
            holder.onBindView(view, mData.get(position), position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(0, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
