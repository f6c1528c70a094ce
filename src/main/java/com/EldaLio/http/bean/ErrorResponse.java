/*
 * Error body holding only a Msg, the shape ApiResult.getData builds for failures.
 */
package com.EldaLio.http.bean;

public class ErrorResponse {

    private String Msg;

    public String getMsg() {
        return Msg;
    }
}
