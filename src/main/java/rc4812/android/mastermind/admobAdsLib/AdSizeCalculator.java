package rc4812.android.mastermind.admobAdsLib;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import rc4812.android.mastermind.MainActivity;

/**
 * Derives a banner AdSize from the activity's current width in dp. It prefers an inline adaptive
 * banner capped at a maximum height, then falls back to an anchored adaptive banner and then to a
 * full banner, so callers get INVALID only when there is no activity.
 */
public final class AdSizeCalculator {

    public final AppCompatActivity activity;

    public AdSizeCalculator(MainActivity activity) {
        this.activity = activity;
    }

    public final AdSize computeAdSize(float maxHeightPx) {
        if (activity == null) return AdSize.INVALID;
        int screenWidthPx;
        // Uses the window bounds on API 30 and above, and the display metrics before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenWidthPx = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            screenWidthPx = activity.getResources().getDisplayMetrics().widthPixels;
        }
        float density;
        // Density comes from the window metrics on API 34 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            density = activity.getWindowManager().getCurrentWindowMetrics().getDensity();
        } else {
            density = activity.getResources().getDisplayMetrics().density;
        }
        // Converts px to dp with truncation; for example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (screenWidthPx / density);
        AdSize adSize = null;
        // -1 means no height limit: use an anchored adaptive banner instead of an inline one
        if (maxHeightPx != -1) {
            // The height limit is converted to dp as well; for example, 330 px at density 2.75
            // allows 120 dp.
            adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, (int) (maxHeightPx / density));
            if (adSize == null || adSize.equals(AdSize.INVALID))
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } else {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
        if (adSize == null || adSize.equals(AdSize.INVALID)) {
            return AdSize.FULL_BANNER;
        }
        return adSize;
    }

}
