/*
 * Pairs a raw resource id with its SoundPool sound id, which stays 0 until it is loaded.
 */
package media.effects;

public final class SoundEntry {
    public int resId;
    public int soundId;
}
