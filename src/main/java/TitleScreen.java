/*
 * Runs the title screen: an intro that scrolls the backdrop and logo in, then a five-row menu
 * whose confirmed entry starts a scene switch. loadResources must run before the constructor,
 * because the constructor reads titleSprites' image height; releaseResources drops the sprite
 * groups again. update reads keys and pointerPressed reads taps, and both change the static
 * selectedIndex, active and frameCounter, which paint and drawTitle use to position every sprite.
 * loadSave and saveGame copy the 128-byte settings record to and from RhythmGame's fields at fixed
 * byte positions.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Title screen / main menu.
 *
 * Renders the scrolling-background intro, the logo, and the interactive
 * menu. Supports D-pad navigation and touch input.
 */
public final class TitleScreen implements Scene {

    /** Raw persisted settings byte array (128 bytes). */
    public static byte[] saveData;

    /** Persisted volume level, also applied to the sound players. */
    public static int soundVolume = 100;
    /** Second persisted volume setting. */
    public static int musicVolume = 100;
    /** Currently selected menu entry. */
    public static int selectedIndex = 0;

    // --- Logo animation state ----------------------------------------------
    public int logoX;
    public int logoY;
    public int logoWidth;
    public int logoHeight;
    /**
     * Four images, loaded by loadResources in the order title, title_back, logo, logo_b.
     */
    public static ImageGroup titleSprites;
    /**
     * Twelve menu images, then eleven extras, filling the capacity of 23; the cloud is loaded last
     * and drawn as index 22.
     */
    public static ImageGroup menuSprites;
    /**
     * Two star images, rebuilt on each loadResources call.
     */
    public static ImageGroup starSprites;

    // --- Transition state (after pressing a menu entry) --------------------
    public boolean transitioning;
    /**
     * Count of remaining transition updates: 5 when confirmed by key, 11 when confirmed by tap.
     */
    public int transitionTimer;
    /**
     * Grows by 4 on each transition update.
     */
    public int fadeOffset;

    /** Main title backdrop image. */
    public static Image backgroundImage;

    public ScoreUploader uploader = new ScoreUploader();

    /** Menu entry resource ids, one per navigable item. */
    private int[] menuItems = { 0, 1, 2, 3, 4, 5 };

    /**
     * Small system font; wrapText measures character widths with it.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private byte pad = 0;
    /** {@code false} while the intro is showing; {@code true} once the menu is live. */
    public static boolean active = true;

    /** Frame counter driving the post-start entrance animation. */
    public static int frameCounter = 0;
    /** Frame count at which the entrance animation finishes. */
    public static int frameLimit = 60;

    /** Set once a menu entry is confirmed; drives the exit animation. */
    boolean exiting;

    // --- Title decoration animation state ----------------------------------
    int screenHeight;
    /**
     * offsetY is how much taller background image 1 is than the screen, so bgOffset = -offsetY
     * puts that image's bottom edge at the screen bottom. bgY starts one screen height down, so
     * image 0 begins fully off-screen and slides up in paint.
     */
    int offsetY;
    int bgY;
    int bgOffset;
    int slideX;
    int slideY;
    int slideDelta;
    int menuBarY;
    int bottomBarY;
    int arrowX;
    int topY;
    int arrowFrame;

    /** Used to pick random durations between sparkle bursts. */
    Random random = new Random(System.currentTimeMillis());
    /** Frames until the next title sparkle burst. */
    int nextSparkle;
    /** Per-burst progress counter. */
    int sparkleCounter;

    /** Unused counter. */
    int unusedCounter;
    /** Horizontal offset of the scrolling cloud layer. */
    int cloudX;

    /** Sound players loaded from the /song/ resources. */
    static Player[] songs;

    /** Volume control. */
    static VolumeControl volumeControl;

    /**
     * Creates the title screen. Seeds animation state, loads the
     * backdrop and reads persisted settings.
     */
    public TitleScreen() {
        screenHeight = GameEngine.screenHeight;
        // titleSprites must already be loaded by loadResources, or this line throws
        // NullPointerException.
        offsetY = titleSprites.getImageHeight(1) - GameEngine.screenHeight;
        bgY = screenHeight;
        bgOffset = -offsetY;
        // Slide distances for the top bar, the bottom bar and the arrow/cloud strip; drawTitle
        // moves each by a ninth of its distance per paint.
        slideX = 66;
        slideY = 75;
        slideDelta = 114;
        menuBarY = -slideX - 3;
        bottomBarY = GameEngine.screenHeight + 4;
        arrowX = GameEngine.screenWidth + 5;
        topY = 0;
        cloudX = 0;
        // First wait before a sparkle burst, between 50 and 100 paints.
        nextSparkle = randomRange(50, 100);
        try {
            TitleScreen.backgroundImage = Image.createImage("/main/backg.png");
        }
        catch (IOException Exception) {
            // A missing backdrop is only logged, so backgroundImage keeps its previous value.
            Exception.printStackTrace();
        }
        this.logoX = GameEngine.originX;
        logoY = GameEngine.originY;
        this.logoWidth = GameEngine.screenWidth;
        this.logoHeight = GameEngine.screenHeight;
        this.transitioning = false;
        this.transitionTimer = 0;
        this.fadeOffset = 0;
        GameMIDlet.frameDelay = 50;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        // Settings are read before the first update, so volume and RhythmGame options are in place
        // when the menu appears.
        TitleScreen.loadSave();
        ResultScreen.score = 0;
    }

    /**
     * Drops the title sprite groups so they can be collected.
     */
    public static void releaseResources() {
        // After this, loadResources must run again before another TitleScreen is built. The song
        // players are kept.
        TitleScreen.titleSprites = null;
        TitleScreen.starSprites = null;
        TitleScreen.menuSprites = null;
        System.gc();
        Thread.yield();
    }

    /**
     * Updates the title screen animation and responds to keyboard input.
     * While the intro is showing, the select key switches to the menu.
     * In the menu, the direction keys move the selection and the select
     * keys launch the selected entry.
     */
    @Override
    public final void update() {
        // Capped at frameLimit (60), so the ">= frameLimit" tests in paint and pointerPressed stay
        // true once reached.
        if (TitleScreen.frameCounter < TitleScreen.frameLimit)
            ++TitleScreen.frameCounter;
        if (!TitleScreen.active) {
            // Intro phase: only the confirm mask is read, and activating resets frameCounter to 0
            // so drawTitle restarts its entrance animation.
            if (GameEngine.isKeyPressed(327680)) {
                TitleScreen.active = true;
                TitleScreen.frameCounter = 0;
                return;
            }
            else
                return;
        }
        else if (!this.transitioning) {
            // exiting makes drawTitle play the slide-out. The direction checks below still run in
            // this same update, so a direction pressed in the same frame changes which entry
            // launches.
            if (GameEngine.isKeyPressed(327680) || GameEngine.isKeyPressed(32)) {
                exiting = true;
                transitionTimer = 5;
                transitioning = true;
            }
            if (GameEngine.isKeyPressed(4096)
                || GameEngine.isKeyPressed(16384)) {
                // Selection wraps over 0 to menuItems.length-2, that is 0..4, matching the five
                // rows drawTitle draws. At 0, up gives 4; at 4, down gives 0, so menuItems[5] is
                // never selected.
                if (TitleScreen.selectedIndex - 1 >= 0) {
                    --TitleScreen.selectedIndex;
                    this.arrowFrame = 0;
                }
                else
                    TitleScreen.selectedIndex = this.menuItems.length - 2;
                // arrowFrame 0 restarts the highlight animation in drawTitle: image 16, then 17,
                // then the highlighted item image.
                this.arrowFrame = 0;
            }
            if (GameEngine.isKeyPressed(8192)
                || GameEngine.isKeyPressed(32768)) {
                if (TitleScreen.selectedIndex + 1 <= this.menuItems.length - 2)
                    ++TitleScreen.selectedIndex;
                else
                    TitleScreen.selectedIndex = 0;
                this.arrowFrame = 0;
            }
        }
        else {
            this.fadeOffset += 4;
            // Post-decrement: with a timer of 5 the test sees 5,4,3,2,1,0 and fires on the sixth
            // transition update. The timer then stays below 1, so the switch runs again on each
            // later update until the scene changes.
            if (this.transitionTimer-- < 1) {
                switch (TitleScreen.selectedIndex) {
                case 0: {
                    // Entry 0 sets RhythmGame's background style and stage index before switching
                    // to scene 9.
                    RhythmGame.backgroundStyle = 1;
                    RhythmGame.stageIndex = 0;
                    GameEngine.changeScene(9, "载入中...");
                    System.out.println(11111);
                    break;
                }
                case 1: {
                    GameEngine.changeScene(8, "载入中...");
                    break;
                }
                case 2: {
                    GameEngine.changeScene(3, "载入中...");
                    break;
                }
                case 3: {
                    GameEngine.changeScene(5, "载入中...");
                    break;
                }
                case 4: {
                	// Entry 4 only raises GameMIDlet's startGame flag and requests no scene.
                	GameMIDlet.startGame = true;
                	break;
                }
                }
            }
        }
    }
    
    /**
     * Renders the title screen in two phases: while the intro logo is
     * still animating in, and once {@link #active} is set, while the
     * menu is live and selectable.
     */
    @Override
    public final void paint(final Graphics graphics) {
        // The backdrop pair is drawn on every paint; in the menu phase drawTitle paints over it.
        titleSprites.drawImage(graphics, 1, 0, this.bgOffset);
        titleSprites.drawImage(graphics, 0, 0, this.bgY);
        if (!TitleScreen.active) {
            // The intro slide advances inside paint, so its speed follows the paint rate. bgY
            // loses screenHeight/40 per step: with height 320 that is 8, so 40 steps take it from
            // 320 to 0.
            if (TitleScreen.frameCounter < 40) {
                bgY -= screenHeight / 40;
                ++this.bgOffset;
            }
            // Image 3 is drawn only while frameCounter is 48 or 49, a brief flash before image 2
            // appears from 50 on.
            if (TitleScreen.frameCounter < 50 && TitleScreen.frameCounter > 47)
                titleSprites.drawImage(graphics, 3, 5, 83);
            if (TitleScreen.frameCounter >= 50) {
                if (TitleScreen.frameCounter == 50) {
                }
                titleSprites.drawImage(graphics, 2, 33, 118);
            }
            // The label appears at the bottom left once frameCounter reaches frameLimit. That is
            // the same condition and area that pointerPressed accepts as a tap (x < 50, y >
            // screenHeight-35).
            if (TitleScreen.frameCounter >= TitleScreen.frameLimit)
                drawOutlinedText(graphics, "菜单", 2 , GameEngine.screenHeight - 20, 197, 113, 2, 255, 255, 255);
        }
        else {
            drawTitle(graphics);
        }
    }

    /**
     * Reads the persisted settings byte array. If the save is missing or
     * corrupt, seeds the default layout and backfills
     * {@link TitleScreen#saveData} in a single {@link ResourceLoader#writeSave} call.
     */
    public static void loadSave() {
    	saveData = ResourceLoader.readSave();
        // A missing record, or one of any length other than 128, is replaced by defaults.
        if (TitleScreen.saveData == null || TitleScreen.saveData.length != 128) {
        	System.out.println("RMS Data Init ");
        	TitleScreen.saveData = new byte[128];
            int i = 0;
            while (i < 128) {
            	TitleScreen.saveData[i] = 0;
                ++i;
            }
            // Default volumes are 100; bytes 10 to 14 hold the lane order and bytes 20 to 26 the
            // RhythmGame options.
            TitleScreen.saveData[0] = 100;
            TitleScreen.saveData[1] = 100;
            TitleScreen.saveData[10] = 4;
            TitleScreen.saveData[11] = 1;
            TitleScreen.saveData[12] = 5;
            TitleScreen.saveData[13] = 3;
            TitleScreen.saveData[14] = 6;
            TitleScreen.saveData[20] = 5;
            TitleScreen.saveData[21] = 3;
            TitleScreen.saveData[22] = 1;
            TitleScreen.saveData[23] = 0;
            TitleScreen.saveData[24] = 0;
            TitleScreen.saveData[25] = 1;
            TitleScreen.saveData[26] = 0;
            // The defaults are written at once, so the next read finds a 128-byte record.
            ResourceLoader.writeSave(saveData);
        }
        // Bytes are signed, so stored values read back in -128..127; saveGame's byte casts wrap
        // larger values, for example 200 becomes -56.
        soundVolume = saveData[0];
        RhythmGame.volumeLevel = soundVolume;
        musicVolume = saveData[1];
        for (int i = 0; i < 5; ++i) {
            // Lane entries outside 0..9 are skipped, leaving RhythmGame's current lane value in
            // place.
            if (saveData[10 + i] >= 0 && saveData[10 + i] < 10) {
                RhythmGame.laneOrder[i] = saveData[10 + i];
            }
        }
        RhythmGame.DEFAULT_SPEED = saveData[20];
        RhythmGame.chartMode = saveData[21];
        RhythmGame.soundOnMode = saveData[22];
        RhythmGame.vibrateMode = saveData[23];
        RhythmGame.vibrateAfterMiss = saveData[24];
        RhythmGame.showNotesMode = saveData[25];
        RhythmGame.fastMode = saveData[26];
        System.out.println("Save Loaded ");
    }

    /**
     * Flushes the in-memory settings byte array back to RMS.
     */
    public static void saveGame() {
    	// Uses the same byte positions as loadSave. saveData must already exist, which loadSave
    	// guarantees.
    	saveData[0] = (byte) soundVolume;
    	saveData[1] = (byte) musicVolume;
    	saveData[10] = (byte) RhythmGame.laneOrder[0];
    	saveData[11] = (byte) RhythmGame.laneOrder[1];
    	saveData[12] = (byte) RhythmGame.laneOrder[2];
    	saveData[13] = (byte) RhythmGame.laneOrder[3];
    	saveData[14] = (byte) RhythmGame.laneOrder[4];
    	saveData[20] = (byte) RhythmGame.DEFAULT_SPEED;
    	saveData[21] = (byte) RhythmGame.chartMode;
    	saveData[22] = (byte) RhythmGame.soundOnMode;
    	saveData[23] = (byte) RhythmGame.vibrateMode;
    	saveData[24] = (byte) RhythmGame.vibrateAfterMiss;
    	saveData[25] = (byte) RhythmGame.showNotesMode;
    	saveData[26] = (byte) RhythmGame.fastMode;
        ResourceLoader.writeSave(saveData);
    }

    /**
     * Eagerly loads the sound players and the title screen sprite groups
     * from JAR resources.
     */
    public static void loadResources() {
    	// Songs load only once and are reused afterwards. A slot stays null if loadPlayer failed,
    	// which playSound checks.
    	if (songs == null) {
            songs = new Player[3];
            for (int i = 0; i < songs.length; i++) {
                songs[i] = loadPlayer ("/song/0" + i + ".wav");
            }
        }
        // The sprite groups are rebuilt on every call, which undoes releaseResources.
        titleSprites = new ImageGroup(null, 4);
        titleSprites.setPendingImage(ResourceLoader.loadImage("/main/title.png"));
        titleSprites.loadPending();
        titleSprites.setPendingImage(ResourceLoader.loadImage("/main/title_back.png"));
        titleSprites.loadPending();
        titleSprites.setPendingImage(ResourceLoader.loadImage("/main/logo.png"));
        titleSprites.loadPending();
        titleSprites.setPendingImage(ResourceLoader.loadImage("/main/logo_b.png"));
        titleSprites.loadPending();
        starSprites = new ImageGroup(null, 2);
        starSprites.setPendingImage(ResourceLoader.loadImage("/main/star0.png"));
        starSprites.loadPending();
        starSprites.setPendingImage(ResourceLoader.loadImage("/main/star1.png"));
        starSprites.loadPending();
        menuSprites = new ImageGroup(null, 23);
        // menuFileName pads to two digits, so this loads menu00.png through menu11.png.
        for (int i = 0; i < 12; ++i) {
            menuSprites.setPendingImage(ResourceLoader.loadImage("/main/menu" + menuFileName(i)));
            menuSprites.loadPending();
        }
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/arrow.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/down.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/main1.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/main2.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/menu_m01.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/menu_m02.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/mune_1.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/mune_2.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/mune_3.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/right.png"));
        menuSprites.loadPending();
        menuSprites.setPendingImage(ResourceLoader.loadImage("/main/cloud.png"));
        menuSprites.loadPending();

    }
    
    private static String menuFileName(int index) {
    	// For example, 3 gives "03.png" and 11 gives "11.png".
    	String num = index < 10 ? "0"+index : String.valueOf(index);
    	return num+".png";
    }
    
    int randomRange(int min, int max) {
    	// Masking the sign bit makes the value non-negative before the modulo. For 50 and 100 the
    	// span is 51, so results fall in 50..100 inclusive.
    	return min + (this.random.nextInt() & 0x7fffffff) % (max - min + 1);
    }
    
    void drawScrollingClouds(Graphics g) {
    	// Clips to a 180-pixel strip starting screenWidth-114. cloudX cycles 0..179, and two
    	// copies drawn 180 apart fill the strip. With cloudX 30 the copies sit at screenWidth-84
    	// and screenWidth-264.
    	g.setClip(GameEngine.screenWidth-114, 0, 180, GameEngine.screenHeight);
    	if (cloudX < 179) ++cloudX;
    	else cloudX = 0;
    	menuSprites.drawImage(g, 22, GameEngine.screenWidth-114+cloudX, 15);
    	menuSprites.drawImage(g, 22, GameEngine.screenWidth-114-180+cloudX, 15);
    	// Restores the full-screen clip so that later drawing is not cut off.
    	g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
    }

    private void drawTitle(Graphics graphics) {
    	// frameCounter is 0 right after activation, so the bars and arrow restart off-screen on
    	// each entrance.
    	if (this.frameCounter == 0) {
            menuBarY = -slideX - 3;
            bottomBarY = GameEngine.screenHeight + 4;
            arrowX = GameEngine.screenWidth + 6;
        }
        // Exit slide: the bars move back out and topY shrinks by a sixth of the screen per paint.
        // A fixed 240x320 area is filled dark first.
        if (this.exiting) {
        	menuBarY -= slideX / 9;
            bottomBarY += slideY / 9;
            topY -= GameEngine.screenHeight / 6;
            graphics.setColor(0x181818);
            graphics.fillRect(0, 0, 240, 320);
        } else if (this.frameCounter < 10) {
        	// Entrance: ten steps of 66/9 = 7 take menuBarY from -69 to 1. Ten steps of 114/9 = 12
        	// take arrowX from screenWidth+6 to screenWidth-114, the left edge of the cloud clip.
        	menuBarY += slideX / 9;
            bottomBarY -= slideY / 9;
            arrowX -= slideDelta / 9;
        } else if (this.frameCounter < 16) {
        	// Six steps of screenHeight/6 lower the menu panel; with height 320 that is 53 each,
        	// giving topY = 318.
        	topY += GameEngine.screenHeight / 6;
        } else if (this.frameCounter < 18) {
        	// Two counts at 2 px, then 0, give the bars a small settle.
        	menuBarY = 2;
            bottomBarY = GameEngine.screenHeight - 75 - 2;
        } else {
        	menuBarY = 0;
            bottomBarY = GameEngine.screenHeight - 75;
        }
        if (this.frameCounter == 0);
        // Black fills the area above the panel's top edge, which it has not yet covered.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, GameEngine.screenWidth, topY);
        menuSprites.drawImage(graphics, 13, 0, topY);
    	// Five rows 30 px apart, placed relative to topY. The selected row shows image 16 and then
    	// image 17, each slightly lower, and then its highlighted image 6+i. Other rows show image
    	// i.
    	for (int i=0; i<5; i++) {
    		if (selectedIndex == i) {
    			if (arrowFrame == 0) 
    				menuSprites.drawImage(graphics, 16, 27, topY-237+i*30+2);
    			else if (arrowFrame == 1)
    				menuSprites.drawImage(graphics, 17, 27, topY-237+i*30+7);
    			else
    				menuSprites.drawImage(graphics, 6+i, 31, topY-237+i*30);
    		} else {
    			menuSprites.drawImage(graphics, i, 31, topY-237+i*30);
    		}
    	}
        // arrowFrame stops at 3, so after two paints the highlight stays until a key resets it.
        if (arrowFrame < 3) 
        	arrowFrame ++;
        menuSprites.drawImage(graphics, 21, arrowX, 0);
        // Before count 10 the cloud moves with arrowX; after that it scrolls inside the clip.
        if (this.frameCounter < 10) {
        	menuSprites.drawImage(graphics, 22, arrowX, 15);
        } else {
        	drawScrollingClouds(graphics);
        }
        menuSprites.drawImage(graphics, 14, 0, menuBarY);
        menuSprites.drawImage(graphics, 15, 0, bottomBarY);

        if (!exiting) {
        	// From count 30 on, except at 33, star image 18 is shown until three paints before a
        	// burst.
        	if (this.frameCounter >= 30 && this.frameCounter != 33) {
	         	if (sparkleCounter < nextSparkle - 3) {
	                menuSprites.drawImage(graphics, 18, 42, 0);
	            }
        	}
            // Burst example with nextSparkle 60: counts 57 and 59 draw image 19, 58 draws image
            // 20, and at 60 image 18 returns, the counter resets and a new gap is drawn.
            if (sparkleCounter < nextSparkle) {
                if (sparkleCounter == nextSparkle - 3 || sparkleCounter == nextSparkle - 1) { 
                    menuSprites.drawImage(graphics, 19, 42, 0);
                }
                else if (sparkleCounter == nextSparkle - 2) {
                	menuSprites.drawImage(graphics, 20, 42, 0);
                }
                ++sparkleCounter;
            }
            else {
                menuSprites.drawImage(graphics, 18, 42, 0);
                sparkleCounter = 0;
                nextSparkle = randomRange(50, 100);
            }
        }
    }
    
    public static void drawOutlinedText(final Graphics g, String text, final int x, final int y, final int r0, final int g0, final int b0, final int r1, final int g1, final int b1) {
        // Four copies offset 1 px diagonally form the outline, then the fill colour is drawn on
        // top. Anchor 20 is Graphics.TOP|LEFT.
        g.setColor(r0, g0, b0);
        g.drawString(text, x - 1, y - 1, 20);
        g.drawString(text, x + 1, y - 1, 20);
        g.drawString(text, x - 1, y + 1, 20);
        g.drawString(text, x + 1, y + 1, 20);
        g.setColor(r1, g1, b1);
        g.drawString(text, x, y, 20);
    }
    /**
     * Splits s into lines no wider than maxWidth pixels using font, breaking before the character
     * that reaches maxWidth and at each '\n'. Newlines are dropped. An empty s returns an empty
     * array.
     */
    public static String[] wrapText(final String s, int maxWidth) {
        int i = 0;
        int lineEnd = 0;
        int lineWidth = 0;
        int lineStart = 0;
        int lineCount = 0;
        final Vector vector = new Vector(90);
        while (i < s.length()) {
            lineWidth += TitleScreen.font.charWidth(s.charAt(i));
            // The test uses >=, so the character whose width reaches maxWidth starts the next
            // line. With 5-pixel characters and maxWidth 12, the third character breaks, leaving a
            // 10-pixel line.
            if (lineWidth >= maxWidth || s.charAt(i) == '\n') {
                lineEnd = i;
                vector.addElement(s.substring(lineStart, lineEnd));
                lineStart = i;
                // A newline is consumed rather than copied into the next line. Trace: "ab\ncd"
                // gives "ab", then the remainder step gives "cd".
                if (s.charAt(i) == '\n') {
                    ++lineStart;
                }
                ++lineCount;
                lineWidth = 0;
            }
            ++i;
        }
        // lineEnd marks the last break. If that break was a newline, it is skipped before the
        // remainder becomes the final line.
        if (lineEnd < s.length()) {
            // If the string ends in a newline, lineEnd moves to its length and an empty final line
            // is added, so "ab\n" gives ["ab", ""].
            if (s.charAt(lineEnd) == '\n') {
                ++lineEnd;
            }
            vector.addElement(s.substring(lineEnd, s.length()));
        }
        final String[] array = new String[vector.size()];
        for (i = 0; i < vector.size(); ++i) {
            array[i] = (String)vector.elementAt(i);
        }
        return array;
    }
    /**
     * Handles stylus taps on the title screen. While the intro is
     * showing, a tap on the bottom-left label switches to the menu.
     * While the menu is live, tapping left / right of the highlight
     * moves the selection, and tapping the highlight launches the
     * selected entry.
     */
    @Override
    public void pointerPressed(int x , final int y) {
        // An intro tap counts only after the label has appeared; resetting frameCounter restarts
        // the menu entrance.
        if (x < 50 && y > GameEngine.screenHeight - 35 && TitleScreen.frameCounter >= TitleScreen.frameLimit && !TitleScreen.active) {
            TitleScreen.active = true;
            TitleScreen.frameCounter = 0;
        }
        if (!TitleScreen.active) {
            return;
        }
        // Launch area: 52 px from the left edge of the centred, selected image, within the bottom
        // 35 px. Unlike the key path, it sets no exiting flag, so drawTitle's slide-out does not
        // play.
        if (x >= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 && x <= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 + 52 && y >= GameEngine.screenHeight - 35 && !this.transitioning) {
            this.transitionTimer = 11;
            this.transitioning = true;
        }
        // A 30 px strip left of the centred image. Tapping here wraps to menuItems.length-2, as
        // the key path does.
        if (x >= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 - 30 && x <= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 && y >= GameEngine.screenHeight - 35) {
            // Tap selection does not reset arrowFrame and is not blocked during a transition, so
            // it can still change the entry about to launch.
            if (TitleScreen.selectedIndex - 1 >= 0) {
                --TitleScreen.selectedIndex;
            }
            else {
                TitleScreen.selectedIndex = this.menuItems.length - 2;
            }
        }
        // Right strip: the 30 px just past the centred image's right edge. It wraps from 4 back to
        // 0.
        if (x >= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 + TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex]) && x <= (GameEngine.screenWidth - TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex])) / 2 + TitleScreen.menuSprites.getImageWidth(this.menuItems[TitleScreen.selectedIndex]) + 30 && y >= GameEngine.screenHeight - 35) {
            if (TitleScreen.selectedIndex + 1 <= this.menuItems.length - 2) {
                ++TitleScreen.selectedIndex;
            }
            else {
                TitleScreen.selectedIndex = 0;
            }
        }
    }
    
    public static Player loadPlayer(final String s) {
        try {
            // Absolute paths resolve from the JAR root through the system class's
            // getResourceAsStream.
            final InputStream resourceAsStream = new Object().getClass().getResourceAsStream(s);
            final Player player2 = Manager.createPlayer(resourceAsStream, "audio/x-wav");
            // State 0 is Player.CLOSED. Any other state is realized and prefetched so that a later
            // start begins quickly; any exception yields null.
            if (player2 != null && player2.getState() != 0) {
                player2.realize();
                player2.prefetch();
            }
            return player2;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Restarts the preloaded sound player in the given slot at the
     * current volume level. No-op when sound is off.
     */
    public void playSound(final int slot) {
        // Sound plays only when soundOnMode is 1; any other value returns silently.
        if (RhythmGame.soundOnMode != 1) {
            return;
        }
        try {
            if (TitleScreen.songs[slot] != null) {
                // The control is stored in MidiPlayer's shared static field, not this class's
                // volumeControl.
                MidiPlayer.volumeControl = (VolumeControl)((Controllable)TitleScreen.songs[slot]).getControl("VolumeControl");
                MidiPlayer.volumeControl.setLevel(RhythmGame.volumeLevel);
                // STARTED (400): stop, deallocate and prefetch return the player to PREFETCHED, so
                // the next check starts it again.
                if (TitleScreen.songs[slot].getState() == 400) {
                    TitleScreen.songs[slot].stop();
                    TitleScreen.songs[slot].deallocate();
                    TitleScreen.songs[slot].prefetch();
                }
                // Only a PREFETCHED (300) player is started; a player in any other state is left
                // silent.
                if (TitleScreen.songs[slot].getState() == 300) {
                    TitleScreen.songs[slot].start();
                }
            }
        }
        catch (Exception ex) {
            System.out.println("play sound error");
        }
    }

    /**
     * Only presses matter; releases and drags are ignored.
     */
    @Override
    public void pointerReleased(final int x, final int y) {
    }

    @Override
    public void pointerDragged(final int x, final int y) {
    }
}
