/*
 * Binds ShipInfo rows for SelectShipActivity and ends that activity with the tapped ship as its
 * result. The activity feeds pages through addAllData and clearData, each of which redraws the
 * whole list. Tapping a row puts its ShipInfo under the extra key ship with result code 400 and
 * finishes the activity.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import java.util.ArrayList;
import java.util.List;

public class SelectShipAdapter extends RecyclerView.Adapter {

    private SelectShipActivity context;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty and grows by whole pages; its size is the item count.
     */
    private List<ShipInfo> ships = new ArrayList<>();

    public SelectShipAdapter(SelectShipActivity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<ShipInfo> datas) {
        // Appends rather than replaces, so page 2 follows page 1; datas must not be null, as
        // addAll throws on null.
        ships.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        ships.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.prediction_item_select_ship_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // position is fixed at bind time and the click listener below reuses it.
        final ShipInfo ship = ships.get(position);
        mHolder.tv_cname.setText(ship.getCname());
        mHolder.tv_mmsi.setText(ship.getMmsi());
        mHolder.tv_ename.setText(ship.getEname());
        mHolder.lin_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShipInfo mShipInfo = ships.get(position);
                Intent mIntent = new Intent();
                // ShipInfo goes in as a Serializable extra, so every object it references is
                // serialized with it.
                mIntent.putExtra("ship", mShipInfo);
                context.setResult(400, mIntent);
                context.finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        return ships.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cname, tv_mmsi, tv_ename;
        LinearLayout lin_ship;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_ship = itemView.findViewById(R.id.lin_ship);
            tv_cname = itemView.findViewById(R.id.tv_cname);
            tv_mmsi = itemView.findViewById(R.id.tv_mmsi);
            tv_ename = itemView.findViewById(R.id.tv_ename);
        }
    }
}
