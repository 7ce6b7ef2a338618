// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads), which no registry serves:
// the error code handed to the game's ad callbacks.
package com.google.android.gms.ads;

public class AdError {

    protected int code;

    public int getCode() {
        return code;
    }
}
