/*
 * Releases a MediaPlayer that SoundManager started once its playback ends, and stops tracking it.
 * The stop and release calls come first. The finally block always removes the player from the
 * manager's players list, even if release throws. After that, stopAll never touches a player that
 * is already released.
 */
package media.effects;

import android.media.MediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SoundManager manager;

    public SoundCompletionListener(SoundManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            } finally {
                final CopyOnWriteArrayList<MediaPlayer> players = manager.players;
                if (players != null) {
                    try {
                        players.remove(mp);
                    } catch (UnsupportedOperationException e) {
                    } catch (ClassCastException e) {
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }
}
