/*
 * Settings screen with two toggles, a change-password entry and logout. Each toggle is a boolean
 * built in initView from a "1"/"0" string in UserCacheManager. A tap flips the boolean, swaps the
 * icon and writes the new string back. The push toggle also sets the push alias: it posts a
 * message to mHandler, which calls JPushInterface.setAliasAndTags. mAliasCallback re-posts the
 * same alias one minute later when the result code is 6002. Logout opens the login screen,
 * finishes the main screen if it is still set, clears the cached user id and token, and closes
 * this screen.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.SpUtils;

import java.util.Set;

/**
 * 文件描述：设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout lin_changepwd;
    private TextView tv_logout;
    /**
     * True whenever the stored push flag is not "1". The true state shows icon_check_false, so a
     * stored "1" appears checked.
     */
    private boolean is_check;
    private ImageView img_check;
    /**
     * Same inverted mapping as is_check, applied to the stored card-view value.
     */
    private boolean is_card;
    private ImageView card_check;

    /**
     * The what value of each handler message whose obj carries the alias string.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        setTitle("设置");
        setBack();
        img_check =(ImageView) findViewById(R.id.img_check);
        card_check = (ImageView) findViewById(R.id.card_check);
        tv_logout= (TextView) findViewById(R.id.tv_logout);
        lin_changepwd = (LinearLayout) findViewById(R.id.lin_changepwd);
        img_check.setOnClickListener(this);
        card_check.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        lin_changepwd.setOnClickListener(this);

        // Example: push flag "1" gives is_check false, which shows icon_check_true; any other
        // value gives true and shows icon_check_false.
        if (UserCacheManager.getPushFlag().equals("1")){
            is_check = false;
        }else {
            is_check = true;
        }
        if (UserCacheManager.getCardView().equals("1")){
            is_card = false;
        }else {
            is_card = true;
        }
        if (is_check){
            img_check.setImageResource(R.mipmap.icon_check_false);
        }else {
            img_check.setImageResource(R.mipmap.icon_check_true);
        }
        if (is_card){
            card_check.setImageResource(R.mipmap.icon_check_false);
        }else{
            card_check.setImageResource(R.mipmap.icon_check_true);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_changepwd:
                startActivity(new Intent(SettingActivity.this,ChangePwdActivity.class));
                break;
            case R.id.tv_logout:
                //清空UserId和TOKEN
                startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                // MainActivity.mainActivity is cleared when the main screen is destroyed. It is
                // finished so the login screen does not sit on top of the old main screen.
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }
                UserCacheManager.setUserId("");
                UserCacheManager.setToken("");
                finish();
                break;
            case R.id.img_check:
                // is_check is flipped first, so the branch taken writes the new state.
                is_check = !is_check;
                if (is_check){
                    img_check.setImageResource(R.mipmap.icon_check_false);
                    //本地存储setFlag为0
                    UserCacheManager.setPushFlag("0");
                    // Turning push off stores "0" and sets an empty alias; turning it on stores
                    // "1" and sets the cached user id as the alias.
                    setAlias("");
                }else {
                    img_check.setImageResource(R.mipmap.icon_check_true);
                    //本地存储setFlag为1
                    UserCacheManager.setPushFlag("1");
                    setAlias(UserCacheManager.getUserId());
                }
                break;
            case R.id.card_check:
                is_card = !is_card;
                if (is_card){
                    card_check.setImageResource(R.mipmap.icon_check_false);
                    //本地存储CardView为0
                    UserCacheManager.setCardView("0");
                }else {
                    card_check.setImageResource(R.mipmap.icon_check_true);
                    //本地存储CardView为1
                    UserCacheManager.setCardView("1");
                }
                // Also saves the card setting in SpUtils under a per-user key; for example, user
                // id "42" gives the key "42_cardview".
                SpUtils.put(this,UserCacheManager.getUserId()+"_cardview",UserCacheManager.getCardView());
                break;
        }
    }

    /**
     * 极光推送设置别名
     */
    private void setAlias(String alias){
        // Posted rather than called directly, so the first attempt and any retries from
        // mAliasCallback take the same path through handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // Re-sends the alias from the callback after 1000 * 60 = 60000 ms; any other
                    // result code is not acted on.
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
            }
        }
    };

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Passes null for tags and the message's alias string, with mAliasCallback
                    // receiving the result.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };
}
