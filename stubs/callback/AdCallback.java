// Stand-in for the ad SDK's interstitial callback: no ad service is available here.
package callback;

/** Told when an interstitial is done; the stand-in AdManager calls it at once, with no ad shown. */
public interface AdCallback {
    void onComplete();
}
