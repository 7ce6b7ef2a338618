package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Contenedor de un slot de anuncio intersticial.
 * El anuncio (cargado o null) se guarda en un AtomicReference para que sea visible entre hilos.
 */
public final class InterstitialSlot {

    /** Ad unit id del slot; vacío si no se indicó ninguno. */
    public String adUnitId = "";

    /** Anuncio cargado o null. */
    public final AtomicReference<InterstitialAd> ad;

    /** Prioridad del slot, usada para elegir qué slot recargar tras un fallo. */
    public final int priority;

    /**
     * A null ad unit id leaves the default empty string, which scheduleReload treats as "do not
     * reload".
     */
    public InterstitialSlot(InterstitialAdManager manager, String adUnitId, int priority) {
        // Starts empty, so isLoaded is false until a load fills the reference.
        this.ad = new AtomicReference<>(null);
        if (adUnitId != null) this.adUnitId = adUnitId;
        this.priority = priority;
    }

    /**
     * Vacía el slot.
     */
    public final void reset() {
        // The value read here is discarded; only the set to null has any effect.
        this.getAd();
        ad.set(null);
    }

    /**
     * The current ad, or null when none has loaded or after reset.
     */
    public final InterstitialAd getAd() {
        return this.ad.get();
    }

    /**
     * Si el slot tiene un anuncio cargado.
     */
    public final boolean isLoaded() {
        // Reads the reference directly, so this sees a set made on another thread.
        return this.ad.get() != null;
    }
}
