/*
 * Shows document entries, one row per DocumentBean.Documents, with the head, content and creation
 * time, and reports row taps to an optional MyItemClickListener. Rows are appended with addAllData
 * and removed with clearData, each refreshing the whole list.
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
import com.lanravik.smartpilot.bean.DocumentBean;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter {
    /**
     * getAllData returns this same list, not a copy, so a caller that edits it must notify the
     * adapter itself.
     */
    private List<DocumentBean.Documents> mDatalist = new ArrayList<DocumentBean.Documents>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private MyItemClickListener mItemClickListener;

    public DocumentAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<DocumentBean.Documents> datas) {

        mDatalist.addAll(datas);
        notifyDataSetChanged();

    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    public List<DocumentBean.Documents> getAllData() {
        return mDatalist;

    }


    /**
     * Callback for a tapped row. The int is the holder's position at the moment of the tap.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    /**
     * Must be called before rows are created, because each holder takes the listener only once, in
     * onCreateViewHolder.
     */
    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener that is current at this moment is stored in the holder. A later
        // setItemClickListener does not reach holders that already exist, and they keep their old
        // listener, which may be null.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_document_layout, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(mDatalist.get(position).getHead());
        viewHolder.tv_content.setText(mDatalist.get(position).getContent());
        viewHolder.tv_date.setText(mDatalist.get(position).getCreateTime());
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout lin_item;
        TextView tv_title;
        TextView tv_content;
        TextView tv_date;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            mListener = listener;
            // The whole row view is the click target, so a tap anywhere on the item reaches
            // onClick.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener stored, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

}
