// Stand-in for the Vungle init listener (not the real SDK).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
