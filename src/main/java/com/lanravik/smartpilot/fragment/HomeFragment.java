/*
 * Builds the home tab. initView inflates the layout and wires the click listeners, then sends
 * three independent asynchronous requests for module privileges, the pinned message and banners;
 * their callbacks fill the two module grids, the pinned-message text and the image carousel. The
 * banners list is shared: the banner callback refills it, and onItemClick looks up the clicked
 * page in it by position. Each onResume asks again for privileges and the pinned message. Web
 * login by QR code runs in a fixed order: initPermissiton checks permissions and opens the scanner
 * with request code 100, onActivityResult passes the scanned text to LoginWeb, and LoginWeb's
 * dialog calls WebLoginConfirm with that same text.
 */
package com.lanravik.smartpilot.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.MessageActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.adapter.BannerPagerAdapter;
import com.lanravik.smartpilot.adapter.HomeAdapter;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.activity.YpWebViewActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AppPrivilegeBean;
import com.lanravik.smartpilot.bean.BannerBean;
import com.lanravik.smartpilot.bean.PostQrCodeBean;
import com.lanravik.smartpilot.bean.TopMessage;
import com.lanravik.smartpilot.bean.TopMessageBean;
import com.lanravik.smartpilot.helper.NetworkUtil;
import com.lanravik.smartpilot.httpinterface.AppPrivilegeService;
import com.lanravik.smartpilot.httpinterface.BannerService;
import com.lanravik.smartpilot.httpinterface.PostQrCodeConfirmService;
import com.lanravik.smartpilot.httpinterface.PostQrCodeService;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.joker.pager.BannerPager;
import com.joker.pager.holder.ViewHolder;
import com.joker.pager.listener.OnItemClickListener;
import com.kongqw.permissionslibrary.PermissionsManager;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {
    /**
     * Argument keys that newInstance writes; nothing in this class reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ViewPager viewPager;//轮播图的view
    /**
     * Drawable ids for the upper ViewPager; addData must fill this before BannerPagerAdapter is
     * built from it.
     */
    private List<Integer> list;
    private BannerPagerAdapter adapter;
    private ImageView img_message;//消息的按钮
    private ImageView img_message_hint;//消息数量提示
    private ImageView tv_ercode;
    /**
     * Carousel that shows the server banner image URLs from getBanners; a tap on a page reaches
     * onItemClick.
     */
    private BannerPager<String> bannerPager2;
    /**
     * Set from getActivity in initView and used as the context for the ViewPager adapter.
     */
    private Context mConetxt;
    private GridView gv_work;
    private GridView gv_office;
    private LinearLayout ll_weather;//天气
    private LinearLayout ll_typhoon;//台风路径
    private LinearLayout lin_tides;//潮汐查询
    private LinearLayout lin_wave;//航行警告
    private LinearLayout lin_japan;//日本台风
    private TextView tv_work;
    private TextView tv_office;
    /**
     * Both grid adapters are rebuilt from scratch on every successful privileges response.
     */
    private HomeAdapter workAdapter;
    private HomeAdapter officeAdapter;

    private TextView tv_message_title;//置顶消息标题
    private TextView tv_message_time;//置顶消息时间
    private TextView tv_message_content;//置顶消息内容
    private LinearLayout lin_top_message;//置顶消息布局

    /**
     * Server banners in page order, replaced as a whole on each successful banner response, so a
     * page position from the carousel indexes the matching item here.
     */
    final List<BannerBean.ListItem> banners = new ArrayList<BannerBean.ListItem>();
    /**
     * Used only to log the privileges response as JSON.
     */
    Gson gson = new Gson();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * addData runs before the adapter is built because the adapter reads list. Listeners are
     * attached before any request starts. The three requests run concurrently, so their callbacks
     * may arrive in any order; each callback writes only its own views.
     */
    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_home_layout, null, false);
        mConetxt = getActivity();
        addData();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        // Keeps up to 3 pages alive on each side of the current one, so all 4 pages from addData
        // stay built: from any page at most 3 others exist.
        viewPager.setOffscreenPageLimit(3);
        adapter = new BannerPagerAdapter(mConetxt, list);
        viewPager.setAdapter(adapter);
        img_message = (ImageView) view.findViewById(R.id.img_comment);
        img_message_hint = (ImageView) view.findViewById(R.id.img_message_hint);
        tv_ercode = (ImageView) view.findViewById(R.id.tv_ercode);
        tv_ercode.setOnClickListener(this);
        bannerPager2 = (BannerPager<String>) view.findViewById(R.id.banner_pager2);
        bannerPager2.setOnItemClickListener(this);
        img_message.setOnClickListener(this);
        gv_work = (GridView) view.findViewById(R.id.gv_work);
        gv_office = (GridView) view.findViewById(R.id.gv_office);
        ll_weather = (LinearLayout) view.findViewById(R.id.ll_weather);
        ll_typhoon = (LinearLayout) view.findViewById(R.id.ll_typhoon);
        lin_tides = (LinearLayout) view.findViewById(R.id.lin_tides);
        lin_wave = (LinearLayout) view.findViewById(R.id.lin_wave);
        lin_japan = (LinearLayout) view.findViewById(R.id.lin_japan);
        tv_work = (TextView) view.findViewById(R.id.tv_work);
        tv_office = (TextView) view.findViewById(R.id.tv_office);

        lin_top_message = view.findViewById(R.id.lin_top_message);
        tv_message_title = view.findViewById(R.id.tv_message_title);
        tv_message_time = view.findViewById(R.id.tv_message_time);
        tv_message_content = view.findViewById(R.id.tv_message_content);

        ll_weather.setOnClickListener(this);
        ll_typhoon.setOnClickListener(this);
        lin_tides.setOnClickListener(this);
        lin_wave.setOnClickListener(this);
        lin_japan.setOnClickListener(this);
        lin_top_message.setOnClickListener(this);
        getPrivileges();
        getTopMessage();
        getBanners();
        // The check runs after the requests are already queued and only shows a toast; the
        // requests are not cancelled.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络状态异常", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Sends the cached token and shows each grid, with its header, only when its module list has
     * items. For example, 0 job modules and 5 OA modules hide the work section and show an office
     * grid of 5. Because this runs from initView and again on every onResume, the adapters are
     * rebuilt each time. A failed call leaves the grids as they were.
     */
    private void getPrivileges() {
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
                        // Runs before the null check, so a missing body is logged as the text
                        // null.
                        Log.e("txl_", "" + gson.toJson(response.body()));
                        // error responses carry no body
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getJobModules().size() > 0) {
                            tv_work.setVisibility(View.VISIBLE);
                            gv_work.setVisibility(View.VISIBLE);
                            workAdapter = new HomeAdapter(getActivity(), response.body().getJobModules());
                            gv_work.setAdapter(workAdapter);
                        } else {
                            tv_work.setVisibility(View.GONE);
                            gv_work.setVisibility(View.GONE);
                        }
                        if (response.body().getOaModules().size() > 0) {
                            gv_office.setVisibility(View.VISIBLE);
                            tv_office.setVisibility(View.VISIBLE);
                            officeAdapter = new HomeAdapter(getActivity(), response.body().getOaModules());
                            gv_office.setAdapter(officeAdapter);
                        } else {
                            gv_office.setVisibility(View.GONE);
                            tv_office.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppPrivilegeBean> call, Throwable throwable) {

                    }
                });
    }


    /**
     * Shows the first pinned message. An empty list, a missing body or a failed call clears all
     * three text views, so a refresh from onResume never leaves an earlier message showing.
     */
    private void getTopMessage() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        BannerService bannerService = retrofit.create(BannerService.class);
        bannerService
                .getTopMessage(UserCacheManager.getToken())
                .enqueue(new Callback<TopMessageBean>() {
                    @Override
                    public void onResponse(Call<TopMessageBean> call, Response<TopMessageBean> response) {
                        // The checks short-circuit from left to right, so getList is called only
                        // when a body exists; size <= 0 catches an empty list.
                        if (response == null || response.body() == null || response.body().getList() == null || response.body().getList().size() <= 0) {
                            tv_message_title.setText("");
                            tv_message_time.setText("");
                            tv_message_content.setText("");
                            return;
                        }
                        // Only index 0 is shown; any later pinned items are ignored.
                        TopMessage m = response.body().getList().get(0);
                        tv_message_title.setText(m.getTitle());
                        tv_message_time.setText(m.getTime());
                        tv_message_content.setText(m.getContent());
                    }

                    @Override
                    public void onFailure(Call<TopMessageBean> call, Throwable throwable) {
                        tv_message_title.setText("");
                        tv_message_time.setText("");
                        tv_message_content.setText("");
                    }
                });
    }

    /**
     * Fills banners and gives bannerPager2 one page per banner image.
     */
    private void getBanners() {
        // Called only from initView, unlike the other two requests, so the carousel is not
        // reloaded on resume.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(BannerService.class).getBannerData(UserCacheManager.getToken()).enqueue(new Callback<BannerBean>() {
            @Override
            public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {
                if (response.body() == null) {
                    return;
                }
                // Clearing and then adding keeps banners in step with the images list built next.
                // For example, 3 items give pages 0 to 2, which map to banners 0 to 2.
                banners.clear();
                banners.addAll(response.body().getList());
                List<String> images = new ArrayList<>();
                for (BannerBean.ListItem item : banners) {
                    images.add(item.getImage());
                }
                // Each page inflates item_banner_pager through BannerPagerHolder, which loads the
                // page's URL string.
                bannerPager2.setPages(images, new BannerPager.HolderCreator<String>() {
                    @Override
                    public ViewHolder<String> createViewHolder(ViewGroup parent) {
                        return new BannerPagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_pager, parent, false));
                    }
                });
            }

            @Override
            public void onFailure(Call<BannerBean> call, Throwable throwable) {

            }
        });
    }

    /**
     * Acts on the tapped banner's type string. "1" opens its url with ACTION_VIEW. "2" treats the
     * url as a fully qualified activity class name and starts it inside this app. "3" treats the
     * url as a package name and launches that app. Any other type, and any position outside
     * banners, does nothing. The direction argument is not used.
     */
    @Override
    public void onItemClick(@IntRange(from = -1, to = 1) int direction, int position) {
        // Ignores a position with no matching loaded item; for example, position 3 is dropped when
        // only 3 banners are loaded.
        if (position < banners.size()) {
            BannerBean.ListItem item = banners.get(position);
            if ("1".equals(item.getType())) {//网址类型
                Uri uri = Uri.parse(item.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if ("2".equals(item.getType())) {//app页面跳转
                Intent intent = new Intent();
                try {
                    // A class name that cannot be found, or a class that is not a startable
                    // activity, lands in the catch below. The toast there shows the url and the
                    // exception message.
                    Class cls = Class.forName(item.getUrl());
                    intent.setClass(getActivity(), cls);
                    startActivity(intent);
                } catch (Exception e) {
                    String msg = String.format("加载页面%s错误：%s", item.getUrl(), e.getMessage());
                    ToastUtil.showToast(getContext(), msg, 0);
                }
            } else if ("3".equals(item.getType())) {//app 跳转
                try {
                    final PackageManager pm = getContext().getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the package is absent, and
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry; both cases show the same "not installed" toast.
                    PackageInfo info = pm.getPackageInfo(item.getUrl(), 0);
                    Intent launchIntent = pm.getLaunchIntentForPackage(item.getUrl());
                    if (info != null && launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(getActivity(), "没有安装" + item.getUrl(), Toast.LENGTH_SHORT).show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "没有安装" + item.getUrl(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Reloads the pinned message and privileges each time the fragment becomes visible again, then
     * passes the hint badge to shiwViewByMessageCount. Banners are not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTopMessage();
        getPrivileges();
        shiwViewByMessageCount(img_message_hint);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Puts four copies of the same banner_item drawable into a fresh list that the upper ViewPager
     * pages through.
     */
    private void addData() {
        list = new ArrayList<>();
        list.add(R.drawable.banner_item);
        list.add(R.drawable.banner_item);
        list.add(R.drawable.banner_item);
        list.add(R.drawable.banner_item);

    }

    /**
     * Creates the fragment with the two strings stored as arguments under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Dispatches on the view id. The message icon and the pinned-message row both open
     * MessageActivity and then call clearMessageCount. The scan icon goes through the permission
     * check first. The weather, tide, typhoon and Japan typhoon entries open YpWebViewActivity
     * with "title" and "url" extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_comment:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                clearMessageCount();
                break;
            case R.id.tv_ercode://设置扫描二维码
                initPermissiton();
                break;
            case R.id.ll_weather:
                Intent intent = new Intent(getActivity(), YpWebViewActivity.class);
                intent.putExtra("title", "天气");
                intent.putExtra("url", "https://apip.weatherdt.com/h5.html?id=YOUR_WEATHER_ID");
                startActivity(intent);
                break;
            case R.id.lin_wave:
                // mActivity is inherited from BaseFragment; the other branches use getActivity.
                startActivity(new Intent(mActivity, PilotTimingActivity.class));
                break;
            case R.id.lin_tides:
                Intent tideIntent = new Intent(getActivity(), YpWebViewActivity.class);
                tideIntent.putExtra("title", "潮汐查询");
                // The only web entry whose address is built on HttpUrl.BaseWeb; the others use
                // fixed addresses.
                tideIntent.putExtra("url", HttpUrl.BaseWeb + "/static/html/chaoxi.html");
                startActivity(tideIntent);
                break;
            case R.id.lin_japan:
                Intent japanIntent = new Intent(getActivity(), YpWebViewActivity.class);
                japanIntent.putExtra("title", "日本台风");
                japanIntent.putExtra("url", "http://ow365.cn/?i=YOUR_OW365_ID&furl=http://www.jma.go.jp/jp/g3/images/asia/pdf/asas.pdf");
                startActivity(japanIntent);
                break;
            case R.id.ll_typhoon:
                Intent typhoonIntent = new Intent(getActivity(), YpWebViewActivity.class);
                typhoonIntent.putExtra("title", "台风");
                typhoonIntent.putExtra("url", "http://typhoon.nmc.cn/mobile.html");
                startActivity(typhoonIntent);
                break;
            case R.id.lin_top_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                clearMessageCount();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the scanned text as a JSON object with "expire" and "session" keys. Non-JSON text or
     * a missing key throws JSONException before any request is sent, and onActivityResult turns
     * that into a retry toast. After a 2xx reply the dialog asks the user to authorize the web
     * login. Only its positive button continues, calling WebLoginConfirm with the same raw text,
     * which is parsed again there. Non-2xx replies show nothing.
     */
    private void LoginWeb(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PostQrCodeBean postQrCodeBean = new PostQrCodeBean();
        postQrCodeBean.setExpire(jsonObject.getString("expire"));
        postQrCodeBean.setSessionId(jsonObject.getString("session"));
        PostQrCodeService qrCodeService = retrofit.create(PostQrCodeService.class);
        qrCodeService.getResultState(postQrCodeBean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    // The prompt names the account from the cached user, which is the account the
                    // web side would be logged into.
                    builder.setMessage("是否授权web端登录账号：" + UserCacheManager.getUser().getUserName() + " ？");
                    builder.setPositiveButton("授权登录", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                WebLoginConfirm(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // A network failure is only printed; the user sees no message.
                System.out.println("send scan code errro:" + throwable);
            }
        });
    }

    /**
     * Sends the same expire and session pair to the confirmation service. A 2xx reply shows the
     * success toast; other replies and failures are silent.
     */
    private void WebLoginConfirm(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PostQrCodeBean postQrCodeBean = new PostQrCodeBean();
        postQrCodeBean.setExpire(jsonObject.getString("expire"));
        postQrCodeBean.setSessionId(jsonObject.getString("session"));
        PostQrCodeConfirmService service = retrofit.create(PostQrCodeConfirmService.class);
        service.getResultState(postQrCodeBean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

            }
        });
    }

    /**
     * Handles only request 100, which initPermissiton uses to start CaptureActivity. A result_type
     * of 1 carries the decoded text under result_string; a result_type of 2 shows the scan-failed
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Bundle.getInt returns 0 for a missing key, so a result without a type matches
            // neither branch and is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                try {
                    LoginWeb(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "扫码失败，请重试", Toast.LENGTH_LONG).show();
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getActivity(), "扫码失败，请重试", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Replaced on every scan tap; onRequestPermissionsResult forwards to whichever instance was
     * created last.
     */
    private PermissionsManager mPermissionsManager;

    /**
     * Checks camera, write-storage and read-storage permissions under request code 0. The
     * authorized and ignore callbacks both open CaptureActivity; noAuthorization does nothing.
     * Starting it through HomeFragment.this.startActivityForResult sends the result to this
     * fragment's onActivityResult rather than only to the host activity.
     */
    private void initPermissiton() {

        mPermissionsManager = new PermissionsManager(getActivity()) {
            @Override
            public void authorized(int requestCode) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), CaptureActivity.class);
                HomeFragment.this.startActivityForResult(intent, 100);
            }

            @Override
            public void noAuthorization(int requestCode, String[] lacksPermissions) {
            }

            @Override
            public void ignore(int requestCode) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), CaptureActivity.class);
                HomeFragment.this.startActivityForResult(intent, 100);
            }
        };
        String[] strings = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        mPermissionsManager.checkPermissions(0, strings);
    }

    /**
     * Passes the system's grant results on to the manager created by the latest initPermissiton
     * call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionsManager.recheckPermissions(requestCode, permissions, grantResults);
    }


    /**
     * One carousel page. The ImageView is looked up once in the constructor and reused on each
     * bind, where Glide loads the page's URL string into it.
     */
    private class BannerPagerHolder extends ViewHolder<String> {

        private ImageView mImage;

        private BannerPagerHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void onBindView(View view, String data, int position) {
            Glide.with(mImage.getContext()).load(data).into(mImage);
        }

    }
}
