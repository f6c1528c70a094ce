// Stand-in for the channel host SDK's quit callback (not the real SDK).
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
