package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Callback de pantalla completa del intersticial.
 * Al cerrarse o fallar el anuncio se libera el slot y se programa una nueva carga.
 */
public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    public final InterstitialLoadCallback owner;

    /**
     * Callback para el cierre del anuncio intersticial.
     * @param owner callback de carga del slot al que pertenece el anuncio.
     */
    public InterstitialFullScreenCallback(InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    /**
     * El usuario cerró el anuncio: se libera el slot, se reinicia el estado del
     * gestor y se programa la recarga del primer slot.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Closing and failing to show are handled identically, so the two methods must be kept in
        // step.
        super.onAdDismissedFullScreenContent();
        owner.slot.reset();
        InterstitialAdManager manager = owner.manager;
        manager.showing.set(false);
        // canLoad goes false while the reload is pending.
        manager.canLoad.set(false);
        // Each completed show restarts the failure count from zero.
        manager.failureCount.set(0);
        // Whichever slot was shown, the reload always targets slot one.
        manager.scheduleReload(manager.slotOne);
    }

    /**
     * El anuncio no pudo mostrarse: mismo tratamiento que al cerrarse.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        owner.slot.reset();
        InterstitialAdManager manager = owner.manager;
        manager.showing.set(false);
        manager.canLoad.set(false);
        manager.failureCount.set(0);
        manager.scheduleReload(manager.slotOne);
    }
}
