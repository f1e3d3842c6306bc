package com.yandex.mobile.ads.banner;

import android.content.Context;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner size, which no registry serves: it keeps the
 * width and the maximum height in dp that the app asks for.
 */
public final class BannerAdSize {
    public final int width;
    public final int maxHeight;

    private BannerAdSize(int width, int maxHeight) {
        this.width = width;
        this.maxHeight = maxHeight;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }
}
