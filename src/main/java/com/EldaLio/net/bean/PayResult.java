package com.EldaLio.net.bean;

/**
 * The status of an order: Code "0" paid, "1" not paid yet.
 */
public class PayResult {

    private String Code;
    private String Data;

    public String getCode() {
        return Code;
    }

    public String getData() {
        return Data;
    }
}
