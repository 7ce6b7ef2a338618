package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.DeferredAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import config.AdConfig;
import game.touch.GameContext;
import network.NetworkWatcher;

/**
 * Central entry point for ads: it holds the game context, the initializer, a resource-backed
 * store, and the banner, interstitial and consent helpers. verifyPackage must succeed first,
 * because it fills adConfig from the store; createBanners and createInterstitialSlots build their
 * slots from that config and build none while it is null. pauseAds, resumeAds and destroyAds pass
 * lifecycle events on to the consent network watcher, the initializer and each banner view.
 * reloadInterstitials and showInterstitial post deferred work on the schedulers under one lock.
 */
public final class AdManager {

    public final GameContext context;
    public final AdInitializer adInitializer;
    /**
     * verifyPackage reads this store's resource strings, takes the AdConfig from its content and
     * keeps the KeyManager in its state.
     */
    public final AdSlot secretStore;
    public BannerManager bannerManager;
    public InterstitialAdManager interstitialManager;
    /**
     * The lifecycle methods read this only to reach its network watcher, and only while adsStarted
     * is false.
     */
    public ConsentAdsInitializer consentController;
    public AdConfig adConfig;

    /**
     * Guards reloadInterstitials and showInterstitial so their checks and postings do not
     * interleave.
     */
    public final Object lock=new Object();


    /**
     * adConfig, with the ad unit ids, stays null until verifyPackage succeeds. No banner or
     * interstitial loads before that.
     */
    public AdManager(GameContext context) {
        this.context=context;
        adInitializer=new AdInitializer(this,context);
        secretStore=new AdSlot(context);
    }


    /**
     * The network watcher is unregistered only while ads have not started, since it is what
     * retries consent; if unregistering throws, the error is swallowed and registered stays true.
     */
    public final void pauseAds() {
        ConsentAdsInitializer consent=consentController;
        if(consent!=null&&!consent.adsStarted.get()){
            NetworkWatcher watcher=consent.networkWatcher;
            if(watcher!=null){
                AtomicBoolean registered=watcher.registered;
                if(registered.get()){
                    try{
                        watcher.connectivityManager.unregisterNetworkCallback(watcher.callback);
                        registered.set(false);
                    } catch(Exception ignored){}
                }
            }
        }
        if(adInitializer!=null)
            adInitializer.pause();
        // Each banner view is paused only if its slot and view exist: slots stay null until
        // createBanners runs, and a slot with an empty unit id has no view.
        if(bannerManager!=null){
            if(bannerManager.primarySlot!=null&&bannerManager.primarySlot.content!=null)
                ((AdView)bannerManager.primarySlot.content).pause();
            if(bannerManager.secondarySlot!=null&&bannerManager.secondarySlot.content!=null)
                ((AdView)bannerManager.secondarySlot.content).pause();
            if(bannerManager.tertiarySlot!=null&&bannerManager.tertiarySlot.content!=null)
                ((AdView)bannerManager.tertiarySlot.content).pause();
        }
    }

    /**
     * Mirror of pauseAds: it registers the consent network watcher again while ads have not
     * started, then resumes the initializer and each existing banner view.
     */
    public final void resumeAds() {
        ConsentAdsInitializer consent=consentController;
        if(consent!=null&&!consent.adsStarted.get()){
            NetworkWatcher watcher=consent.networkWatcher;
            if(watcher!=null)
                watcher.register();
        }
        if(adInitializer!=null)
            adInitializer.resume();
        if(bannerManager!=null){
            if(bannerManager.primarySlot!=null&&bannerManager.primarySlot.content!=null)
                ((AdView)bannerManager.primarySlot.content).resume();
            if(bannerManager.secondarySlot!=null&&bannerManager.secondarySlot.content!=null)
                ((AdView)bannerManager.secondarySlot.content).resume();
            if(bannerManager.tertiarySlot!=null&&bannerManager.tertiarySlot.content!=null)
                ((AdView)bannerManager.tertiarySlot.content).resume();
        }
    }

    public final void destroyAds() {
        ConsentAdsInitializer consent=consentController;
        if(consent!=null&&!consent.adsStarted.get()){
            NetworkWatcher watcher=consent.networkWatcher;
            if(watcher!=null){
                AtomicBoolean registered=watcher.registered;
                if(registered.get()){
                    try{
                        watcher.connectivityManager.unregisterNetworkCallback(watcher.callback);
                        registered.set(false);
                    } catch(Exception ignored){}
                }
            }
        }
        if(adInitializer!=null)
            adInitializer.destroy();
        if(bannerManager!=null){
            // Banners are detached with reload false so no new load is scheduled; each view is
            // then destroyed in its own try, so one failure does not stop the rest.
            bannerManager.clearBanners(false);
            try{
                if(bannerManager.primarySlot!=null&&bannerManager.primarySlot.content!=null)
                    ((AdView)bannerManager.primarySlot.content).destroy();
            } catch(Exception ignored){}
            try{
                if(bannerManager.secondarySlot!=null&&bannerManager.secondarySlot.content!=null)
                    ((AdView)bannerManager.secondarySlot.content).destroy();
            } catch(Exception ignored){}
            try{
                if(bannerManager.tertiarySlot!=null&&bannerManager.tertiarySlot.content!=null)
                    ((AdView)bannerManager.tertiarySlot.content).destroy();
            } catch(Exception ignored){}
        }
        // Interstitial slots are reset last; a failure here is swallowed.
        try{
            if(interstitialManager!=null){
                if(interstitialManager.slotOne!=null)
                    interstitialManager.slotOne.reset();
                if(interstitialManager.slotTwo!=null)
                    interstitialManager.slotTwo.reset();
                if(interstitialManager.slotThree!=null)
                    interstitialManager.slotThree.reset();
            }
        } catch(Exception ignored){}
    }

    /**
     * Mutes the Mobile Ads SDK when the game's sound setting is off, and sets ad volume to 0.75
     * when it is on; any exception is ignored.
     */
    public final void applyMuteState() {
        try{
            boolean enabled=context.mastermind.sound.get();
            MobileAds.setAppMuted(!enabled);
            MobileAds.setAppVolume(enabled?0.75f:0.0f);
        } catch(Exception ignored){}
    }


    /**
     * Returns true, and sets ad.adConfig, only when the decrypted pass and package name check out
     * and every ad unit id starts with the shared prefix; any failed check returns false and
     * leaves adConfig unchanged.
     */
    public static boolean verifyPackage(AdManager ad) {
        AdSlot store=ad.secretStore;
        AdConfig cfg=(AdConfig)store.content;

        // Seven normalized resource strings are the raw material for the key; their order decides
        // which segments land where.
        List<String> parts=new ArrayList<>();
        parts.add(AdSlot.normalize(store.getString(2131820576)));
        parts.add(AdSlot.normalize(store.getString(2131820582)));
        parts.add(AdSlot.normalize(store.getString(2131820581)));
        parts.add(AdSlot.normalize(store.getString(2131820580)));
        parts.add(AdSlot.normalize(store.getString(2131820579)));
        parts.add(AdSlot.normalize(store.getString(2131820578)));
        parts.add(AdSlot.normalize(store.getString(2131820577)));
        // the decryption key is assembled from segments of the resource strings
        StringBuilder key= new StringBuilder("\u00f1");
        // first rises from 1 and third falls from 9 while second rises from 2, so each part adds
        // three segments at shifting positions; after the third part, where second is 4, one extra
        // fixed character is inserted.
        int first=1,second=2,third=9;
        for(String part:parts){
            key.append(AdSlot.segment(first,part)).append(AdSlot.segment(second,part)).append(AdSlot.segment(third,part));
            if(second==4)
                key.append("\u00d1");
            first++;
            second++;
            third--;
        }
        // The assembled key stays in the store's state as a KeyManager until clearKey runs below.
        store.state=new KeyManager(key.append("\u00f1\u00d1").toString());

        String pass="",
                pkg="";
        GameContext owner=(GameContext)store.source;
        String packageName=owner.activity.getPackageName();
        // The character codes of the package name are summed and offset; the resulting character,
        // doubled, becomes the suffix added to the ciphertexts.
        int sum=0;
        for(int i=0; i<packageName.length(); i++){
            sum+=packageName.charAt(i);
        } sum-=2264;
        String suffixChar=String.valueOf((char)sum);
        String suffix=suffixChar.concat(suffixChar);
        // A decryption failure is swallowed and leaves pass or pkg empty, so the checks below then
        // fail.
        try{
            pass=((KeyManager)store.state).decrypt(store.getString(2131820865).concat(suffix));
            pkg=((KeyManager)store.state).decrypt(store.getString(2131820869));
        } catch(Exception ignored){}

        // The decrypted pass must equal the first resource string, and an empty result counts as
        // failure.
        if(pass.isEmpty()||!pass.equals(store.getString(2131820576)))
            return false;
        // The suffix must equal this literal, which ties the check to the character sum of the
        // package name.
        if(!suffix.equals("=="))
            return false;

        // The decrypted package name must match the running app's.
        if(!pkg.equals(owner.activity.getPackageName()))
            return false;

        // Each unit id is decrypted only when AdSlot.isDecryptEnabled() allows it; the finally
        // block falls back to the matching plain resource string whenever the field is still
        // empty, including after a failed decrypt.
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.interstitialUnitThree=((KeyManager)store.state).decrypt(store.getString(2131820868).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.interstitialUnitThree).isEmpty())
                cfg.interstitialUnitThree=store.getString(2131820580);
        }
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.interstitialUnitTwo=((KeyManager)store.state).decrypt(store.getString(2131820867).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.interstitialUnitTwo).isEmpty())
                cfg.interstitialUnitTwo=store.getString(2131820581);
        }
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.interstitialUnitOne=((KeyManager)store.state).decrypt(store.getString(2131820870).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.interstitialUnitOne).isEmpty())
                cfg.interstitialUnitOne=store.getString(2131820582);
        }
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.bannerUnitThree=((KeyManager)store.state).decrypt(store.getString(2131820866).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.bannerUnitThree).isEmpty())
                cfg.bannerUnitThree=store.getString(2131820577);
        }
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.bannerUnitTwo=((KeyManager)store.state).decrypt(store.getString(2131820864).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.bannerUnitTwo).isEmpty())
                cfg.bannerUnitTwo=store.getString(2131820578);
        }
        try{
            if(AdSlot.isDecryptEnabled())
                cfg.bannerUnitOne=((KeyManager)store.state).decrypt(store.getString(2131820863).concat(suffix));
        } catch(Exception ignored){}
        finally{
            if(((String)cfg.bannerUnitOne).isEmpty())
                cfg.bannerUnitOne=store.getString(2131820579);
        }

        ((KeyManager)store.state).clearKey();

        // Only the part of pass before the first '~' is kept as the required prefix; with no '~'
        // the whole string is used.
        int i=pass.indexOf('~');
        if(i!=-1)
            pass=pass.substring(0,i);

        // All six unit ids must share that prefix, so a config whose ids have different prefixes
        // is rejected.
        if(!(((String)cfg.interstitialUnitThree).startsWith(pass)&&((String)cfg.interstitialUnitTwo).startsWith(pass)&&((String)cfg.interstitialUnitOne).startsWith(pass)
                &&((String)cfg.bannerUnitThree).startsWith(pass)&&((String)cfg.bannerUnitTwo).startsWith(pass)&&((String)cfg.bannerUnitOne).startsWith(pass)))
            return false;

        // adConfig is assigned only here, so callers see a config only after every check has
        // passed.
        ad.adConfig=cfg;
        return true;
    }


    /**
     * Rebuilds all three banner slots for a height limit in px, where -1 means no limit. The old
     * views are detached without reload and destroyed before new ones replace them. Does nothing
     * while adConfig is null, and keeps the old banners if the size is null or INVALID.
     */
    public final void createBanners(float bannerHeightPx) {
        AdSizeCalculator cal=new AdSizeCalculator(context.activity);
        AdSize adSize=cal.computeAdSize(bannerHeightPx);
        AdConfig cfg=adConfig;
        if(cfg==null)
            return;
        String p=(String)cfg.bannerUnitOne, s=(String)cfg.bannerUnitTwo, t=(String)cfg.bannerUnitThree;
        try{
            // The manager is created even when the size then proves invalid, so later calls reuse
            // it.
            if(bannerManager==null)
                bannerManager=new BannerManager(this,context);
            if(adSize==null||adSize.equals(AdSize.INVALID))
                return;
            bannerManager.clearBanners(false);
            try{
                if(bannerManager.primarySlot!=null&&bannerManager.primarySlot.content!=null)
                    ((AdView)bannerManager.primarySlot.content).destroy();
            } catch(Exception ignored){}
            try{
                if(bannerManager.secondarySlot!=null&&bannerManager.secondarySlot.content!=null)
                    ((AdView)bannerManager.secondarySlot.content).destroy();
            } catch(Exception ignored){}
            try{
                if(bannerManager.tertiarySlot!=null&&bannerManager.tertiarySlot.content!=null)
                    ((AdView)bannerManager.tertiarySlot.content).destroy();
            } catch(Exception ignored){}
            // Indices 1 to 3 must match the slot mapping in AdLoadListener; an empty unit id gives
            // a slot with no view.
            bannerManager.primarySlot=bannerManager.createBanner(p, 1, adSize);
            bannerManager.secondarySlot=bannerManager.createBanner(s, 2, adSize);
            bannerManager.tertiarySlot=bannerManager.createBanner(t, 3, adSize);
        } catch(Exception ignored){}
    }


    /**
     * Creates the interstitial manager once, then replaces its three slots with fresh ones from
     * adConfig on every call; with no config, only the manager exists.
     */
    public final void createInterstitialSlots() {
        try{
            if(interstitialManager==null)
                interstitialManager=new InterstitialAdManager(this,context);
            AdConfig cfg=adConfig;
            if(cfg!=null){
                InterstitialAdManager manager=interstitialManager;
                manager.slotOne=new InterstitialSlot(manager, (String)cfg.interstitialUnitOne, 1);
                manager.slotTwo=new InterstitialSlot(manager, (String)cfg.interstitialUnitTwo, 2);
                manager.slotThree=new InterstitialSlot(manager, (String)cfg.interstitialUnitThree, 3);
            }
        } catch(Exception ignored){}
    }

    /**
     * Needs a banner manager and an initialized Mobile Ads SDK. It posts a DeferredAction with
     * argument 2 at once, then reloads the third interstitial slot when the manager is not busy
     * and that slot has nothing loaded.
     */
    public final void reloadInterstitials() {
        synchronized(lock){
            if(bannerManager==null||!adInitializer.isMobileAdsInitialized())
                return;
            bannerManager.scheduler.postTask(new DeferredAction(bannerManager, 2), 0);
            if(interstitialManager!=null&&!interstitialManager.isBusy())
                if(!interstitialManager.slotThree.isLoaded())
                    interstitialManager.scheduleReload(interstitialManager.slotThree);
        }
    }

    /**
     * Posts a DeferredAction with argument 3 on the interstitial scheduler with no delay; before
     * the Mobile Ads SDK is initialized it returns without doing anything.
     */
    public final void showInterstitial() {
        synchronized(lock){
            if(interstitialManager==null||!adInitializer.isMobileAdsInitialized())
                return;
            interstitialManager.scheduler.postTask(new DeferredAction(interstitialManager, 3), 0);
        }
    }

}
