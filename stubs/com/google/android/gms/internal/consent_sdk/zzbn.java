// Stand-in for the consent SDK's "form failed to load" listener (User Messaging Platform,
// com.google.android.gms.internal.consent_sdk), which no registry serves: it hands the error to the
// app's listener.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentError;
import consent.ConsentFormListener;

public final class zzbn {

    private final ConsentFormListener listener;

    public zzbn(ConsentFormListener listener) {
        this.listener = listener;
    }

    void zza(ConsentError error) {
        if (listener != null)
            listener.handleConsentStatus(error);
    }
}
