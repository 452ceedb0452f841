package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds the game's players; RoadCanvas.start() creates them, and any of them may stay null
 */
final class SoundPlayer {
    static final int MUSIC = 1;
    static final int BANG = 2;
    static final int BLAST = 3;
    static final int PING = 4;

    /**
     * Nothing plays while this is false
     */
    static boolean enabled;
    Player backgroundMusic;
    Player bangSound;
    Player blastSound;
    Player pingSound;

    SoundPlayer(RoadCanvas canvas) {
    }

    /**
     * MUSIC starts or resumes the background music; the others play their sound from the start.
     */
    final void play(int sound) throws MediaException {
        if (!enabled) return;
        if (sound == MUSIC) {
            // stop leaves the media time where it was, so start resumes the music.
            if (backgroundMusic != null) backgroundMusic.start();
            return;
        }
        // Any number but MUSIC, BANG or BLAST plays the ping.
        Player effect = sound == BANG ? bangSound : sound == BLAST ? blastSound : pingSound;
        if (effect != null) {
            // Rewinding lets an effect that already played, or is still playing, start over.
            effect.setMediaTime(0);
            effect.start();
        }
    }

    /**
     * Pauses the background music
     */
    final void stop() throws MediaException {
        if (backgroundMusic != null) backgroundMusic.stop();
    }
}
