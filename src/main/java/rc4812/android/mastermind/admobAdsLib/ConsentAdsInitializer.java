package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.ConsentRequest;
import consent.ConsentRequestBuilder;
import consent.ConsentRequestSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import game.touch.GameContext;

import rc4812.android.mastermind.MainActivity;
import rc4812.android.mastermind.R;

/**
 * Gestor del proceso de consentimiento UMP (User Messaging Platform) y de
 * inicialización tardía de Mobile Ads.
 *
 * Solicita la información de consentimiento y, cuando se pueden pedir anuncios,
 * prepara los anuncios del {@link AdManager} del controlador una única vez.
 */
public final class ConsentAdsInitializer {

    /** Actividad principal del juego, necesaria para el SDK de consentimiento. */
    public final MainActivity activity;

    /** Controlador central. Para obtener AdManager y lanzar la inicialización de MobileAds. */
    public final GameContext controller;

    /** Información de consentimiento del SDK. */
    public zzj consentInformation;

    /** Espera de red tras un fallo de consentimiento por falta de conexión. */
    public network.NetworkWatcher networkWatcher;

    /**
     * Indica si la inicialización de anuncios ya se lanzó en esta sesión.
     * Con getAndSet se garantiza que solo se lance una vez.
     */
    public final AtomicBoolean adsStarted;

    /**
     * Constructor principal.
     * @param controller controlador central del juego, para acceso a AdManager y a la Activity.
     */
    public ConsentAdsInitializer(GameContext controller) {
        this.activity = controller.activity;
        this.controller = controller;
        this.adsStarted = new AtomicBoolean(false);
    }

    /**
     * Carga el intersticial y el banner y llama a
     * {@code initializeAdmob_MobileAdsWhenConnected()}, solo la primera vez.
     * Si algo falla, el controlador se queda sin gestor de anuncios.
     */
    public final void initializeAds() {

        // getAndSet flips the flag before any work, so a second call, even from the consent
        // callback racing requestConsent, returns without loading ads again.
        if (!adsStarted.getAndSet(true)) {

            GameContext controller = this.controller;

            try {
                AdManager adManager = controller.adManager;

                // A null ad manager or ads already initialized by another path skips loading, but
                // adsStarted stays true, so this method never retries this session.
                if (adManager != null && !controller.adsInitialized) {

                    // The flag is set before loading so a reentrant path sees ads as started; the
                    // catch below resets it if loading throws.
                    controller.adsInitialized = true;

                    adManager.createInterstitialSlots();

                    // Se relee el gestor del controlador en cada acceso.
                    InterstitialAdManager interManager = controller.adManager.interstitialManager;

                    if (interManager != null) {
                        // Limits the interstitial manager to a single retry here, overriding the
                        // default of 3 set in its constructor.
                        interManager.maxRetries = 1;
                    }

                    // Banner padding is 30% of the template height; for a height of 200 px this
                    // gives 60 px.
                    float padding = controller.gameView.getPlantilla().getHeight2() * 0.30f;

                    controller.adManager.createBanners(padding);

                    // Mobile Ads initialization runs only after both loads have been requested.
                    controller.adManager.adInitializer.initializeAdmob_MobileAdsWhenConnected();
                }

            } catch (Exception e) {
                // Any failure drops the ad manager entirely, so later code must handle
                // controller.adManager being null.
                controller.adManager = null;
                controller.adsInitialized = false;
            }

        }
    }

    /**
     * Inicia la solicitud de consentimiento, registrando los dispositivos de prueba
     * configurados. Si el consentimiento previo ya permite pedir anuncios, se
     * inicializan sin esperar al formulario.
     */
    public final void requestConsent() {
        MainActivity activity;
        activity = this.activity;
        try{
            ConsentRequestBuilder builder;
            builder = new ConsentRequestBuilder(activity);

            // Dispositivos de prueba.
            String[] testDeviceIds = controller.getStringArray(R.array.device_IDs);
            // Empty or null ids are skipped so only real hashed device ids reach the builder.
            if (testDeviceIds != null) {
                for (String deviceId : testDeviceIds) {
                    if (deviceId != null && !deviceId.isEmpty())
                        builder.testDeviceHashedIds.add(deviceId);
                }
            }

            ConsentRequestSettings params;
            params = builder.build();

            app.shape.BitmapRotator paramsHolder;
            paramsHolder = new app.shape.BitmapRotator(2);

            paramsHolder.target = params;

            ConsentRequest request;
            request = new ConsentRequest(paramsHolder);

            consentInformation = zza.zza(activity).zzb();

            // The same listener class is passed for both the success and the failure callback.
            consentInformation.requestConsentInfoUpdate(activity, request,
                    new ConsentUpdateListener(this),
                    new ConsentUpdateListener(this));

            // Si un consentimiento anterior ya permite pedir anuncios, se avanza sin esperar el formulario.
            if (consentInformation.canRequestAds()) {
                initializeAds();
            }

        }catch (Exception e){}

    }


}
