/*
 * Third step of ship information entry. The user picks a certificate image (request 100) and a
 * ship photo (request 101), and each is previewed in place. Picked images are uploaded with
 * Qiniu's upload manager, using a token that initData fetches when the screen opens. The resulting
 * URLs and local paths go into the shared ProductConfig.postShipInformationBean, and then
 * ShipInformationEntryFourActivity starts. The shipping_info_flag extra means the bean already
 * holds image URLs; those are shown with Glide, and only newly picked images are uploaded.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.lzy.imagepicker.ImagePicker;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShipInformationEntryThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the current instance in initView; nothing in this file reads it.
     */
    public static ShipInformationEntryThirdActivity shipInformationEntry3Activity;
    TextView tv_commit;
    LinearLayout lin_img_1;
    ImageView img_1;
    LinearLayout lin_img_2;
    ImageView img_2;
    /**
     * Qiniu upload token, filled asynchronously by initData's callback; it stays null until that
     * request succeeds.
     */
    String token;

    /**
     * Configured in initView, but picking goes through MatisseHelper; this file uses only its
     * image loader, to preview results in onActivityResult.
     */
    private ImagePicker imagePicker;

    /**
     * Uri lists from Matisse, null until the matching pick returns; only element 0 is read.
     */
    List<Uri> image1=null;
    List<Uri> image2=null;

    /**
     * Set true when the matching image is picked in this instance and never reset; onClick uses
     * the pair to choose which upload method runs.
     */
    private boolean img_1_falg;
    private boolean img_2_falg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ship_information_entry3;
    }

    @Override
    public void initView() {
        // Stores this instance in the static field before any view setup.
        shipInformationEntry3Activity =this;
        setTitle("船舶信息录入");
        setBack();

        // The crop and output sizes below apply to the ImagePicker singleton; in this file only
        // its loader affects the screen.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());  //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);
        imagePicker.setFocusWidth(900);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(600);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(900);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(600);//保存文件的高度。单位像素

        tv_commit =findViewById(R.id.tv_commit);
        lin_img_1 =findViewById(R.id.lin_img_1);
        img_1=findViewById(R.id.img_1);
        lin_img_2 =findViewById(R.id.lin_img_2);
        img_2=findViewById(R.id.img_2);

        tv_commit.setOnClickListener(this);
        lin_img_1.setOnClickListener(this);
        img_1.setOnClickListener(this);
        lin_img_2.setOnClickListener(this);
        img_2.setOnClickListener(this);

        // With shipping_info_flag set, both previews show the URLs already stored in the bean
        // instead of empty slots.
        if(getIntent().getBooleanExtra("shipping_info_flag",false)) {
            img_1.setVisibility(View.VISIBLE);
            img_2.setVisibility(View.VISIBLE);
            Glide.with(this).load(ProductConfig.postShipInformationBean.getCertificateFile()).into(img_1);
            Glide.with(this).load(ProductConfig.postShipInformationBean.getShipPic()).into(img_2);
        }
    }

    @Override
    public void initData() {
        // Builds a fresh Retrofit client against HttpUrl.BaseUrl with Gson conversion, then asks
        // for an upload token using the cached user token.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(QiniuTokenService.class)
                .getQiniuToken(UserCacheManager.getToken())
                .enqueue(new Callback<QiniuTokenBean>() {
                    @Override
                    public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                        // A non-2xx response, an empty body or a network failure all end in the
                        // same toast, and token keeps its previous value.
                        if(response.isSuccessful()&&response.body()!=null){
                            token=response.body().getToken();
                        }else {
                            showToast("获取上传凭证失败");
                        }
                    }
                    @Override
                    public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
                        showToast("获取上传凭证失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_commit:
                // In edit mode the certificate URL must already exist in the bean. Only images
                // picked in this session are uploaded. For example, if only the ship photo was
                // picked, img_2_falg alone is true, so only updataimg2File runs and the stored
                // certificate URL is kept.
                if(getIntent().getBooleanExtra("shipping_info_flag",false)){
                    if(ProductConfig.postShipInformationBean.getCertificateFile()==null){
                        showToast("请上传船舶证书");
                        return;
                    }
                    if(img_1_falg&&img_2_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataFile();
                    }else if(img_1_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataimg1File();
                    }else if(img_2_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataimg2File();
                    }else {
                        // Nothing new was picked, so step four opens with shipping_info_flag true
                        // and this screen stays on the back stack.
                        Intent intentin = new Intent(this,ShipInformationEntryFourActivity.class);
                        intentin.putExtra("shipping_info_flag",true);
                        startActivity(intentin);
                    }


                }else {
                    // Without shipping_info_flag, the first image (the certificate) must be picked
                    // before anything is uploaded.
                    if(image1==null){
                        showToast("请上传船舶证书");
                        return;
                    }
                    // image1 and img_1_falg are set together in onActivityResult, so here the
                    // certificate is uploaded, alone or with the ship photo.
                    tv_commit.setText("图片上传中");
                    tv_commit.setEnabled(false);
                    if(img_1_falg&&img_2_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataFile();
                    }else if(img_1_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataimg1File();
                    }else if(img_2_falg){
                        tv_commit.setText("图片上传中");
                        tv_commit.setEnabled(false);
                        updataimg2File();
                    }
                }
                break;

            case R.id.lin_img_1:
            case R.id.img_1:
                // Request code 100 routes the result to image1 in onActivityResult; the name
                // passed is the current millis followed by img1.jpg.
                MatisseHelper.doMatisseByCropFreSytle(this,100,System.currentTimeMillis()+"img1.jpg");
                break;

            case R.id.lin_img_2:
            case R.id.img_2:
                // Request code 101 routes the result to image2.
                MatisseHelper.doMatisseByCropFreSytle(this,101,System.currentTimeMillis()+"img2.jpg");
                break;


        }

    }

    /**
     * Uploads the certificate and then the ship photo, one after the other: the second put starts
     * only inside the first upload's success callback. Each key is image/ship/, then the user id,
     * then a slash and the current millis; for example, user 42 at millis 1234 gives
     * image/ship/42/1234. key2 is built after the first upload completes, so the two keys get
     * different timestamps.
     */
    private void updataFile() {

        String filePath = UriToPathUtil.getRealFilePath(this, image1.get(0));

        String key1="image/ship/"+UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
        MyApplication.uploadManager.put(filePath, key1, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // If the first upload fails, the second is never attempted and the button
                        // is re-enabled for another try.
                        if(info.isOK()){
                            String filePath2 = UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image2.get(0));
                            String key2="image/ship/"+ UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
                            MyApplication.uploadManager.put(filePath2, key2, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            if(info.isOK()){
                                                // The stored URL is the storage key appended to a
                                                // fixed prefix; the local file paths are kept
                                                // alongside.
                                                ProductConfig.postShipInformationBean.setCertificateFile("http://images.cdn.example/"+key1);
                                                ProductConfig.postShipInformationBean.setShipPic("http://images.cdn.example/"+key2);

                                                ProductConfig.postShipInformationBean.setImg_path1(UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image1.get(0)));
                                                ProductConfig.postShipInformationBean.setImg_path2(UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image2.get(0)));

                                                Intent intent = new Intent(ShipInformationEntryThirdActivity.this,ShipInformationEntryFourActivity.class);
                                                intent.putExtra("shipping_info_flag",false);
                                                startActivity(intent);
                                                // Step four gets shipping_info_flag false, and
                                                // finish() removes this screen so back navigation
                                                // skips it.
                                                finish();
                                            }else {
                                                showToast("上传失败，请重试");
                                                tv_commit.setEnabled(true);
                                            }
                                        }
                                    }, null);

                        }else {
                            showToast("上传失败，请重试");
                            tv_commit.setEnabled(true);
                        }

                    }
                }, null);
    }

    /**
     * Uploads only the certificate, stores its URL and path in the bean, and passes img_1_falg
     * true to step four.
     */
    private void updataimg1File() {

        String filePath = UriToPathUtil.getRealFilePath(this, image1.get(0));
        String key1="image/ship/"+UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
        MyApplication.uploadManager.put(filePath, key1, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info.isOK()){

                            ProductConfig.postShipInformationBean.setCertificateFile("http://images.cdn.example/"+key1);
                            ProductConfig.postShipInformationBean.setImg_path1(UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image1.get(0)));
                            Intent intent = new Intent(ShipInformationEntryThirdActivity.this,ShipInformationEntryFourActivity.class);
                            intent.putExtra("shipping_info_flag",false);
                            intent.putExtra("img_1_falg",true);
                            startActivity(intent);
                            finish();

                        }else {
                            showToast("上传失败，请重试");
                            tv_commit.setEnabled(true);
                        }
                    }
                }, null);
    }

    /**
     * Uploads only the ship photo, stores its URL and path in the bean, and passes img_2_falg true
     * to step four.
     */
    private void updataimg2File() {
        String filePath2 = UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image2.get(0));
        String key2="image/ship/"+ UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
        MyApplication.uploadManager.put(filePath2, key2, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info.isOK()){
                            ProductConfig.postShipInformationBean.setShipPic("http://images.cdn.example/"+key2);
                            ProductConfig.postShipInformationBean.setImg_path2(UriToPathUtil.getRealFilePath(ShipInformationEntryThirdActivity.this, image2.get(0)));

                            Intent intent = new Intent(ShipInformationEntryThirdActivity.this,ShipInformationEntryFourActivity.class);
                            intent.putExtra("shipping_info_flag",false);
                            intent.putExtra("img_2_falg",true);
                            startActivity(intent);
                            finish();
                        }else {
                            showToast("上传失败，请重试");
                            tv_commit.setEnabled(true);
                        }
                    }
                }, null);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick leaves the image, flag and preview
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 100) {
                image1 = Matisse.obtainResult(data);

                // The preview loads the first picked Uri through its resolved file path at the
                // view's max size; then the flag marks the image for upload on commit.
                imagePicker.getImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image1.get(0)), img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
                img_1.setVisibility(View.VISIBLE);
                img_1_falg=true;
            } else if (data != null && requestCode == 101) {
                image2 = Matisse.obtainResult(data);
                imagePicker.getImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image2.get(0)), img_2, img_2.getMaxWidth(), img_2.getMaxHeight());
                img_2.setVisibility(View.VISIBLE);
                img_2_falg = true;
            } else {
                // Reached when data is null or the request code is neither 100 nor 101.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
