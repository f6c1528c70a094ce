/*
 * Rewrites each HTTP response into plain ApiResult JSON before the converters see it. A 200 body
 * is read whole. If it has a Code other than 0 or 3 and a non-empty Msg, it becomes an error
 * result. Otherwise its encrypted data is decrypted with the primary key, or with the fallback key
 * if that fails, and is stored in Data. Other statuses notify NetworkErrorHandler and get a short
 * failure JSON. The new body is typed as JSON in UTF-8.
 */
package com.EldaLio.http.interceptor;

import android.text.TextUtils;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.NetworkErrorHandler;
import com.EldaLio.http.api.model.ApiResult;
import com.EldaLio.utils.crypto.CryptoUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInterceptor implements Interceptor {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalReq = chain.request();
        Response response = null;
        try {
            response = chain.proceed(originalReq);
            String content;
            // Only status 200 is unwrapped, so any other code, including other 2xx statuses, is
            // treated as a network error.
            if (response.code() == 200) {
                content = unwrapResponse(response.body().byteStream());
            } else {
                NetworkErrorHandler.getInstance().onNetworkError();
                // For example, a 500 response becomes {"Result": false, "Msg": " network
                // error500"}, which has no Data field.
                content = "{\"Result\": false, \"Msg\": \"" + " network error" +response.code()+ "\"}";
            }
            // The original body is closed once its content has been read, and newBuilder keeps the
            // status and headers while replacing the body.
            response.body().close();
            ResponseBody rb = ResponseBody.create(JSON_MEDIA_TYPE, content);
            Response resp = response.newBuilder().body(rb).build();
            rb.close();
            return resp;
        } catch (Throwable t) {
            throw t;
        }
    }

    private String unwrapResponse(InputStream is) {
        String result = RequestSigner.readToString(RequestSigner.toReader(is));

        try {
            JSONObject resultObj = new JSONObject(result);
            // getInt throws JSONException when Code is missing or not numeric, which skips to the
            // decryption path below.
            int code = resultObj.getInt("Code");
            // codes other than 0 and 3 carry a plain error message instead of encrypted data
            if (code != 0 && code!=3) {
                String message = resultObj.getString("Msg");
                if (!TextUtils.isEmpty(message)) {
                    ApiResult<String> apiResult = new ApiResult<>();
                    apiResult.setCode(code);
                    apiResult.setMsg(message);
                    // Data holds a JSON object string so that downstream code can parse it as an
                    // ErrorResponse. quote adds the surrounding quotes and escapes, so the message
                    // a"b becomes {"Msg":"a\"b"}.
                    apiResult.setData("{\"Msg\":" + JSONObject.quote(message) + "}");
                    return new Gson().toJson(apiResult);
                }
            }
        } catch (JSONException ignored) {

        }

        Gson gson = new Gson();
        ApiResult<String> apiResult = gson.fromJson(result, ApiResult.class);
        // Stays empty if both keys fail, so Data then becomes an empty string. Each key is its
        // base part joined with keySuffix.
        String decryptResultData = "";
        try {
            decryptResultData = CryptoUtil.decrypt(apiResult.getEncryptedData(), ApiConfig.keyPrimary + ApiConfig.keySuffix);
        } catch (Exception ex) {
            // retry with the fallback key
            try {
                decryptResultData = CryptoUtil.decrypt(apiResult.getEncryptedData(), ApiConfig.keyFallback + ApiConfig.keySuffix);
            } catch (Exception ignored) {}
        }
        apiResult.setData(decryptResultData);
        return gson.toJson(apiResult);
    }
}
