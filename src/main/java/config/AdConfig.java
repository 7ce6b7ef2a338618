package config;

/**
 * The six ad unit ids. Each starts empty, and AdManager.verifyPackage fills them; an empty id means
 * no ad is loaded for that slot.
 */
public final class AdConfig {

    /**
     * Declared as Object, but each starts as a String.
     */
    public Object interstitialUnitOne = "";

    public Object interstitialUnitTwo = "";

    public Object interstitialUnitThree = "";

    public Object bannerUnitOne = "";

    public Object bannerUnitTwo = "";

    public Object bannerUnitThree = "";

}
