// Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad services are not rebuilt
// here): the members the editor calls. No ad ever loads, so the listener is never called,
// isAdLoaded() stays false and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * The SDK returns true once an ad loads.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
