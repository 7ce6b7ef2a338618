// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads), which no
// registry serves: events of a full-screen ad, each a no-op to override.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
