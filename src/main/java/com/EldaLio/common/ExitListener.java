/*
 * Callback for the SDK's exit: fail or ExitSuccess, each with a message.
 */
package com.EldaLio.common;

public interface ExitListener {

    void fail(String msg);

    void ExitSuccess(String msg);
}
