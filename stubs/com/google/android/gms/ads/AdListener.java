// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which no registry serves:
// banner events, each a no-op to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
