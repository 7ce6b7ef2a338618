// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization),
// which no registry serves: the result handed to the init-complete listener.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
