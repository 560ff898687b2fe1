/*
 * Sideways list of anchorage areas in the selector panel; tapping an area highlights it and asks
 * the activity to show that area's anchor points in the grid. The highlight is a single index, -1
 * for none, which the activity resets each time the panel opens or closes.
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
import com.lanravik.smartpilot.prediction.AnchorArea;

import java.util.ArrayList;
import java.util.List;

public class SelectRouteAnchorAdapter extends RecyclerView.Adapter {

    /**
     * context and parent refer to the same activity.
     */
    private SelectRouteActivity context;
    private List<AnchorArea> mDatalist = new ArrayList<>();
    private SelectRouteActivity parent;
    private int selectedIndex=-1;

    private LayoutInflater mLayoutInflater;

    public SelectRouteAnchorAdapter(SelectRouteActivity context) {
        this.context = context;
        parent=context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<AnchorArea> anchorAreaList) {
        // Appends rather than replaces, so the activity calls clearData first.
        mDatalist.addAll(anchorAreaList);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index){
        this.selectedIndex=index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_dispose_select_anchor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final AnchorArea bean = mDatalist.get(position);
        viewHolder.tv_anchor.setText(bean.getName());
        // The selected row gets a light grey background and the others white; setting the colour
        // in both branches keeps recycled rows from carrying an old highlight.
        if(selectedIndex==position){
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }else{
            viewHolder.lin_main.setBackgroundColor(Color.WHITE);
        }
        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection, and redrawing every
                // row moves the highlight off the previously selected one.
                selectedIndex=position;
                parent.setAnchorData(bean.getAnchorList());
                notifyDataSetChanged();
            }
        });
    }



    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_anchor;
        LinearLayout lin_main;

        public ViewHolder(View view) {
            super(view);
            lin_main=view.findViewById(R.id.lin_main);
            tv_anchor=view.findViewById(R.id.tv_anchor);
        }
    }
}
