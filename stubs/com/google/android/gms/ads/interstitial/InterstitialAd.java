// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial), which no
// registry serves. This build reaches no ad network, so load() never brings an ad: it ends in
// onAdFailedToLoad, posted on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final LoadAdError error = (adUnitId == null || adUnitId.isEmpty())
                ? new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "No ad unit id.")
                : new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No ad network in this build.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onAdFailedToLoad(error);
            }
        });
    }

    public abstract void setImmersiveMode(boolean immersive);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
