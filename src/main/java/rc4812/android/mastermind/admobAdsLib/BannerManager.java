package rc4812.android.mastermind.admobAdsLib;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import task.DelayedTask;
import app.board.GameBoard;
import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns three banner slots, each pairing a unit id with an AdView and a loaded flag, and shows a
 * loaded one inside a RelativeLayout container attached to the game's host. Loads are posted as
 * DelayedTask work on the game board 3 s later, and none is posted while any slot reports loading.
 * The instance monitor and containerLock guard showing and clearing, while viewLock serializes
 * view creation; AdLoadListener writes load results back through the slot fields and the loading
 * flag.
 */
public final class BannerManager {

    /**
     * The game view also serves as the scheduler for the delayed load tasks.
     */
    public final GameBoard scheduler;

    public final GameContext activityHost;

    public final AdManager adManager;

    public final Object viewLock=new Object();

    public final Object containerLock=new Object();

    public AdSlot primarySlot;

    public AdSlot secondarySlot;

    public AdSlot tertiarySlot;

    public RelativeLayout container;

    /**
     * Cleared by clearBanners, and by AdLoadListener on a close or a failed load.
     */
    public final AtomicBoolean loading;

    public AdRequest pendingRequest;

    public AdRequest bannerRequest;

    public BannerManager(AdManager adManager, GameContext activityHost) {
        this.activityHost=activityHost;
        this.scheduler=activityHost.gameView;
        this.adManager=adManager;
        this.primarySlot=null;
        this.secondarySlot=null;
        this.tertiarySlot=null;
        this.loading=new AtomicBoolean(false);
    }

    /**
     * Places the view at the bottom centre of a ConstraintLayout parent and wraps its content;
     * returns null if construction fails, and callers then keep the view's default params.
     */
    public static ConstraintLayout.LayoutParams createLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams=null;
        try{
            layoutParams=new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart=ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd=ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom=ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin=0;
        } catch(Exception | OutOfMemoryError ignored){
        }
        return layoutParams;
    }

    /**
     * Removes the banner views and detaches the container, and resets loading even if removal
     * throws; then it pauses each view. With reload true it schedules the tertiary slot. The
     * container object is kept for reuse.
     */
    public final synchronized void clearBanners(boolean reload) {
        synchronized(containerLock){
            if(container!=null){
                try{
                    container.removeAllViews();
                } catch(Exception ignored){
                } finally{
                    activityHost.detachView(container);
                    loading.set(false);
                }
            }
            if(primarySlot!=null&&primarySlot.content!=null)
                ((AdView)primarySlot.content).pause();
            if(secondarySlot!=null&&secondarySlot.content!=null)
                ((AdView)secondarySlot.content).pause();
            if(tertiarySlot!=null&&tertiarySlot.content!=null)
                ((AdView)tertiarySlot.content).pause();
            if(reload)
                scheduleLoad(tertiarySlot);
        }
    }

    /**
     * Always returns a slot whose source is the unit id; the view is set only for a non-empty id
     * whose construction succeeds, so callers must check content for null.
     */
    public final AdSlot createBanner(String adUnitId, int index, AdSize adSize) {
        synchronized(viewLock){
            AdSlot slot=new AdSlot(adUnitId);
            try{
                if(adUnitId!=null&&!adUnitId.isEmpty()){
                    AdView view=new AdView(activityHost.activity);
                    view.setAdUnitId(adUnitId);
                    view.setAdSize(adSize);
                    ConstraintLayout.LayoutParams lp=createLayoutParams();
                    if(lp!=null)
                        view.setLayoutParams(lp);
                    view.setAdListener(new AdLoadListener(this, index));
                    slot.content=view;
                }
            } catch(Exception ignored){
            }
            return slot;
        }
    }

    /**
     * Skips when the host is not active, the activity is finishing, or the slot has an empty unit
     * id; expects all three slots to exist, as createBanners leaves them.
     */
    public final synchronized void scheduleLoad(AdSlot slot) {
        if(!activityHost.isActive()||activityHost.activity.isFinishing()||((String)slot.source).isEmpty())
            return;
        // load only when none of the banners is already loading
        if(tertiarySlot.isLoading()||secondarySlot.isLoading()||primarySlot.isLoading())
            return;
        // The load task carries this manager and the slot, and runs after 3000 ms.
        scheduler.postTask(new DelayedTask(7, this, slot), 3000L);
    }

    /**
     * Returns true only if the slot had already loaded. An unloaded slot triggers a load instead.
     * Takes the instance monitor before containerLock, in the same order as clearBanners.
     */
    public final synchronized boolean showBanner(AdSlot slot) {
        synchronized(containerLock){
            if(!activityHost.isActive()||activityHost.activity.isFinishing())
                return false;
            boolean loaded=false;
            if(slot!=null){
                loaded=((AtomicBoolean)slot.state).get();
                if(loaded){
                    // The container is created once and reused across shows.
                    if(container==null){
                        container=new RelativeLayout(activityHost.activity);
                        if(createLayoutParams()!=null)
                            container.setLayoutParams(createLayoutParams());
                    }
                    try{
                        if(!activityHost.activity.isFinishing()){
                            AdView view=(AdView)slot.content;
                            if(view!=null){
                                // The mute state is applied again before each show, so the ad
                                // follows the current sound setting.
                                adManager.applyMuteState();
                                view.setVisibility(View.VISIBLE);
                                container.addView(view);
                                activityHost.attachView(container);
                            }
                        }
                    } catch(Exception e){
                        // On failure the banners are cleared and a tertiary load is scheduled; the
                        // method still returns true, since the slot was loaded.
                        clearBanners(true);
                    }
                } else{
                    // An unloaded slot starts a load unless it is already loading.
                    if(!slot.isLoading())
                        scheduleLoad(slot);
                }
            }
            return loaded;
        }
    }

}
