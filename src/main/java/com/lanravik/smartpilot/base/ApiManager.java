package com.lanravik.smartpilot.base;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client behind ApiHelper. Every request gets the cached x-auth-token, and callEnqueue
 * hands the raw response text to the callback.
 */
public class ApiManager {

    private static ApiManager instance;

    private final OkHttpClient mClient;

    private ApiManager() {
        mClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = UserCacheManager.getToken();
                        // Services that declare the header themselves keep theirs.
                        if (!TextUtils.isEmpty(token) && request.header("x-auth-token") == null) {
                            request = request.newBuilder().header("x-auth-token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * HttpUrl.BaseUrl is read on every call, so switching it (LoginActivity's test login) takes
     * effect for the next request.
     */
    public <T> T create(Class<T> service) {
        String baseUrl = HttpUrl.BaseUrl;
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * A 2xx reply gives onSuccess with the body text ("" when there is none). Any other reply gives
     * onFailure with the "message" of its JSON error body, or the body text itself, or the HTTP
     * status line when there is no body; a network error gives onFailure with its message.
     */
    public void callEnqueue(Call<ResponseBody> call, final BaseHttpCallBack callBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String body = "";
                    try {
                        if (response.body() != null) {
                            body = response.body().string();
                        }
                    } catch (IOException e) {
                        callBack.onFailure(e.getMessage());
                        return;
                    }
                    callBack.onSuccess(body);
                } else {
                    callBack.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onFailure(t.getMessage());
            }
        });
    }

    private static String errorMessage(Response<ResponseBody> response) {
        String error = null;
        try {
            if (response.errorBody() != null) {
                error = response.errorBody().string();
            }
        } catch (IOException e) {
            error = null;
        }
        if (TextUtils.isEmpty(error)) {
            return response.code() + " " + response.message();
        }
        try {
            JSONObject json = new JSONObject(error);
            if (json.has("message")) {
                return json.getString("message");
            }
        } catch (Exception e) {
            // not JSON: the text itself is the message
        }
        return error;
    }
}
