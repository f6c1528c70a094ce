/*
 * Login outcome callback: success carries an untyped Object, failure a message.
 */
package com.EldaLio.common;

public interface LoginListener {

    void loginSuccess(Object msg);

    void fail(String msg);
}
