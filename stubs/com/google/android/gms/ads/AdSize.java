// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), which no registry serves: a
// banner size in dp. The adaptive sizes are plain geometry here.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize INVALID = new AdSize(0, 0);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Full width, up to maxHeight dp tall; INVALID for a width or height of zero or less. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        if (width <= 0 || maxHeight <= 0)
            return INVALID;
        return new AdSize(width, maxHeight);
    }

    /** Full width; 90 dp tall from 728 dp wide on, else 50 dp; INVALID for a width of zero or less. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        if (width <= 0)
            return INVALID;
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AdSize))
            return false;
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
