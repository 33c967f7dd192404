// Stand-in for the AdMob SDK's AdRequest (ad services are not rebuilt here): the members the editor
// calls. A request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    /**
     * The SDK's Builder also takes targeting options.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
