// Stand-in for iFlytek MSC's ErrorCode (speech engine not obtainable here).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine is not installed. */
    static final int ERROR_NO_ENGINE = 21001;
}
