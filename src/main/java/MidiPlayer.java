import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound resource through the phone's media player.
 */
public final class MidiPlayer {

    /** The volume control last used. */
    public static VolumeControl volumeControl;
    /** Null when this player holds no song. */
    public Player player;

    public MidiPlayer() {
    }

    /** Loads the resource at path, of the given content type, to play loopCount times. */
    public MidiPlayer(String path, String type, int loopCount) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            player.setLoopCount(loopCount);
            player.realize();
            player.prefetch();
        }
        catch (Exception e) {
            ResourceLoader.log("Cannot play " + path + ": " + e);
        }
    }

    public void start() {
        try {
            if (player != null) {
                player.start();
            }
        }
        catch (Exception e) {
            ResourceLoader.log("Cannot start the song: " + e);
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        }
        catch (Exception e) {
            ResourceLoader.log("Cannot stop the song: " + e);
        }
    }

    /** False once the song has ended or is stopped. */
    public boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    public void setVolume(int level) {
        if (volume() != null) {
            volumeControl.setLevel(level);
        }
    }

    public void setMuted(boolean muted) {
        if (volume() != null) {
            volumeControl.setMute(muted);
        }
    }

    private VolumeControl volume() {
        volumeControl = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
        return volumeControl;
    }
}
