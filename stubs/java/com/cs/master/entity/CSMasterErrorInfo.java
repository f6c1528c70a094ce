// Stand-in for the channel host SDK's error info (not the real SDK): an error code and message.
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private final int code;
    private final String msg;

    public CSMasterErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
