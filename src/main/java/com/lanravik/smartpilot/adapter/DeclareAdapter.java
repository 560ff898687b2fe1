/*
 * Drives the second declaration step, a list of job forms whose edits go straight into the shared
 * ProductConfig.postBizApplicationBean job list, matched by row index to this adapter's own rows.
 * Row widgets open action sheets, a time picker, an image picker or bottom popups. The place
 * popups fetch anchors, landing points, or wharves and then berths over Retrofit, and write the
 * chosen id and name back to the job at that index. Save checks every job and posts the whole
 * bean; next checks the jobs and opens the third step. The popups share the mPopWindow and
 * recycler_view fields with the network callbacks that later fill them.
 */
package com.lanravik.smartpilot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lanravik.smartpilot.activity.DeclareSecondActivity;
import com.lanravik.smartpilot.activity.DeclareThirdActivity;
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
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.AnchorsListService;
import com.lanravik.smartpilot.httpinterface.BerthListService;
import com.lanravik.smartpilot.httpinterface.LandPointsService;
import com.lanravik.smartpilot.httpinterface.SaveApplicationService;
import com.lanravik.smartpilot.httpinterface.TugsListService;
import com.lanravik.smartpilot.httpinterface.WharfListService;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one row per job, and row positions are taken as indices into the shared bean's job list.
 * Adding or removing rows has to be mirrored in that list, as the delete button does, or the
 * listeners will write into the wrong job.
 */
public class DeclareAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Row models for the RecyclerView. Only the row count, getFilepath and isSupplies are read
     * from here; every other form value is read from and written to the shared bean.
     */
    private List<PostBizApplicationBean.JobList> mDatalist = new ArrayList<>();
    /**
     * Holds the most recent time picker; selectTime replaces it on each call.
     */
    private TimePickerDialog mPickerDialog;
    /**
     * Goes both to the time picker factory in selectTime and into the "declareType" extra when
     * moving on to DeclareThirdActivity.
     */
    private int declareType;
    /**
     * The most recently created popup. The place list adapters and the tug commit button dismiss
     * whatever this field refers to when they finish, so only one popup should be open at a time.
     */
    PopupWindow mPopWindow;
    /**
     * List view inside the current place popup. The anchor, landing point, wharf and berth
     * callbacks each install a new adapter here when their response arrives.
     */
    RecyclerView recycler_view;
    RecyclerView recycler_tug_view;
    /**
     * Array copy of the tug ids from the last tug commit. The same ids are also stored on the job
     * as a list.
     */
    String[] tugsId;

    /**
     * The context is cast to Activity in setBackgroundAlpha and to DeclareSecondActivity on the
     * image and save paths, so it must be that activity.
     */
    public DeclareAdapter(Context context, int declareType) {
        this.context = context;
        this.declareType = declareType;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends a row and redraws every row, so the old last row loses the footer and the new last
     * row gains it.
     */
    public void addData(PostBizApplicationBean.JobList mData) {
        mDatalist.add(mData);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made by callers are not reported to the
     * RecyclerView.
     */
    public List<PostBizApplicationBean.JobList> getData() {
        return mDatalist;
    }


    public void addAllData(List<PostBizApplicationBean.JobList> list) {
        mDatalist.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = new ViewHolder(mLayoutInflater.inflate(R.layout.declare_item_layout, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final int position = i;
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        final DeclareAdapter.ViewHolder viewHolder = (DeclareAdapter.ViewHolder) holder;
        // Watchers from an earlier bind still target that bind's position. Removing them before
        // the setText calls below stops the values being loaded for this row from being written
        // into another job.
        viewHolder.et_maxDraft.removeTextChangedListener(viewHolder.draftWatcher);
        viewHolder.et_cargo_name.removeTextChangedListener(viewHolder.cargoWatcher);
        viewHolder.et_load_ton.removeTextChangedListener(viewHolder.loadTonWatcher);

        // ImagePicker is a singleton, so these settings are applied again on every bind: single
        // selection with camera, cropping on, a rectangular 900 by 600 focus area and a 900 by 600
        // output.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(900);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(600);

        // The stored path is a Uri string, converted to a file path before loading into img_1;
        // img_1 stays hidden until a path has been set.
        if (mDatalist.get(i).getFilepath() != null) {
            imagePicker.getImageLoader().displayImage((DeclareSecondActivity) context, UriToPathUtil.getRealFilePath(context, Uri.parse(mDatalist.get(i).getFilepath())), viewHolder.img_1, viewHolder.img_1.getMaxWidth(), viewHolder.img_1.getMaxHeight());
            viewHolder.img_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_1.setVisibility(View.GONE);
        }
        // The first job has no delete button, and the delete handler also refuses position 0, so
        // the first job cannot be removed from the form.
        if (i == 0) {
            viewHolder.deletenewjob.setVisibility(View.GONE);
        } else {
            viewHolder.deletenewjob.setVisibility(View.VISIBLE);
        }

        // Shows a one-based job number, for example "(3)" for index 2.
        viewHolder.newjobindex.setText("(" + (i + 1) + ")");
        // Only the last row carries the footer with the save and next buttons. Those buttons act
        // on every job in the bean, not only this row.
        if (i == mDatalist.size() - 1) {
            viewHolder.lin_footerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lin_footerView.setVisibility(View.GONE);
        }
        // Stored values are loaded only when the bean holds a job at this index.
        if (i < ProductConfig.postBizApplicationBean.getJobList().size()) {
            final PostBizApplicationBean.JobList mJobList = ProductConfig.postBizApplicationBean.getJobList().get(i);
            // A new job is blanked once and its flag is cleared, so later binds of the same index
            // load its stored values instead of clearing them again.
            if (mJobList.isNewItem()) {
                viewHolder.tv_work_type.setText(null);
                viewHolder.tv_trade_type.setText(null);
                viewHolder.tv_date.setText(null);
                viewHolder.et_maxDraft.setText(null);
                viewHolder.et_cargo_name.setText(null);
                viewHolder.et_load_ton.setText(null);
                viewHolder.tv_start_place.setText(null);
                viewHolder.tv_end_place.setText(null);
                viewHolder.tv_tug.setText(null);
                viewHolder.tv_airDraght.setText(null);
                mJobList.setNewItem(false);
            } else {
                // Stored codes are turned back into display names through EnumHelper. Trade type
                // "2" also shows the notification row, as tradeTypeDialog does when that type is
                // picked.
                viewHolder.tv_work_type.setText(EnumHelper.getWorkType(mJobList.getJobType()));
                viewHolder.tv_trade_type.setText(EnumHelper.getTradeType(mJobList.getTradeType()));
                if ("2".equals(mJobList.getTradeType())) {
                    viewHolder.lin_notification.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lin_notification.setVisibility(View.GONE);
                }
                // The date, draft, cargo, load and place names are copied as stored strings. The
                // watchers are already detached, so these setText calls do not write back into the
                // bean.
                viewHolder.tv_date.setText(mJobList.getApplicationTime());
                viewHolder.et_maxDraft.setText(mJobList.getMaxDraft());
                viewHolder.et_cargo_name.setText(mJobList.getCargoName());
                viewHolder.img_unloading.setText(EnumHelper.getCargoHandling(mJobList.getCargoHandling()));
                viewHolder.et_load_ton.setText(mJobList.getLoadTon());
                viewHolder.tv_start_place.setText(mJobList.getStartPlace());
                viewHolder.tv_end_place.setText(mJobList.getAimPlace());
                viewHolder.tv_tug.setText(mJobList.getTugs());
            }
        }

        // Each click listener captures this bind's position; the dialogs and popups use it to
        // choose which job in the bean to update.
        viewHolder.lin_work_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeDialog(viewHolder, position);
            }
        });

        viewHolder.lin_trade_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tradeTypeDialog(viewHolder, position);
            }
        });

        viewHolder.img_unloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unloadTypeDialog(viewHolder, position);
            }
        });

        viewHolder.lin_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTime(viewHolder, position);
            }
        });

        // Uses the row model's flag as the current state. Going from unchecked to checked stores
        // rushGoods "1", going from checked to unchecked stores "2", and then the flag is flipped
        // to match the new icon.
        viewHolder.img_supplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDatalist.get(position).isSupplies()) {
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_false);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("2");
                } else {
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_true);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("1");
                }
                mDatalist.get(position).setSupplies(!mDatalist.get(position).isSupplies());
            }
        });

        viewHolder.lin_start_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlaceDialog(viewHolder, position);
            }
        });

        viewHolder.lin_end_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endPlaceDialog(viewHolder, position);
            }
        });

        // Opens the tug popup, which writes the committed names into tv_tug and both names and ids
        // into this job.
        viewHolder.img_tug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTugPopupWindow(viewHolder.tv_tug, position);
            }
        });

        // Sets the activity's static pic_position to this job before launching the picker, so
        // pic_position names the job being edited when the picker starts.
        viewHolder.lin_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclareSecondActivity.pic_position = position;
                // The picker runs from the activity with request code 100. The file name is the
                // current time in milliseconds followed by "img1.jpg", and the cast requires the
                // context to be DeclareSecondActivity.
                MatisseHelper.doMatisseByCropFreSytle((DeclareSecondActivity) context, 100, System.currentTimeMillis() + "img1" + ".jpg");
            }
        });

        // The watcher is kept on the holder so the next bind can detach it. Each non-empty edit
        // stores the trimmed draft and derives air draft as total height minus draft; a total
        // height of "30.5" and a draft of "8" give 22.5. Empty text is ignored, so the stored
        // draft keeps its last non-empty value.
        viewHolder.et_maxDraft.addTextChangedListener(viewHolder.draftWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setMaxDraft(s.toString().trim());
                    // When the bean has no total height, or either value fails to parse, the view
                    // shows "0" and the job's stored air draft keeps its previous value.
                    if (ProductConfig.postBizApplicationBean.getTotalHeight() != null && s.toString() != null) {
                        try {
                            // The result is formatted with Double.toString, so a whole number
                            // still shows a decimal point: 30 minus 8 shows "22.0".
                            Double totalHeight = Double.valueOf(ProductConfig.postBizApplicationBean.getTotalHeight());
                            Double draft = Double.valueOf(s.toString());
                            Double airDraght = totalHeight - draft;
                            viewHolder.tv_airDraght.setText(airDraght.toString());
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAirDraght(airDraght.toString());
                        } catch (NumberFormatException e) {
                            viewHolder.tv_airDraght.setText("0");
                        }
                    } else {
                        viewHolder.tv_airDraght.setText("0");
                    }
                }
            }
        });
        // Stores the trimmed cargo name on each non-empty edit. Empty text is ignored, so the
        // stored name keeps its last non-empty value.
        viewHolder.et_cargo_name.addTextChangedListener(viewHolder.cargoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoName(s.toString().trim());
                }
            }
        });
        // Same pattern for the load amount: trimmed, stored only when non-empty, and kept on the
        // holder so the next bind can detach it.
        viewHolder.et_load_ton.addTextChangedListener(viewHolder.loadTonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setLoadTon(s.toString().trim());
                }
            }
        });

        // Checks every job in order and stops at the first gap with a toast naming the one-based
        // job. The order is job type, trade type, draft, start, destination, cargo name, load, a
        // notification when trade type is "2", and finally that the start and destination names
        // differ. The whole bean is posted only when all checks pass.
        viewHolder.tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < ProductConfig.postBizApplicationBean.getJobList().size(); i++) {
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getJobType() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个作业类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个贸易类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getMaxDraft() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个最大吃水量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A start counts as chosen when either the site or the berth id is set.
                    // Anchors and landing points set only the site; berths set both.
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getStartSite() == null && ProductConfig.postBizApplicationBean.getJobList().get(i).getStartBerth() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个起始地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getAimSite() == null && ProductConfig.postBizApplicationBean.getJobList().get(i).getAimBerth() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个目的地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getCargoName() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个载货名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getLoadTon() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个装货量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The notification is required only for trade type "2"; getTradeType is
                    // non-null here because of the earlier check.
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType().equals("2") && ProductConfig.postBizApplicationBean.getJobList().get(i).getNotification() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个进口申报证书", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Compares the stored place names, not the ids.
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getStartPlace().equals(ProductConfig.postBizApplicationBean.getJobList().get(i).getAimPlace())) {
                        Toast.makeText(context, "第" + (i + 1) + "个作业的起始地和目的地相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                saveApplicationsData();
            }
        });

        // Runs the same per-job checks as save except the start-versus-destination comparison,
        // then opens DeclareThirdActivity. Nothing is posted at this step.
        viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next rejects an empty job list before it runs the per-job checks.
                if (ProductConfig.postBizApplicationBean.getJobList().size() < 1) {
                    Toast.makeText(context, "请增加至少一个作业。", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < ProductConfig.postBizApplicationBean.getJobList().size(); i++) {
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getJobType() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个作业类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个贸易类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getMaxDraft() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个最大吃水量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getStartSite() == null && ProductConfig.postBizApplicationBean.getJobList().get(i).getStartBerth() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个起始地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getAimSite() == null && ProductConfig.postBizApplicationBean.getJobList().get(i).getAimBerth() == null) {
                        Toast.makeText(context, "请选择第" + (i + 1) + "个目的地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getCargoName() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个载货名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getLoadTon() == null) {
                        Toast.makeText(context, "请输入第" + (i + 1) + "个装货量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType().equals("2") && ProductConfig.postBizApplicationBean.getJobList().get(i).getNotification() == null) {
                        Toast.makeText(context, "请上传第" + (i + 1) + "个进口申报证书", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only declareType goes in the intent; the job data stays in
                // ProductConfig.postBizApplicationBean.
                Intent intent = new Intent(context, DeclareThirdActivity.class);
                intent.putExtra("declareType", declareType);
                context.startActivity(intent);
            }
        });

        // Removes the job at the captured position from both the bean and the row list, so the two
        // lists keep the same indices.
        viewHolder.deletenewjob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size check guards against a captured position that earlier removals have
                // pushed past the end of the list.
                if (position > 0 && ProductConfig.postBizApplicationBean.getJobList().size() > position) {
                    ProductConfig.postBizApplicationBean.getJobList().remove(position);
                    mDatalist.remove(position);
                    notifyItemRemoved(position);
                    // A full refresh follows because rows after the removed one still hold
                    // listeners bound to their old positions and show old job numbers. Rebinding
                    // gives them the shifted positions.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Widgets are looked up in field initializers. These run after super(itemView) has set
     * itemView, so every lookup sees this row's inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        LinearLayout lin_footerView = itemView.findViewById(R.id.lin_footerView);
        TextView tv_work_type = itemView.findViewById(R.id.tv_work_type);
        ImageView img_work_type = itemView.findViewById(R.id.img_work_type);
        TextView tv_trade_type = itemView.findViewById(R.id.tv_trade_type);
        ImageView img_trade_type = itemView.findViewById(R.id.img_trade_type);
        TextView tv_date = itemView.findViewById(R.id.tv_date);
        ImageView img_date = itemView.findViewById(R.id.img_date);
        EditText et_maxDraft = itemView.findViewById(R.id.et_maxDraft);
        EditText et_cargo_name = itemView.findViewById(R.id.et_cargo_name);
        ImageView img_supplies = itemView.findViewById(R.id.img_supplies);
        TextView img_unloading = itemView.findViewById(R.id.img_unloading);
        EditText et_load_ton = itemView.findViewById(R.id.et_load_ton);
        TextView tv_start_place = itemView.findViewById(R.id.tv_start_place);
        ImageView img_start_place = itemView.findViewById(R.id.img_start_place);
        TextView tv_end_place = itemView.findViewById(R.id.tv_end_place);
        ImageView img_end_place = itemView.findViewById(R.id.img_end_place);
        TextView tv_tug = itemView.findViewById(R.id.tv_tug);
        ImageView img_tug = itemView.findViewById(R.id.img_tug);
        TextView tv_save = itemView.findViewById(R.id.tv_save);
        TextView tv_next = itemView.findViewById(R.id.tv_next);
        TextView tv_airDraght = itemView.findViewById(R.id.tv_airDraght);
        LinearLayout lin_work_type = itemView.findViewById(R.id.lin_work_type);
        LinearLayout lin_trade_type = itemView.findViewById(R.id.lin_trade_type);
        LinearLayout lin_date = itemView.findViewById(R.id.lin_date);
        LinearLayout lin_start_place = itemView.findViewById(R.id.lin_start_place);
        LinearLayout lin_end_place = itemView.findViewById(R.id.lin_end_place);
        LinearLayout lin_img_1 = itemView.findViewById(R.id.lin_img_1);
        ImageView img_1 = itemView.findViewById(R.id.img_1);
        TextView deletenewjob = itemView.findViewById(R.id.deletenewjob);
        TextView newjobindex = itemView.findViewById(R.id.newjobindex);
        LinearLayout lin_notification = itemView.findViewById(R.id.lin_notification);
        /**
         * The watchers attached by the latest onBindViewHolder, kept so the next bind can detach
         * them; null until the first bind.
         */
        TextWatcher draftWatcher;
        TextWatcher cargoWatcher;
        TextWatcher loadTonWatcher;
    }

    /**
     * Lists job types from the dictionary under "JobTypeKey"; each Pair shows its name and stores
     * its value. Picking one clears both start and destination ids and names, because the place
     * options in startPlaceDialog and endPlaceDialog depend on the job type. The place text views
     * are hidden and their icons shown again.
     */
    private void typeDialog(final DeclareAdapter.ViewHolder viewHolder, final int position) {
        List<Pair> jobList = DictionaryManager.getInstance().getDictionaryNames("JobTypeKey");
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("作业类型\n请选择作业类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (Pair jobPair : jobList) {
            dialog.addSheetItem(jobPair.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            viewHolder.tv_work_type.setVisibility(View.VISIBLE);
                            viewHolder.tv_work_type.setText(jobPair.getName());
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setJobType(jobPair.getValue());
                            viewHolder.tv_start_place.setText(null);
                            viewHolder.tv_end_place.setText(null);
                            viewHolder.tv_start_place.setVisibility(View.GONE);
                            viewHolder.img_start_place.setVisibility(View.VISIBLE);
                            viewHolder.tv_end_place.setVisibility(View.GONE);
                            viewHolder.img_end_place.setVisibility(View.VISIBLE);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartBerth(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartSite(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartPlace(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimBerth(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimSite(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimPlace(null);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Lists trade types under "TradeTypeKey" and stores the picked value, which bind later
     * converts back with EnumHelper.getTradeType.
     */
    private void tradeTypeDialog(final DeclareAdapter.ViewHolder viewHolder, final int position) {

        List<Pair> tradeTypeList = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (Pair tradeTypePair : tradeTypeList) {
            dialog.addSheetItem(tradeTypePair.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            viewHolder.tv_trade_type.setVisibility(View.VISIBLE);
                            viewHolder.tv_trade_type.setText(tradeTypePair.getName());
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setTradeType(tradeTypePair.getValue());

                            // Shows the notification row for value "2", the same rule bind applies
                            // to stored jobs and save and next enforce.
                            if ("2".equals(tradeTypePair.getValue())) {
                                viewHolder.lin_notification.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.lin_notification.setVisibility(View.GONE);
                            }
                        }

                    });
        }
        dialog.show();
    }

    /**
     * Stores the value picked from "NeedHandlingKey" as the job's cargo handling and shows its
     * name in the clickable TextView.
     */
    private void unloadTypeDialog(final DeclareAdapter.ViewHolder viewHolder, final int position) {
        List<Pair> needHandlingList = DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("装卸货\n请选择装卸货类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (Pair needHandlePair : needHandlingList) {
            dialog.addSheetItem(needHandlePair.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            viewHolder.img_unloading.setVisibility(View.VISIBLE);
                            viewHolder.img_unloading.setText(needHandlePair.getName());
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoHandling(needHandlePair.getValue());
                        }
                    });
        }
        dialog.show();
    }

    /**
     * The picker is created and shown through the activity's static declare2Activity, not this
     * adapter's context. The picked time is shown as TimeUtil formats it and stored with ":00"
     * appended to that text.
     */
    private void selectTime(final DeclareAdapter.ViewHolder viewHolder, final int position) {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(DeclareSecondActivity.declare2Activity, Type.ALL, declareType, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String time = TimeUtil.format(millseconds);
                viewHolder.tv_date.setVisibility(View.VISIBLE);
                viewHolder.tv_date.setText(time);
                ProductConfig.postBizApplicationBean.getJobList().get(position).setApplicationTime(time + ":00");
            }
        });
        // Shown through the activity's support fragment manager under the tag "time".
        mPickerDialog.show(DeclareSecondActivity.declare2Activity.getSupportFragmentManager(), "time");
    }


    /**
     * Requires a job type first; otherwise it shows a toast and returns. Job type "1" offers the
     * entries that lead to anchors and landing points, "3" only berths, "4" only anchors, and any
     * other type all three. Each entry opens the place popup with start_or_end true.
     */
    private void startPlaceDialog(final DeclareAdapter.ViewHolder viewHolder, final int param_position) {

        if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType() == null) {
            Toast.makeText(context, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder()
                .setTitle("起始地类型\n请选择起始地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // getJobType() is non-null here because of the check above; the comparisons use the stored
        // dictionary values.
        if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("1")) {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", param_position, true);
                        }

                    });
            dialog.addSheetItem("登轮点",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "登轮点", param_position, true);
                        }

                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("3")) {
            dialog.addSheetItem("泊位",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "泊位", param_position, true);
                        }

                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("4")) {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", param_position, true);
                        }

                    });
        } else {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", param_position, true);
                        }

                    });
            dialog.addSheetItem("登轮点",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "登轮点", param_position, true);
                        }

                    });
            dialog.addSheetItem("泊位",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "泊位", param_position, true);
                        }

                    });
        }
        dialog.show();
    }

    /**
     * Mirror of startPlaceDialog for the destination, with different options per type. Job type
     * "1" offers only berths, "3" anchors and landing points, "4" only anchors, and any other type
     * all three. Each entry opens the place popup with start_or_end false.
     */
    private void endPlaceDialog(final DeclareAdapter.ViewHolder viewHolder, final int param_position) {

        if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType() == null) {
            Toast.makeText(context, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("目的地类型\n请选择目的地类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("1")) {
            dialog.addSheetItem("泊位",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "泊位", param_position, false);
                        }

                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("3")) {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", param_position, false);
                        }

                    });
            dialog.addSheetItem("登轮点",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "登轮点", param_position, false);
                        }

                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(param_position).getJobType().equals("4")) {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", param_position, false);
                        }

                    });
        } else {
            dialog.addSheetItem("锚地",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", param_position, false);
                        }

                    });
            dialog.addSheetItem("登轮点",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "登轮点", param_position, false);
                        }

                    });
            dialog.addSheetItem("泊位",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "泊位", param_position, false);
                        }

                    });
        }
        dialog.show();
    }

    /**
     * Opens a bottom popup and routes on place_type: the first label loads anchors, the second
     * landing points, and any other label wharves. The start or destination type code ("1", "2" or
     * "3" in that order) is written to the job at once, before a place is picked, so closing the
     * popup without a pick still leaves that type code set.
     */
    private void showAddPopupWindow(final TextView textView, final ImageView imageView, String place_type, final int param_position, boolean start_or_end) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(menuView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is a fixed 1000 pixels and the width fills the screen.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);// 让popwindow获取焦点
        // The window is dimmed before the popup shows; the dismiss listener below undoes it.
        setBackgroundAlpha(0.5f, context);

        TextView tv_back = menuView.findViewById(R.id.tv_close);
        recycler_view = menuView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        // The popup is shown before the request starts. Its list stays empty until the matching
        // callback installs an adapter on recycler_view.
        mPopWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);

        // Any dismissal, whether from the close button or a picked item, brings the window back to
        // full opacity.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, context);// 重置透明度
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // start_or_end true writes the job's start type, false its destination type. The same flag
        // is handed to the list loader so the later pick writes the matching site and place
        // fields.
        if (start_or_end) {
            if (place_type.equals("锚地")) {
                AnchorsList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartType("1");
            } else if (place_type.equals("登轮点")) {
                LandPointsList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartType("2");
            } else {
                WharfList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartType("3");
            }
        } else {
            if (place_type.equals("锚地")) {
                AnchorsList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimType("1");
            } else if (place_type.equals("登轮点")) {
                LandPointsList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimType("2");
            } else {
                WharfList(textView, imageView, start_or_end, param_position);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimType("3");
            }
        }
    }


    /**
     * Same popup shape as the place popup. Its list uses a TugsListAdapter that TugsList fills
     * later, and a commit button turns the checked tugs into the job's tug names and ids.
     */
    private void showTugPopupWindow(final TextView textView, final int param_position) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_tug_layout, null);
        mPopWindow = new PopupWindow(menuView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);// 让popwindow获取焦点
        setBackgroundAlpha(0.5f, context);

        TextView tv_back = menuView.findViewById(R.id.tv_close);
        TextView tv_commit = menuView.findViewById(R.id.tv_commit);
        recycler_tug_view = menuView.findViewById(R.id.recycler_view);
        recycler_tug_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_tug_view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        // A fresh adapter for each popup, so nothing from an earlier tug popup is reused in this
        // list.
        TugsListAdapter listadapter = new TugsListAdapter(context);
        recycler_tug_view.setAdapter(listadapter);
        mPopWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, context);// 重置透明度
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // Collects the checked tugs in list order and joins their names with a trailing comma,
        // which is then cut off: checking A and C gives "A,C," and then "A,C". With none checked,
        // a toast is shown and the popup stays open.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> tugsNameList = new ArrayList<>();
                List<String> tugsIdList = new ArrayList<>();
                String tugsStr = "";
                for (int i = 0; i < listadapter.getmDatalist().size(); i++) {
                    if (listadapter.getmDatalist().get(i).isCheck()) {
                        tugsStr += listadapter.getmDatalist().get(i).getName() + ",";
                        tugsIdList.add(listadapter.getmDatalist().get(i).getTugId());
                        tugsNameList.add(listadapter.getmDatalist().get(i).getName());
                    }
                }
                if (tugsStr.isEmpty()) {
                    Toast.makeText(context, "至少选择一个", Toast.LENGTH_SHORT).show();
                    return;
                }
                tugsStr = tugsStr.substring(0, tugsStr.length() - 1);
                textView.setVisibility(View.VISIBLE);
                textView.setText(tugsStr);
                // toArray fills the presized array; the same ids also go onto the job as a list.
                tugsId = new String[tugsIdList.size()];
                tugsId = tugsIdList.toArray(tugsId);
                // The joined names are stored as the tugs string that bind later shows in tv_tug.
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setTugs(tugsStr);
                ProductConfig.postBizApplicationBean.getJobList().get(param_position).setTugIds(tugsIdList);
                mPopWindow.dismiss();
            }
        });
        // The request starts after the popup is shown. The adapter starts empty and fills when the
        // reply arrives.
        TugsList(listadapter);
    }

    /**
     * Sets the alpha of the whole activity window: 0.5f dims it while a popup is open and 1f
     * restores it. The cast requires the context to be an Activity.
     */
    public static void setBackgroundAlpha(float alpha, Context mContext) {
        Activity mActivity = (Activity) mContext;
        // The attributes are read, changed and set back; the window only picks up the new alpha
        // through setAttributes.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Fetches the anchors for the bean's port id and sends the cached token; a new Retrofit
     * instance is built for each call. On a reply with a body, a fresh AnchorsListAdapter,
     * carrying the start or destination flag and the target job, replaces whatever adapter
     * recycler_view holds. Retrofit delivers these callbacks on Android's main thread, so views
     * can be changed directly.
     */
    private void AnchorsList(final TextView textView, final ImageView imageView, final boolean start_or_end_falg, final int param_position) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        AnchorsListService mService = retrofit.create(AnchorsListService.class);
        //得到Call对象（类比OkHttp）
        Call<AnchorsListBean> call = mService.getAnchorsList("/api/config/anchors/list/" + ProductConfig.postBizApplicationBean.getPortId(), UserCacheManager.getToken());
        call.enqueue(new Callback<AnchorsListBean>() {
            @Override
            public void onResponse(Call<AnchorsListBean> call, Response<AnchorsListBean> response) {
                // Retrofit gives a null body for non-2xx replies, so error replies are dropped
                // just like network failures, and the popup list stays empty.
                if (response.body() == null) return;
                AnchorsListAdapter adapter = new AnchorsListAdapter(context, start_or_end_falg, textView, imageView, param_position);
                recycler_view.setAdapter(adapter);
                adapter.clearData();
                adapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<AnchorsListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Holds one port's anchors for the open popup. Its fields fix which TextView and which job a
     * tap updates, and whether the start or the destination fields are written.
     */
    public class AnchorsListAdapter extends RecyclerView.Adapter {
        private List<AnchorsListBean.ListItem> Anchorslist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean start_or_end_flag;
        private TextView textView;
        private ImageView imageView;
        private int param_position;

        /**
         * start_or_end_falg true targets the job's start fields, false its destination fields.
         */
        public AnchorsListAdapter(Context context, boolean start_or_end_falg, TextView textView, ImageView imageView, int param_position) {
            this.context = context;
            this.start_or_end_flag = start_or_end_falg;
            this.textView = textView;
            this.imageView = imageView;
            this.param_position = param_position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends without removing duplicates; the callers clear the list first.
         */
        public void addAllData(List<AnchorsListBean.ListItem> list) {
            Anchorslist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            Anchorslist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = new AnchorsListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final int position = i;
            final AnchorsListAdapter.ViewHolder viewHolder = (AnchorsListAdapter.ViewHolder) holder;
            viewHolder.tv_item.setText(Anchorslist.get(i).getName());

            // A tap stores the anchor id as the site and its name as the place, for the start or
            // the destination. The berth id is left as it was. It then shows the name and
            // dismisses through the shared mPopWindow field.
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (start_or_end_flag) {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartSite(Anchorslist.get(position).getAnchorId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartPlace(Anchorslist.get(position).getName());
                    } else {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimSite(Anchorslist.get(position).getAnchorId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimPlace(Anchorslist.get(position).getName());
                    }
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Anchorslist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = itemView.findViewById(R.id.lin_item);
            TextView tv_item = itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }
    }


    /**
     * Same flow as AnchorsList for the port's landing points, read from getLandPoints of the
     * reply.
     */
    private void LandPointsList(final TextView textView, final ImageView imageView, final boolean start_or_end_falg, final int param_position) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        LandPointsService mService = retrofit.create(LandPointsService.class);
        //得到Call对象（类比OkHttp）
        Call<LandPointsBean> call = mService.getLandPoints("/api/config/landPoints/list/" + ProductConfig.postBizApplicationBean.getPortId(), UserCacheManager.getToken());
        call.enqueue(new Callback<LandPointsBean>() {
            @Override
            public void onResponse(Call<LandPointsBean> call, Response<LandPointsBean> response) {
                if (response.body() == null) return;
                LandPointsAdapter adapter = new LandPointsAdapter(context, start_or_end_falg, textView, imageView, param_position);
                recycler_view.setAdapter(adapter);
                adapter.clearData();
                adapter.addAllData(response.body().getLandPoints());
            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {
            }
        });
    }

    /**
     * Same shape as AnchorsListAdapter, holding landing points.
     */
    public class LandPointsAdapter extends RecyclerView.Adapter {
        private List<LandPointsBean.ListItem> LandPointlists = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean start_or_end_flag;
        private TextView textView;
        private ImageView imageView;
        private int param_position;

        public LandPointsAdapter(Context context, boolean start_or_end_falg, TextView textView, ImageView imageView, int param_position) {
            this.context = context;
            this.start_or_end_flag = start_or_end_falg;
            this.textView = textView;
            this.imageView = imageView;
            this.param_position = param_position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<LandPointsBean.ListItem> list) {
            LandPointlists.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            LandPointlists.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = new LandPointsAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final int position = i;
            final LandPointsAdapter.ViewHolder viewHolder = (LandPointsAdapter.ViewHolder) holder;
            viewHolder.tv_item.setText(LandPointlists.get(i).getName());

            // Landing points supply getId as the site id, where anchors use getAnchorId; the berth
            // id is left unchanged.
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (start_or_end_flag) {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartSite(LandPointlists.get(position).getId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartPlace(LandPointlists.get(position).getName());
                    } else {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimSite(LandPointlists.get(position).getId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimPlace(LandPointlists.get(position).getName());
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
            LinearLayout lin_item = itemView.findViewById(R.id.lin_item);
            TextView tv_item = itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * First stage of the berth choice: fetches the port's wharves into the popup list. Picking a
     * wharf does not change the job; it loads that wharf's berths into the same list.
     */
    private void WharfList(final TextView textView, final ImageView imageView, final boolean start_or_end_falg, final int param_position) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        WharfListService mService = retrofit.create(WharfListService.class);
        //得到Call对象（类比OkHttp）
        Call<WharfListBean> call = mService.getWharfList("/api/config/wharf/list/" + ProductConfig.postBizApplicationBean.getPortId(), UserCacheManager.getToken());
        call.enqueue(new Callback<WharfListBean>() {
            @Override
            public void onResponse(Call<WharfListBean> call, Response<WharfListBean> response) {
                if (response.body() == null) return;
                Log.e("dev_", "" + response.body().toString());
                WharfListAdapter adapter = new WharfListAdapter(context, start_or_end_falg, textView, imageView, param_position);
                recycler_view.setAdapter(adapter);
                adapter.clearData();
                adapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<WharfListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Its mDatalist field hides the outer adapter's field of the same name, so inside this class
     * mDatalist means the wharf list.
     */
    public class WharfListAdapter extends RecyclerView.Adapter {
        private List<WharfListBean.ListItem> mDatalist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean start_or_end_flag;
        private TextView textView;
        private ImageView imageView;
        private int param_position;

        public WharfListAdapter(Context context, boolean start_or_end_falg, TextView textView, ImageView imageView, int param_position) {
            this.context = context;
            this.start_or_end_flag = start_or_end_falg;
            this.textView = textView;
            this.imageView = imageView;
            this.param_position = param_position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<WharfListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = new WharfListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final int position = i;
            final WharfListAdapter.ViewHolder viewHolder = (WharfListAdapter.ViewHolder) holder;
            viewHolder.tv_item.setText(mDatalist.get(i).getWharfName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the popup open and passes the wharf id on, so the berth step can store
                    // it as the site.
                    BerthListforId(mDatalist.get(position).getWharfId(), textView, imageView, start_or_end_flag, param_position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item = itemView.findViewById(R.id.lin_item);
            TextView tv_item = itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * Fetches the berths of one wharf by its id. wharf_id is handed to the berth adapter so a pick
     * can store it next to the berth id.
     */
    private void BerthListforId(String wharf_id, final TextView textView, final ImageView imageView, final boolean start_or_end_falg, int param_position) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        BerthListService mService = retrofit.create(BerthListService.class);
        //得到Call对象（类比OkHttp）
        Call<BerthListBean> call = mService.getBerthList("/api/config/berth/list/" + wharf_id, UserCacheManager.getToken());
        call.enqueue(new Callback<BerthListBean>() {
            @Override
            public void onResponse(Call<BerthListBean> call, Response<BerthListBean> response) {
                if (response.body() == null) return;
                Log.e("dev_", "" + response.body().toString());
                // Replaces the wharf adapter inside the same popup, so the popup now lists berths
                // instead of wharves.
                BerthListAdapter adapter = new BerthListAdapter(context, start_or_end_falg, textView, imageView, param_position, wharf_id);
                recycler_view.setAdapter(adapter);
                adapter.clearData();
                adapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<BerthListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Holds one wharf's berths and remembers that wharf's id for the site field.
     */
    public class BerthListAdapter extends RecyclerView.Adapter {
        private List<BerthListBean.ListItem> BerthList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean start_or_end_flag;
        private TextView textView;
        private ImageView imageView;
        private int param_position;
        private String wharf_id;

        public BerthListAdapter(Context context, boolean start_or_end_falg, TextView textView, ImageView imageView, int param_position, String wharf_id) {
            this.context = context;
            this.start_or_end_flag = start_or_end_falg;
            this.textView = textView;
            this.imageView = imageView;
            this.param_position = param_position;
            this.wharf_id = wharf_id;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<BerthListBean.ListItem> list) {
            BerthList.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            BerthList.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = new BerthListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final int position = i;
            final BerthListAdapter.ViewHolder viewHolder = (BerthListAdapter.ViewHolder) holder;
            viewHolder.tv_item.setText(BerthList.get(i).getBerthName());
            // A tap stores the wharf id as the site, the berth id as the berth and the berth name
            // as the place, for the start or the destination, then dismisses. This is the only
            // place pick that sets a berth id.
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (start_or_end_flag) {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartSite(wharf_id);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartBerth(BerthList.get(position).getBerthId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setStartPlace(BerthList.get(position).getBerthName());
                    } else {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimSite(wharf_id);
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimBerth(BerthList.get(position).getBerthId());
                        ProductConfig.postBizApplicationBean.getJobList().get(param_position).setAimPlace(BerthList.get(position).getBerthName());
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
            LinearLayout lin_item = itemView.findViewById(R.id.lin_item);
            TextView tv_item = itemView.findViewById(R.id.tv_item);

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * Check state lives on each TugsListBean.ListItem rather than in the views, so the commit
     * button can read it through getmDatalist.
     */
    public class TugsListAdapter extends RecyclerView.Adapter {
        private List<TugsListBean.ListItem> mDatalist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;

        public TugsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }


        public void addAllData(List<TugsListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list; the commit handler reads the check flags from it directly.
         */
        public List<TugsListBean.ListItem> getmDatalist(){
            return mDatalist;
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = new TugsListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.tugs_item_layout, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            final int position = i;
            final TugsListAdapter.ViewHolder viewHolder = (TugsListAdapter.ViewHolder) holder;
            // The check mark is shown from the item's flag on every bind, so recycled rows show
            // the right state.
            viewHolder.tv_item.setText(mDatalist.get(i).getName());
            if (mDatalist.get(i).isCheck()) {
                viewHolder.img_choose.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_choose.setVisibility(View.GONE);
            }
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the item's flag and redraws every row so the check mark follows the
                    // new state.
                    if (mDatalist.get(position).isCheck()) {
                        mDatalist.get(position).setCheck(false);
                    } else {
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
            LinearLayout lin_item = itemView.findViewById(R.id.lin_item);
            TextView tv_item = itemView.findViewById(R.id.tv_item);
            ImageView img_choose = itemView.findViewById(R.id.img_choose);

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    /**
     * Tugs are listed by the bean's area id rather than its port id. The service returns a raw
     * JsonObject, which Gson maps into TugsListBean before filling the given adapter.
     */
    private void TugsList(final TugsListAdapter listadapter) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        TugsListService mService = retrofit.create(TugsListService.class);
        //得到Call对象（类比OkHttp）
        Call<JsonObject> call = mService.getTugsList("/api/config/tugs/list/" + ProductConfig.postBizApplicationBean.getAreaId(), UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Non-2xx replies have no body, so they leave the tug list empty, as network
                // failures do.
                if (response.body() == null) return;
                Log.e("dev_", "" + response.body().toString());
                Gson gson = new Gson();
                // fromJson with a JsonElement maps the already parsed tree without parsing text
                // again.
                TugsListBean mTugsBean = gson.fromJson(response.body(), TugsListBean.class);
                listadapter.clearData();
                listadapter.addAllData(mTugsBean.getList());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }


    /**
     * Posts the whole shared bean with the cached token. On a 2xx reply it shows a success toast
     * and finishes the hosting DeclareSecondActivity. Other replies and network failures give no
     * feedback and leave the form open.
     */
    private void saveApplicationsData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //创建接口实例
        SaveApplicationService mService = retrofit.create(SaveApplicationService.class);
        //得到Call对象（类比OkHttp）
        Call<JsonObject> call = mService.getResultState(ProductConfig.postBizApplicationBean, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("dev_", "" + response.body());
                // isSuccessful is true only for 2xx status codes.
                if (response.isSuccessful()) {
                    // The cast requires the context to be DeclareSecondActivity; finishing it
                    // closes this step.
                    Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    ((DeclareSecondActivity) context).finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }


}
