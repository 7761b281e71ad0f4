import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. Runs the current scene once a frame, keeps the keys as bit masks and switches
 * scenes. Scenes paint on canvasGraphics, an off-screen image that the canvas then shows.
 */
public final class GameEngine extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int originX = 0;
    public static int originY = 0;
    public static Graphics canvasGraphics;
    /** Frames since the scene started: each scene sets it to 0, the loop adds 1 a frame. */
    public static int frameCount;
    // Set by every scene when it starts; nothing reads them.
    public static boolean repaintAll;
    public static boolean clearKeys;
    public static boolean sceneChanged;
    public static MidiPlayer midiPlayer;
    public static MidiPlayer sfxPlayer;
    public static boolean restartRequested;

    private static Image screenImage;
    private static Scene scene;
    private static int sceneId;
    private static volatile int nextScene = -1;
    private static String nextMessage;

    // Key bits: down now, and went down or up since the last update (pending, then this update's).
    private static int keysDown;
    private static int keysPressedPending;
    private static int keysReleasedPending;
    private static int keysPressed;
    private static int keysReleased;

    public GameEngine() {
        setFullScreenMode(true);
    }

    public void run() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        screenImage = Image.createImage(screenWidth, screenHeight);
        canvasGraphics = screenImage.getGraphics();
        changeScene(1, null);
        while (!GameMIDlet.exitRequested) {
            if (GameMIDlet.startGame) {
                GameMIDlet.startGame = false;
                changeScene(17, null);
            }
            if (nextScene >= 0) {
                buildScene();
            }
            frameCount++;
            synchronized (this) {
                keysPressed = keysPressedPending;
                keysReleased = keysReleasedPending;
                keysPressedPending = 0;
                keysReleasedPending = 0;
            }
            scene.update();
            // A scene that asked to leave may have dropped what its paint needs.
            if (nextScene < 0) {
                scene.paint(canvasGraphics);
                show();
            }
            try {
                Thread.sleep(GameMIDlet.frameDelay);
            }
            catch (InterruptedException e) {
                break;
            }
        }
        GameMIDlet.platform.notifyDestroyed();
    }

    private void show() {
        repaint();
        serviceRepaints();
    }

    /** Leaves the current scene and builds the requested one, showing its message meanwhile. */
    private void buildScene() {
        int id = nextScene;
        String message = nextMessage;
        nextScene = -1;
        if (message != null) {
            clearScreen(0);
            canvasGraphics.setColor(0xffffff);
            canvasGraphics.drawString(message, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
            show();
        }
        switch (sceneId) {
        case 2:
            TitleScreen.releaseResources();
            break;
        case 7:
            ResultScreen.releaseFrames();
            break;
        case 16:
            GameOverScreen.release();
            break;
        }
        switch (id) {
        case 1:
            scene = new LoadingScreen(); // the splash, then the title
            break;
        case 2:
            TitleScreen.loadResources();
            TitleScreen.frameCounter = 0;
            scene = new TitleScreen();
            break;
        case 3:
            scene = new HelpScreen();
            break;
        case 4:
            scene = new InviteScreen();
            break;
        case 5:
            scene = new CreditsScene();
            break;
        case 6:
            scene = new RhythmGame();
            break;
        case 7:
            ResultScreen.loadFrames();
            scene = new ResultScreen();
            break;
        case 8:
            scene = new SettingsScreen();
            break;
        case 9:
            // The progress bar loads the play art, then starts scene 6.
            RhythmGame.releaseImages();
            LoadingScreen.loadingAgain = true;
            LoadingScreen.frame = 67;
            scene = new LoadingScreen();
            break;
        case 11:
            scene = new KeySetupScreen();
            break;
        case 12:
            scene = new ResultScene();
            break;
        case 13:
            scene = new UploadScoreScreen();
            break;
        case 14:
            scene = new UploadScreen();
            break;
        case 15:
            scene = new UploadHintScreen();
            break;
        case 16:
            scene = new GameOverScreen();
            break;
        case 17:
            scene = new AdScene(); // the exit page
            break;
        case 18:
            scene = new InviteResultScreen();
            break;
        }
        sceneId = id;
    }

    /** Switches to scene id at the next frame, showing message (if any) while it loads. */
    public static void changeScene(int id, String message) {
        nextMessage = message;
        nextScene = id;
    }

    /** Clips back to the whole screen. */
    public static void refresh() {
        canvasGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /** Fills the whole screen with color. */
    public static void clearScreen(int color) {
        refresh();
        canvasGraphics.setColor(color);
        canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** A key of mask went down since the last update; -1 means any key. */
    public static boolean isKeyPressed(int mask) {
        return (keysPressed & mask) != 0;
    }

    /** A key of mask is down now. */
    public static boolean isKeyHeld(int mask) {
        return (keysDown & mask) != 0;
    }

    /** A key of mask came up since the last update. */
    public static boolean isKeyReleased(int mask) {
        return (keysReleased & mask) != 0;
    }

    /** Number key n is 1 << n; a number key never stands for a direction. */
    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
        case KEY_STAR:
            return 2048;
        case -6:
            return 65536;
        case -7:
            return 131072;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
        case UP:
            return 4096;
        case DOWN:
            return 8192;
        case LEFT:
            return 16384;
        case RIGHT:
            return 32768;
        case FIRE:
            return 0x40000;
        }
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        keysDown |= bit;
        keysPressedPending |= bit;
    }

    protected synchronized void keyReleased(int keyCode) {
        int bit = keyBit(keyCode);
        keysDown &= ~bit;
        keysReleasedPending |= bit;
    }

    protected void pointerPressed(int x, int y) {
        if (scene != null) {
            scene.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (scene != null) {
            scene.pointerReleased(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (scene != null) {
            scene.pointerDragged(x, y);
        }
    }

    protected void paint(Graphics g) {
        if (screenImage != null) {
            g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
