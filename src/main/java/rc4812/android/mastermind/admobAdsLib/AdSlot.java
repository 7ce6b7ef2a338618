package rc4812.android.mastermind.admobAdsLib;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.atomic.AtomicBoolean;

import config.AdConfig;
import game.touch.GameContext;

/**
 * A three-field holder with two roles. Built from the GameContext it is AdManager's store of the ad
 * data: source is the context, content the AdConfig to fill, state the KeyManager. Built from an ad
 * unit id it is a banner slot: source is the id, content the AdView, state the loaded flag.
 */
public final class AdSlot {

    /**
     * In the ad data role this is the GameContext; in a banner slot it is the ad unit id, never
     * null.
     */
    public Object source;

    public Object content;

    /**
     * Null in the ad data role until a KeyManager is set; an AtomicBoolean loaded flag in a banner
     * slot.
     */
    public Object state;

    public AdSlot(GameContext context) {
        this.source=context;
        this.content=new AdConfig();
        this.state=null;
    }

    /**
     * A null id is stored as the empty string, which scheduleLoad treats as "do not load".
     */
    public AdSlot(String adUnitId) {
        this.source=adUnitId!=null?adUnitId:"";
        this.content=null;
        this.state=new AtomicBoolean(false);
    }

    /**
     * True while the slot's AdView is loading an ad.
     */
    public final boolean isLoading() {
        // Banner slots only: in the ad data role content is an AdConfig and this cast would throw.
        return content!=null&&((AdView)content).isLoading();
    }

    public final String getString(int resId) {
        // Ad data role only: source must be the GameContext.
        return ((GameContext)source).activity.getString(resId);
    }

    /**
     * A null string reads as empty; surrounding blanks are dropped.
     */
    public static String normalize(String s) {
        return s==null?"":s.trim();
    }

    /**
     * The character of part at index, or the empty string when part is shorter.
     */
    public static String segment(int index, String part) {
        if(part==null||index<0||index>=part.length())
            return "";
        // Example: segment(1, "ab") is "b", and segment(2, "ab") is "".
        return String.valueOf(part.charAt(index));
    }

    /**
     * Whether verifyPackage asks the KeyManager for the ad unit ids before falling back to the
     * plain strings.
     */
    public static boolean isDecryptEnabled() {
        return true;
    }

}
