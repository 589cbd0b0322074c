/*
 * Plays raw sound resources through one lazily created shared instance, with a new MediaPlayer on
 * the application context for each call.
 */
package app.data;

import android.media.MediaPlayer;

import com.model.base.BaseApp;

/**
 * Plays the app's short sounds.
 */
public class SoundManager {

    public static SoundManager instance;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void playSound(int rawRes) {
        MediaPlayer player = MediaPlayer.create(BaseApp.app(), rawRes);
        // MediaPlayer.create returns null when the resource cannot be played, and the call then
        // does nothing.
        if (player != null) {
            // Each player releases itself when its sound ends. Callers therefore keep no
            // reference, and overlapping sounds each get their own player.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
