// Stands in for the ad SDK's loaded-ad model; no ad is ever loaded.
package admodel;

/** A loaded ad (never created: no ads are shown). */
public class AdData {
}
