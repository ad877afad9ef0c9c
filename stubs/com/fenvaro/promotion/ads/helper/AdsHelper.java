// Stands in for the maker's promotion/ad library (com.fenvaro.promotion): no ad is ever shown.
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import adcallback.NativeAdListener;

/** Ad stand-in: every native ad request fails at once, so the screen goes on without one. */
public class AdsHelper {
    private static AdsHelper instance;

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void loadNativeAd(Activity activity, ViewGroup container, String placement, int style,
                             boolean autoShow, NativeAdListener listener) {
        if (listener != null) {
            listener.onAdFailed("no ad");
        }
    }

    /** Nothing to free: no ad was put in the container. */
    public void destroyNativeAd(ViewGroup container) {
    }
}
