/*
 * Renders MyVisa records as list rows and opens VisaCreateActivity for a tapped row. The activity
 * feeds it through addAllData, which appends a page, and clearData, which empties it; both redraw
 * the whole list. Binding copies names and tonnages directly and reformats start and end times
 * from yyyy-MM-dd HH:mm to yyyy/MM/dd/HHmm. When a time is missing or malformed, it shows a dash
 * line instead.
 */
package com.lanravik.smartpilot.visa;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.EnumHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VisaListAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private VisaListActivity context;
    /**
     * Input pattern for the time strings; SimpleDateFormat is not thread-safe, and these instances
     * are used only while binding rows.
     */
    private DateFormat rFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Display pattern: a time of 14:05 ends in /1405, and slashes replace the dashes in the date
     * part.
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy/MM/dd/HHmm");
    /**
     * At most one decimal, with a trailing zero dropped: 1500.0 shows as 1500 and 1234.56 as
     * 1234.6.
     */
    private DecimalFormat nf = new DecimalFormat("0.#");

    private List<MyVisa> visas = new ArrayList<>();
    private MyVisa longClickItem = null;

    public VisaListAdapter(VisaListActivity context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so page order in the list follows the order in which replies
     * arrive.
     */
    public void addAllData(List<MyVisa> lists) {

        visas.addAll(lists);
        notifyDataSetChanged();
    }

    public void clearData(){

        visas.clear();
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_visa_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder h = ((ViewHolder) holder);
        final MyVisa visa = visas.get(position);

        h.tv_ship_cname.setText(visa.getCname());
        h.tv_trade_type.setText(EnumHelper.getTradeType(visa.getTradeType()));
        h.tv_ship_ename.setText(visa.getEname());

        h.tv_start_name.setText(visa.getStartName());

        // The broad catch covers any exception from parsing, including a null or malformed time
        // string.
        try {
            h.tv_start_time.setText(fullFormat.format(rFormat.parse(visa.getStartTime())));
        } catch (Exception e) {
            h.tv_start_time.setText("————————");
        }

        h.tv_aim_name.setText(visa.getAimName());

        try {
            h.tv_end_time.setText(fullFormat.format(rFormat.parse(visa.getEndTime())));
        } catch (Exception e) {
            h.tv_end_time.setText("————————");
        }

        h.tv_piloter.setText(visa.getPilotName());
        // Outside a try block, so an exception from formatting is not replaced by a placeholder
        // the way the times are.
        h.tv_ship_grosston.setText(nf.format(visa.getGrossTonnage()));
        h.tv_ship_netton.setText(nf.format(visa.getNetTonnage()));


        h.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the list at tap time, using the position captured when the row was bound.
                final MyVisa visa = visas.get(position);
                UserCacheManager.getUserId();

                Intent intent = new Intent(context,VisaCreateActivity.class);
                // The whole record goes across as a Serializable extra under the key visa.
                intent.putExtra("visa", visa);
                context.startActivity(intent);

            }
        });

        h.lin_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so releasing after it does not also fire
                // the click that opens VisaCreateActivity.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return visas.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row only
     * sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout lin_item;
        //船名
        private TextView tv_ship_cname;
        //航线类型
        private TextView tv_trade_type;
        //英文船名
        private TextView tv_ship_ename;
        //起始名
        private TextView tv_start_name;
        //起始时间
        private TextView tv_start_time;
        //目的名
        private TextView tv_aim_name;
        //结束时间
        private TextView tv_end_time;
        //引航员
        private TextView tv_piloter;
        //总吨
        private TextView tv_ship_grosston;
        //净吨
        private TextView tv_ship_netton;

        public ViewHolder(View itemView) {

            super(itemView);
            lin_item = itemView.findViewById(R.id.lin_item);
            tv_ship_cname = itemView.findViewById(R.id.tv_ship_cname);
            tv_trade_type = itemView.findViewById(R.id.tv_trade_type);
            tv_ship_ename = itemView.findViewById(R.id.tv_ship_ename);
            tv_start_name = itemView.findViewById(R.id.tv_start_name);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);

            tv_aim_name = itemView.findViewById(R.id.tv_aim_name);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);

            tv_piloter = itemView.findViewById(R.id.tv_piloter);
            tv_ship_grosston = itemView.findViewById(R.id.tv_ship_grosston);
            tv_ship_netton = itemView.findViewById(R.id.tv_ship_netton);
        }

        @Override
        public void onClick(View view) {

        }

    }

}
