/*
 * Drives a multi-row form for boat job applications, where each RecyclerView row edits one job and
 * every edit is written straight into the job at the same index in
 * ProductConfig.postBizApplicationBean. The adapter's own list supplies the row count and the two
 * checkbox flags. Job type, time, start, destination and tug pickers open action sheets, a time
 * dialog or bottom popups. The place popups fetch anchorages, boarding points, wharves or berths
 * with Retrofit into one shared RecyclerView, and their nested adapters write the chosen item back
 * and dismiss the shared popup. The last row's footer holds save, which checks every job and posts
 * the whole bean, and next, which checks fewer fields and opens the third step screen.
 */
package com.lanravik.smartpilot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.BoatApplicationSecondActivity;
import com.lanravik.smartpilot.activity.BoatApplicationThirdActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AnchorsListBean;
import com.lanravik.smartpilot.bean.BerthListBean;
import com.lanravik.smartpilot.bean.LandPointsBean;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.TugsListBean;
import com.lanravik.smartpilot.bean.WharfListBean;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.AnchorsListService;
import com.lanravik.smartpilot.httpinterface.BerthListService;
import com.lanravik.smartpilot.httpinterface.LandPointsService;
import com.lanravik.smartpilot.httpinterface.SaveApplicationService;
import com.lanravik.smartpilot.httpinterface.TugsListService;
import com.lanravik.smartpilot.httpinterface.WharfListService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Bound positions index both mDatalist and the bean's job list, so any addData or addAllData call
 * needs matching entries in ProductConfig.postBizApplicationBean.getJobList(). onBindViewHolder
 * reads getJobList().get(position) for the three text fields, so a shorter bean list throws
 * IndexOutOfBoundsException on bind.
 */
public class BoatApplicationAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Row source: its size decides how many job rows are shown, and its items carry the supplies
     * and unloading check flags that the checkbox clicks toggle.
     */
    private List<PostBizApplicationBean.JobList> mDatalist = new ArrayList<>();
    /**
     * The list inside the place popup opened most recently. Every network callback below sets its
     * adapter, so a reply that arrives after a newer popup was opened fills the newer popup's
     * list.
     */
    RecyclerView recycler_view;
    /**
     * Holds only the popup shown last; the close buttons, the tug commit and the anchor, boarding
     * point and berth item clicks all dismiss whatever this field holds at that moment.
     */
    PopupWindow mPopWindow;
    RecyclerView recycler_tug_view;
    /**
     * Replaced on each date tap; only the newest picker is referenced.
     */
    private TimePickerDialog mPickerDialog;
    /**
     * Ids of the tugs from the latest successful tug commit, in list order. Any row's commit
     * overwrites it, while the per-job ids go into the bean through setTugIds.
     */
    String[] tugsId;

    /**
     * The context is later cast to Activity in setBackgroundAlpha and to
     * BoatApplicationSecondActivity after a successful save, so it must be that activity for both
     * to work.
     */
    public BoatApplicationAdapter(Context context) {
        this.context=context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged rebinds every row, which reattaches all click listeners and text
     * watchers with fresh positions.
     */
    public void addData(PostBizApplicationBean.JobList mData) {
        mDatalist.add(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends in order after existing rows; the footer moves to the new last row on the rebind.
     */
    public void addAllData(List<PostBizApplicationBean.JobList> mData) {
        mDatalist.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Clears only the row list; the bean's job list is left as it is.
     */
    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the footer views exist in each row and are only shown or
        // hidden in onBindViewHolder.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.boat_application_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        final ViewHolder viewHolder=(ViewHolder)viewHolder1;
        // Only the last row shows the save/next footer; with three rows, index 2 gets VISIBLE and
        // indexes 0 and 1 get GONE.
        if(position==mDatalist.size()-1){
            viewHolder.lin_footerView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.lin_footerView.setVisibility(View.GONE);
        }
        // Picking a job type also clears the start and destination fields inside typeDialog.
        viewHolder.lin_work_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeDialog(viewHolder,position);
            }
        });

        // The chosen time is stored as formatted text in the job's applicationTime.
        viewHolder.lin_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTime(viewHolder,position);
            }
        });

        viewHolder.img_supplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle with two codes: if the flag is false, a tap shows the checked icon,
                // stores rushGoods "1" and flips the flag to true; the next tap shows the
                // unchecked icon, stores "2" and flips it back. The icon is changed only here, not
                // on bind.
                if(mDatalist.get(position).isSupplies()){
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_false);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("2");
                }else {
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_true);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("1");
                }
                mDatalist.get(position).setSupplies(!mDatalist.get(position).isSupplies());
            }
        });

        viewHolder.img_unloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for cargo handling: the unchecked state stores "2", the checked
                // state stores "1", and the flag in mDatalist is flipped after the bean is
                // written.
                if(mDatalist.get(position).isUnloading()){
                    viewHolder.img_unloading.setImageResource(R.mipmap.icon_check_false);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoHandling("2");
                }else {
                    viewHolder.img_unloading.setImageResource(R.mipmap.icon_check_true);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoHandling("1");
                }
                mDatalist.get(position).setUnloading(!mDatalist.get(position).isUnloading());
            }
        });

        // Both place pickers refuse to open until the job has a job type, because the offered
        // place kinds depend on it.
        viewHolder.lin_start_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlaceDialog(viewHolder,position);
            }
        });

        viewHolder.lin_end_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endPlaceDialog(viewHolder,position);
            }
        });

        viewHolder.lin_tug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tug label and icon so the commit handler can show the joined tug
                // names in this row.
                showTugPopupWindow(viewHolder.tv_tug,viewHolder.img_tug,position);
            }
        });

        // The old watcher is removed first. A recycled holder would otherwise keep a watcher bound
        // to its previous position and write this row's text into another job.
        viewHolder.et_maxDraft.removeTextChangedListener(viewHolder.maxDraftWatcher);
        viewHolder.et_maxDraft.addTextChangedListener(viewHolder.maxDraftWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing the field leaves the last non-empty value in
                // the bean. Other text is trimmed before storing, for example " 8.5 " becomes
                // "8.5".
                if(editable!=null && !editable.toString().isEmpty()){
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setMaxDraft(editable.toString().trim());
                }
            }
        });
        // Runs after the new watcher is attached, so it triggers afterTextChanged and writes the
        // trimmed value back to the same job. A null or empty stored value shows an empty field
        // and writes nothing.
        viewHolder.et_maxDraft.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getMaxDraft());

        // Same remove-then-add pattern as the draft field, bound to the cargo name of this
        // position.
        viewHolder.et_cargo_name.removeTextChangedListener(viewHolder.cargoNameWatcher);
        viewHolder.et_cargo_name.addTextChangedListener(viewHolder.cargoNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable!=null && !editable.toString().isEmpty()){
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoName(editable.toString().trim());
                }
            }
        });
        // As with the draft, setting the text fires the fresh watcher and stores the trimmed cargo
        // name back.
        viewHolder.et_cargo_name.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getCargoName());

        // Same pattern for the loaded tonnage; the value is kept as a string.
        viewHolder.et_load_ton.removeTextChangedListener(viewHolder.loadTonWatcher);
        viewHolder.et_load_ton.addTextChangedListener(viewHolder.loadTonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable!=null && !editable.toString().isEmpty()){
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setLoadTon(editable.toString().trim());
                }
            }
        });
        viewHolder.et_load_ton.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getLoadTon());

        // Save checks every job, not just this row, and stops at the first null field with a toast
        // naming the field and the 1-based job number. Job type, trade type, max draft, start,
        // destination, cargo name, load amount and tugs are checked in that order.
        viewHolder.tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with two jobs where job 2 has no cargo name, the loop passes job 1,
                // stops at the cargo name check of job 2 and shows the message for job 2. No
                // request is sent.
                for (int i=0;i<ProductConfig.postBizApplicationBean.getJobList().size();i++){
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getJobType()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个作业类型",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个贸易类型",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getMaxDraft()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个最大吃水量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getStartBerth()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个起始地",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getAimBerth()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个目的地",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getCargoName()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个载货名称",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getLoadTon()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个装货量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getTugs()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个拖轮",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when all jobs pass every null check.
                saveApplicationsData();
            }
        });

        // Next runs the same loop but checks only six fields; trade type and tugs may still be
        // null when moving on.
        viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<ProductConfig.postBizApplicationBean.getJobList().size();i++){
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getJobType()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个作业类型",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getMaxDraft()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个最大吃水量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getStartBerth()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个起始地",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getAimBerth()==null){
                        Toast.makeText(context,"请选择第"+(i+1)+"个目的地",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getCargoName()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个载货名称",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ProductConfig.postBizApplicationBean.getJobList().get(i).getLoadTon()==null){
                        Toast.makeText(context,"请输入第"+(i+1)+"个装货量",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // No extras are attached; the next screen gets the form through the static
                // ProductConfig.postBizApplicationBean.
                Intent intent=new Intent(context, BoatApplicationThirdActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Caches every view of one row. The three watcher fields remember which watcher is attached so
     * the next bind can detach it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_footerView;
        TextView tv_work_type,tv_date,tv_start_place,tv_end_place,tv_tug,tv_save,tv_next;
        ImageView img_work_type,img_date,img_supplies,img_unloading,img_start_place,img_end_place,img_tug;
        EditText et_maxDraft,et_cargo_name,et_load_ton;
        LinearLayout lin_work_type,lin_date,lin_start_place,lin_end_place,lin_tug;
        /**
         * Null until the first bind; removeTextChangedListener is called with null on that first
         * bind.
         */
        TextWatcher maxDraftWatcher,cargoNameWatcher,loadTonWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_footerView=(LinearLayout)itemView.findViewById(R.id.lin_footerView);
            tv_work_type=(TextView)itemView.findViewById(R.id.tv_work_type);
            img_work_type=(ImageView)itemView.findViewById(R.id.img_work_type);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            img_date=(ImageView)itemView.findViewById(R.id.img_date);
            et_maxDraft=(EditText)itemView.findViewById(R.id.et_maxDraft);
            et_cargo_name=(EditText)itemView.findViewById(R.id.et_cargo_name);

            img_supplies=(ImageView)itemView.findViewById(R.id.img_supplies);
            img_unloading=(ImageView) itemView.findViewById(R.id.img_unloading);
            et_load_ton=(EditText) itemView.findViewById(R.id.et_load_ton);
            tv_start_place=(TextView)itemView.findViewById(R.id.tv_start_place);
            img_start_place=(ImageView)itemView.findViewById(R.id.img_start_place);
            tv_end_place=(TextView)itemView.findViewById(R.id.tv_end_place);
            img_end_place=(ImageView)itemView.findViewById(R.id.img_end_place);
            tv_tug=(TextView)itemView.findViewById(R.id.tv_tug);
            img_tug=(ImageView)itemView.findViewById(R.id.img_tug);
            tv_save=(TextView)itemView.findViewById(R.id.tv_save);
            tv_next=(TextView)itemView.findViewById(R.id.tv_next);

            lin_work_type=(LinearLayout)itemView.findViewById(R.id.lin_work_type);
            lin_date=(LinearLayout)itemView.findViewById(R.id.lin_date);
            lin_start_place=(LinearLayout)itemView.findViewById(R.id.lin_start_place);
            lin_end_place=(LinearLayout)itemView.findViewById(R.id.lin_end_place);
            lin_tug=(LinearLayout)itemView.findViewById(R.id.lin_tug);
        }
    }

    /**
     * Lists the names from the "JobTypeKey" dictionary as sheet items in dictionary order. Tapping
     * one shows the name in the row and stores that pair's value as the job type code.
     */
    private void typeDialog(final ViewHolder viewHolder, final int position){
        List<Pair> list= DictionaryManager.getInstance().getDictionaryNames("JobTypeKey");
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setTitle("作业类型\n请选择作业类型").setCancelable(false).setCanceledOnTouchOutside(true);

        for (final Pair pair:list){
            actionSheetDialog.addSheetItem(pair.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            viewHolder.tv_work_type.setVisibility(View.VISIBLE);
                            viewHolder.tv_work_type.setText(pair.getName());
                            // The stored value, not the displayed name, is what startPlaceDialog
                            // and endPlaceDialog compare against "1", "3" and "4".
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setJobType(pair.getValue());

                            // Changing the job type resets start and destination, because the
                            // place kinds offered depend on the job type. The berths are set to ""
                            // rather than null and the sites to null. StartType and AimType keep
                            // their old codes.
                            viewHolder.tv_start_place.setText("");
                            viewHolder.img_start_place.setVisibility(View.VISIBLE);
                            viewHolder.tv_end_place.setText("");
                            viewHolder.img_end_place.setVisibility(View.VISIBLE);

                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartBerth("");
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimBerth("");
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartSite(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimSite(null);
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Hosts the picker in the activity held in the static
     * BoatApplicationSecondActivity.boatApplication2Activity rather than in this adapter's
     * context, so that field must be set while this screen is open.
     */
    private void selectTime(final ViewHolder viewHolder, final int position){
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(BoatApplicationSecondActivity.boatApplication2Activity, Type.MONTH_DAY_HOUR_MIN, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long l) {
                // TimeUtil.format turns the picked epoch milliseconds into the string that is both
                // shown and stored as applicationTime.
                String date = TimeUtil.format(l);
                viewHolder.tv_date.setVisibility(View.VISIBLE);
                viewHolder.tv_date.setText(date);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setApplicationTime(date);
            }
        });
        mPickerDialog.show(BoatApplicationSecondActivity.boatApplication2Activity.getSupportFragmentManager(),"time");
    }

    /**
     * Offers start place kinds by job type code: "1" gives anchorage and boarding point, "3" gives
     * berth, "4" gives anchorage, and any other code gives all three. Each item opens the place
     * popup with the start flag set to true.
     */
    private void startPlaceDialog(final ViewHolder viewHolder, final int position){
        if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType()==null){
            Toast.makeText(context,"请先选择作业类型",Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context);
        actionSheetDialog.builder().setTitle("起始地类型\n请选择起始地类型").setCancelable(false).setCanceledOnTouchOutside(true);
        // getJobType() is non-null here because of the check above; the comparisons use equals on
        // that string.
        if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("1")){
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"锚地",position,true);
                        }
                    });
            actionSheetDialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"登轮点",position,true);
                        }
                    });
        }else if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("3")){
            actionSheetDialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"泊位",position,true);
                        }
                    });
        }else if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("4")){
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"锚地",position,true);
                        }
                    });
        }else {
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"锚地",position,true);
                        }
                    });
            actionSheetDialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"登轮点",position,true);
                        }
                    });
            actionSheetDialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place,viewHolder.img_start_place,"泊位",position,true);
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Mirror of startPlaceDialog for the destination, with a different table: "1" gives berth, "3"
     * gives anchorage and boarding point, "4" gives anchorage, and any other code gives all three.
     * The flag passed on is false.
     */
    private void endPlaceDialog(final ViewHolder viewHolder, final int position){
        if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType()==null){
            Toast.makeText(context,"请先选择作业类型",Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setTitle("目的地类型\n请选择目的地类型").setCancelable(false).setCanceledOnTouchOutside(true);
        // For code "1" the start offers anchorage or boarding point and the destination offers
        // berth; code "3" reverses that pairing.
        if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("1")){
            actionSheetDialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"泊位",position,false);
                        }
                    });
        }else if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("3")){
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"锚地",position,false);
                        }
                    });
            actionSheetDialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"登轮点",position,false);
                        }
                    });
        }else if(ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("4")){
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"锚地",position,false);
                        }
                    });
        }else {
            actionSheetDialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"锚地",position,false);
                        }
                    });
            actionSheetDialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"登轮点",position,false);
                        }
                    });
            actionSheetDialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place,viewHolder.img_end_place,"泊位",position,false);
                        }
                    });
        }

        actionSheetDialog.show();
    }

    /**
     * Builds a bottom popup holding an empty list, shows it, then starts the fetch that fills it.
     * The title picks the source, and the flag picks whether the start or destination fields of
     * the job at position are written.
     */
    private void showAddPopupWindow(TextView tv,ImageView img,String title,int position,boolean start_or_end_falg){
        View mContentView= LayoutInflater.from(context).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(mContentView);

        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);
        /*设置PopupWindow的宽高*/
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fixed height of 1000 pixels, so the visible share of the screen varies with the
        // device's resolution.
        mPopWindow.setHeight(1000);

        //设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);

        // Dims the whole activity window to half opacity. poponDismissListener restores full
        // opacity on any dismissal, whether from tv_close, an item pick or touch outside.
        setBackgroundAlpha(0.5f,context);	//设置屏幕透明度

        TextView tv_close=(TextView)mContentView.findViewById(R.id.tv_close);

        recycler_view=(RecyclerView)mContentView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        recycler_view.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(context,LinearLayoutManager.VERTICAL);
        recycler_view.addItemDecoration(dividerItemDecoration);

        // Shown before any data arrives; the list stays empty until the Retrofit callback sets an
        // adapter, and it stays empty if the call fails.
        mPopWindow.showAtLocation(tv, Gravity.BOTTOM,0,0);
        //设置pop关闭监听，用于改变背景透明度
        mPopWindow.setOnDismissListener(new poponDismissListener());

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // The place kind code is stored when the popup opens, before the user picks anything:
        // anchorage is "1", boarding point "2", and anything else, which here means berth, is "3".
        // Closing the popup without a pick still leaves the new code.
        if(start_or_end_falg){
            if(title.equals("锚地")){
                AnchorsList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setStartType("1");
            }else if(title.equals("登轮点")){
                LandPointsList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setStartType("2");
            }else {
                WharfList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setStartType("3");
            }
        }else {
            if(title.equals("锚地")){
                AnchorsList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setAimType("1");
            }else if(title.equals("登轮点")){
                LandPointsList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setAimType("2");
            }else {
                WharfList(tv,img,start_or_end_falg,position);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setAimType("3");
            }
        }
    }

    /**
     * Multi-select popup for tugs. It shows a fresh list, loads the tugs asynchronously and, on
     * commit, writes the joined names and the id list into the job at position.
     */
    private void showTugPopupWindow(TextView tv, ImageView img,int position){
        View mContentView= LayoutInflater.from(context).inflate(R.layout.pop_tug_layout, null);
        mPopWindow = new PopupWindow(mContentView);

        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);
        /*设置PopupWindow的宽高*/
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);

        //设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);

        setBackgroundAlpha(0.5f,context);	//设置屏幕透明度

        TextView tv_close=(TextView)mContentView.findViewById(R.id.tv_close);
        TextView tv_commit=(TextView)mContentView.findViewById(R.id.tv_commit);

        recycler_tug_view=(RecyclerView)mContentView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        recycler_tug_view.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(context,LinearLayoutManager.VERTICAL);
        recycler_tug_view.addItemDecoration(dividerItemDecoration);

        // A new adapter on each opening, so tugs checked in an earlier popup are not checked
        // again; the check marks come only from the freshly loaded items.
        TugsListAdapter listadapter=new TugsListAdapter(context);
        recycler_tug_view.setAdapter(listadapter);

        mPopWindow.showAtLocation(tv, Gravity.BOTTOM,0,0);
        //设置pop关闭监听，用于改变背景透明度
        mPopWindow.setOnDismissListener(new poponDismissListener());

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the checked items in list order, building a comma-terminated name
                // string plus parallel id and name lists.
                String tugs_name = "";
                List<String> tugId= new ArrayList<>();
                List<String> tugName= new ArrayList<>();
                for (int i=0;i<listadapter.getmDatalist().size();i++){
                    if(listadapter.getmDatalist().get(i).isCheck()){
                        tugs_name += listadapter.getmDatalist().get(i).getName() + ",";
                        tugId.add(listadapter.getmDatalist().get(i).getTugId());
                        tugName.add(listadapter.getmDatalist().get(i).getName());
                    }
                }
                // With nothing checked the string stays empty, so the popup stays open with a
                // prompt to choose at least one.
                if(tugs_name.isEmpty()){
                    Toast.makeText(context,"至少选择一个",Toast.LENGTH_SHORT).show();
                }else {
                    // Drops the trailing comma: checking tugs named A and B builds "A,B," and this
                    // leaves "A,B", which is shown in the row and stored as the job's tugs text.
                    tugs_name=tugs_name.substring(0,tugs_name.length()-1);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(tugs_name);
                    // Converts the id list to the array field, sized to the number of checked
                    // tugs.
                    tugsId=new String[tugId.size()];
                    tugsId= tugId.toArray(tugsId);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setTugs(tugs_name);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setTugIds(tugId);
                    mPopWindow.dismiss();
                }
            }
        });

        // Called after the listeners are set; the list fills when the response arrives, so a
        // commit before then finds no checked items.
        TugsList(listadapter);
    }

    /**
     * Shared by both popup kinds, so every popup close undoes the 0.5 dimming.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        //在dismiss中恢复透明度
        public void onDismiss() {
            setBackgroundAlpha(1f,context);
        }

    }

    /**设置添加屏幕的背景透明度
     *context 用于强制转换*/
    public static void setBackgroundAlpha(float bgAlpha, Context context){
        // Assumes context is an Activity; any other context makes this cast throw
        // ClassCastException. The change applies to the whole window, not only behind the popup.
        WindowManager.LayoutParams lp =  ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * The TextView parameter named start_or_end_falg and the boolean start_or_end are passed on
     * unchanged to the list adapter. The fetch is keyed by the bean's portId, so that id must be
     * set before any place popup opens.
     */
    private void AnchorsList(final TextView start_or_end_falg,final ImageView img, final boolean start_or_end, final int position){
        // A new Retrofit instance is built on every call with the shared base URL and Gson
        // conversion; the login token from UserCacheManager goes with the request.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        AnchorsListService service=retrofit.create(AnchorsListService.class);
        String url="/api/config/anchors/list/"+ProductConfig.postBizApplicationBean.getPortId();
        Call<AnchorsListBean> call=service.getAnchorsList(url, UserCacheManager.getToken());
        call.enqueue(new Callback<AnchorsListBean>() {
            @Override
            public void onResponse(Call<AnchorsListBean> call, Response<AnchorsListBean> response) {
                // Retrofit gives a null body for non-2xx responses and empty replies, so those
                // leave the popup list empty without an error.
                if (response.body() == null) return;
                // The adapter is created inside the callback so it binds to recycler_view as it is
                // when the reply arrives. clearData on a new adapter empties an already empty list
                // before the items are added.
                AnchorsListAdapter anchorsListAdapter=new AnchorsListAdapter(context,start_or_end,start_or_end_falg,img,position);
                recycler_view.setAdapter(anchorsListAdapter);
                anchorsListAdapter.clearData();
                anchorsListAdapter.addAllData(response.body().getList());
            }

            // A network or parse failure is dropped; the user sees an empty list and can only
            // close the popup.
            @Override
            public void onFailure(Call<AnchorsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * One-tap chooser: a tap writes the anchorage into the start or destination of job
     * jobPosition, shows its name in the row label and closes the current popup.
     */
    public class AnchorsListAdapter extends RecyclerView.Adapter{
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<AnchorsListBean.ListItem> Anchorslist = new ArrayList<>();
        private boolean start_or_end_flag;
        private TextView textView;
        private int jobPosition;
        private ImageView imageView;

        public AnchorsListAdapter(Context context,boolean start_or_end,TextView textView,ImageView imageView,int jobPosition) {
            this.context = context;
            this.start_or_end_flag=start_or_end;
            this.textView=textView;
            this.imageView=imageView;
            this.jobPosition=jobPosition;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<AnchorsListBean.ListItem> mData) {
            Anchorslist.addAll(mData);
            notifyDataSetChanged();
        }

        public void clearData() {
            Anchorslist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, final int position) {
            final ViewHolder viewHolder=(ViewHolder)viewHolder1;
            viewHolder.tv_item.setText(Anchorslist.get(position).getName());

            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(start_or_end_flag){
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        // An anchorage's portId is stored in the berth field together with its
                        // name as the place; the site field is not touched here.
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartBerth(Anchorslist.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartPlace(Anchorslist.get(position).getName());
                    }else {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimBerth(Anchorslist.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimPlace(Anchorslist.get(position).getName());
                    }
                    // Dismisses through the shared field, which is the popup opened last.
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Anchorslist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
                tv_item=(TextView)itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Same flow as AnchorsList, but the boarding points come from getLandPoints() on the response
     * and the path segment is landPoints.
     */
    private void LandPointsList(final TextView start_or_end_falg,final ImageView img, final boolean start_or_end, final int position){
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        LandPointsService service=retrofit.create(LandPointsService.class);
        String url="/api/config/landPoints/list/"+ProductConfig.postBizApplicationBean.getPortId();
        Call<LandPointsBean> call=service.getLandPoints(url,UserCacheManager.getToken());
        call.enqueue(new Callback<LandPointsBean>() {
            @Override
            public void onResponse(Call<LandPointsBean> call, Response<LandPointsBean> response) {
                if (response.body() == null) return;
                LandPointsAdapter landPointsAdapter=new LandPointsAdapter(context,start_or_end,start_or_end_falg,img,position);
                recycler_view.setAdapter(landPointsAdapter);
                landPointsAdapter.clearData();
                landPointsAdapter.addAllData(response.body().getLandPoints());
            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {

            }
        });
    }

    /**
     * Works like AnchorsListAdapter for boarding points: a tap stores the item's portId as the
     * berth and its name as the place, then closes the popup.
     */
    public class LandPointsAdapter extends RecyclerView.Adapter{
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<LandPointsBean.ListItem> LandPointlists = new ArrayList<>();
        private boolean start_or_end_flag;
        private TextView textView;
        private int jobPosition;
        private ImageView imageView;

        public LandPointsAdapter(Context context,boolean start_or_end_flag,TextView textView,ImageView imageView,int jobPosition) {
            this.context = context;
            this.start_or_end_flag=start_or_end_flag;
            this.textView=textView;
            this.imageView=imageView;
            this.jobPosition=jobPosition;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<LandPointsBean.ListItem> mData) {
            LandPointlists.addAll(mData);
            notifyDataSetChanged();
        }

        public void clearData() {
            LandPointlists.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, final int position) {
            final ViewHolder viewHolder=(ViewHolder)viewHolder1;
            viewHolder.tv_item.setText(LandPointlists.get(position).getName());

            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(start_or_end_flag){
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        // Only berth and place are written for the start; the start site keeps
                        // whatever value it had before.
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartBerth(LandPointlists.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartPlace(LandPointlists.get(position).getName());
                    }else {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimBerth(LandPointlists.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimPlace(LandPointlists.get(position).getName());
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return LandPointlists.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
                tv_item=(TextView)itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * First level of a two-step pick: it lists the wharves of the bean's port, and a wharf tap
     * loads that wharf's berths into the same popup list.
     */
    private void WharfList(final TextView start_or_end_falg,final ImageView img,final boolean start_or_end, final int position){
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        WharfListService service=retrofit.create(WharfListService.class);
        String url="/api/config/wharf/list/"+ProductConfig.postBizApplicationBean.getPortId();
        Call<WharfListBean> call=service.getWharfList(url,UserCacheManager.getToken());
        call.enqueue(new Callback<WharfListBean>() {
            @Override
            public void onResponse(Call<WharfListBean> call, Response<WharfListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());
                WharfListAdapter wharfListAdapter=new WharfListAdapter(context,start_or_end,start_or_end_falg,img,position);
                recycler_view.setAdapter(wharfListAdapter);
                wharfListAdapter.clearData();
                wharfListAdapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<WharfListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Lists wharves by getWharfName(); a tap writes nothing to the bean and keeps the popup open,
     * handing the wharf id and the row's views to BerthListforId.
     */
    public class WharfListAdapter extends RecyclerView.Adapter{
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<WharfListBean.ListItem> mDatalist = new ArrayList<>();
        private boolean start_or_end_flag;
        private TextView textView;
        private int jobPosition;
        private ImageView imageView;

        public WharfListAdapter(Context context,boolean start_or_end_flag,TextView textView,ImageView imageView,int jobPosition) {
            this.context = context;
            this.start_or_end_flag=start_or_end_flag;
            this.textView=textView;
            this.imageView=imageView;
            this.jobPosition=jobPosition;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<WharfListBean.ListItem> mData) {
            mDatalist.addAll(mData);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, final int position) {
            final ViewHolder viewHolder=(ViewHolder)viewHolder1;
            viewHolder.tv_item.setText(mDatalist.get(position).getWharfName());

            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The berth list replaces this adapter on recycler_view when the reply
                    // arrives, so the user picks the actual berth in the same popup.
                    BerthListforId(mDatalist.get(position).getWharfId(),textView,imageView,start_or_end_flag,jobPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
                tv_item=(TextView)itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Fetches berths by the chosen wharf id instead of the port id. The result is set on the
     * shared recycler_view, which at that point is the list of the popup showing the wharves.
     */
    private void BerthListforId(String wharfId,final TextView start_or_end_falg,final ImageView img,final boolean start_or_end, final int position){
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        BerthListService service=retrofit.create(BerthListService.class);
        String url="/api/config/berth/list/"+wharfId;
        Call<BerthListBean> call=service.getBerthList(url,UserCacheManager.getToken());
        call.enqueue(new Callback<BerthListBean>() {
            @Override
            public void onResponse(Call<BerthListBean> call, Response<BerthListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());
                BerthListAdapter wharfListAdapter=new BerthListAdapter(context,start_or_end,start_or_end_falg,img,position);
                recycler_view.setAdapter(wharfListAdapter);
                wharfListAdapter.clearData();
                wharfListAdapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<BerthListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Final step of the wharf path: a tap stores the berth's portId as berth, its wharfId as site
     * and its name as place for the start or destination, then closes the popup.
     */
    public class BerthListAdapter extends RecyclerView.Adapter{
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<BerthListBean.ListItem> BerthList = new ArrayList<>();
        private boolean start_or_end_flag;
        private TextView textView;
        private int jobPosition;
        private ImageView imageView;

        public BerthListAdapter(Context context,boolean start_or_end_flag,TextView textView,ImageView imageView,int jobPosition) {
            this.context = context;
            this.start_or_end_flag=start_or_end_flag;
            this.textView=textView;
            this.imageView=imageView;
            this.jobPosition=jobPosition;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<BerthListBean.ListItem> mData) {
            BerthList.addAll(mData);
            notifyDataSetChanged();
        }

        public void clearData() {
            BerthList.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, final int position) {
            final ViewHolder viewHolder=(ViewHolder)viewHolder1;
            viewHolder.tv_item.setText(BerthList.get(position).getBerthName());

            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(start_or_end_flag){
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        // Only this path fills the start or destination site; for anchorages and
                        // boarding points the site stays as typeDialog left it (null) unless set
                        // elsewhere.
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartBerth(BerthList.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartSite(BerthList.get(position).getWharfId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setStartPlace(BerthList.get(position).getBerthName());
                    }else {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimBerth(BerthList.get(position).getPortId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimSite(BerthList.get(position).getWharfId());
                        ProductConfig.postBizApplicationBean.getJobList().get(jobPosition).setAimPlace(BerthList.get(position).getBerthName());
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return BerthList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
                tv_item=(TextView)itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Fetches the tug list by the bean's areaId rather than its portId and fills the adapter
     * passed in, which is the one shown by the tug popup.
     */
    private void TugsList(final TugsListAdapter listadapter){
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        TugsListService service=retrofit.create(TugsListService.class);
        String url="/api/config/tugs/list/"+ProductConfig.postBizApplicationBean.getAreaId();
        Call<JsonObject> call=service.getTugsList(url,UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());
                // The body arrives as a raw JsonObject and is mapped to TugsListBean with a fresh
                // Gson here instead of by the Retrofit converter.
                TugsListBean tugsListBean=new Gson().fromJson(response.body(), TugsListBean.class);
                listadapter.clearData();
                listadapter.addAllData(tugsListBean.getList());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Keeps the selection on the items themselves through isCheck/setCheck; the commit handler in
     * showTugPopupWindow reads it back through getmDatalist().
     */
    public class TugsListAdapter extends RecyclerView.Adapter{
        private Context context;
        private LayoutInflater mLayoutInflater;
        private List<TugsListBean.ListItem> mDatalist = new ArrayList<>();

        public TugsListAdapter(Context context) {
            this.context = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<TugsListBean.ListItem> mData) {
            mDatalist.addAll(mData);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so the commit handler sees the current check states.
         */
        public List<TugsListBean.ListItem> getmDatalist(){
            return mDatalist;
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.tugs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, final int position) {
            final ViewHolder viewHolder=(ViewHolder)viewHolder1;
            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            if(mDatalist.get(position).isCheck()){
                viewHolder.img_choose.setVisibility(View.VISIBLE);
            }else {
                viewHolder.img_choose.setVisibility(View.GONE);
            }
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the check state of the tapped tug, then rebinds all rows so the check
                    // mark matches each item's flag.
                    if(mDatalist.get(position).isCheck()){
                        mDatalist.get(position).setCheck(false);
                    }else {
                        mDatalist.get(position).setCheck(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;
            ImageView img_choose;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
                tv_item=(TextView)itemView.findViewById(R.id.tv_item);
                img_choose=(ImageView)itemView.findViewById(R.id.img_choose);
            }
        }
    }

    /**
     * Posts the entire bean with all of its jobs in one request, using the cached token.
     */
    private void saveApplicationsData(){
        Retrofit retrofit=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        SaveApplicationService service=retrofit.create(SaveApplicationService.class);
        Call<JsonObject> call=service.getResultState(ProductConfig.postBizApplicationBean,UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("txl_",""+response.body());
                // Only a 2xx response gives the success toast and closes the screen; other
                // statuses and network failures are dropped silently and the form stays open.
                if(response.isSuccessful()){
                    Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
                    // Finishing the hosting activity requires the adapter's context to be
                    // BoatApplicationSecondActivity; any other context would throw
                    // ClassCastException here.
                    BoatApplicationSecondActivity boatApplicationSecondActivity=(BoatApplicationSecondActivity)context;
                    boatApplicationSecondActivity.finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
