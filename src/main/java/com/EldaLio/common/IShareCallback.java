/*
 * Callback told which share target, one of five Types, was used.
 */
package com.EldaLio.common;

public interface IShareCallback {

    enum Type {QQ, QQZone, WeChat, Moments, WeiBo}

    void shared(Type type);
}
