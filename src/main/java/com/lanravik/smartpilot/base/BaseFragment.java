/*
 * Base fragment that builds its view through the subclass's initView and then runs initData once
 * the host activity is created, so data loading follows view creation. It also offers a shared
 * progress dialog and a dial helper guarded by the call-phone permission. Two helpers call the
 * messages API, each with its own Retrofit client and the token from UserCacheManager. One sets a
 * view's visibility from the returned count, and the other posts a status update with all set to
 * 1; both results arrive asynchronously.
 */
package com.lanravik.smartpilot.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.httpinterface.MessageService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseFragment extends Fragment {
    public Activity mActivity;

    /**
     * Only one dialog is kept; showProgressDialog replaces it only when none is showing.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Request code shared by call() and onRequestPermissionsResult to match the call-phone
     * permission result.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used, so the subclass must build and return the whole
        // view itself.
        View view = initView();
        return view;
    }

    public abstract View initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initData can use the views made in initView.
        initData();
    }

    /**
     * Empty by default; subclasses override it to load data.
     */
    public void initData(){};

    /**
     * Final, so subclasses share one dialog; it needs the fragment attached because the builder
     * uses getActivity().
     */
    public final void showProgressDialog(String message) {
        // A second call while a dialog is visible is ignored and keeps the first message.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog = new MaterialDialog.Builder(getActivity())
                .content(message)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it asks the system for it and
     * returns false at once; the answer arrives later in onRequestPermissionsResult under
     * requestCode.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // Checks permissions.length first so grantResults[0] is not read from an empty result,
            // which the system can deliver when the request is cancelled.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Only a toast asking the user to allow the dial permission is shown; the dial is
                // not retried, so the user must trigger call() again after granting.
                Toast.makeText(getActivity(), "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the dialer with the number filled in through a tel: URI; if the permission is missing,
     * nothing opens on this call and a permission request goes out instead.
     */
    public void call(String mPhoneNum) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum)));
        }
    }


    /**
     * Shows v when the server reports a positive count and hides it otherwise; a null view returns
     * before any request is made.
     */
    protected void shiwViewByMessageCount(final View v) {
        if (v == null) {
            return;
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MessageService service = retrofit.create(MessageService.class);
        Call<JsonObject> call = service.getUserMessageCount("/api/user/messages/count", UserCacheManager.getToken());
        // Retrofit on Android delivers these callbacks on the main thread, so setVisibility can be
        // called directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("txl_",""+ response.body());
                // A null body, for example on a non-2xx status, or a body without count leaves v
                // as it was.
                if (response.body() == null) {
                    return;
                }
                JsonObject root = response.body();
                if (root.has("count")) {
                   int count = root.get("count").getAsInt();

                   // For example, count 3 shows v, while count 0 hides it with GONE so it takes no
                   // layout space.
                   if(count > 0){
                       v.setVisibility(View.VISIBLE);
                   }else {
                       v.setVisibility(View.GONE);
                   }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Posts {"all":"1"} to the status endpoint through cleanUserMessage and ignores both the
     * response and any failure.
     */
    protected void clearMessageCount() {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MessageService service = retrofit.create(MessageService.class);
        JsonObject data = new JsonObject();
        data.addProperty("all", "1");
        Call<JsonObject> call = service.cleanUserMessage("/api/user/messages/status", data, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
