/*
 * Lists PortCountry entries in a RecyclerView for a picker screen and hands the chosen entry back
 * to the SelectCountryActivity that hosts it. The selectType given at construction decides what
 * each row shows and which extras the result carries: types 1, 3 and 5 use the country name and
 * code, while types 2 and 4 use the port name. Tapping a row sets the activity result code to 100
 * plus selectType and finishes the activity, so the caller can tell which kind of pick came back.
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
import com.lanravik.smartpilot.activity.SelectCountryActivity;
import com.lanravik.smartpilot.bean.PortCountry;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<PortCountry> mDatalist = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Mode code from the caller; a value outside 1 to 5 sets no row text and puts no extras in the
     * result, though the result code is still 100 plus this value.
     */
    private int selectType ;

    public SelectCountryAdapter(Context context, int selectType) {
        this.context = context;
        this.selectType = selectType ;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to what is already held; call clearData first to reload the list without duplicating
     * rows.
     */
    public void addAllData(List<PortCountry> datalist) {
        mDatalist.addAll(datalist);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_countryport_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (selectType == 1 || selectType == 3 || selectType == 5) {
            viewHolder.tv_name.setText(mDatalist.get(position).getCountry());
        } else if (selectType == 2 || selectType == 4) {
            viewHolder.tv_name.setText(mDatalist.get(position).getPortCname());
        }
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be the SelectCountryActivity itself, because it is
                // cast here at tap time and any other Context throws ClassCastException.
                SelectCountryActivity selectCountryActivity = (SelectCountryActivity) context;
                Intent intent = new Intent();
                if (selectType == 1 || selectType == 3 || selectType == 5) {
                    intent.putExtra("select_country_code", mDatalist.get(position).getCountryCode());
                    intent.putExtra("select_country", mDatalist.get(position).getCountry());
                } else if (selectType == 2 || selectType == 4) {
                    intent.putExtra("select_country_port", mDatalist.get(position).getPortCname());
                }
                ((SelectCountryActivity) context).setResult(100 + selectType, intent);
                selectCountryActivity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        LinearLayout lin_item;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_start_name);
        }
    }
}
