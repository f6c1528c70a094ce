/*
 * Single-method callback that receives a successful payment's data string.
 */
package com.EldaLio.common;

public interface IPaymentCallback {

    void paySuccess(String data);
}
