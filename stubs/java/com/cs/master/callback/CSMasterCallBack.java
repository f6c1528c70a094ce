// Stand-in for the channel host SDK's result callback (not the real SDK).
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

public interface CSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(CSMasterErrorInfo errorInfo);
}
