package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.yandex.mobile.ads.common.AdRequest;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner view, which no registry serves: an empty view
 * that takes the app's size, unit and request and loads and shows no ad.
 */
public class BannerAdView extends FrameLayout {
    private BannerAdSize adSize;
    private String adUnitId;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }
}
