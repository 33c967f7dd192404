// Stand-in for the AdMob SDK's AdListener (ad services are not rebuilt here): the member the editor
// overrides. The stand-in InterstitialAd never calls it.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
