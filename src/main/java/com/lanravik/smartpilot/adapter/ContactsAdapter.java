/*
 * Lists contacts from the users list, one row per NewContactUser. Each row shows the name, a fax
 * line when the user has one, and a collapsible detail block that nests a ContactDetailAdapter of
 * the user's phone groups. At most one row is expanded at a time: selectedIndex records which one,
 * and tapping a row's header toggles it and then rebinds every row. setUsers must be called before
 * the list is shown, because getItemCount and onBindViewHolder read users without a null check.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.NewContactUser;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.User;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    private int type;
    private List<User> personals;
    private List<Organization> companys;
    private List<NewContactUser> users;
    private Context context;

    public void setPersonals(List<User> personals) {
        this.personals = personals;
    }

    public void setCompanys(List<Organization> companys) {
        this.companys = companys;
    }

    public void setUsers(List<NewContactUser> users) {
        this.users = users;
    }

    public ContactsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Position of the expanded row, where -1 means no row is expanded. It is a list position, so
     * it does not follow an item if the users list changes.
     */
    private int selectedIndex = -1;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NewContactUser user;
        user = users.get(position);
        holder.tvName.setText(user.getName());
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing fax
        // hides the whole fax line.
        if (TextUtils.isEmpty(user.getFax())) holder.lin_fax.setVisibility(View.GONE);
        else {
            holder.lin_fax.setVisibility(View.VISIBLE);
            holder.tv_fax_code.setText(user.getFax());
        }
        holder.lin_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there. For example, with row 2 open, a tap on row 5 sets selectedIndex
                // to 5, and row 2 closes on the rebind.
                if (selectedIndex == position) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }
                ContactsAdapter.this.notifyDataSetChanged();
            }
        });
        // The nested detail list is rebuilt on every bind, even for collapsed rows whose detail
        // block is hidden.
        ContactDetailAdapter contactDetailAdapter = new ContactDetailAdapter(context, user);
        LinearLayoutManager mLinearLayoutManag = new LinearLayoutManager(context);
        holder.phone_detail_list.setLayoutManager(mLinearLayoutManag);
        holder.phone_detail_list.setAdapter(contactDetailAdapter);
        // Visibility is set in both branches, so a recycled holder never keeps another row's
        // expanded state.
        if (selectedIndex == position) {
            holder.tv_person_detail.setVisibility(View.VISIBLE);
        } else {
            holder.tv_person_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tv_fax_code;
        private LinearLayout lin_person, tv_person_detail, lin_fax;
        private RecyclerView phone_detail_list;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_start_name);
            tv_fax_code = (TextView) view.findViewById(R.id.tv_fax_code);
            lin_person = (LinearLayout) view.findViewById(R.id.lin_person);
            tv_person_detail = (LinearLayout) view.findViewById(R.id.tv_person_detail);
            lin_fax = (LinearLayout) view.findViewById(R.id.lin_fax);
            phone_detail_list = (RecyclerView) view.findViewById(R.id.phone_detail_list);
        }
    }
}
