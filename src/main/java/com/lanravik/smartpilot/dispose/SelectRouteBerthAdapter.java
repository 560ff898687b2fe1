/*
 * Shows wharves as RecyclerView rows, greys the tapped row and passes that wharf's berth list to
 * the owning SelectRouteActivity through setBerthData. selectedIndex is the only selection state
 * and is read at bind time, so a change to it shows only after the rows are rebound.
 */
package com.lanravik.smartpilot.dispose;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.prediction.Wharf;

import java.util.ArrayList;
import java.util.List;

public class SelectRouteBerthAdapter extends RecyclerView.Adapter {

    private List<Wharf> mDatalist = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private SelectRouteActivity context;
    private SelectRouteActivity parent;
    /**
     * -1 matches no position, so no row is grey until a tap or a setSelectedIndex call.
     */
    private int selectedIndex = -1;

    public SelectRouteBerthAdapter(SelectRouteActivity context) {
        this.context = context;
        parent = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so replacing the rows needs clearData first; neither method
     * resets selectedIndex.
     */
    public void addAllData(List<Wharf> list){
        mDatalist.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData(){
        mDatalist.clear();
        notifyDataSetChanged();
    }


    /**
     * Does not notify the adapter, so the highlight moves only at the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_dispose_select_berth, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Wharf anchor = mDatalist.get(position);
        viewHolder.tv_anchor.setText(anchor.getWharfName());

        // Example: after a tap on row 2, selectedIndex is 2, so row 2 gets #F4F4F4 and every other
        // row is set white. Setting white also clears a highlight left on a recycled view.
        if(selectedIndex == position){
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }else{
            viewHolder.lin_main.setBackgroundColor(Color.WHITE);
        }

        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                parent.setBerthData(anchor.getBerthList());
                // Rebinds every row so the old selection turns white and the new one turns grey.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout lin_main;
        TextView tv_anchor;
        public ViewHolder(View itemView) {
            super(itemView);
            lin_main = itemView.findViewById(R.id.lin_main);
            tv_anchor = itemView.findViewById(R.id.tv_anchor);
        }
    }
}
