// Stand-in for the consent SDK's "form loaded: show it" listener (User Messaging Platform,
// com.google.android.gms.internal.consent_sdk), which no registry serves: it hands the result of the
// form flow to the app's listener.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentError;
import consent.ConsentFormListener;

public final class zzbm {

    private final Activity activity;
    private final ConsentFormListener listener;

    public zzbm(Activity activity, ConsentFormListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void zza(ConsentError error) {
        if (listener != null)
            listener.handleConsentStatus(error);
    }
}
