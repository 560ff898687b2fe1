package com.lanravik.smartpilot.document;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows a document file from its URL ("document_url") in a WebView, titled "document_name".
 * DocumentListAdapter also passes "document_id", "comment_count" and "document_title": such a
 * document is marked read, and the title bar opens its replies. The old document list comes
 * through actionStart with only the URL and the file name.
 */
public class DocumentDisplayActivity extends BaseActivity {

    private WebView webView;
    private String documentId;

    public static void actionStart(Context context, String url, String fileName) {
        Intent intent = new Intent(context, DocumentDisplayActivity.class);
        intent.putExtra("document_url", url);
        intent.putExtra("document_name", fileName);
        context.startActivity(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_document_display;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("document_name"));
        setBack();
        webView = (WebView) findViewById(R.id.web_document);
        // Keeps links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        documentId = getIntent().getStringExtra("document_id");
        if (documentId != null) {
            setRightTvOnclick("回复(" + getIntent().getIntExtra("comment_count", 0) + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DocumentDisplayActivity.this, DocumentReplyListActivity.class);
                    intent.putExtra("documentId", documentId);
                    intent.putExtra("document_title", getIntent().getStringExtra("document_title"));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("document_url"));
        if (documentId != null) {
            // Only the status matters: the list greys the document out from now on.
            new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(DocumentInterfaceService.class)
                    .readDocument(documentId, UserCacheManager.getToken()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        }
    }
}
