package com.EldaLio.net.bean;

/**
 * The public account's QR code image.
 */
public class PublicPicInfo {

    private String PicUrl;

    public String getPicUrl() {
        return PicUrl;
    }
}
