package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng common SDK, which no registry here serves. Analytics are not rebuilt:
 * init accepts its arguments and starts nothing.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
