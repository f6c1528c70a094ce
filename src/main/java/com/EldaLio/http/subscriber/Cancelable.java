/*
 * Anything with a pending action that cancel() calls off.
 */
package com.EldaLio.http.subscriber;

public interface Cancelable {

    void cancel();
}
