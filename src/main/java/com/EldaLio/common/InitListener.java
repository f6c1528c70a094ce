/*
 * Receives the init outcome: initSuccess or fail, each with a message.
 */
package com.EldaLio.common;

public interface InitListener {

    void initSuccess(String msg);

    void fail(String msg);
}
