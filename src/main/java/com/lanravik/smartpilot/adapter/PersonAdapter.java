/*
 * Shows a person's profile as a list of label and text-field rows and writes what the user types
 * back into a shared map. Each string in the key list picks a row's label and its initial text
 * from the map. Typing then stores the new text in that same map under the row's key. The adapter
 * keeps the map reference it was given, so the caller's map and getContentList see the same edits.
 * setEditFlag decides whether the ID-card and phone rows can be edited, and triggers a redraw so
 * the change shows.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import java.util.List;
import java.util.Map;

public class PersonAdapter extends BaseAdapter {

    /**
     * Read only by the idcardNumber and contactPhone rows; every other row keeps whatever enabled
     * state and colour the layout gives it.
     */
    boolean isEditFlag;
    /**
     * The order of keys is the order of rows. A key outside the seven handled cases gets an
     * unlabelled row and is never written to the map.
     */
    List<String>mDataList;
    Map<String,String>contentMap;
    private LayoutInflater mInflater;
    Context context;
    public PersonAdapter(Context context, List<String> datalist, Map<String, String> contentlist) {
        super();
        this.context = context;
        this.mDataList = datalist;
        this.contentMap = contentlist;

        mInflater = LayoutInflater.from(context);
    }

    public void setEditFlag(boolean editFlag) {
        isEditFlag = editFlag;
        // Makes the ListView call getView again for the visible rows, so colour and enabled state
        // are recomputed from the new flag.
        notifyDataSetChanged();
    }

    public Map<String,String> getContentList() {
        // Returns the map passed to the constructor, including every value typed since.
        return contentMap;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the key or the map value.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Each EditText therefore
        // carries exactly one TextWatcher; a reused view would collect another watcher on each
        // bind.
        convertView = mInflater.inflate(R.layout.person_item_layout,null);
        EditText editText = convertView.findViewById(R.id.et_item);
        TextView textView = convertView.findViewById(R.id.tv_item);

        // The key decides both the label and which map entry fills the field. A null key would
        // throw NullPointerException, as a switch on a String does.
        switch (mDataList.get(position)){
            case "userName":
                textView.setText("用户名");
                editText.setText(contentMap.get("userName"));
                break;
            case "personCode":
                textView.setText("员工编号");
                editText.setText(contentMap.get("personCode"));
                break;
            case "companyName":
                textView.setText("企业名称");
                editText.setText(contentMap.get("companyName"));
                break;
            case "idcardNumber":
                textView.setText("身份证号");
                editText.setText(contentMap.get("idcardNumber"));
                if (isEditFlag){
                    editText.setTextColor(context.getResources().getColor(R.color.colorBlueColor));
                }else {
                    editText.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
                }
                editText.setEnabled(isEditFlag);
                break;
            case "personPosition":
                textView.setText("职位");
                editText.setText(contentMap.get("personPosition"));
                break;
            case "pilotLevel":
                textView.setText("引航员级别");
                editText.setText(contentMap.get("pilotLevel"));
                break;
            case "contactPhone":
                textView.setText("联系方式");
                editText.setText(contentMap.get("contactPhone"));
                if (isEditFlag){
                    editText.setTextColor(context.getResources().getColor(R.color.colorBlueColor));
                }else {
                    editText.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
                }
                editText.setEnabled(isEditFlag);
                break;
        }
         // The watcher is added after the initial setText, so filling the field does not write the
         // old value back into the map.
         editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each case stores the text under the same key it switched on. The effect is
                // put(key, text) for the row's key, and unknown keys are ignored.
                switch (mDataList.get(position)){
                    case "userName":
                        contentMap.put("userName", s.toString().toString());
                        break;
                    case "personCode":
                        contentMap.put("personCode", s.toString().toString());
                        break;
                    case "companyName":
                        contentMap.put("companyName", s.toString().toString());
                        break;
                    case "idcardNumber":
                        contentMap.put("idcardNumber", s.toString().toString());
                        break;
                    case "personPosition":
                        contentMap.put("personPosition", s.toString().toString());
                        break;
                    case "pilotLevel":
                        contentMap.put("pilotLevel", s.toString().toString());
                        break;
                    case "contactPhone":
                        contentMap.put("contactPhone", s.toString().toString());
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return convertView;
    }
}
