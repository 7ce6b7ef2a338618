// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads), which no registry
// serves: the error of a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
