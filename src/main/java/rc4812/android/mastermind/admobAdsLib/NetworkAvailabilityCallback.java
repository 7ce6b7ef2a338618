package rc4812.android.mastermind.admobAdsLib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;

import network.NetworkWatcher;

/**
 * Waits for a network that offers internet and is validated, then unregisters the watcher's
 * callback and asks the watcher's owner to request consent again. A network lacking either
 * capability, or reporting no capabilities, is ignored, and losing a network does nothing.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkWatcher networkHolder;

    public NetworkAvailabilityCallback(NetworkWatcher holder) {
        this.networkHolder=holder;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkWatcher networkHolder=this.networkHolder;
        ConnectivityManager cm=networkHolder.connectivityManager;
        NetworkCapabilities caps=cm.getNetworkCapabilities(network);
        if(caps!=null){
            if(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)&&caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
                AtomicBoolean registered=networkHolder.registered;
                // Unregistering first makes this a one-shot retry; if unregistering throws,
                // registered stays true and the consent request still goes ahead.
                if(registered.get()){
                    try{
                        cm.unregisterNetworkCallback(networkHolder.callback);
                        registered.set(false);
                    } catch(Exception ignored){
                    }
                }
                networkHolder.owner.requestConsent();
            }
        }
    }

    @Override
    public final void onLost(Network network) {
    }

}
