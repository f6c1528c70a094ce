/*
 * Answers pass through ResultInterceptor in OkHttp, then Gson conversion by
 * ResponseConverterFactory, then ResultTransformer, before the caller's LoadingSubscriber gets
 * them as a data string. A single cached instance is rebuilt whenever ApiConfig.serverUrl changes,
 * so that field must hold the address before the first call; SdkInitializer.start sets it before
 * calling. Images go through a separate OkHttp client with a plain callback instead of Rx.
 */
package com.EldaLio.http.interceptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.api.model.ApiResult;
import com.EldaLio.http.convert.ResponseConverterFactory;
import com.EldaLio.http.result.ResultTransformer;
import com.EldaLio.http.subscriber.LoadingSubscriber;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * The server's API at ApiConfig.serverUrl. Each call posts the signed params and the uid, runs off
 * the main thread and delivers its result to the subscriber on the main looper.
 */
public class ApiService {

    /**
     * One endpoint template serves every operation: the same two form fields, sign and uid, posted
     * to baseUrl plus "sdk/" plus the operation, e.g. "sdk/login".
     */
    interface Api {
        @FormUrlEncoded
        @POST("sdk/{operation}")
        Observable<ApiResult> post(@Path("operation") String operation, @Field("sign") String sign, @Field("uid") String uid);
    }

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailure(String message);
    }

    private static ApiService service;
    /**
     * The handler and scheduler are static, so all instances deliver on the same main looper
     * whichever thread first loads the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each task the scheduler gets is posted to the main looper; observeOn uses this to run
     * subscriber callbacks on the main thread.
     */
    private static final Scheduler mainThread = Schedulers.from(new Executor() {

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    });

    private final String baseUrl;
    private final Api api;
    /**
     * This client has no ResultInterceptor, so image bytes skip the API's answer handling.
     */
    private final OkHttpClient imageClient = new OkHttpClient();

    private ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit needs the base URL to be absolute and to end in "/"; an empty or malformed
        // serverUrl makes this builder throw.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(new ResultInterceptor()).build())
                .addConverterFactory(new ResponseConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Made anew whenever ApiConfig.serverUrl has changed, as a login may hand back another address.
     */
    public static synchronized ApiService getService() {
        if (service == null || !service.baseUrl.equals(ApiConfig.serverUrl)) {
            service = new ApiService(ApiConfig.serverUrl);
        }
        return service;
    }

    /**
     * subscribeOn(io) runs the request off the main thread; observeOn delivers the result on it.
     * Unsubscribing the returned Subscription drops a result that has not yet arrived.
     */
    private Subscription call(String operation, String sign, String uid, LoadingSubscriber<String> subscriber) {
        return api.post(operation, sign, uid).flatMap(ResultTransformer.transformResult())
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(subscriber);
    }

    /**
     * SdkInitializer passes an empty uid here, since no user is logged in yet.
     */
    public Subscription init(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("init", sign, uid, subscriber);
    }

    public Subscription login(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("login", sign, uid, subscriber);
    }

    /**
     * The path segment differs from the method name (order, checkOrder, role, shareInfo,
     * shareRecord, share, publicPic); the segment is what the server sees.
     */
    public Subscription createOrder(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("order", sign, uid, subscriber);
    }

    public Subscription checkPayOrder(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("checkOrder", sign, uid, subscriber);
    }

    public Subscription submitRole(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("role", sign, uid, subscriber);
    }

    public Subscription fetchShareInfo(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("shareInfo", sign, uid, subscriber);
    }

    public Subscription reportShare(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("shareRecord", sign, uid, subscriber);
    }

    public Subscription requestShare(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("share", sign, uid, subscriber);
    }

    public Subscription fetchPublicPic(String sign, String uid, LoadingSubscriber<String> subscriber) {
        return call("publicPic", sign, uid, subscriber);
    }

    /**
     * Fetches and decodes an image off the main thread; the callback runs on that thread.
     */
    public void loadImage(Context context, String url, final ImageLoadCallback callback) {
        // The context argument takes no part in the request.
        imageClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure and an undecodable body report the same message.
                callback.onFailure("图片加载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status, or bytes that BitmapFactory cannot decode, leave bitmap null
                // and lead to onFailure.
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                // The response is closed before either callback, so the connection is released
                // whatever the callback does.
                response.close();
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onFailure("图片加载失败");
                }
            }
        });
    }
}
