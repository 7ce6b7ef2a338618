package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Callback de carga de un intersticial.
 * Registra cuándo el slot termina de cargar o falla al cargar y, en ese caso,
 * programa un nuevo intento con scheduleReload.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdManager manager;
    public final InterstitialSlot slot;

    /**
     * @param manager Objeto InterstitialAdManager.
     * @param slot Slot del anuncio al que pertenecemos.
     */
    public InterstitialLoadCallback(InterstitialAdManager manager, InterstitialSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    /**
     * Guarda el anuncio cargado en el slot, activa el modo inmersivo y registra
     * el callback de pantalla completa.
     */
    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // The ad is stored before its options are set, so getAd() below returns this same
        // instance.
        this.slot.ad.set(ad);

        this.slot.getAd().setImmersiveMode(true);

        this.slot.getAd().setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }

    /**
     * Libera el slot y, salvo error de red, programa la recarga según la
     * prioridad del slot que falló.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed slot is emptied and the showing flag cleared so isBusy() no longer counts it.
        this.slot.reset();
        manager.showing.set(false);
        int reason;

        reason = loadAdError.getCode();

        // El código 2 es un error de red: no se programa recarga.
        if (reason != 2) {
            // Only the slot that failed is reloaded, and only if it has an ad unit id; a priority
            // outside 1 to 3 schedules nothing.
            if (this.slot.priority==3 && !this.slot.adUnitId.isEmpty()) {
                manager.scheduleReload(manager.slotThree);
            } else if(this.slot.priority==2&& !this.slot.adUnitId.isEmpty()) {
                manager.scheduleReload(manager.slotTwo);
            } else if(this.slot.priority==1&& !this.slot.adUnitId.isEmpty()) {
                manager.scheduleReload(manager.slotOne);
            }
        }

    }
}
