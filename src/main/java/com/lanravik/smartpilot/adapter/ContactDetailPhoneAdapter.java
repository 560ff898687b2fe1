/*
 * Shows a plain list of phone number strings, one TextView per entry, and serves as the inner list
 * of each group in ContactDetailAdapter.
 */
package com.lanravik.smartpilot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import java.util.List;

public class ContactDetailPhoneAdapter extends RecyclerView.Adapter<ContactDetailPhoneAdapter.MyViewHolder> {
    private List<String> phones;

    /**
     * Stores the given list as it is. It must not be null, because getItemCount reads its size.
     */
    public ContactDetailPhoneAdapter(List<String> phones) {
        this.phones = phones;
    }

    @Override
    public ContactDetailPhoneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_detail_phone, parent, false);
        return new ContactDetailPhoneAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // No null check is done here: a null entry in the list sets the TextView to null text.
        String phone = phones.get(position);
        holder.tv_phone.setText(phone);
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_phone;
        public MyViewHolder(View view) {
            super(view);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
