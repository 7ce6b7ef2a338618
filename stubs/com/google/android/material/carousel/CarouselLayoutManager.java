// Stand-in for Material's CarouselLayoutManager (com.google.android.material, not a dependency
// here): only the member the project calls.
package com.google.android.material.carousel;

public class CarouselLayoutManager {

    public boolean layoutRequested;

    public void requestLayout() {
        layoutRequested = true;
    }
}
