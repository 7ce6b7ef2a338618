package com.google.android.material.textfield;

import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.concurrent.atomic.AtomicBoolean;

import app.board.GameBoard;
import app.ui.SheetSettler;
import game.touch.GameContext;
import rc4812.android.mastermind.admobAdsLib.AdManager;
import rc4812.android.mastermind.admobAdsLib.AdSlot;
import rc4812.android.mastermind.admobAdsLib.InterstitialSlot;
import rc4812.android.mastermind.admobAdsLib.BannerManager;
import rc4812.android.mastermind.admobAdsLib.InterstitialAdManager;

// One runnable class for several deferred actions; kind selects which one runs, with its own
// numbering (not DispatchRunnable's).
public final class DeferredAction implements Runnable {

    /**
     * Cast in run() according to kind: 1 SheetSettler, 2 BannerManager, 3 InterstitialAdManager,
     * 4 GameBoard.
     */
    public final Object target;
    public final int kind;

    /**
     * target must have the type listed for kind, or run throws ClassCastException.
     */
    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (kind) {
        case 1: {
            // The bottom sheet settle: cleared first so that scheduleSettle can post this runnable
            // again while the drag helper is still settling; once it stops, the pending state is
            // applied only when the sheet is still settling (state 2).
            SheetSettler settler = (SheetSettler) target;
            settler.posted = false;
            BottomSheetBehavior behavior = (BottomSheetBehavior) settler.behavior;
            final ViewDragHelper viewDragHelper = behavior.viewDragHelper;
            // continueSettling(true) is true while the sheet is still moving. The same pending
            // state is then posted again.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                settler.scheduleSettle(settler.pendingState);
            } else if (behavior.state == 2) {
                behavior.setStateInternal(settler.pendingState);
            }
            break;
        }
        case 2: {
            // Shows a loaded banner, looking in load order (tertiary first). With none loaded,
            // showBanner on the tertiary slot, where loading starts, schedules its load.
            BannerManager banners = (BannerManager) target;
            // The lock covers only the container check. showBanner runs outside it.
            synchronized (banners.containerLock) {
                // A banner already on screen stays: adding its view again would throw and tear
                // the banners down.
                RelativeLayout container = banners.container;
                if (container != null && container.getChildCount() > 0)
                    break;
            }
            // If tertiary is not loaded but secondary is, secondary is shown.
            AdSlot slot = isLoaded(banners.tertiarySlot) ? banners.tertiarySlot
                    : isLoaded(banners.secondarySlot) ? banners.secondarySlot
                    : isLoaded(banners.primarySlot) ? banners.primarySlot : banners.tertiarySlot;
            banners.showBanner(slot);
            break;
        }
        case 3: {
            // Shows a loaded interstitial, slot one first. Without ad unit ids createInterstitialSlots
            // leaves the slots unset, and nothing is shown.
            InterstitialAdManager interstitials = (InterstitialAdManager) target;
            if (interstitials.slotOne == null || interstitials.slotTwo == null || interstitials.slotThree == null)
                break;
            // Only one interstitial at a time. showing is set before show and cleared on failure.
            if (interstitials.showing.get())
                break;
            InterstitialSlot slot = interstitials.slotOne.isLoaded() ? interstitials.slotOne
                    : interstitials.slotTwo.isLoaded() ? interstitials.slotTwo
                    : interstitials.slotThree.isLoaded() ? interstitials.slotThree : null;
            if (slot == null) {
                // Nothing loaded: a load is asked for, unless the reload scheduled after the last
                // show is still pending.
                if (interstitials.canLoad.get())
                    interstitials.scheduleReload(interstitials.slotOne);
                break;
            }
            GameContext controller = interstitials.controller;
            // If the activity is not resumed, nothing is shown and the loaded slot keeps its ad
            // for a later run.
            if (!controller.isActive() || controller.activity.isFinishing())
                break;
            InterstitialAd ad = slot.getAd();
            if (ad == null)
                break;
            // showing is cleared again by the full screen callback when the ad closes or fails.
            interstitials.showing.set(true);
            // The mute state is applied before show so that the ad starts with it.
            interstitials.adsHost.applyMuteState();
            try {
                ad.show(controller.activity);
            } catch (Exception e) {
                // If show throws, showing is cleared so that a later run can try again.
                interstitials.showing.set(false);
            }
            break;
        }
        case 4: {
            // After the settings close, outside the board lock: the banner is shown (or loaded)
            // and an interstitial preloaded.
            GameBoard board = (GameBoard) target;
            AdManager adManager = board.game.adManager;
            // With no ad manager, this kind does nothing.
            if (adManager != null)
                adManager.reloadInterstitials();
            break;
        }
        default:
            // An unknown kind does nothing.
            break;
        }
    }

    /** Whether the banner slot holds a loaded ad. */
    private static boolean isLoaded(AdSlot slot) {
        // slot.state must hold an AtomicBoolean. Any other type throws ClassCastException here.
        return slot != null && ((AtomicBoolean) slot.state).get();
    }
}
