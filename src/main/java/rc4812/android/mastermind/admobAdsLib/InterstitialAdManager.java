package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.AdRequest;

import app.board.GameBoard;

import task.DelayedTask;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gestor de los anuncios intersticiales.
 * Mantiene los tres slots, el estado de carga y muestra, y programa las recargas.
 */
public final class InterstitialAdManager {

    /** Gestor de anuncios al que pertenece. */
    public final AdManager adsHost;

    /** Controlador central del juego. */
    public final GameContext controller;

    /** Tablero del juego, usado para programar tareas diferidas. */
    public final GameBoard scheduler;

    /**
     * Not used by the synchronized methods, which lock on the manager itself.
     */
    public final Object lock = new Object();

    /** Slot de prioridad 1. */
    public InterstitialSlot slotOne;

    /** Slot de prioridad 3. */
    public InterstitialSlot slotThree;

    /** Slot de prioridad 2. */
    public InterstitialSlot slotTwo;

    /** Petición de anuncio reutilizable. */
    public AdRequest adRequest;

    /** Indica si se puede solicitar una nueva carga. */
    public final AtomicBoolean canLoad;

    /** Número de fallos de carga. */
    public final AtomicInteger failureCount;

    /** Número máximo de intentos de carga. */
    public int maxRetries;

    /** Indica si hay un anuncio en pantalla. */
    public final AtomicBoolean showing;

    /**
     * Constructor principal del objeto InterstitialAdManager.
     * @param adsHost gestor de anuncios al que pertenece.
     * @param controller controlador central del juego.
     */
    public InterstitialAdManager(AdManager adsHost, GameContext controller) {

        this.controller = controller;
        this.scheduler = controller.gameView;
        this.adsHost = adsHost;
        // Slots start null and have to be assigned before isBusy or scheduleReload is used.
        this.slotOne = null;
        this.slotThree = null;
        this.slotTwo = null;

        this.canLoad = new AtomicBoolean(true);
        this.failureCount = new AtomicInteger(0);
        this.maxRetries  = 3;
        this.showing = new AtomicBoolean(false);
    }

    /**
     * True si algún slot tiene un anuncio cargado o hay un anuncio en pantalla.
     */
    public final synchronized boolean isBusy() {
        // All three slots must be set before this is called, or it throws NullPointerException.
        return this.slotOne.isLoaded() || this.slotThree.isLoaded() || this.slotTwo.isLoaded() || this.showing.get();
    }

    /**
     * Programa la recarga de un slot tras 3 segundos.
     */
    public final synchronized void scheduleReload(InterstitialSlot slot) {

        // Si el juego no está activo, la actividad termina o el slot no tiene id, no se programa nada.
        if (!controller.isActive() || controller.activity.isFinishing() || slot.adUnitId.isEmpty()) {
            // showing is cleared even when nothing is scheduled, so a skipped reload cannot leave
            // the manager looking busy.
            this.showing.set(false);
            return;
        }

        GameBoard board = this.scheduler;
        // The task is built with type 8 and runs later with this manager and the given slot.
        DelayedTask runner = new DelayedTask(8, this, slot);

        // The 3000 ms delay spaces out retries so a failed load is not requested again at once.
        board.postTask(runner, 3000L);
    }


}
