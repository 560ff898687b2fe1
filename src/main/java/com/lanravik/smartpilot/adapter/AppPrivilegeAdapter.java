/*
 * Binds a list of certificate holders to rows that show name, pilot grade and a countdown in days
 * to the exam. Tapping a row opens CertificateActivity for that holder's UserId. The owner fills
 * the list with addAllData, which appends, and empties it with clearData; both redraw the whole
 * list. Each bind resets the grade and countdown texts before filling them, because otherwise a
 * recycled row would keep the previous holder's values.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppPrivilegeAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; pages added with addAllData pile up until clearData.
     */
    private List<CertificateBean.ResultItem> mDatalist = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;

    public AppPrivilegeAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing rows; to replace them, the caller calls clearData first.
     */
    public void addAllData(List<CertificateBean.ResultItem> data) {
        this.mDatalist.addAll(data);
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
        final ViewHolder mHolder = (ViewHolder) holder;
        mHolder.tv_name.setText(mDatalist.get(position).getRealname());
        // Codes "1" to "6" map to pilot grades, from trainee up to senior. Other codes, and null,
        // leave the text empty.
        mHolder.tv_type.setText("");
        if (mDatalist.get(position).getCertificateType() != null) {
            if (mDatalist.get(position).getCertificateType().equals("1")) {
                mHolder.tv_type.setText("实习引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("2")) {
                mHolder.tv_type.setText("助理引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("3")) {
                mHolder.tv_type.setText("三级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("4")) {
                mHolder.tv_type.setText("二级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("5")) {
                mHolder.tv_type.setText("一级引航员");
            } else if (mDatalist.get(position).getCertificateType().equals("6")) {
                mHolder.tv_type.setText("高级引航员");
            }
        }
        // Without an exam time, the countdown text is left empty.
        mHolder.tv_count_date.setText("");
        if (mDatalist.get(position).getExamTime() != null) {
            // Days left until the exam time
            try {
                Date nowDate = new Date();
                String startDate = mDatalist.get(position).getExamTime();
                SimpleDateFormat smdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time is formatted and parsed again with the same pattern, which
                // drops its milliseconds, so both dates are compared at whole seconds.
                Date currentTime_2 = smdate.parse(smdate.format(nowDate));
                // The exam time has to match yyyy-MM-dd HH:mm:ss. Otherwise ParseException is
                // caught and the countdown stays empty from the reset above.
                Date now = smdate.parse(startDate);
                // The day count comes from CertificateManagerAdapter.differentDays, with now
                // passed first and the exam time second.
                String str = CertificateManagerAdapter.differentDays(currentTime_2, now) + "";
                mHolder.tv_count_date.setText("倒计时：" + str + "天");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // position is fixed when the row is bound, and the click reads that index from mDatalist
        // when tapped.
        mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CertificateActivity.class);
                intent.putExtra("UserId", mDatalist.get(position).getUserId());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        TextView tv_name,tv_count_date,tv_type;
        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = itemView.findViewById(R.id.lin_item);
            tv_name = itemView.findViewById(R.id.tv_start_name);
            tv_count_date = itemView.findViewById(R.id.tv_count_date);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }

}
