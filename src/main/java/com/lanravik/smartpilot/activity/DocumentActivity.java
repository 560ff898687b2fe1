/*
 * Paged, searchable document list. A search from the keyboard or the icon, and a pull-to-refresh,
 * all reset paging, clear the list and fetch page 1; load-more asks for the next page. Each reset
 * bumps a generation counter, and callbacks from requests started before the latest reset are
 * dropped. Tapping an item derives a file name from its url and opens the document viewer, first
 * requesting storage permission if it is not granted.
 */
package com.lanravik.smartpilot.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.DocumentAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DocumentBean;
import com.lanravik.smartpilot.bean.PostSearchQueryBean;
import com.lanravik.smartpilot.document.DocumentDisplayActivity;
import com.lanravik.smartpilot.httpinterface.DocumentService;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DocumentActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    EditText et_search;
    ImageView img_search;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page number sent with each request. onLoadMore raises it before fetching, and
     * onFetchFailed lowers it again so a retry asks for the same page.
     */
    private int mCount = 1;
    /**
     * Bumped on every reset. Each request captures the value at send time, and callbacks whose
     * captured value differs are ignored, so a stale query's results are never appended after the
     * list was cleared.
     */
    private int mRequestGeneration = 0;
    DocumentAdapter adapter;
    /**
     * Trimmed search text; an empty string is sent until the user searches.
     */
    String search_content = "";
    /**
     * fileName and fileUrl are kept between the item tap and the permission result, which opens
     * the same file.
     */
    private String fileName = "";
    private String fileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("公文old管理");
        setBack();
        et_search = (EditText) findViewById(R.id.et_search);
        img_search = (ImageView) findViewById(R.id.img_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; other actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    search_content = et_search.getText().toString().trim();
                    setRefresh();
                    getDocumentData();
                    return true;
                }
                return false;
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                search_content = et_search.getText().toString().trim();
                setRefresh();
                getDocumentData();
            }
        });

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load, which initData starts.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter = new DocumentAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new DocumentAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                fileUrl = adapter.getAllData().get(position).getUrl();
                // The file name is everything after the last "/", for example
                // ".../files/report.pdf" gives "report.pdf". A url with no slash gives lastIndexOf
                // -1, so the whole url is used.
                fileName=fileUrl.substring(fileUrl.lastIndexOf("/")+1);

                if (ContextCompat.checkSelfPermission(DocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 matches onRequestPermissionsResult, which opens the file only
                    // after a grant.
                    ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    DocumentDisplayActivity.actionStart(DocumentActivity.this, fileUrl, fileName);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                // An empty result array, such as a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DocumentDisplayActivity.actionStart(DocumentActivity.this, fileUrl, fileName);
                } else {
                    Toast.makeText(DocumentActivity.this, "你拒绝了权限申请，可能无法下载文件到本地哟！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public void initData() {
        getDocumentData();
    }


    private void getDocumentData() {
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DocumentService mDocumentService = mRetrofit.create(DocumentService.class);
        PostSearchQueryBean postSearchQueryBean = new PostSearchQueryBean();
        postSearchQueryBean.setSearch(search_content);
        // Page number and page size are sent as strings, and the page size is fixed at 10.
        postSearchQueryBean.setPageNumber(mCount + "");
        postSearchQueryBean.setPageSize("10");
        Call<DocumentBean> call = mDocumentService.getDocument(postSearchQueryBean, UserCacheManager.getToken());
        final int generation = mRequestGeneration;
        call.enqueue(new Callback<DocumentBean>() {
            @Override
            public void onResponse(Call<DocumentBean> call, Response<DocumentBean> response) {
                // Drops the response if a refresh or new search happened after this request was
                // sent.
                if (generation != mRequestGeneration) {
                    return;
                }
                // A non-2xx status or a null body is handled like a network failure.
                if (!response.isSuccessful() || response.body() == null) {
                    onFetchFailed();
                    return;
                }
                Log.e("txl_", "" + (response.body().toString()));
                // Pages are appended; only setRefresh clears the list.
                adapter.addAllData(response.body().getDocuments());
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Call<DocumentBean> call, Throwable t) {
                if (generation != mRequestGeneration) {
                    return;
                }
                onFetchFailed();
            }
        });
    }

    private void onFetchFailed() {
        // Undoes the page increment, for example a failed load of page 3 sets the count back to 2.
        // Page 1 is never lowered below 1.
        if (mCount > 1) {
            mCount--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        Toast.makeText(DocumentActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        setRefresh();
        getDocumentData();
    }

    @Override
    public void onLoadMore() {
        mCount++;
        getDocumentData();
    }

    private void setRefresh() {
        // The generation is bumped before clearing, so responses still in flight for the previous
        // query are ignored rather than refilling the emptied list.
        mRequestGeneration++;
        adapter.clearData();
        mCount = 1;
    }

    private void closeKeyboard() {
        // peekDecorView can return null before the window exists; the keyboard is then left alone.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_document;
    }
}
