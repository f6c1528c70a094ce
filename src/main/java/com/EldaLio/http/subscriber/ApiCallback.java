/*
 * Receives an API call's outcome: the data string on success, otherwise a message.
 */
package com.EldaLio.http.subscriber;

public interface ApiCallback<T> {

    void onSuccess(String data);

    void onFailure(String message);
}
