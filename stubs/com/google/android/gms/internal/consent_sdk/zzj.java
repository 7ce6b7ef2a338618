// Stand-in for the consent SDK's consent information (User Messaging Platform,
// com.google.android.gms.internal.consent_sdk), which no registry serves. It answers as a device
// where no consent is required: the info update succeeds (posted on the main thread), and from
// then on ads may be requested.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentInfoCallback;
import consent.ConsentInfoListener;
import consent.ConsentRequest;

public final class zzj {

    /** True once an update has found that no consent is required. */
    private volatile boolean notRequired;

    zzj() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequest request,
            final ConsentInfoListener onSuccess, ConsentInfoCallback onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notRequired = true;
                if (onSuccess != null)
                    onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return notRequired;
    }

    boolean isFormRequired() {
        return !notRequired;
    }
}
