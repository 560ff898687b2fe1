/*
 * Supplies berth rows to an AdapterView through BaseAdapter, showing each berth's name in red when
 * it has job info and near-black otherwise. setData replaces the whole list, and getView reuses
 * recycled rows through a ViewHolder stored in the view's tag.
 */
package com.lanravik.smartpilot.dispose;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.prediction.Berth;

import java.util.ArrayList;
import java.util.List;

public class SelectRouteBerthDataAdapter extends BaseAdapter {

    private List<Berth> mDatalist = new ArrayList<>();
    private SelectRouteActivity context;
    /**
     * Row layout inflated in getView; it must contain a tv_anchor TextView, because every bind
     * sets its text.
     */
    private int layoutId;

    public SelectRouteBerthDataAdapter(SelectRouteActivity context,int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Clears before adding, so the adapter ends up holding exactly the given berths.
     */
    public void setData(List<Berth> list){
        mDatalist.clear();
        mDatalist.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData(){
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when setData reorders or replaces the
        // list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        Berth berth = mDatalist.get(i);
        // A null view means there is no recycled row, so one is inflated and its holder is tagged;
        // otherwise the tag gives the holder back without new lookups.
        if(view == null){
            view = LayoutInflater.from(context).inflate(layoutId,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_anchor = view.findViewById(R.id.tv_anchor);
            viewHolder.lin_main = view.findViewById(R.id.lin_main);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_anchor.setText(berth.getBerthName());

        // A null or empty job info list gives #151515; one or more entries give red.
        if (berth.getJobInfo() == null || berth.getJobInfo().size() <= 0) {
            viewHolder.tv_anchor.setTextColor(Color.parseColor("#151515"));
        } else {
            viewHolder.tv_anchor.setTextColor(Color.RED);
        }

        return view;
    }

    class ViewHolder{
        LinearLayout lin_main;
        TextView tv_anchor;

    }
}
