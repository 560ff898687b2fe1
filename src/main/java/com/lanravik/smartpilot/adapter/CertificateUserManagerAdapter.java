/*
 * Shows a list of certificate holders, one row per CertificateBean.ResultItem, with the holder's
 * name, a label for the certificate grade and a countdown in days to the fetch time. Callers fill
 * the list with addAllData and empty it with clearData, and both calls refresh the whole view.
 * Tapping a row opens CertificateActivity with that row's user id and real name as extras.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.CertificateActivity;
import com.lanravik.smartpilot.bean.CertificateBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CertificateUserManagerAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this backing list. addAllData appends to it, so calling addAllData twice
     * without clearData in between shows both batches, duplicates included.
     */
    private List<CertificateBean.ResultItem> mDatalist = new ArrayList<CertificateBean.ResultItem>();
    private Context context;
    private LayoutInflater mLayoutInflater;

    public CertificateUserManagerAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<CertificateBean.ResultItem> datas) {

        mDatalist.addAll(datas);
        notifyDataSetChanged();

    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_certificate_user_manager_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_name.setText(mDatalist.get(position).getRealname());
        // Codes "1" through "6" each pick one of six fixed grade labels. A null code or any other
        // code sets empty text, which also clears any label left over from a recycled row.
        if (mDatalist.get(position).getCertificateType() != null) {
            if (mDatalist.get(position).getCertificateType().equals("1")) {
                viewHolder.tv_type.setText("实习引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("2")) {
                viewHolder.tv_type.setText("助理引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("3")) {
                viewHolder.tv_type.setText("三级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("4")) {
                viewHolder.tv_type.setText("二级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("5")) {
                viewHolder.tv_type.setText("一级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("6")) {
                viewHolder.tv_type.setText("高级引航员");
            } else {
                viewHolder.tv_type.setText("");
            }
        } else {
            viewHolder.tv_type.setText("");
        }
        // The countdown is written only when CertificateManagerAdapter.differentDays returns a
        // positive count from now to the fetch date. FetchTime must start with a "yyyy-MM-dd"
        // date. DateFormat.parse reads only that leading date, so any trailing time is ignored. A
        // value that fails to parse is logged, and the countdown text is left empty.
        viewHolder.tv_count_date.setText("");
        if (mDatalist.get(position).getFetchTime() != null) {
            try {
                Date date = new Date();
                String taskTime = mDatalist.get(position).getFetchTime();
                // A new SimpleDateFormat is built on every bind. parse uses the device's default
                // time zone, so taskDate is midnight at the start of the fetch day.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String sDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                Date dateNow = format.parse(sDate);
                Date taskDate = format.parse(taskTime);
                // The comparison passes date, the current instant with its time of day, together
                // with taskDate. differentDays is called twice with the same arguments, and the
                // second call supplies the number that is shown.
                if (CertificateManagerAdapter.differentDays(date, taskDate) > 0) {
                    viewHolder.tv_count_date.setText("倒计时：" + CertificateManagerAdapter.differentDays(date, taskDate) + "天");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A new listener is attached on every bind. It uses the position captured at bind time to
        // index mDatalist when the row is tapped.
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CertificateActivity.class);
                // "UserId" and "UserName" are the extra keys that the receiving activity has to
                // read.
                intent.putExtra("UserId", mDatalist.get(position).getUserId());
                intent.putExtra("UserName", mDatalist.get(position).getRealname());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Holds the four views of item_certificate_user_manager_layout. The name is written into the
     * view with id tv_start_name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        TextView tv_name;
        TextView tv_count_date;
        TextView tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_start_name);
            tv_count_date = (TextView) itemView.findViewById(R.id.tv_count_date);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
