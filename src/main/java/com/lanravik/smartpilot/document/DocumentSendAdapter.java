/*
 * Lists DocumentSend items as rows with a time, description, handler text and checkbox, and marks
 * only the last item as the current step. The constructor keeps the given list by reference, so
 * setDocuments clears and refills the same list object that the owning fragment passed in. Binding
 * reads nothing from the item itself. It only enables the three text views and checks the box when
 * the row sits at the last position, and disables and unchecks them otherwise.
 */
package com.lanravik.smartpilot.document;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseFragment;

import java.util.List;

public class DocumentSendAdapter extends RecyclerView.Adapter<DocumentSendAdapter.MyViewHolder> implements View.OnClickListener {


    private List<DocumentSend> list;
    private BaseFragment parent;

    public DocumentSendAdapter(List<DocumentSend> list, BaseFragment parent) {
        this.list = list;
        this.parent = parent;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Replaces the whole content: after the clear, only documentSends remains, followed by one
     * full rebind.
     */
    public void setDocuments(List<DocumentSend> documentSends) {
        list.clear();
        list.addAll(documentSends);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_document_send_item, parent, false);
        return new MyViewHolder(root);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DocumentSend documentSend = list.get(position);


        // For example, with 3 items only position 2 gives true, and positions 0 and 1 give false.
        // The setters run for both outcomes because holders are recycled, so a holder that was
        // last before never keeps its enabled or checked look.
        boolean isLast = position == (list.size() - 1);
        holder.mTvTime.setEnabled(isLast);
        holder.mTvDesc.setEnabled(isLast);
        holder.mTvHandler.setEnabled(isLast);
        holder.mCheckbox.setChecked(isLast);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; the fields are looked up once per
     * inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTime;
        private CheckBox mCheckbox;
        private TextView mTvDesc;
        private TextView mTvHandler;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mTvHandler = (TextView) itemView.findViewById(R.id.tv_handler);
        }
    }
}
