/*
 * Maps an ApiResult to an Observable of its data string for use in an Rx chain. Code 0 emits Data,
 * and any other code fails the stream with an Error whose message is taken from Data parsed as an
 * ErrorResponse. Code 3 also tells the SDK to complete a logout before the stream fails.
 */
package com.EldaLio.http.result;

import com.EldaLio.http.api.model.ApiResult;
import com.EldaLio.http.bean.ErrorResponse;
import com.EldaLio.sdk.OkGameSdk;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ResultTransformer {

    public static Func1<ApiResult, Observable<String>> transformResult() {
        return new Func1<ApiResult, Observable<String> >() {
            @Override
            public Observable<String> call(ApiResult result) {

                if (result.getCode() == 0) {
                    return just(result.getData());
                }

                // Data must be a JSON object with a Msg field, the shape the interceptor writes
                // for error codes.
                ErrorResponse errorResponse = new Gson().fromJson(result.getData(),ErrorResponse.class);

                // code 3 also has the SDK complete a logout
                if (result.getCode() == 3) {
                    OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_LOGOUT_COMPLETE, errorResponse.getMsg());
                }

                // The result is a java.lang.Error, not an Exception, so subscribers that treat
                // Exception separately receive its message unchanged.
                return Observable.error(new Error(errorResponse.getMsg()));
            }
        };
    }

    private static Observable<String> just(final String data) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An exception thrown by the subscriber's onNext or onCompleted is passed to its
                // onError.
                try {
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
}
