// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), which no registry serves: a
// real (empty) view for a banner. This build reaches no ad network, so a load never brings an ad:
// it ends in onAdFailedToLoad, posted on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        if (destroyed)
            return;
        loading = true;
        final LoadAdError error = (adUnitId == null || adUnitId.isEmpty())
                ? new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "No ad unit id.")
                : new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No ad network in this build.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener listener = adListener;
                if (!destroyed && listener != null)
                    listener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        adListener = null;
    }
}
