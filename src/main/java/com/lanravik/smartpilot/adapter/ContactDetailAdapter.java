/*
 * For one NewContactUser, builds a list of labelled phone groups and shows each group as a row
 * that holds its own nested list of numbers. The constructor collects the groups once, in a fixed
 * order: mobile numbers, then landlines, then outworker phones, then one group per outworker named
 * after that outworker. Each bind hands the group's numbers to a new ContactDetailPhoneAdapter.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.NewContactUser;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailAdapter extends RecyclerView.Adapter<ContactDetailAdapter.MyViewHolder> {
    /**
     * Filled only in the constructor, so a kind of number the user gains later never gets a row.
     */
    private List<ContactDetail> allPhones = new ArrayList<ContactDetail>();

    /**
     * One row: a label and the numbers listed under it.
     */
    class ContactDetail{
        String name;
        List<String> phone;
    }
    private Context context;
    private NewContactUser user;
    public ContactDetailAdapter(Context context, NewContactUser user) {
        this.context = context;
        this.user = user;
        // Null and empty lists are skipped. A user with no numbers of a kind gets no row for that
        // kind, and a user with no numbers at all produces an empty list.
        if (user.getTelephones()!=null&&user.getTelephones().size()>0){
            ContactDetail contactDetail = new ContactDetail();
            contactDetail.name ="手机号码";
            contactDetail.phone = user.getTelephones();
            allPhones.add(contactDetail);
        }
        if (user.getPhones()!=null&&user.getPhones().size()>0){
            ContactDetail contactDetail = new ContactDetail();
            contactDetail.name ="固定电话";
            contactDetail.phone = user.getPhones();
            allPhones.add(contactDetail);
        }
        if (user.getOutworkerPhones()!=null&&user.getOutworkerPhones().size()>0){
            ContactDetail contactDetail = new ContactDetail();
            contactDetail.name ="外勤电话";
            contactDetail.phone = user.getOutworkerPhones();
            allPhones.add(contactDetail);
        }
        if (user.getOutworkers()!=null&&user.getOutworkers().size()>0){
            // Each outworker becomes its own group holding a one-element list. For example, three
            // outworkers add three rows after the shared groups.
            for (NewContactUser.OutworkersPhone op : user.getOutworkers()){
                ContactDetail contactDetail = new ContactDetail();
                contactDetail.name = op.getName();
                contactDetail.phone = new ArrayList<String>();
                contactDetail.phone.add(op.getPhone());
                allPhones.add(contactDetail);
            }
        }
    }
    @Override
    public ContactDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_detail, parent, false);
        return new ContactDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ContactDetail cd = allPhones.get(position);
        holder.tv_type.setText(cd.name);
        // A new inner adapter and LinearLayoutManager are created on every bind, replacing
        // whatever a recycled holder showed before.
        ContactDetailPhoneAdapter contactDetailPhoneAdapter = new ContactDetailPhoneAdapter(cd.phone);
        LinearLayoutManager mLinearLayoutManag = new LinearLayoutManager(context);
        holder.phone_list.setLayoutManager(mLinearLayoutManag);
        holder.phone_list.setAdapter(contactDetailPhoneAdapter);
    }

    @Override
    public int getItemCount() {
        return allPhones.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private RecyclerView phone_list;
        public MyViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            phone_list = (RecyclerView) view.findViewById(R.id.phone_list);
        }
    }
}
