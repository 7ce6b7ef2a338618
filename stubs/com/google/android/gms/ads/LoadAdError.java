// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads), which no registry
// serves: the error of a failed ad load. Codes: 0 internal, 1 invalid request, 2 network, 3 no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
