// Stand-in for iFlytek MSC's InitListener (speech engine not obtainable here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
