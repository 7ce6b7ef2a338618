// Stand-in for the consent SDK's internal component root (User Messaging Platform,
// com.google.android.gms.internal.consent_sdk), which no registry serves: one consent information
// object and one form loader per process.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class zza {

    private static zza instance;

    private final zzj consentInformation = new zzj();
    private final zzbo formLoader = new zzbo(consentInformation);

    private zza() {
    }

    public static synchronized zza zza(Context context) {
        if (instance == null)
            instance = new zza();
        return instance;
    }

    /** The consent information. */
    public zzj zzb() {
        return consentInformation;
    }

    /** The consent form loader. */
    public zzbo zzc() {
        return formLoader;
    }
}
