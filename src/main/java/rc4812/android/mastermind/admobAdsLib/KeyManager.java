package rc4812.android.mastermind.admobAdsLib;

/**
 * Holds the key AdManager.verifyPackage assembles for the hidden ad data. The cipher of that data is
 * not part of this source, so decrypt refuses, and verifyPackage treats that as a failed check.
 */
public final class KeyManager {

    public String key;

    public KeyManager(String key) {
        this.key=key;
    }

    public final String decrypt(String text) {
        throw new UnsupportedOperationException("No cipher for the hidden ad data in this source.");
    }

    public final void clearKey() {
        // Leaves key null; nothing in this class sets it again.
        key=null;
    }

}
