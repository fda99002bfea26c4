// Stand-in for the iFlytek speech SDK (not served here): init callback of RecognizerDialog.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
