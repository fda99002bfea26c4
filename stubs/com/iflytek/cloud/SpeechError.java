// Stand-in for the iFlytek speech SDK (not served here): carries android.speech.SpeechRecognizer's error code.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
