/*
 * Handles the channel buttons of the share dialog: each action checks that the target app is
 * installed, then starts it for a result with a request code that OkGameSdk.onActivityResult maps
 * back to a channel and reports to the server. The share text comes from the builder that
 * ShareOrderCallback fills from the share-info content; a missing app only shows a toast.
 */
package com.EldaLio.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ToastUtils;

import java.net.URLEncoder;

class ShareChannelListener implements DialogUtils.ShareChannelActions {

    /**
     * Share text built from the share-info content; it is read when a button is pressed, not
     * copied at construction.
     */
    final StringBuilder builder;
    final String description;
    /**
     * One intent serves every button of this dialog, so the component, type and action set by one
     * channel remain on it if another button is pressed later.
     */
    Intent intent;
    final ShareOrderCallback orderCallback;

    ShareChannelListener(ShareOrderCallback orderCallback, StringBuilder builder, String description) {
        this.orderCallback = orderCallback;
        this.builder = builder;
        this.description = description;
        this.intent = new Intent(Intent.ACTION_SEND);
    }

    @Override
    public void shareToQQ() {
        boolean installed = orderCallback.sdk.isAppInstalled(orderCallback.activity, "com.tencent.mobileqq");
        if (installed) {
            ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(qq);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            orderCallback.activity.startActivityForResult(intent, QQ);
        } else {
            ToastUtils.showToast(orderCallback.activity, "手机未安装QQ");
        }
    }

    @Override
    public void shareToQzone() {
        boolean installed = orderCallback.sdk.isAppInstalled(orderCallback.activity, "com.qzone");
        if (installed) {
            ComponentName qzone = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            intent.setComponent(qzone);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            orderCallback.activity.startActivityForResult(intent, QZONE);
        } else {
            ToastUtils.showToast(orderCallback.activity, "手机未安装QQ空间");
        }
    }

    @Override
    public void shareToWeChat() {
        boolean installed = orderCallback.sdk.isAppInstalled(orderCallback.activity, "com.tencent.mm");
        if (installed) {
            ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(weChat);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            orderCallback.activity.startActivityForResult(intent, WECHAT);
        } else {
            ToastUtils.showToast(orderCallback.activity, "手机未安装微信");
        }
    }

    @Override
    public void shareToMoments() {
        boolean installed = orderCallback.sdk.isAppInstalled(orderCallback.activity, "com.tencent.mm");
        if (installed) {
            // Passes the share text as the description and the server's description value as the
            // image URL argument, following shareImageToWeChat's parameter order.
            orderCallback.sdk.shareImageToWeChat(orderCallback.activity, builder.toString(), description);
        } else {
            ToastUtils.showToast(orderCallback.activity, "手机未安装微信");
        }
    }

    @Override
    public void shareToWeibo() {
        boolean installed = orderCallback.sdk.isAppInstalled(orderCallback.activity, "com.sina.weibo");
        if (installed) {
            // Turns the shared intent into a VIEW carrying the URL-encoded text in a custom-scheme
            // URI.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(builder.toString())));
            orderCallback.activity.startActivityForResult(intent, WEIBO);
        } else {
            ToastUtils.showToast(orderCallback.activity, "手机未安装新浪微博");
        }
    }

    /**
     * Request codes 16 to 20 are matched in OkGameSdk.onActivityResult, so any change here must be
     * made there too.
     */
    static final int QQ = 16;
    static final int QZONE = 17;
    static final int WECHAT = 18;
    static final int MOMENTS = 19;
    static final int WEIBO = 20;
}
