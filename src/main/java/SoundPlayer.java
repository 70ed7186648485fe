import com.nokia.mid.sound.Sound;

/**
 * Holds a sound-enabled flag and a Nokia Sound that stop halts and then releases.
 */
public final class SoundPlayer {
    public boolean soundEnabled = false;
    private Sound sound = null;

    public final void stop() {
        if (this.sound != null) {
            this.sound.stop();
            this.sound = null;
        }
    }
}
