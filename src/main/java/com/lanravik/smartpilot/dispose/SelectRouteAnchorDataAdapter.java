/*
 * Grid adapter for the anchor points of one area, showing points that carry job info in red. The
 * activity fills it when an area is tapped, empties it whenever the panel opens or closes, and
 * reads taps through getItem.
 */
package com.lanravik.smartpilot.dispose;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.prediction.AnchorPoint;

import java.util.ArrayList;
import java.util.List;

public class SelectRouteAnchorDataAdapter extends BaseAdapter {

    private SelectRouteActivity context;
    private List<AnchorPoint> mDatalist = new ArrayList<>();
    private int layoutId;

    public SelectRouteAnchorDataAdapter(SelectRouteActivity context,int layoutId) {
        this.context = context;
        this.layoutId=layoutId;
    }

    /**
     * Copies the given points into its own list, so a later clear leaves the caller's list intact.
     */
    public void setData(List<AnchorPoint> anchorPointList){
        mDatalist.clear();
        mDatalist.addAll(anchorPointList);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items have no stable key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AnchorPoint bean = mDatalist.get(position);
        ViewHolder viewHolder;
        // A cell is inflated only when none is recycled; its holder is kept in the tag so reuse
        // skips the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_anchor=convertView.findViewById(R.id.tv_anchor);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.tv_anchor.setText(bean.getName());
        // A null or empty job list counts as free and gets the dark text colour; both branches set
        // a colour so recycled cells don't keep red text.
        if(bean.getJobInfo()!=null&&bean.getJobInfo().size()>0){
            viewHolder.tv_anchor.setTextColor(Color.RED);
        }else{
            viewHolder.tv_anchor.setTextColor(Color.parseColor("#151515"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_anchor;
    }
}
