package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzcs;

import consent.ConsentError;
import consent.ConsentInfoCallback;
import consent.ConsentInfoListener;
import network.NetworkWatcher;
import rc4812.android.mastermind.MainActivity;

/**
 * Reacts to the result of a consent information update. On success it starts ads at once if ads
 * may already be requested; otherwise it hands a ConsentCallback to the consent SDK's form loader
 * through zzbm and zzbn. On a failure with error code 2 it registers a NetworkWatcher, so consent
 * is requested again once a validated network appears.
 */
public final class ConsentUpdateListener implements ConsentInfoListener, ConsentInfoCallback {

    public final ConsentAdsInitializer controller;

    public ConsentUpdateListener(ConsentAdsInitializer controller) {
        this.controller=controller;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentAdsInitializer controller=this.controller;
        MainActivity activity=controller.activity;
        ConsentCallback cb=new ConsentCallback(controller);
        if(zza.zza(activity).zzb().canRequestAds())
            cb.handleConsentStatus(null);
        else{
            zzbo formLoader=zza.zza(activity).zzc();
            zzcs.zza();
            formLoader.zzb(new zzbm(activity, cb), new zzbn(cb));
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(ConsentError formError) {
        // Other error codes are ignored, so no retry follows them.
        if(formError.errorCode==2){
            ConsentAdsInitializer controller=this.controller;
            // The watcher is created once and reused, so repeated failures add no further
            // watchers.
            if(controller.networkWatcher==null)
                controller.networkWatcher=new NetworkWatcher(controller, controller.activity.getApplicationContext());
            controller.networkWatcher.register();
        }
    }

}
