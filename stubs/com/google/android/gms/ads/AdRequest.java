// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which no registry serves:
// an (empty) ad request, made with its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
