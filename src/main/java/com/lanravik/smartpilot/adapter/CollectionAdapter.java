/*
 * Shows an editable list of job entries for an application form and keeps every edit in the shared
 * static bean ProductConfig.postBizApplicationBean, whose job list must hold an entry at each
 * adapter position. Each row binds text watchers, toggles and pickers that write straight into
 * that bean by row index. Choosing a start or destination opens a popup whose list is filled by a
 * Retrofit lookup. The nested list adapters then write the picked anchorage, landing point or
 * wharf berth back into the same job. The last row carries the footer that checks every job, then
 * either posts the whole bean or moves to the next screen.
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
import com.lanravik.smartpilot.activity.CollectionSecondActivity;
import com.lanravik.smartpilot.activity.CollectionThirdActivity;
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
 * The row index links this adapter to the bean. mDatalist supplies only the row count, the picture
 * path and the two toggle flags, while every other field is read from and written to
 * ProductConfig.postBizApplicationBean.getJobList() at the same index. Both lists must therefore
 * stay aligned in length and order.
 */
public class CollectionAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown by the list; its size sets the item count and decides which row gets the footer.
     * getData hands out this same list, so changes made through it show only after a notify call.
     */
    private List<PostBizApplicationBean.JobList> mDatalist = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Holds the picker built by the latest selectTime call; each tap on a date replaces it.
     */
    private TimePickerDialog mPickerDialog;
    /**
     * Both lists live inside popups. recycler_view is the place list of the most recently opened
     * place popup and is read later by the network callbacks, so it must be assigned before any
     * lookup starts; recycler_tug_view holds the tug list.
     */
    RecyclerView recycler_view, recycler_tug_view;
    /**
     * The popup opened most recently, either place or tug; the nested list adapters and the close
     * buttons dismiss whatever this field holds at the moment they are tapped.
     */
    PopupWindow mPopWindow;
    /**
     * Filled when the tug popup is confirmed, with the ids of the checked tugs in list order.
     */
    String tugsId[];

    public CollectionAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the backing list itself, so callers see later additions and clears.
     */
    public List<PostBizApplicationBean.JobList> getData() {
        return mDatalist;
    }

    /**
     * Appends one row and redraws the whole list, which also moves the footer to the new last row.
     */
    public void addData(PostBizApplicationBean.JobList itemBean) {
        mDatalist.add(itemBean);
        notifyDataSetChanged();
    }

    /**
     * Appends the items in the given order and redraws; an empty list adds nothing.
     */
    public void addAllData(List<PostBizApplicationBean.JobList> mlist) {
        mDatalist.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Empties this list only; the bean's job list is left as it is.
     */
    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View itemView = mLayoutInflater.inflate(R.layout.declare_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //初始化图片选择器
        ImagePicker imagePicker = ImagePicker.getInstance();
        // The ImagePicker instance is shared, so each bind sets it again: single-image mode,
        // camera offered, and a rectangular crop whose frame and output are both 900 by 600
        // pixels.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(900);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(600);

        // A stored path is a Uri string; it is converted to a file path and drawn at the image
        // view's maximum width and height. Without a path the picture view is hidden. The loader
        // call casts context to CollectionSecondActivity, so this adapter must be built with that
        // activity.
        if (mDatalist.get(position).getFilepath() != null) {
            imagePicker.getImageLoader().displayImage((CollectionSecondActivity) context, UriToPathUtil.getRealFilePath(context, Uri.parse(mDatalist.get(position).getFilepath())), viewHolder.img_1, viewHolder.img_1.getMaxWidth(), viewHolder.img_1.getMaxHeight());
            viewHolder.img_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_1.setVisibility(View.GONE);
        }

        // Only the last row shows lin_footerView; with three rows that is position 2, which is
        // size 3 minus 1.
        if (position == mDatalist.size() - 1) {
            viewHolder.lin_footerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lin_footerView.setVisibility(View.GONE);
        }

        // Each listener captures the position of this bind; a later bind of the same holder
        // replaces it with a listener for the new row.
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

        viewHolder.lin_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTime(viewHolder, position);
            }
        });
        // Toggles the supplies mark. The flag in mDatalist holds the state, and the bean gets "1"
        // when the mark turns on and "2" when it turns off. Example: a false flag shows the
        // checked icon, stores "1" and then becomes true.
        viewHolder.img_supplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDatalist.get(position).isSupplies()) {//是，突击物资
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_false);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("2");
                } else {//否，突击物资
                    viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_true);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setRushGoods("1");
                }
                // The flag flips only after the bean write, so the test above always sees the
                // state from before this tap.
                mDatalist.get(position).setSupplies(!mDatalist.get(position).isSupplies());
            }
        });
        // Cycles the cargo handling code the same way: a false flag stores "1" and shows its
        // EnumHelper label, a true flag stores "2". Two taps starting from false store "1" and
        // then "2".
        viewHolder.img_unloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDatalist.get(position).isUnloading()) {//卸货
                    viewHolder.img_unloading.setText(EnumHelper.getCargoHandling("2"));
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoHandling("2");
                } else {//装货
                    viewHolder.img_unloading.setText(EnumHelper.getCargoHandling("1"));
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoHandling("1");
                }
                mDatalist.get(position).setUnloading(!mDatalist.get(position).isUnloading());
            }
        });
        // Both place dialogs need the row's job type first and return with a toast when it is
        // missing.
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
        // The tug choice is written onto tv_tug and stored on this row's job once the popup is
        // confirmed.
        viewHolder.img_tug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTugPopupWindow(viewHolder.tv_tug, position);
            }
        });
        viewHolder.lin_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the row index in a static field of the activity, then launches the picker
                // with request code 100 and a file name prefixed by the current time in
                // milliseconds, such as 1700000000000img1.jpg. The cast requires context to be
                // CollectionSecondActivity.
                CollectionSecondActivity.pic_position = position;
                MatisseHelper.doMatisseByCropFreSytle((CollectionSecondActivity) context, 100, System.currentTimeMillis() + "img1.jpg");
            }
        });
        //最大吃水量
        viewHolder.et_maxDraft.removeTextChangedListener(viewHolder.maxDraftWatcher);
        // A recycled holder still carries the watcher of its previous row, so that watcher is
        // removed before one for this position is attached. Without the removal, the setText below
        // would also write this row's draft into the previous row's job. The new watcher is kept
        // on the holder so that the next bind can remove it.
        viewHolder.et_maxDraft.addTextChangedListener(viewHolder.maxDraftWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text is stored, trimmed, so " 12 " is stored as "12", and
                // clearing the field keeps the last stored value.
                if (editable != null && !editable.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setMaxDraft(editable.toString().trim());
                }
                // Air draft is total height minus max draft. For example, 30 and 12.5 give 17.5,
                // which is shown and stored as "17.5". Without a total height, or with an empty
                // field, only the label is reset to "0" and the stored air draft keeps its
                // previous value. Text that is not yet a number, such as a lone "." or "-", also
                // only resets the label to "0".
                if (ProductConfig.postBizApplicationBean.getTotalHeight() != null && !editable.toString().isEmpty()) {
                    try {
                        // Both values go through Double.valueOf, so the result text is
                        // Double.toString output: 30 and 12 give "18.0", not "18".
                        Double totalHeight = Double.valueOf(ProductConfig.postBizApplicationBean.getTotalHeight());
                        Double maxDraft = Double.valueOf(editable.toString());
                        Double airDraght = totalHeight - maxDraft;
                        viewHolder.tv_airDraght.setText(airDraght.toString());
                        ProductConfig.postBizApplicationBean.getJobList().get(position).setAirDraght(airDraght.toString());
                    } catch (NumberFormatException e) {
                        viewHolder.tv_airDraght.setText("0");
                    }
                } else {
                    viewHolder.tv_airDraght.setText("0");
                }
            }
        });
        // Set after the watcher is attached, so the watcher runs at once: it writes the value back
        // and recomputes this row's air draft label. A null draft empties the field, and the label
        // then shows "0".
        viewHolder.et_maxDraft.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getMaxDraft());
        //载货名称
        viewHolder.et_cargo_name.removeTextChangedListener(viewHolder.cargoNameWatcher);
        // Same remove-then-add pattern as the draft field, using cargoNameWatcher; only non-empty
        // trimmed text is stored.
        viewHolder.et_cargo_name.addTextChangedListener(viewHolder.cargoNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !editable.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setCargoName(editable.toString().trim());
                }
            }
        });
        // Restores this row's cargo name; the watcher attached above fires and writes it back
        // trimmed when it is not empty.
        viewHolder.et_cargo_name.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getCargoName());
        //装货量
        viewHolder.et_load_ton.removeTextChangedListener(viewHolder.loadTonWatcher);
        // The load amount follows the same pattern with loadTonWatcher; it is kept as text and not
        // checked to be a number.
        viewHolder.et_load_ton.addTextChangedListener(viewHolder.loadTonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !editable.toString().isEmpty()) {
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setLoadTon(editable.toString().trim());
                }
            }
        });
        // Restored after the watcher is attached, for the same reason as the two fields above.
        viewHolder.et_load_ton.setText(ProductConfig.postBizApplicationBean.getJobList().get(position).getLoadTon());
        //暂存
        viewHolder.tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the jobs in list order and stops at the first missing field, toasting its
                // 1-based job number and sending nothing. Example: with three jobs where only the
                // second lacks a trade type, i is 1 and the toast names job 2. The checks test for
                // null only; the watchers never store empty text.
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
                    // A start counts as chosen when either the site or the berth is set. Berth
                    // picks set both, while anchorages and landing points set only the site.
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
                    // Trade type "2" comes from the second option in tradeTypeDialog, and only
                    // those jobs must also carry a notification. getTradeType is not null here
                    // because the earlier check has already returned in that case.
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType().equals("2")) {
                        if (ProductConfig.postBizApplicationBean.getJobList().get(i).getNotification() == null) {
                            Toast.makeText(context, "请选择第" + (i + 1) + "个进口申报证书", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Reached only when every job passed; the upload runs asynchronously, so this
                // click returns at once.
                saveApplicationsData();
            }
        });
        viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same checks as the save button, in the same order, so a change to one
                // set of checks must also be made to the other.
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
                    if (ProductConfig.postBizApplicationBean.getJobList().get(i).getTradeType().equals("2")) {
                        if (ProductConfig.postBizApplicationBean.getJobList().get(i).getNotification() == null) {
                            Toast.makeText(context, "请上传第" + (i + 1) + "个进口申报证书", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Opens the next screen without uploading; all entries stay in the static bean in
                // ProductConfig.
                Intent intent = new Intent(context, CollectionThirdActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows mDatalist only, not the bean's job list.
        return mDatalist.size();
    }

    /**
     * Holds the views of one job row plus the three text watchers that belong to its current
     * binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_work_type, tv_trade_type, tv_date, img_unloading, tv_start_place, tv_end_place;
        TextView tv_save, tv_next, tv_tug, tv_airDraght;
        ImageView img_work_type, img_trade_type, img_date, img_supplies, img_start_place,
                img_end_place, img_tug, img_1;
        EditText et_maxDraft, et_cargo_name, et_load_ton;
        LinearLayout lin_work_type, lin_trade_type, lin_date, lin_start_place, lin_end_place, lin_footerView;
        LinearLayout lin_img_1;
        /**
         * Kept per holder so onBindViewHolder can detach the watcher of the holder's previous row
         * before attaching a new one; they are null on a fresh holder.
         */
        TextWatcher maxDraftWatcher, cargoNameWatcher, loadTonWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_work_type = (LinearLayout) itemView.findViewById(R.id.lin_work_type);
            tv_work_type = (TextView) itemView.findViewById(R.id.tv_work_type);
            img_work_type = (ImageView) itemView.findViewById(R.id.img_work_type);
            lin_trade_type = (LinearLayout) itemView.findViewById(R.id.lin_trade_type);
            tv_trade_type = (TextView) itemView.findViewById(R.id.tv_trade_type);
            img_trade_type = (ImageView) itemView.findViewById(R.id.img_trade_type);
            lin_date = (LinearLayout) itemView.findViewById(R.id.lin_date);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            img_date = (ImageView) itemView.findViewById(R.id.img_date);
            et_maxDraft = (EditText) itemView.findViewById(R.id.et_maxDraft);
            et_cargo_name = (EditText) itemView.findViewById(R.id.et_cargo_name);
            img_supplies = (ImageView) itemView.findViewById(R.id.img_supplies);
            // Looked up as a TextView; it shows the cargo handling label set by the toggle.
            img_unloading = (TextView) itemView.findViewById(R.id.img_unloading);
            et_load_ton = (EditText) itemView.findViewById(R.id.et_load_ton);
            lin_start_place = (LinearLayout) itemView.findViewById(R.id.lin_start_place);
            tv_start_place = (TextView) itemView.findViewById(R.id.tv_start_place);
            img_start_place = (ImageView) itemView.findViewById(R.id.img_start_place);
            lin_end_place = (LinearLayout) itemView.findViewById(R.id.lin_end_place);
            tv_end_place = (TextView) itemView.findViewById(R.id.tv_end_place);
            img_end_place = (ImageView) itemView.findViewById(R.id.img_end_place);
            tv_tug = (TextView) itemView.findViewById(R.id.tv_tug);
            img_tug = (ImageView) itemView.findViewById(R.id.img_tug);
            tv_save = (TextView) itemView.findViewById(R.id.tv_save);
            tv_next = (TextView) itemView.findViewById(R.id.tv_next);
            tv_airDraght = (TextView) itemView.findViewById(R.id.tv_airDraght);
            lin_img_1 = (LinearLayout) itemView.findViewById(R.id.lin_img_1);
            img_1 = (ImageView) itemView.findViewById(R.id.img_1);
            // Footer that only the last row makes visible.
            lin_footerView = (LinearLayout) itemView.findViewById(R.id.lin_footerView);
        }
    }

    /**
     * Offers the job types from the dictionary under "JobTypeKey". Picking one stores its value,
     * shows its name, and clears the start and destination choices.
     */
    private void typeDialog(final ViewHolder viewHolder, final int position) {
        // Each Pair gives a display name and the stored code. The codes "1", "3" and "4" select
        // the place options in startPlaceDialog and endPlaceDialog; any other code offers all
        // three kinds.
        List<Pair> workTypeList = DictionaryManager.getInstance().getDictionaryNames("JobTypeKey");
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("作业类型\n请选择作业类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (Pair names : workTypeList) {
            dialog.addSheetItem(names.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Each sheet item closes over its own Pair, so the tapped entry's name
                            // and value are the ones used.
                            viewHolder.tv_work_type.setVisibility(View.VISIBLE);
                            viewHolder.tv_work_type.setText(names.getName());
                            // The place kinds offered for start and destination depend on the job
                            // type. A new type therefore clears the chosen start and aim site, berth
                            // and place name, and shows the empty-place icons again.
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setJobType(names.getValue());
                            //重置起始地和目的地
                            viewHolder.tv_start_place.setText(null);
                            viewHolder.tv_end_place.setText(null);
                            viewHolder.tv_start_place.setVisibility(View.GONE);
                            viewHolder.img_start_place.setVisibility(View.VISIBLE);
                            viewHolder.tv_end_place.setVisibility(View.GONE);
                            viewHolder.img_end_place.setVisibility(View.VISIBLE);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartBerth(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartPlace(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimBerth(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimPlace(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setStartSite(null);
                            ProductConfig.postBizApplicationBean.getJobList().get(position).setAimSite(null);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Two fixed options: the first stores "1" and the second "2". The save and next checks require
     * a notification only for "2".
     */
    private void tradeTypeDialog(final ViewHolder viewHolder, final int position) {
        new ActionSheetDialog(context).builder()
                .setTitle("贸易类型\n请选择贸易类型").setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("内贸", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                viewHolder.tv_trade_type.setVisibility(View.VISIBLE);
                                viewHolder.tv_trade_type.setText("内贸");
                                ProductConfig.postBizApplicationBean.getJobList().get(position).setTradeType("1");
                            }
                        }).addSheetItem("外贸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        viewHolder.tv_trade_type.setVisibility(View.VISIBLE);
                        viewHolder.tv_trade_type.setText("外贸");
                        ProductConfig.postBizApplicationBean.getJobList().get(position).setTradeType("2");
                    }
                }).show();
    }

    /**
     * Opens a month, day, hour and minute picker through DialogHelper on the static
     * CollectionSecondActivity.collection2Activity. That field must be set before this runs,
     * because its fragment manager hosts the dialog.
     */
    private void selectTime(final ViewHolder viewHolder, final int position) {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(CollectionSecondActivity.collection2Activity, Type.MONTH_DAY_HOUR_MIN,
                new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = TimeUtil.format(millseconds);
                        viewHolder.tv_date.setVisibility(View.VISIBLE);
                        viewHolder.tv_date.setText(text);
                        // The label shows the TimeUtil.format text, while the stored time gets
                        // ":00" appended as seconds: if the label reads T, the bean holds T +
                        // ":00".
                        ProductConfig.postBizApplicationBean.getJobList().get(position).setApplicationTime(text + ":00");
                    }
                }
        );
        // Shown under the tag "time" on the activity's support fragment manager.
        mPickerDialog.show(CollectionSecondActivity.collection2Activity.getSupportFragmentManager(), "time");
    }

    /**
     * Lists the start place kinds allowed for this row's job type: "1" gives 锚地 and 登轮点, "3" gives
     * 泊位, "4" gives 锚地, and any other code gives all three. Every option opens the place popup
     * with the start flag set.
     */
    private void startPlaceDialog(final ViewHolder viewHolder, final int position) {
        // Without a job type there is nothing to offer, so no dialog is shown.
        if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType() == null) {
            Toast.makeText(context, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder().setTitle("起始地类型\n请选择起始地类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);
        if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("1")) {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", position, true);
                        }
                    });
            dialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "登轮点", position, true);
                        }
                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("3")) {
            dialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "泊位", position, true);
                        }
                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("4")) {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", position, true);
                        }
                    });
        } else {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "锚地", position, true);
                        }
                    });
            dialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "登轮点", position, true);
                        }
                    });
            dialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_start_place, viewHolder.img_start_place, "泊位", position, true);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Lists destination kinds by job type. For codes "1" and "3" they are swapped relative to the
     * start choices: "1" gives 泊位, "3" gives 锚地 and 登轮点, "4" gives 锚地, and any other code gives
     * all three. Options open the popup with the start flag cleared.
     */
    private void endPlaceDialog(final ViewHolder viewHolder, final int position) {
        if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType() == null) {
            Toast.makeText(context, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setTitle("目的地类型\n请选择目的地类型").setCancelable(false)
                .setCanceledOnTouchOutside(true);
        if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("1")) {
            dialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "泊位", position, false);
                        }
                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("3")) {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", position, false);
                        }
                    });
            dialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "登轮点", position, false);
                        }
                    });
        } else if (ProductConfig.postBizApplicationBean.getJobList().get(position).getJobType().equals("4")) {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", position, false);
                        }
                    });
        } else {
            dialog.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "锚地", position, false);
                        }
                    });
            dialog.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "登轮点", position, false);
                        }
                    });
            dialog.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAddPopupWindow(viewHolder.tv_end_place, viewHolder.img_end_place, "泊位", position, false);
                        }
                    });
        }
        dialog.show();
    }

    //显示起始地或目的地的选择窗口
    private void showAddPopupWindow(final TextView textView, final ImageView imageView, String listType, final int position, final boolean startOrEndFlag) {
        // Inflated with a null parent because the popup window becomes its container.
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_port_layout, null);//弹出框布局
        mPopWindow = new PopupWindow(popupView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Fixed height of 1000 pixels at full width, focusable, with the soft keyboard allowed and
        // the window resizing for it.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        // Dims the activity to half opacity. The dismiss listener below restores full opacity, so
        // every way of closing the popup, the close button or a list pick, undims the activity.
        setBackgroundAlpha(0.5f, context);
        TextView cancel = (TextView) popupView.findViewById(R.id.tv_close);
        // Stored in the field so the lookup callbacks can set their adapter on it. Until a
        // response arrives the list is empty, and after a failed or bodiless response it stays
        // empty.
        recycler_view = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        //按照列表显示
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Shown at the bottom of the window that holds the row's label view.
        mPopWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, context);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // The start or aim type code is written by the list adapters when an entry is picked.
        // The codes are 1 for 锚地, 2 for 登轮点 and 3 for wharf berths.
        if (startOrEndFlag) {
            // The list type chooses the lookup: 锚地 and 登轮点 by name, and anything else, which in
            // these calls is 泊位, goes to the wharf list. The flag is passed on to the list
            // adapter, which uses it to choose between the start and the aim fields.
            if (listType.equals("锚地")) {
                AnchorsList(textView, imageView, startOrEndFlag, position);
            } else if (listType.equals("登轮点")) {
                LandPointsList(textView, imageView, startOrEndFlag, position);
            } else {
                WharfList(textView, imageView, startOrEndFlag, position);
            }
        } else {
            if (listType.equals("锚地")) {
                AnchorsList(textView, imageView, startOrEndFlag, position);
            } else if (listType.equals("登轮点")) {
                LandPointsList(textView, imageView, startOrEndFlag, position);
            } else {
                WharfList(textView, imageView, startOrEndFlag, position);
            }
        }
    }

    //显示选择拖轮的窗口
    private void showTugPopupWindow(final TextView textView, final int position) {
        // Same popup setup as the place popup, but with its own list and a commit button; the tug
        // adapter is created here and filled later by TugsList.
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_tug_layout, null);//弹出框布局
        mPopWindow = new PopupWindow(popupView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        setBackgroundAlpha(0.5f, context);
        TextView cancel = (TextView) popupView.findViewById(R.id.tv_close);
        TextView commit = (TextView) popupView.findViewById(R.id.tv_commit);
        recycler_tug_view = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        //按照列表显示
        recycler_tug_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_tug_view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        final TugsListAdapter listadapter = new TugsListAdapter(context);
        recycler_tug_view.setAdapter(listadapter);
        mPopWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, context);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the checked tugs in list order. Names are joined, each followed by a
                // comma that is trimmed off below, and the ids go into a parallel list.
                String tugNames = "";
                List<String> tugNamesList = new ArrayList<>();
                List<String> tugIdsList = new ArrayList<>();
                for (int i = 0; i < listadapter.getmDatalist().size(); i++) {
                    if (listadapter.getmDatalist().get(i).isCheck()) {
                        tugNames += listadapter.getmDatalist().get(i).getName() + ",";
                        tugIdsList.add(listadapter.getmDatalist().get(i).getTugId());
                        tugNamesList.add(listadapter.getmDatalist().get(i).getName());
                    }
                }
                // With nothing checked the popup stays open and a toast is shown, so a tug choice
                // cannot be cleared to empty here.
                if (tugNames.isEmpty()) {
                    Toast.makeText(context, "至少选择一个", Toast.LENGTH_SHORT).show();
                } else {
                    // Drops the final comma: checking A and C out of A, B and C builds "A,C," and
                    // stores "A,C", with ids [idA, idC].
                    String tugNamesAll = tugNames.substring(0, tugNames.length() - 1);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(tugNamesAll);
                    // toArray fills the sized array, so tugsId holds exactly the checked ids.
                    tugsId = new String[tugIdsList.size()];
                    tugsId = tugIdsList.toArray(tugsId);
                    // The joined names and the id list both go onto the job at the row index given
                    // when the popup opened.
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setTugs(tugNamesAll);
                    ProductConfig.postBizApplicationBean.getJobList().get(position).setTugIds(tugIdsList);
                    mPopWindow.dismiss();
                }
            }
        });
        // Started after the popup is visible; the list appears once the response arrives.
        TugsList(listadapter);
    }

    /**
     * Casts context to Activity and sets the alpha of its whole window: 0.5f dims it behind a
     * popup and 1f restores it. A context that is not an Activity throws ClassCastException.
     */
    public static void setBackgroundAlpha(float alpha, Context context) {
        Activity activity = (Activity) context;
        /**设置activity背景半透明的参数 */
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = alpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    //获取锚地信息
    private void AnchorsList(final TextView textView, final ImageView imageView, final boolean startOrEndFlag, final int position) {
        // The port id is appended as the last path segment; string concatenation turns a null id
        // into the text "null".
        String url = "/api/config/anchors/list/" + ProductConfig.postBizApplicationBean.getPortId();
        // A new Retrofit client is built for each call, with the base URL and a Gson converter.
        // The token from UserCacheManager goes with the request.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AnchorsListService listService = mRetrofit.create(AnchorsListService.class);
        Call<AnchorsListBean> call = listService.getAnchorsList(url, UserCacheManager.getToken());
        // enqueue runs the request in the background and, on Android, delivers the callbacks on
        // the main thread, so they can update views directly.
        call.enqueue(new Callback<AnchorsListBean>() {

            @Override
            public void onResponse(Call<AnchorsListBean> mCall, Response<AnchorsListBean> response) {
                // Retrofit gives a null body for unsuccessful responses; those are skipped and the
                // list stays empty.
                if (response.body() == null) return;
                // A fresh adapter for each response, tied to the row's label and job index,
                // replaces whatever list the popup showed; clearData on it does nothing before the
                // items are added.
                AnchorsListAdapter listadapter = new AnchorsListAdapter(context, startOrEndFlag, textView, imageView, position);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            // Network failures are dropped without a message, so the popup simply stays empty.
            @Override
            public void onFailure(Call<AnchorsListBean> call, Throwable t) {
            }
        });
    }

    //获取登轮点信息
    private void LandPointsList(final TextView textView, final ImageView imageView, final boolean startOrEndFlag, final int position) {
        // Landing points use the same flow as anchorages; their items are read from getLandPoints
        // rather than getList.
        String url = "/api/config/landPoints/list/" + ProductConfig.postBizApplicationBean.getPortId();
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LandPointsService listService = mRetrofit.create(LandPointsService.class);
        Call<LandPointsBean> call = listService.getLandPoints(url, UserCacheManager.getToken());
        call.enqueue(new Callback<LandPointsBean>() {

            @Override
            public void onResponse(Call<LandPointsBean> mCall, Response<LandPointsBean> response) {
                if (response.body() == null) return;
                LandPointsAdapter listadapter = new LandPointsAdapter(context, startOrEndFlag, textView, imageView, position);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getLandPoints());
            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {
            }
        });
    }

    //获取码头信息
    private void WharfList(final TextView textView, final ImageView imageView, final boolean startOrEndFlag, final int position) {
        // Wharves are the first of two steps toward a berth: tapping a wharf calls BerthListforId,
        // which swaps this list for that wharf's berths in the same popup.
        String url = "/api/config/wharf/list/" + ProductConfig.postBizApplicationBean.getPortId();
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WharfListService listService = mRetrofit.create(WharfListService.class);
        Call<WharfListBean> call = listService.getWharfList(url, UserCacheManager.getToken());
        call.enqueue(new Callback<WharfListBean>() {
            @Override
            public void onResponse(Call<WharfListBean> mCall, Response<WharfListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                WharfListAdapter listadapter = new WharfListAdapter(context, startOrEndFlag, textView, imageView, position);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<WharfListBean> call, Throwable t) {
            }
        });
    }

    //获取泊位信息
    private void BerthListforId(final String wharfId, final TextView textView, final ImageView imageView, final boolean startOrEndFlag, final int position) {
        // Berths are fetched by wharf id rather than port id. The wharf id is handed to the berth
        // adapter so that a pick can store it as the site.
        String url = "/api/config/berth/list/" + wharfId;
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BerthListService listService = mRetrofit.create(BerthListService.class);
        Call<BerthListBean> call = listService.getBerthList(url, UserCacheManager.getToken());
        call.enqueue(new Callback<BerthListBean>() {
            @Override
            public void onResponse(Call<BerthListBean> mCall, Response<BerthListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                // Replaces the wharf list in the same recycler_view, so the popup stays open
                // between the two steps.
                BerthListAdapter listadapter = new BerthListAdapter(context, startOrEndFlag, textView, imageView, position, wharfId);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();
                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<BerthListBean> call, Throwable t) {
            }
        });
    }

    //获取拖轮信息
    private void TugsList(final TugsListAdapter listadapter) {
        // Tugs are listed by the bean's area id, not by the port id.
        String url = "/api/config/tugs/list/" + ProductConfig.postBizApplicationBean.getAreaId();
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TugsListService listService = mRetrofit.create(TugsListService.class);
        Call<JsonObject> call = listService.getTugsList(url, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> mCall, Response<JsonObject> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                Gson gson = new Gson();
                // The body arrives as a raw JsonObject and is mapped to TugsListBean here; the
                // items go into the adapter that the tug popup is already showing.
                TugsListBean listbean = gson.fromJson(response.body(), TugsListBean.class);
                listadapter.clearData();
                listadapter.addAllData(listbean.getList());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    //上传申请表单
    private void saveApplicationsData() {
        // Posts the whole shared bean together with the user token.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SaveApplicationService updateService = mRetrofit.create(SaveApplicationService.class);
        Call<JsonObject> call = updateService.getResultState(ProductConfig.postBizApplicationBean, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> mCall, Response<JsonObject> response) {
                Log.e("txl_", "" + response.body());
                // On a 2xx response a toast is shown and the activity closes. Any other response,
                // or a failure, leaves the screen open with no message.
                if (response.isSuccessful()) {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    // The static activity reference is set from this adapter's context before
                    // finishing, which requires context to be a CollectionSecondActivity.
                    CollectionSecondActivity.collection2Activity = (CollectionSecondActivity) context;
                    CollectionSecondActivity.collection2Activity.finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Lists anchorages for one job row. A tap writes the anchorage into the start or aim fields of
     * that job and closes the popup.
     */
    public class AnchorsListAdapter extends RecyclerView.Adapter {
        private List<AnchorsListBean.ListItem> Anchorslist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean startOrEndFlag;
        private TextView textView;
        private ImageView imageView;
        /**
         * Job row index. The position parameter of onBindViewHolder shadows it, so the click code
         * uses AnchorsListAdapter.this.position for the job and position for the tapped anchorage.
         */
        private int position;

        public AnchorsListAdapter(Context context, boolean startOrEndFlag, TextView textView, ImageView imageView, int position) {
            this.context = context;
            this.startOrEndFlag = startOrEndFlag;
            this.textView = textView;
            this.imageView = imageView;
            this.position = position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<AnchorsListBean.ListItem> mlist) {
            Anchorslist.addAll(mlist);
            notifyDataSetChanged();
        }

        public void clearData() {
            Anchorslist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(Anchorslist.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag from the place dialog picks the side: true writes StartSite,
                    // StartPlace and StartType "1", and false writes the Aim fields with the same
                    // values.
                    if (startOrEndFlag) {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setStartSite(Anchorslist.get(position).getAnchorId());
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setStartPlace(Anchorslist.get(position).getName());
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setStartType("1");
                    } else {
                        textView.setText(Anchorslist.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setAimSite(Anchorslist.get(position).getAnchorId());
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setAimPlace(Anchorslist.get(position).getName());
                        ProductConfig.postBizApplicationBean.getJobList().get(AnchorsListAdapter.this.position).setAimType("1");
                    }
                    // Closes whatever popup mPopWindow holds; its dismiss listener restores the
                    // background.
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Anchorslist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Works like the anchorage list but for landing points: a tap stores the item's id and name
     * with type "2".
     */
    public class LandPointsAdapter extends RecyclerView.Adapter {
        private List<LandPointsBean.ListItem> LandPointlists = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean startOrEndFlag;
        private TextView textView;
        private ImageView imageView;
        private int position;

        public LandPointsAdapter(Context context, boolean startOrEndFlag, TextView textView, ImageView imageView, int position) {
            this.context = context;
            this.startOrEndFlag = startOrEndFlag;
            this.textView = textView;
            this.imageView = imageView;
            this.position = position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<LandPointsBean.ListItem> mlist) {
            LandPointlists.addAll(mlist);
            notifyDataSetChanged();
        }

        public void clearData() {
            LandPointlists.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(LandPointlists.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (startOrEndFlag) {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        // LandPointsAdapter.this.position is the job row, and the bare position is
                        // the tapped landing point.
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setStartSite(LandPointlists.get(position).getId());
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setStartPlace(LandPointlists.get(position).getName());
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setStartType("2");
                    } else {
                        textView.setText(LandPointlists.get(position).getName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setAimSite(LandPointlists.get(position).getId());
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setAimPlace(LandPointlists.get(position).getName());
                        ProductConfig.postBizApplicationBean.getJobList().get(LandPointsAdapter.this.position).setAimType("2");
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
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Lists wharves for one job row. A tap stores nothing itself; it starts the berth lookup for
     * that wharf and passes the job row index on.
     */
    public class WharfListAdapter extends RecyclerView.Adapter {
        private List<WharfListBean.ListItem> mDatalist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean startOrEndFlag;
        private TextView textView;
        private ImageView imageView;
        private int position;

        public WharfListAdapter(Context context, boolean startOrEndFlag, TextView textView, ImageView imageView, int position) {
            this.context = context;
            this.startOrEndFlag = startOrEndFlag;
            this.textView = textView;
            this.imageView = imageView;
            this.position = position;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<WharfListBean.ListItem> mlist) {
            mDatalist.addAll(mlist);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(mDatalist.get(position).getWharfName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this adapter's job index, not the list position of the tapped wharf.
                    BerthListforId(mDatalist.get(position).getWharfId(), textView, imageView, startOrEndFlag, WharfListAdapter.this.position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Lists the berths of one wharf. A tap stores the wharf id as the site, the berth id and the
     * berth name, with type "3", on the start or aim side.
     */
    public class BerthListAdapter extends RecyclerView.Adapter {
        private List<BerthListBean.ListItem> BerthList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;
        private boolean startOrEndFlag;
        private TextView textView;
        private ImageView imageView;
        private int position;
        /**
         * Id of the wharf these berths were fetched for. It is stored as StartSite or AimSite, so
         * a berth pick fills both the site and the berth.
         */
        private String wharfId;

        public BerthListAdapter(Context context, boolean startOrEndFlag, TextView textView, ImageView imageView, int position, String wharfId) {
            this.context = context;
            this.startOrEndFlag = startOrEndFlag;
            this.textView = textView;
            this.imageView = imageView;
            this.position = position;
            this.wharfId = wharfId;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<BerthListBean.ListItem> mlist) {
            BerthList.addAll(mlist);
            notifyDataSetChanged();
        }

        public void clearData() {
            BerthList.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(BerthList.get(position).getBerthName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (startOrEndFlag) {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setStartSite(wharfId);
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setStartBerth(BerthList.get(position).getBerthId());
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setStartPlace(BerthList.get(position).getBerthName());
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setStartType("3");
                    } else {
                        textView.setText(BerthList.get(position).getBerthName());
                        textView.setVisibility(View.VISIBLE);
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setAimSite(wharfId);
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setAimBerth(BerthList.get(position).getBerthId());
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setAimPlace(BerthList.get(position).getBerthName());
                        ProductConfig.postBizApplicationBean.getJobList().get(BerthListAdapter.this.position).setAimType("3");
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
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Tug choices for the tug popup. Tapping a row flips its isCheck flag, and the commit button
     * in showTugPopupWindow reads the flags through getmDatalist.
     */
    public class TugsListAdapter extends RecyclerView.Adapter {
        private List<TugsListBean.ListItem> mDatalist = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private Context context;

        public TugsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<TugsListBean.ListItem> mlist) {
            mDatalist.addAll(mlist);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so the commit button sees the current check flags.
         */
        public List<TugsListBean.ListItem> getmDatalist() {
            return mDatalist;
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.tugs_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            // The check marker follows the item's flag on every bind.
            if (mDatalist.get(position).isCheck()) {
                viewHolder.img_choose.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_choose.setVisibility(View.GONE);
            }
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDatalist.get(position).isCheck()) {
                        mDatalist.get(position).setCheck(false);
                    } else {
                        mDatalist.get(position).setCheck(true);
                    }
                    // Redraws all rows so the tapped row's marker reflects its new flag.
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
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
                img_choose = (ImageView) itemView.findViewById(R.id.img_choose);
            }
        }
    }
}
