/*
 * Shows one organization's profile in a form that opens read-only and lets the user switch to edit
 * mode, change the text fields, replace three document photos and submit. The data request fetches
 * the entry and an upload token at the same time, and onParseEntry and onRequestEntrySuccess turn
 * the returned JSON into an Organization that fills the form. Tapping a photo remembers that view,
 * asks for camera and storage permission, opens the picker, compresses the chosen image, shows it
 * and uploads it with the token. A successful upload writes the new URL into the entry's detail
 * object. Commit copies the fields into the same mEntry and posts it, so it relies on the entry
 * having been loaded first.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.OrganizationDetail;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.utils.PatternUtils;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 企业信息  可编辑
 * 
 */
public class EnterpriseInformationActivity extends BaseDetailActivity<Organization> implements View.OnClickListener {

	/**
	 * Binary size steps used only by displayFileSize: MB is 1024 * 1024 and GB is 1024 * 1024 *
	 * 1024.
	 */
	public static final long KB = 1024;// 定义KB的计算常量
	public static final long MB = 1048576;// 定义MB的计算常量
	public static final long GB = 1073741824;// 定义GB的计算常量

	private EditText mEditCompanyName;
	private EditText mEditCompanyAk;
	private EditText mEditAddress;
	private EditText mEditCountry;
	private EditText mEditEmail;
	private EditText mEditCorporation;
	private EditText mEditMobile1;
	private EditText mEditContacts;
	private EditText mEditMobile2;
	private EditText mEditFinance;
	private EditText mEditMobile3;
	private EditText mEditCredit;
	private EditText mEditOpenBank;
	private EditText mEditBankAccount;

	private ImageView mIvBusinessLicence;
	private ImageView mIvPersonCard1;
	private ImageView mIvPersonCard2;
	private TextView mTvCommit;

	/**
	 * Starts false, so the form opens in view mode. The title's right button toggles it, and a
	 * successful update sets it back to false.
	 */
	private boolean isEdit;

	/**
	 * Organization loaded from the server. updateOrganization and setupPath change it in place, so
	 * typed edits and uploaded image URLs collect in the object that is finally sent.
	 */
	private Organization mEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();
		setTitle("企业信息");
		// Each tap flips the mode and reapplies colours, enabled states and the commit button's
		// visibility.
		setRightTvOnclick("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isEdit = !isEdit;
				ToastUtils.showShortToast(isEdit ?  "编辑模式":"查看模式");
				setEditMode(isEdit);
			}
		});
		setBack();

		// The company name field is not in setEditMode's lists, so its colour and enabled state
		// come from the layout, yet its text is still saved on commit.
		mEditCompanyName = findViewById(R.id.edit_company_name);

		mEditCompanyAk = findViewById(R.id.edit_company_ak);
		mEditAddress = findViewById(R.id.edit_address);
		mEditCountry = findViewById(R.id.edit_country);
		mEditEmail = findViewById(R.id.edit_email);
		mEditCorporation = findViewById(R.id.edit_corporation);
		mEditMobile1 = findViewById(R.id.edit_mobile1);

		mEditContacts = findViewById(R.id.edit_contacts);
		mEditMobile2 = findViewById(R.id.edit_mobile2);

		mEditFinance = findViewById(R.id.edit_finance);
		mEditMobile3 = findViewById(R.id.edit_mobile3);
		mEditCredit = findViewById(R.id.edit_credit);
		mEditOpenBank = findViewById(R.id.edit_open_bank);
		mEditBankAccount = findViewById(R.id.edit_bank_account);

		mIvBusinessLicence = findViewById(R.id.iv_business_licence);
		mIvBusinessLicence.setOnClickListener(this);
		mIvPersonCard1 = findViewById(R.id.iv_person_card_1);
		mIvPersonCard1.setOnClickListener(this);
		mIvPersonCard2 = findViewById(R.id.iv_person_card_2);
		mIvPersonCard2.setOnClickListener(this);
        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
		// Runs after every view lookup, because setEditMode touches each of these views.
		setEditMode(isEdit);
	}

	/**
	 * Edit mode colours 13 text fields blue and enables them, enables the three photo views and
	 * shows the commit button. View mode reverts all of these. A disabled image view delivers no
	 * clicks, so photos can only be picked in edit mode.
	 */
	private void setEditMode(boolean isEdit){
		if (isEdit){
			mTvCommit.setVisibility(View.VISIBLE);
			mEditCompanyAk.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditAddress.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditCountry.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditEmail.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditCorporation.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditMobile1.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditContacts.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditMobile2.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditFinance.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditMobile3.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditCredit.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditOpenBank.setTextColor(getResources().getColor(R.color.colorBlueColor));
			mEditBankAccount.setTextColor(getResources().getColor(R.color.colorBlueColor));
		}else{
			mTvCommit.setVisibility(View.GONE);
			mEditCompanyAk.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditAddress.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditCountry.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditEmail.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditCorporation.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditMobile1.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditContacts.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditMobile2.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditFinance.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditMobile3.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditCredit.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditOpenBank.setTextColor(getResources().getColor(R.color.colorTextPrimary));
			mEditBankAccount.setTextColor(getResources().getColor(R.color.colorTextPrimary));
		}
		mEditCompanyAk.setEnabled(isEdit);
		mEditAddress.setEnabled(isEdit);
		mEditCountry.setEnabled(isEdit);
		mEditEmail.setEnabled(isEdit);
		mEditCorporation.setEnabled(isEdit);
		mEditMobile1.setEnabled(isEdit);
		mEditContacts.setEnabled(isEdit);
		mEditMobile2.setEnabled(isEdit);
		mEditFinance.setEnabled(isEdit);
		mEditMobile3.setEnabled(isEdit);
		mEditCredit.setEnabled(isEdit);
		mEditOpenBank.setEnabled(isEdit);
		mEditBankAccount.setEnabled(isEdit);
		mIvBusinessLicence.setEnabled(isEdit);
		mIvPersonCard1.setEnabled(isEdit);
		mIvPersonCard2.setEnabled(isEdit);
	}

	@Override
	protected void senRequestData() {
		// Two independent requests: one for the form's data, and one for the token that uploadFile
		// later needs.
		ApiHelper.doCheckJob(mHandler);
		ApiHelper.doGetQiNiuToken(mGetQiNiuTokenHandler);
	}

	/**
	 * Stays null until the token request succeeds, and uploadFile passes whatever value it holds
	 * at that moment.
	 */
	private String mQiNiuToken;

	private BaseHttpCallBack mGetQiNiuTokenHandler = new BaseHttpCallBack() {
		@Override
		public void onSuccess(String result) {
			// An empty body or a null parse leaves the previous token in place.
			if (!TextUtils.isEmpty(result)) {
				QiniuTokenBean qiniuTokenBean = JSON.parseObject(result, QiniuTokenBean.class);
				if (qiniuTokenBean != null) {
					mQiNiuToken = qiniuTokenBean.getToken();
				}
			}
		}

		@Override
		public void onFailure(String errorMessage) {
			ToastUtils.showShortToast(errorMessage);
		}

	};

	@Override
	protected Organization onParseEntry(String result) {
		return JSON.parseObject(result, Organization.class);
	}

	@Override
	protected void onRequestEntrySuccess(Organization mEntry) {
		// Kept so that later edits and uploaded URLs are written into this same object. Field
		// mapping: mEditCountry shows the business phone, mEditMobile1 the contact information and
		// mEditMobile2 the phone.
		this.mEntry = mEntry;
		mEditCompanyName.setText(mEntry.getName());
		mEditCompanyAk.setText(mEntry.getAbbreviation());
		mEditAddress.setText(mEntry.getAddress());
		mEditCountry.setText(mEntry.getBusinessPhone());
		mEditEmail.setText(mEntry.getEmail());
		mEditCorporation.setText(mEntry.getCorporateRepresentative());
		mEditMobile1.setText(mEntry.getContactInformation());
		mEditContacts.setText(mEntry.getContact());
		mEditMobile2.setText(mEntry.getPhone());
		OrganizationDetail detail = mEntry.getOrgInfo();
		// Without an org info object, the finance, bank and photo widgets keep their current
		// content.
		if (detail != null) {
			mEditFinance.setText(detail.getFinance());
			mEditMobile3.setText(detail.getTelephone());
			mEditCredit.setText(detail.getCreditCode());
			mEditOpenBank.setText(detail.getOpeningBank());
			mEditBankAccount.setText(detail.getBankAccount());

			Glide.with(this).load(detail.getBusinessUrl()).into(mIvBusinessLicence);
			Glide.with(this).load(detail.getIdentityPositiveUrl()).into(mIvPersonCard1);
			Glide.with(this).load(detail.getIdentityInverseUrl()).into(mIvPersonCard2);
		}
	}

	/**
	 * Trimmed, so a field holding only spaces yields "".
	 */
	private String getViewText(EditText editText){
		return editText.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_business_licence:
			// All three photo views share this one field, and luban and setupPath read it later.
			// Tapping another photo before an upload finishes therefore sends the result to the
			// newly tapped view.
			mTempImageView = (ImageView) v;
			cameraApply();
			break;
		case R.id.iv_person_card_1:
			mTempImageView = (ImageView) v;
			cameraApply();
			break;
		case R.id.iv_person_card_2:
			mTempImageView = (ImageView) v;
			cameraApply();
			break;
        case R.id.tv_commit:
        	updateOrganization();
        	break;
		default:
			break;
		}
	}

	private void cameraApply() {
		// Asks for camera and storage together. permissionListener gets the outcome, and the
		// rationale dialog appears when the library asks for one.
		AndPermission.with(this).permission(Permission.CAMERA, Permission.STORAGE).callback(permissionListener)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
						AndPermission.rationaleDialog(EnterpriseInformationActivity.this, rationale).show();
					}
				}).start();
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
			showPicture();
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			// Only permanently denied permissions lead to the settings dialog, which uses request
			// code 300. An ordinary denial does nothing.
			if (AndPermission.hasAlwaysDeniedPermission(EnterpriseInformationActivity.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog(EnterpriseInformationActivity.this, 300).show();
			}
		}
	};

	// 选择图片请求码
	private static final int REQUEST_CODE_CHOOSE = 100;

	/**
	 * 打开相册
	 */
	private void showPicture() {
		// The picker's result returns to onActivityResult under REQUEST_CODE_CHOOSE.
		MatisseHelper.doMatisse(this, REQUEST_CODE_CHOOSE);
	}

	private ImageView mTempImageView;

	/**
	 * Fields are written into mEntry before each phone check. If phone2 is invalid, name through
	 * contact information are already changed locally, but nothing is sent. Only the two mobile
	 * fields are format-checked, and the detail fields are copied only when org info exists.
	 */
	private void updateOrganization() {
		mEntry.setName(getViewText(mEditCompanyName));
		mEntry.setAbbreviation(getViewText(mEditCompanyAk));
		mEntry.setAddress(getViewText(mEditAddress));
		mEntry.setBusinessPhone(getViewText(mEditCountry));
		mEntry.setEmail(getViewText(mEditEmail));
		mEntry.setCorporateRepresentative(getViewText(mEditCorporation));
		String phone1 = getViewText(mEditMobile1);
		if (!PatternUtils.isPhoneNumber(phone1)){
			ToastUtils.showToast("请输入正确的手机格式", false);
			return;
		}
		mEntry.setContactInformation(phone1);
		mEntry.setContact(getViewText(mEditContacts));

		String phone2 = getViewText(mEditMobile2);
        if (!PatternUtils.isPhoneNumber(phone2)){
			ToastUtils.showToast("请输入正确的手机格式", false);
			return;
		}
		// Reads the field again, which gives the same trimmed value as phone2.
		mEntry.setPhone(getViewText(mEditMobile2));

		OrganizationDetail detail = mEntry.getOrgInfo();
		if (detail != null) {
			detail.setFinance(getViewText(mEditFinance));
			detail.setTelephone(getViewText(mEditMobile3));
			detail.setCreditCode(getViewText(mEditCredit));
			detail.setOpeningBank(getViewText(mEditOpenBank));
			detail.setBankAccount(getViewText(mEditBankAccount));
		}
		// Both callbacks dismiss this dialog.
		showProgressDialog("更新中...");

		ApiHelper.doUpdateOrganization(mEntry, new BaseHttpCallBack() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(result)) {
					Organization organization = JSON.parseObject(result, Organization.class);
					if (organization != null) {
						// Caches the organization the server returned, while mEntry remains the
						// locally edited object.
						UserCacheManager.setOrganization(organization);
						ToastUtils.showShortToast("编辑成功");
					    // Returns to view mode only after a non-empty, parseable response.
					    isEdit = false;
					    setEditMode(isEdit);
					} else {
						ToastUtils.showShortToast("数据为空，请重试");
					}
				} else {
					ToastUtils.showShortToast("数据为空，请重试");
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				dismissProgressDialog();
				ToastUtils.showShortToast(errorMessage);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the first selected Uri is used. Other request codes, such as 300 from the settings
		// dialog, reach only super.
		if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
			List<Uri> obtainResult = Matisse.obtainResult(data);
			String picturePath = UriToPathUtil.getRealFilePath(this, obtainResult.get(0));

			luban(picturePath);

		}
	}

	/**
	 * Luban压缩
	 */
	private void luban(String picturrPath) {
		// Luban skips compression for files under 100 KB and writes its output into
		// MatisseHelper's directory. The predicate also excludes empty paths and GIF files from
		// compression.
		Luban.with(this).load(picturrPath).ignoreBy(100).setTargetDir(MatisseHelper.getPath())
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				}).setCompressListener(new OnCompressListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						// 压缩成功后显示并上传压缩后的图片文件

						mTempImageView.setImageResource(0);
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						mTempImageView.setImageBitmap(bitmap);

						// The preview has already changed at this point, but the entry only gets
						// the new URL if the upload succeeds.
						uploadFile(file);

					}

					@Override
					public void onError(Throwable e) {
						ToastUtils.showToast("压缩图片失败", false);
					}
				}).launch();
	}

	/**
	 * 转换文件大小
	 */
	public static String displayFileSize(long fileS) {
		// Picks the largest unit the size reaches. For example, 1536 gives 1536 / 1024 = 1.5, so
		// "1.5 KB". 157286400 gives 150 MB, and since that is over 100 it prints "150 MB" with no
		// decimals. 500 prints "500 B".
		if (fileS >= GB) {
			return String.format("%.1f GB", (float) fileS / (float) GB);
		}
		if (fileS >= MB) {
			float temp = (float) fileS / (float) MB;
			return String.format(temp > 100 ? "%.0f MB" : "%.1f MB", temp);
		}
		if (fileS >= KB) {
			float temp = (float) fileS / (float) KB;
			return String.format(temp > 100 ? "%.0f KB" : "%.1f KB", temp);
		}
		return String.format("%d B", fileS);
	}

	private void uploadFile(File file) {

		showProgressDialog("上传图片中...");
		// The user id plus the current milliseconds give each upload its own object name, so an
		// earlier image is not overwritten.
		final String key1 = "image/enterpriceInfo/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
		MyApplication.uploadManager.put(file, key1, mQiNiuToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				dismissProgressDialog();
				if (info.isOK()) {
					// The stored URL is a fixed base address plus key1, the key that was requested
					// rather than the callback's key.
					final String path = "http://files.example/" + key1;
					setupPath(path);
				} else {
					ToastUtils.showToast("上传失败，请重试!", false);
				}

			}
		}, null);
	}

	private void setupPath(String path){
		// Does nothing if no photo was tapped or the entry has no org info. Any id other than the
		// first two, namely iv_person_card_2, sets the inverse ID URL. The new URL reaches the
		// server only on the next commit.
		if (mTempImageView != null && mEntry.getOrgInfo() != null){
			switch (mTempImageView.getId()){
				case R.id.iv_business_licence:
					mEntry.getOrgInfo().setBusinessUrl(path);
					break;
				case R.id.iv_person_card_1:
					mEntry.getOrgInfo().setIdentityPositiveUrl(path);
					break;
				default:
					mEntry.getOrgInfo().setIdentityInverseUrl(path);
					break;
			}
		}
	}

	@Override
	public int initLayout() {
		return R.layout.activity_enterprise_information;
	}
}
