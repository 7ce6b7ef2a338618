/*
 * Runs MainActivity under Robolectric on a network marked as validated and checks the ad start-up
 * path. The first test follows consent through to ad initialisation when verifyPackage fails, so
 * no ad config, interstitial slot or banner manager is built. The second test feeds consent
 * failures by hand: code 1 sets no network watcher, while code 2 registers a network callback that
 * removes itself once a network becomes available.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import consent.ConsentError;
import game.touch.GameContext;
import mastermind.game.MastermindGame;
import rc4812.android.mastermind.admobAdsLib.AdManager;
import rc4812.android.mastermind.admobAdsLib.ConsentAdsInitializer;
import rc4812.android.mastermind.admobAdsLib.ConsentUpdateListener;
import rc4812.android.mastermind.admobAdsLib.NetworkAvailabilityCallback;

/** The consent request and the ads start from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    ConnectivityManager cm;

    @Before
    public void validatedNetwork() {
        // Runs before each test, so the game left by one test does not carry into the next.
        MastermindGame.reset();
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities include both INTERNET and VALIDATED on the active network, so the
        // consent and ads code sees a working connection rather than waiting for one.
        final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void startingRunsConsentThroughToInitializeAdsWithNoAdUnitConfigured() {
        final ActivityController<MainActivity> c = Launcher.start();
        final GameContext game = c.get().game;
        final AdManager ads = game.adManager;
        assertTrue(ads.consentController.adsStarted.get());
        assertTrue(game.adsInitialized);
        assertNotNull(ads.interstitialManager);
        assertTrue(ads.adInitializer.isMobileAdsInitialized());
        // verifyPackage fails here, and the three checks after it show what that means: adConfig
        // stays null, the interstitial manager gets no slot, and no banner manager is made.
        assertFalse(AdManager.verifyPackage(ads));
        assertNull(ads.adConfig);
        assertNull(ads.interstitialManager.slotOne);
        assertNull(ads.bannerManager);
        c.pause().stop().destroy();
    }

    @Test
    public void aConsentFailureForLackOfNetworkWaitsForOne() {
        final ActivityController<MainActivity> c = Launcher.start();
        final ConsentAdsInitializer consent = c.get().game.adManager.consentController;
        // Error code 1 is not about the network, so no watcher is set up.
        new ConsentUpdateListener(consent).onConsentInfoUpdateFailure(new ConsentError(1, "internal"));
        assertNull(consent.networkWatcher);
        // Code 2 makes the consent controller wait for a network: it stores a watcher whose
        // callback is registered with the ConnectivityManager.
        new ConsentUpdateListener(consent).onConsentInfoUpdateFailure(new ConsentError(2, "internet"));
        final NetworkAvailabilityCallback callback = (NetworkAvailabilityCallback) consent.networkWatcher.callback;
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(callback));
        // When the network becomes available, the callback unregisters itself, so a later loss of
        // network does not reach it again.
        callback.onAvailable(cm.getActiveNetwork());
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(callback));
        c.pause().stop().destroy();
    }
}
