package rc4812.android.mastermind.admobAdsLib;

import consent.ConsentError;
import consent.ConsentFormListener;

/**
 * Finishes a consent form step: with no error it starts ads through the controller, but only if
 * consent now allows ad requests; with an error it starts nothing.
 */
public final class ConsentCallback implements ConsentFormListener {

    public final ConsentAdsInitializer controller;

    public ConsentCallback(ConsentAdsInitializer controller) {
        this.controller=controller;
    }

    public final void handleConsentStatus(ConsentError formError) {
        ConsentAdsInitializer controller=this.controller;
        if(formError==null){
            if(controller.consentInformation.canRequestAds())
                controller.initializeAds();
        } else{
            controller.getClass();
        }
    }

}
