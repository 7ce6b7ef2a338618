package network;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicBoolean;

import rc4812.android.mastermind.admobAdsLib.ConsentAdsInitializer;
import rc4812.android.mastermind.admobAdsLib.NetworkAvailabilityCallback;

/**
 * Waits for a network after a consent request failed for lack of one. The callback asks for consent
 * again once a validated connection appears. registered tells whether the callback is held, since
 * registering it twice throws.
 */
public final class NetworkWatcher {

    public final ConsentAdsInitializer owner;

    public final ConnectivityManager connectivityManager;

    public final NetworkAvailabilityCallback callback;

    public final AtomicBoolean registered;

    public NetworkWatcher(ConsentAdsInitializer owner, Context appContext) {
        this.owner=owner;
        this.connectivityManager=(ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.registered=new AtomicBoolean(false);
        // The callback receives this watcher, so it is built after the other fields are set.
        this.callback=new NetworkAvailabilityCallback(this);
    }

    /**
     * Registers the callback unless it is already held. The flag is set only after the register
     * call succeeds.
     */
    public final void register() {
        AtomicBoolean registered=this.registered;
        if(registered.get())
            return;
        try{
            connectivityManager.registerDefaultNetworkCallback(callback);
            // Stays false when registering throws, so a later call tries again. The exception is
            // dropped.
            registered.set(true);
        } catch(Exception ignored){}
    }

}
