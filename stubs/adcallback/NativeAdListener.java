// Stands in for the ad SDK's native-ad callback.
package adcallback;

import admodel.AdData;

/** Native ad results. */
public interface NativeAdListener {
    void onAdLoaded(AdData data);

    void onAdFailed(String error);

    void onAdClosed();
}
