package rc4812.android.mastermind.admobAdsLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.atomic.AtomicBoolean;

import game.touch.GameContext;

/**
 * Initializes Mobile Ads once a validated connection is there, waiting for one with a network
 * callback if needed. When initialization completes, the mute state is applied and the first
 * banner and interstitial loads are kicked off.
 */
public final class AdInitializer {

    public final AdManager adManager;

    public final GameContext context;

    /** Set when initialization has been asked for, so resume can take up the wait again. */
    public final AtomicBoolean requested;

    /** Set when MobileAds.initialize has been called. */
    public final AtomicBoolean started;

    /** Set when Mobile Ads reports its initialization complete. */
    public final AtomicBoolean initialized;

    /** Whether networkCallback is registered. */
    public final AtomicBoolean registered;

    public ConnectivityManager connectivityManager;

    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Runs before AdManager has its secret store, so it touches nothing of the manager here.
     */
    public AdInitializer(AdManager adManager, GameContext context) {
        this.adManager=adManager;
        this.context=context;
        this.requested=new AtomicBoolean(false);
        this.started=new AtomicBoolean(false);
        this.initialized=new AtomicBoolean(false);
        this.registered=new AtomicBoolean(false);
    }

    public final boolean isMobileAdsInitialized() {
        return initialized.get();
    }

    public final void initializeAdmob_MobileAdsWhenConnected() {
        // Set even when this returns early, so resume knows to try again.
        requested.set(true);
        if(started.get())
            return;
        if(isConnected())
            startMobileAds();
        else
            register();
    }

    /**
     * Stops waiting for the network while paused.
     */
    public final void pause() {
        // Only the network wait stops; requested stays set so that resume can take it up again.
        unregister();
    }

    /**
     * Takes up an initialization that was asked for but has not started yet.
     */
    public final void resume() {
        if(requested.get()&&!started.get())
            initializeAdmob_MobileAdsWhenConnected();
    }

    public final void destroy() {
        unregister();
    }

    public final boolean isConnected() {
        try{
            ConnectivityManager cm=getConnectivityManager();
            // With no active network the capabilities are null, and hasInternet gives false. Any
            // exception also gives false.
            return hasInternet(cm.getNetworkCapabilities(cm.getActiveNetwork()));
        } catch(Exception e){
            return false;
        }
    }

    /** A validated internet connection: a network that only claims internet access does not count. */
    public static boolean hasInternet(NetworkCapabilities caps) {
        return caps!=null&&caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                &&caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public final ConnectivityManager getConnectivityManager() {
        // The application context keeps the manager from holding the activity.
        if(connectivityManager==null)
            connectivityManager=(ConnectivityManager)context.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }

    /**
     * Calls MobileAds.initialize once, on the main thread.
     */
    public final void startMobileAds() {
        context.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getAndSet lets only the first posted run start it, even when the network
                // callback and the connected path both post.
                if(started.getAndSet(true))
                    return;
                // No more waiting for a network once initialization has started.
                unregister();
                MobileAds.initialize(context.activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        initialized.set(true);
                        // Mute is applied before the first loads start.
                        adManager.applyMuteState();
                        adManager.reloadInterstitials();
                    }
                });
            }
        });
    }

    public final void register() {
        if(registered.get())
            return;
        if(networkCallback==null){
            networkCallback=new ConnectivityManager.NetworkCallback() {
                // Follows onAvailable, and fires again when the connection becomes validated.
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                    if(hasInternet(caps))
                        startMobileAds();
                }
            };
        }
        try{
            getConnectivityManager().registerDefaultNetworkCallback(networkCallback);
            // Stays false when registering throws, so a later call tries again.
            registered.set(true);
        } catch(Exception ignored){}
    }

    public final void unregister() {
        if(!registered.get())
            return;
        try{
            getConnectivityManager().unregisterNetworkCallback(networkCallback);
            // Stays true when unregistering throws, so a later call tries again.
            registered.set(false);
        } catch(Exception ignored){}
    }

}
