package com.EldaLio.http.api.model;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * The server's answer after ResultInterceptor: Code 0 carries the decrypted data as JSON text,
 * any other Code an error whose data holds a Msg.
 */
public class ApiResult<T> {

    // A body without Code, such as ResultInterceptor's network error, is not a success.
    private int Code = -1;
    private String Msg;
    private String Data;
    private String EncryptedData;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * A failure that came without data hands on its Msg in the error form ResultTransformer reads.
     */
    public String getData() {
        if (Data == null && Code != 0) {
            return new Gson().toJson(Collections.singletonMap("Msg", Msg));
        }
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getEncryptedData() {
        return EncryptedData;
    }
}
