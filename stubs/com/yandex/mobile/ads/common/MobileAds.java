package com.yandex.mobile.ads.common;

import android.content.Context;

/**
 * Stand-in for the Yandex Mobile Ads SDK entry point, which no registry serves. It loads no SDK:
 * initialize reports completion to the listener at once, and enableLogging has nothing to log.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) {
            listener.onInitializationCompleted();
        }
    }

    public static void enableLogging(boolean enabled) {
    }
}
