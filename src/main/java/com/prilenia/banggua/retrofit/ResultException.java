package com.prilenia.banggua.retrofit;

import java.io.IOException;

/**
 * Raised by DataRetrofit's converter when a reply can't be read as the expected type, as with an
 * error reply whose data is empty text. It carries that reply's code and msg.
 */
public class ResultException extends IOException {
    private final int code;
    private final String errMsg;

    public ResultException(int code, String errMsg) {
        super(code + ": " + errMsg);
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
