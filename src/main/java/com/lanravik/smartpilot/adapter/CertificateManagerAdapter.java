/*
 * Lists a pilot's certificate records and opens the detail screen for a tapped one. Unlike the
 * other adapters, it keeps its own list: addAllData appends to it and clearData empties it, each
 * followed by a full notifyDataSetChanged, so a refresh is clearData and then addAllData. Binding
 * turns the certificate type code into a rank title and shows the fetch or exam time with the exam
 * place. It shows the update view only for users of type "5". It shows either the certificate
 * image or, when there is none, a day countdown to the exam computed by differentDays.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.CertificateInfoActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.CertificateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 证书管理
 *
 */
public class CertificateManagerAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter and changed only through addAllData and clearData.
     */
    private List<CertificateBean.ResultItem> mDatalist = new ArrayList<>();

    public CertificateManagerAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends without removing earlier items, so calling it twice with the same data shows every
     * item twice.
     */
    public void addAllData(List<CertificateBean.ResultItem> data) {
        mDatalist.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_certificatemanager_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder myViewHolder = (ViewHolder) holder;

        // The raw code is set first, so a code outside 1 to 6 still appears as it is; the chain
        // below overwrites it for known codes.
        myViewHolder.tv_type.setText(mDatalist.get(position).getCertificateType());

        // The fetch time is preferred, and the exam time appears only when no fetch time is set.
        // Either way the place follows after a space.
        if (mDatalist.get(position).getFetchTime() != null) {
            myViewHolder.tv_date.setText(mDatalist.get(position).getFetchTime() + " " + mDatalist.get(position).getExamPlace());
        } else {
            myViewHolder.tv_date.setText(mDatalist.get(position).getExamTime() + " " + mDatalist.get(position).getExamPlace());
        }

        if (mDatalist.get(position).getCertificateType() != null) {
            if (mDatalist.get(position).getCertificateType().equals("1"))
                myViewHolder.tv_type.setText("实习引航员");
            else if (mDatalist.get(position).getCertificateType().equals("2"))
                myViewHolder.tv_type.setText("助理引航员");
            else if (mDatalist.get(position).getCertificateType().equals("3"))
                myViewHolder.tv_type.setText("三级引航员");
            else if (mDatalist.get(position).getCertificateType().equals("4"))
                myViewHolder.tv_type.setText("二级引航员");
            else if (mDatalist.get(position).getCertificateType().equals("5"))
                myViewHolder.tv_type.setText("一级引航员");
            else if (mDatalist.get(position).getCertificateType().equals("6"))
                myViewHolder.tv_type.setText("高级引航员");
        }


        if (UserCacheManager.getUser().getType().equals("5")) {
            myViewHolder.tv_updata.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tv_updata.setVisibility(View.GONE);
        }

        // Cleared on every bind because holders are reused; without this, a row with no countdown
        // would keep the text of a row bound earlier.
        myViewHolder.tv_count_date.setText("");

        // A certificate with a non-empty image URL shows the image and gets no countdown. A null
        // or empty URL hides the image and tries the countdown instead.
        if (mDatalist.get(position).getCertificateUrl() != null && !mDatalist.get(position).getCertificateUrl().equals("")) {
            myViewHolder.img_certificate.setVisibility(View.VISIBLE);
            Glide.with(context).load(mDatalist.get(position).getCertificateUrl()).into(myViewHolder.img_certificate);
        } else {
            myViewHolder.img_certificate.setVisibility(View.GONE);
            if (mDatalist.get(position).getExamTime() != null) {
                try {
                    Date nowDate = new Date();
                    String orderTime = mDatalist.get(position).getExamTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting today and parsing it back drops the time of day, so the
                    // comparison below is between two day starts.
                    Date now = sdf.parse(sdf2.format(nowDate));
                    Date beginDate = sdf.parse(orderTime);
                    // Only future exams get a countdown, e.g. an exam three days after today shows
                    // "倒计时：3天". An exam today or in the past leaves the text empty.
                    if (differentDays(now, beginDate) > 0)
                        myViewHolder.tv_count_date.setText("倒计时：" + differentDays(now, beginDate) + "天");
                } catch (ParseException e) {
                    // An exam time that cannot be read as yyyy-MM-dd from its start is only
                    // logged, and the countdown stays empty.
                    e.printStackTrace();
                }
            }
        }

        myViewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CertificateInfoActivity with this certificate's id under the extra key
                // "id".
                context.startActivity(new Intent(context, CertificateInfoActivity.class).putExtra("id", mDatalist.get(position).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        TextView tv_date, tv_count_date, tv_type, tv_updata;
        ImageView img_certificate;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_count_date = (TextView) itemView.findViewById(R.id.tv_count_date);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_updata = (TextView) itemView.findViewById(R.id.tv_updata);
            img_certificate = (ImageView) itemView.findViewById(R.id.img_certificate);
        }

    }

    /**
     * Returns date2 minus date1 in whole days. Both dates are cut to their day by a
     * format-and-parse round trip, and the millisecond gap is divided by 86,400,000. For example,
     * days three apart give 259,200,000 / 86,400,000 = 3. A date2 before date1 gives a negative
     * count, and any leftover part of a day is dropped by integer division.
     */
    public static int differentDays(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = null;
        try {
            now = sdf.parse(sdf.format(date1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = null;
        try {
            date = sdf.parse(sdf.format(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

}
