package com.EldaLio.net.bean;

/**
 * A share order: the text to share and, in Description, the URL of its image.
 */
public class ShareInfo {

    private String OrderId;
    private String Content;
    private String Description;

    public String getOrderId() {
        return OrderId;
    }

    public String getContent() {
        return Content;
    }

    public String getDescription() {
        return Description;
    }
}
