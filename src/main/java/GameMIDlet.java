import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: shows the game canvas and runs its loop.
 */
public final class GameMIDlet extends MIDlet {

    public static Display display;
    /** The game canvas, shown again when a form is left. */
    public static GameEngine canvas;
    /** This MIDlet, for the phone's browser call. */
    public static GameMIDlet platform;
    /** Milliseconds slept between frames; each scene sets its own. */
    public static int frameDelay = 50;
    /** Ends the loop and the MIDlet. */
    public static boolean exitRequested;
    /** Set by the title menu's last entry: the engine answers with the exit page. */
    public static boolean startGame;
    /** Sent with an uploaded score: the product id in the exit page's download address. */
    public static String gameId = "6896";

    protected void startApp() {
        if (canvas == null) {
            platform = this;
            display = Display.getDisplay(this);
            canvas = new GameEngine();
            display.setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        exitRequested = true;
    }

    /** Hands url to the phone's browser. */
    public void openUrl(String url) {
        try {
            platformRequest(url);
        }
        catch (ConnectionNotFoundException e) {
            ResourceLoader.log("Cannot open " + url);
        }
    }
}
