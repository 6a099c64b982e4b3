// Stand-in for iFlytek MSC's RecognizerResult (speech engine not obtainable here): one JSON dictation result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
