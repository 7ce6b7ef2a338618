package android.support.v4.media;

/**
 * Centring arithmetic shared by the board and panel sprites.
 */
public final class Centering {

    // (p - q) * c + d; with c = 0.5 it places an item of size q centred in p, starting at d
    public static float byFactor(float p, float q, float c, float d) {
        return (p - q) * c + d;
    }

    // (p - q) / c + d; with c = 2 it places an item of size q centred in p, starting at d
    public static float byDivisor(float p, float q, float c, float d) {
        // Example: p = 100, q = 40, c = 2, d = 10 gives (100 − 40) / 2 + 10 = 40.
        return (p - q) / c + d;
    }
}
