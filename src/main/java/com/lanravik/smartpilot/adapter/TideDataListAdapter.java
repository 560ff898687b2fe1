/*
 * Turns one TideBean, which holds a height for each hour of a day, into 24 rows that pair an hour
 * label with its height. Each row shows the time and the height followed by " cm". addAllData
 * rebuilds the list from scratch each time, so the adapter holds one day's readings at most, and
 * clearData empties it.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.TideBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TideDataListAdapter extends RecyclerView.Adapter {


    private Context context;
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Rows are in hour order, with index i holding hour i; e.g. index 9 is "09:00" paired with
     * getHeight09().
     */
    private List<Pair> datas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private TideBean tideData = null;

    public TideDataListAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so repeated calls replace rather than append, and the list always ends
     * with exactly 24 rows; data must be non-null.
     */
    public void addAllData(TideBean data) {
        datas.clear();
        datas.add(new Pair("00:00" , data.getHeight00()));
        datas.add(new Pair("01:00" , data.getHeight01()));
        datas.add(new Pair("02:00" , data.getHeight02()));
        datas.add(new Pair("03:00" , data.getHeight03()));
        datas.add(new Pair("04:00" , data.getHeight04()));
        datas.add(new Pair("05:00" , data.getHeight05()));
        datas.add(new Pair("06:00" , data.getHeight06()));
        datas.add(new Pair("07:00" , data.getHeight07()));
        datas.add(new Pair("08:00" , data.getHeight08()));
        datas.add(new Pair("09:00" , data.getHeight09()));
        datas.add(new Pair("10:00" , data.getHeight10()));
        datas.add(new Pair("11:00" , data.getHeight11()));
        datas.add(new Pair("12:00" , data.getHeight12()));
        datas.add(new Pair("13:00" , data.getHeight13()));
        datas.add(new Pair("14:00" , data.getHeight14()));
        datas.add(new Pair("15:00" , data.getHeight15()));
        datas.add(new Pair("16:00" , data.getHeight16()));
        datas.add(new Pair("17:00" , data.getHeight17()));
        datas.add(new Pair("18:00" , data.getHeight18()));
        datas.add(new Pair("19:00" , data.getHeight19()));
        datas.add(new Pair("20:00" , data.getHeight20()));
        datas.add(new Pair("21:00" , data.getHeight21()));
        datas.add(new Pair("22:00" , data.getHeight22()));
        datas.add(new Pair("23:00" , data.getHeight23()));
        // A single refresh after all 24 rows are in place, so the list is never shown half built.
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_tidedata_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        Pair pair = datas.get(position);
        viewHolder.tv_tide_time.setText(pair.getName());
        // The value is joined as text with the unit, e.g. 215 shows "215 cm".
        viewHolder.tv_tide_height.setText(pair.getValue() + " cm");
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lin_item;
        TextView tv_tide_time ;
        TextView tv_tide_height ;
        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_tide_time = (TextView) itemView.findViewById(R.id.tv_tide_time);
            tv_tide_height = (TextView) itemView.findViewById(R.id.tv_tide_height);
        }
    }
}
