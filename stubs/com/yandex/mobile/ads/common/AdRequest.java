package com.yandex.mobile.ads.common;

/** Stand-in for the Yandex Mobile Ads SDK's ad request, which no registry serves: it carries nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
