/*
 * Plays short game sounds, using a SoundPool when it can and a new MediaPlayer for each playback
 * when it cannot. The constructor registers eleven raw resources in sounds, each with soundId 0,
 * meaning not yet loaded. loadAllAsync or loadUnloaded then loads them into the pool. playSound
 * uses the pool sample when it is loaded and the pool starts it. Otherwise it starts a
 * MediaPlayer, which is tracked in players until its SoundCompletionListener removes it. stopAll
 * halts both kinds of playback.
 */
package media.effects;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class SoundManager {
    public boolean released;
    public AppCompatActivity activity;
    public SoundPool soundPool;
    public final ConcurrentHashMap<Integer, SoundEntry> sounds;
    public final CopyOnWriteArrayList<MediaPlayer> players;
    public final AtomicInteger lastStreamId;
    public final ExecutorService executor;
    public final AtomicInteger pendingLoads;

    public SoundManager(AppCompatActivity activity) {
        released = false;
        this.activity = activity;
        
        // Let the hardware volume keys control the music stream while this activity is shown
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Both stay null if a builder throws. soundPool is then null, so loadSound does nothing
        // and every playSound call takes the MediaPlayer path.
        AudioAttributes audioAttributes = null;
        SoundPool soundPool = null;
        try {
            audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            // Up to 20 pool streams can sound at the same time.
            soundPool = new SoundPool.Builder()
                .setMaxStreams(20)
                .setAudioAttributes(audioAttributes)
                .build();
        } catch (Exception e) {
        }
        this.soundPool = soundPool;

        // Keyed by the index given to addSound.
        this.sounds = new ConcurrentHashMap<Integer, SoundEntry>();

        // Raw sound resources
        addSound(1, 2131755014);
        addSound(2, 2131755015);
        addSound(3, 2131755018);
        addSound(4, 2131755009);
        addSound(5, 2131755008);
        addSound(6, 2131755010);
        addSound(7, 2131755011);
        addSound(8, 2131755013);
        addSound(9, 2131755012);
        addSound(10, 2131755017);
        addSound(11, 2131755016);

        this.players = new CopyOnWriteArrayList<MediaPlayer>();
        this.lastStreamId = new AtomicInteger(0);
        // Four worker threads serve loadAllAsync. After shutdown runs, the executor accepts no new
        // tasks.
        this.executor = Executors.newFixedThreadPool(4);
        
        this.pendingLoads = new AtomicInteger(0);
    }

    /**
     * Loads, on the calling thread, each registered entry whose soundId is still 0. That includes
     * entries never submitted and entries whose load failed.
     */
    public final void loadUnloaded() {
        if (sounds != null) {
            for (Map.Entry<Integer, SoundEntry> soundEntry : sounds.entrySet()) {
                final SoundEntry entry;
                try {
                    entry = soundEntry.getValue();
                } catch (IllegalStateException e) {
                    continue;
                }
                if (entry != null && entry.soundId == 0) {
                    loadSound(entry);
                }
            }
        }
    }

    /**
     * The released flag makes the executor shutdown happen only once. Tasks already submitted
     * still run.
     */
    public final synchronized void shutdown() {
        if (executor != null && !released) {
            executor.shutdown();
            released = true;
        }
    }

    /**
     * Synchronized on the manager, so only one load runs at a time. The entry lock makes a
     * playSound call for the same entry wait until soundId is set.
     */
    public final synchronized void loadSound(final SoundEntry entry) {
        if (entry != null && soundPool != null) {
            synchronized (entry) {
                try {
                    int soundId = soundPool.load(activity, entry.resId, 1);
                    entry.soundId = soundId;
                } catch (Exception e) {
                    // A failed load leaves soundId at 0. loadUnloaded will try it again, and
                    // playSound falls back to a MediaPlayer.
                    entry.soundId = 0;
                }
            }
        }
    }
    
    public final void loadAllAsync() {
        if (sounds != null) {
            try {
                pendingLoads.set(sounds.size());
                for (Map.Entry<Integer, SoundEntry> entryMap : sounds.entrySet()) {
                    final SoundEntry entry = entryMap.getValue();
                    // Each entry loads on a worker thread and the loop returns before the loads
                    // finish. A playSound call made soon after may still see soundId 0.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            loadSound(entry);
                        }
                    });
                }
            } catch (RejectedExecutionException e) {
                // If submission stops partway, the entries still unloaded are loaded synchronously
                // here.
                loadUnloaded();
            } catch (NullPointerException e) {
                loadUnloaded();
            } catch (IllegalStateException e) {
                loadUnloaded();
            } finally {
                // Runs after the submission loop whether or not it completed, so the executor is
                // used for this one batch only.
                shutdown();
            }
        }
    }

    /**
     * Returns the pool stream id when the pool plays the sample. Returns 0 when a MediaPlayer was
     * used or nothing played.
     */
    public final int playSound(final SoundEntry entry) {
        if (entry != null) {
            synchronized (entry) {
                MediaPlayer mp = null;
                if (soundPool != null && entry.soundId != 0) {
                    try {
                        int streamId = soundPool.play(entry.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                        // Stored even when it is 0; stopAll skips a stored 0.
                        lastStreamId.set(streamId);
                        // 0 means the sample is still decoding; it then plays below.
                        if (streamId != 0) return streamId;
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
                // The sound is not ready in the SoundPool, so play it through a MediaPlayer instead
                try {
                    mp = MediaPlayer.create(activity, entry.resId);
                    // The listener stops and releases the player and removes it from players once
                    // playback ends.
                    mp.setOnCompletionListener(new SoundCompletionListener(this));
                    mp.setVolume(1.0f, 1.0f);
                    mp.seekTo(0);
                    mp.start();
                    // Tracked so that stopAll can stop and release it before it finishes.
                    players.add(mp);
                } catch (Exception e) {
                    // A player that was created but failed to start is stopped and released here.
                    if (mp != null) {
                        try {
                            mp.stop();
                            mp.release();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        return 0;
    }

    public final void addSound(int index, int resId) {
        if (sounds != null) {
            try {
                SoundEntry entry = new SoundEntry();
                entry.resId = resId;
                entry.soundId = 0;
                sounds.put(index, entry);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Stops the last pool stream and auto-pauses any other active pool streams. Then it stops and
     * releases every tracked MediaPlayer and empties the list.
     */
    public final synchronized void stopAll() {
        try {
            if (lastStreamId.get() != 0) {
                soundPool.stop(lastStreamId.get());
            }
            if (soundPool != null) {
                soundPool.autoPause();
            }
        } catch (Exception e) {
        }
        if (players != null && !players.isEmpty()) {
            try {
                // The loop walks a copy-on-write snapshot, so a completion listener removing a
                // player at the same time does not disturb it.
                for (MediaPlayer mp : players) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                    }
                }
                players.clear();
            } catch (Exception e) {
            }
        }
    }
}
