package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives banner ad events for one slot of a BannerManager and writes the result into that slot's
 * loaded flag, an AtomicBoolean kept in the slot's state. A close or a failed load clears that
 * flag and the manager's loading flag, then asks the manager to schedule another load, so the
 * banners keep cycling.
 */
public final class AdLoadListener extends AdListener {

    public final BannerManager owner;
    public final int slotIndex;

    public AdLoadListener(BannerManager owner, int slotIndex) {
        this.owner=owner;
        this.slotIndex=slotIndex;
    }

    /**
     * Index 1, 2 and 3 map to the primary, secondary and tertiary slot; any other index changes
     * nothing.
     */
    public final void setLoaded(boolean b) {
        if(slotIndex==1){
            ((AtomicBoolean)owner.primarySlot.state).set(b);
        } else if(slotIndex==2){
            ((AtomicBoolean)owner.secondarySlot.state).set(b);
        } else if(slotIndex==3){
            ((AtomicBoolean)owner.tertiarySlot.state).set(b);
        }
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        setLoaded(false);
        owner.loading.set(false);
        // A close always schedules the tertiary slot, whichever slot closed.
        owner.scheduleLoad(owner.tertiarySlot);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        setLoaded(false);
        owner.loading.set(false);
        // Code 2 is the Mobile Ads network error and gets no retry; other failures rotate to
        // another slot: 3 to 2, 2 to 1, 1 to 3.
        if(adError.getCode()!=2){
            if(slotIndex==3)
                owner.scheduleLoad(owner.secondarySlot);
            else if(slotIndex==2)
                owner.scheduleLoad(owner.primarySlot);
            else if(slotIndex==1)
                owner.scheduleLoad(owner.tertiarySlot);
        }
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        setLoaded(true);
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }

}
