// Stand-in for the AdMob SDK's InterstitialAd (ad services are not rebuilt here): the members the
// editor calls. No ad ever loads, so the listener's onAdLoaded never fires and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The SDK fetches an ad, then calls onAdLoaded.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
