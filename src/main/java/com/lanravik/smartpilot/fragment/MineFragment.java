/*
 * Builds the profile tab. initView inflates the layout, gives the toolbar a shadow on API 21 and
 * above, wires the message icon and the profile row, and requests privilege data whose my-menu
 * list fills the ListView. Each onResume then reloads the header from the cached user and updates
 * the message badge. A tap opens either the message list, clearing the count, or the personal-info
 * screen.
 */
package com.lanravik.smartpilot.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.MessageActivity;
import com.lanravik.smartpilot.activity.PersonActivity;
import com.lanravik.smartpilot.adapter.MineAdapter;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AppPrivilegeBean;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.bean.UserDetail;
import com.lanravik.smartpilot.httpinterface.AppPrivilegeService;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys that newInstance writes; nothing in this class reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ListView lvMine;
    private ImageView mIvHeader;
    private TextView mTvName;
    private TextView mTvJob;
    private LinearLayout linPerson;
    ImageView img_message;//消息的按钮
    ImageView img_message_hint;//消息数量提示
    /**
     * Built only from a successful privileges response whose my-menu list has items.
     */
    private MineAdapter mineAdapter;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_mine_layout, null, false);
        RelativeLayout mRlToolbar = view.findViewById(R.id.tool_bar);
        // setElevation and outline providers need API 21. BOUNDS makes the outline match the
        // view's rectangle, and the elevation is 3 dp converted to pixels by DensityUtil.
        if (Build.VERSION.SDK_INT >= 21) {
            mRlToolbar.setClipToPadding(false);
            mRlToolbar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            mRlToolbar.setElevation(DensityUtil.dip2px(getActivity(), 3.0F));
        }
        img_message = (ImageView) view.findViewById(R.id.img_comment);
        img_message_hint = (ImageView) view.findViewById(R.id.img_message_hint);
        mIvHeader = view.findViewById(R.id.iv_header);
        mTvName = view.findViewById(R.id.tv_start_name);
        mTvJob = view.findViewById(R.id.tv_job);
        lvMine = view.findViewById(R.id.lv_mine);
        linPerson = view.findViewById(R.id.lin_person);

        img_message.setOnClickListener(this);
        linPerson.setOnClickListener(this);

        // Requested only once per initView call, not on resume, so menu changes appear only when
        // the view is rebuilt. A failed call shows a retry toast.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppPrivilegeService appPrivilegeService = retrofit.create(AppPrivilegeService.class);
        appPrivilegeService
                .getAppPrivilegeData(UserCacheManager.getToken())
                .enqueue(new Callback<AppPrivilegeBean>() {
                    @Override
                    public void onResponse(Call<AppPrivilegeBean> call, Response<AppPrivilegeBean> response) {
                        // error responses carry no body
                        if (response.body() == null) {
                            return;
                        }
                        Log.e("txl_", "" + response.body().toString());
                        // An empty menu list leaves the list without an adapter, or keeps one set
                        // earlier.
                        if (response.body().getMyMenu().size() > 0) {
                            mineAdapter = new MineAdapter(getActivity(), response.body().getMyMenu());
                            lvMine.setAdapter(mineAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppPrivilegeBean> call, Throwable throwable) {
                        ToastUtils.showShortToast("加载失败，请重试！");
                    }
                });
        return view;
    }

    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds nothing beyond the base class; all loading happens in initView and onResume.
     */
    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Runs each time the tab is shown and skips the header when there is no cached user. The
     * portrait URL is loaded with Glide, the name line shows the organization name, and the job
     * line joins the real name, three spaces and EnumHelper.getJob of the job id.
     */
    @Override
    public void onResume() {
        super.onResume();
        User user = UserCacheManager.getUser();
        if (user != null) {
            UserDetail detail = user.getDetail();
            Glide.with(getActivity()).load(detail.getPortraitUrl()).into(mIvHeader);
            mTvName.setText(detail.getOrganizationName());
            mTvJob.setText(detail.getRealName() + "   " + EnumHelper.getJob(detail.getJobId()));
        }
        shiwViewByMessageCount(img_message_hint);
    }

    /**
     * The message icon opens MessageActivity and then calls clearMessageCount; the profile row
     * opens PersonActivity. Other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_comment:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                clearMessageCount();
                break;
            case R.id.lin_person://进入个人信息
                startActivity(new Intent(getActivity(), PersonActivity.class));
                break;
        }
    }
}
