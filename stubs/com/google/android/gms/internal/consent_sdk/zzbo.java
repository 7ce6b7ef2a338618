// Stand-in for the consent SDK's "load and show the form if required" helper (User Messaging
// Platform, com.google.android.gms.internal.consent_sdk), which no registry serves. There is no form
// to show here: when none is required the flow ends at once; otherwise loading the form fails.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentError;

public final class zzbo {

    private final zzj consentInformation;

    zzbo(zzj consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void zzb(zzbm onLoaded, zzbn onFailed) {
        if (!consentInformation.isFormRequired())
            onLoaded.zza(null);
        else
            onFailed.zza(new ConsentError(3, "Consent information is not up to date."));
    }
}
