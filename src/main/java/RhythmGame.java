/*
 * Plays one song of a five-lane rhythm game. The constructor maps lanes to key bits, reads the
 * chart file and starts the MIDI song. update handles the pause menu and the volume and
 * scroll-speed keys, then calls updateNotes, which keeps a song clock from the player's media
 * time, judges keys and screen taps against note times, and updates score, combo, life and a miss
 * bar. paint draws either the pause menu with its help and about pages or the game layers, back to
 * front. Paused time is added to totalPausedMs and syncedAtMs, so the progress bar and the song
 * clock skip it; scores and counters are static and outlive this instance.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RhythmGame implements Scene
{
    // 3 或 1：每两个音符只保留一个；3 或 2：只使用三条轨道
    public static int chartMode = 3;
    /**
     * Copied into speedLevel by the constructor and written back from speedLevel on a restart
     * request or a full miss bar, so a speed picked with the speed keys carries into the next
     * game.
     */
    public static int DEFAULT_SPEED = 5;
    public int noteStartX = 2, noteStartY = 27;
    public int hitCount = 0, holdCount = 0;
    public static int stageIndex;
    /** The score of each stage passed, written by ResultScreen. */
    public static int checkpoint1, checkpoint2, checkpoint3, checkpoint4;

    /**
     * Result counters cleared in loadSong; being static, they keep their values after this scene
     * is replaced.
     */
    public static int maxCombo;
    public static int perfectCount;
    public static int goodCount;
    public static int failCount;
    public static int scoreTotal;
    /**
     * Misses in a row: each miss adds one and each hit sets it back to zero.
     */
    public static int missStreak;

    /**
     * Raised on every beat in updateNotes.
     */
    public boolean needsRedraw = true;
    /**
     * When true, paint prints the frame delay, a frame rate and the scroll speed at the board
     * origin.
     */
    public boolean showDebug = false;
    public Random random = new Random();
    private static final int unusedLimit = 11;

    public int boardX, boardY;
    /**
     * Lower edge for note drawing: a note whose Y exceeds 320 (or is below 0) is made inactive.
     */
    public int boardWidth = 320;
    public int originX, originY;
    public int judgeX, judgeY;
    /**
     * Update countdown that starts once the played seconds reach the song length; see update.
     */
    public int countdownTicks = 20;
    /**
     * In debug mode frameDuration holds the current time in ms shifted left by 8 and lastFrameTime
     * the previous value, so 256000 / (difference + 1) is frames per second: paints 100 ms apart
     * give 25600, and 256000 / 25601 = 9.
     */
    public long lastFrameTime;
    public long frameDuration = 1000;
    public int frameCounter;
    public boolean enabled = true;
    public boolean hasSoftKeyHold = false;
    public Image bufferImage;
    public Image backImage;
    public Graphics bufferGraphics;
    public Graphics backGraphics;
    public final int[] laneTwos = {2, 2, 2, 2, 2};
    public final int[] laneThrees = {3, 3, 3, 3, 3};
    public final int[] laneOnes = {1, 1, 1, 1, 1};
    public final int[] laneZeros = new int[5];
    /**
     * 0 mutes the player in the constructor; 1 unmutes it there and again on every hit, which
     * undoes a mute from a miss.
     */
    public static byte soundOnMode = 1;
    /**
     * When 1, every third miss vibrates the display for 50 ms.
     */
    public static byte vibrateMode = 0;
    /**
     * When 1, each miss mutes the player.
     */
    public static byte vibrateAfterMiss = 0;
    /**
     * When 1, the lane key numbers blink over the lanes during the first 150 frames.
     */
    public static byte showNotesMode = 1;
    public static byte fastMode = 0;
    /**
     * Selects the background in drawBackground: 1 pans bgASprites, 2 pans bgBSprites, 3 cycles
     * bgCSprites; other values draw none of them.
     */
    public static int backgroundStyle = 1;

    /**
     * Key bit mask for each lane, built by initLanes and tested with GameEngine's pressed and
     * released checks.
     */
    public int[] laneHeld = new int[5];
    /**
     * Key number for each lane, left to right; initLanes turns number n into the bit 1 << n, and
     * drawIndicators draws digit n as that lane's label. Lane 0 with 4 gets mask 16, lane 1 with 1
     * gets mask 2.
     */
    public static int[] laneOrder = {
        4, 1, 5, 3, 6
    };
    public static int songListIndex = 0;
    /**
     * Set to the lane's key number by initLanes.
     */
    public int[] laneLastPressed = new int[5];
    /**
     * Press state per lane, set by key checks in updateNotes and by taps; drawKeys consumes it on
     * each paint: a release clears the lane, and a press draws the pressed effects once and turns
     * into laneUp.
     */
    public boolean[] laneReleased = new boolean[5];
    public boolean[] laneDown = new boolean[5]; // 按下
    public boolean[] laneUp = new boolean[5];
    /**
     * Starts at 100; each hit adds 1 up to 100, and each miss takes 2 while it is above 5 and
     * otherwise sets it to 0, so 6 drops to 4 but 5 drops to 0.
     */
    public int lifeValue;
    /**
     * Whole seconds of song time, refreshed on each beat.
     */
    public int secondsElapsed = 0;
    public int beatCounter = 0;
    /**
     * Flags raised when the matching value changes; drawMeters reads and clears redrawMeter.
     */
    public boolean redrawLane0 = true;
    public boolean redrawScore = true;
    public boolean redrawSpeed = true;
    public boolean redrawBeat = true;
    public boolean redrawVolume = true;
    public boolean redrawCombo = true;
    public boolean redrawMeter = true;
    public boolean redrawAll = true;
    public int clearColor;
    /**
     * Current combo: it multiplies the points of each hit and drops to 0 on a miss.
     */
    public int streak;
    /**
     * Unit of scrollSpeed: loadSong sets scrollSpeed to speedStep * speedLevel; key 4096 stops
     * raising it at speedStep * 9 - 1, 143, and key 8192 stops lowering it at 16.
     */
    public int speedStep = 16;
    /**
     * Displayed speed, derived as 10 * scrollSpeed / (speedStep * 9): scrollSpeed 80 gives 800 /
     * 144 = 5, and the key range 16 to 143 maps to 1 to 9.
     */
    public int speedLevel;
    /**
     * Player volume 0 to 100, stepped by one per update while key 16384 or 32768 is held.
     */
    public static int volumeLevel;
    /**
     * Notes counted as kept after chart thinning in loadSong.
     */
    public int noteCountLeft;
    /**
     * Counts every judged note, hit or missed.
     */
    public int noteCountHit;
    /**
     * Parallel per-note arrays read from the chart: time in ms of song time, lane 0 to 4, and the
     * record's last byte.
     */
    public long[] noteTimes;
    public byte[] noteLanes;
    public byte[] noteValues;
    public int songBpm;
    public boolean[] noteDone;
    public int noteCount;
    /**
     * Player position in ms, read each update while the player plays.
     */
    public long mediaTimeMs;
    /**
     * Song clock used for judging and scrolling: the media time when it moves, otherwise
     * extrapolated from system time.
     */
    public long currentTimeMs;
    /**
     * Length of one beat, 60000 / songBpm: 500 ms at 120 BPM.
     */
    public long beatMs;
    /**
     * Last media time seen to change; currentTimeMs is extrapolated from it.
     */
    public long lastMediaTimeMs;
    /**
     * Scroll rate in pixels per second of song time: a note 1000 ms early sits scrollSpeed pixels
     * above its lane's target line.
     */
    public long scrollSpeed;
    /**
     * Judgment window: a press within 200 ms of a note hits it, within 50 ms (200 >> 2) it counts
     * toward perfectCount, and a note more than 200 ms late is a miss.
     */
    public int hitWindowMs;
    /**
     * Number of the next beat; it fires once currentTimeMs passes beatIndex * beatMs.
     */
    public int beatIndex;
    /**
     * First chart note of the window that updateNotes scans; slot k of the visible arrays holds
     * note noteWindowStart + k.
     */
    public int noteWindowStart;

    /**
     * Per-slot drawing data filled by updateNotes and drawn by drawNotes, all sized
     * noteWindowSize.
     */
    public int[] visibleNoteX;
    public int[] visibleNoteY;
    public int[] visibleNoteLane;
    public int[] visibleNoteType;
    public boolean[] visibleNoteActive;

    /**
     * Y of each lane's target line, 229; a note exactly on time is drawn there.
     */
    public int[] laneTargetY;
    /**
     * Paints since each lane's last hit, set to 0 on a hit; drawNotes increments it before use and
     * shows the flash while it is below 6, so a hit flashes for five paints. The start value 10
     * shows none.
     */
    public int[] laneFlash;
    /**
     * One pending hit per lane, set by a key press or tap and cleared at the end of updateNotes.
     */
    public boolean[] laneHitFlag;
    public long nowMs;
    /**
     * System time at which currentTimeMs was last synced to the media time; resuming from pause
     * moves it forward by the paused span.
     */
    public long syncedAtMs;
    /**
     * System time at the first update, the zero of the progress bar.
     */
    public long startMs;
    /**
     * Paints since the last judgment, driving the rising judgment sprite; Integer.MAX_VALUE keeps
     * it hidden until the first judgment.
     */
    public int hitFrameTick;
    /**
     * Kind of the last judgment: 0 for a hit within 50 ms, 1 for other hits, 2 for a miss;
     * drawNotes picks ezSprites images kind * 2 and kind * 2 + 1.
     */
    public int lastHitKind;
    public int lastHitLane;

    /**
     * Single images loaded by releaseImages: drawKeys draws leftImage, and drawMeters draws
     * ppImage under each bar.
     */
    static Image leftImage;
    static Image ppImage;
    static Image showImage;
    public static Image[] imageCache = new Image[30];

    public static ImageGroup effectSprites; // effect0~5.png
    public static ImageGroup effectSprites2;
    public static ImageGroup panelSprites;
    public static ImageGroup arrowSprites;
    public static ImageGroup fireSprites;
    public static ImageGroup numberSprites;
    public static ImageGroup ezSprites; // ez0~5.png, f0~2.png, lines.png
    public static ImageGroup rimgSprites;
    public static ImageGroup rimgAnimSprites;
    public static ImageGroup unusedSprites;
    public static ImageGroup bgASprites; // bga.png
    public static ImageGroup bgBSprites;
    public static ImageGroup bgCSprites;
    public static ImageGroup extraSprites;
    public static ImageGroup arrowSprites2;

    private boolean vibratePending;
    private int vibrateCounter;
    /**
     * Miss bar: each hit within 50 ms takes 3, each other hit 2, each miss adds 9 unless
     * hasSoftKeyHold, held within 0 to 123; reaching 123 ends the game. From 61, seven misses with
     * no hits reach 124, clamped to 123.
     */
    private int barHeight = 61;
    private int endCounter;

    /**
     * Tick counters and frame indices of the paint animations, advanced as paint runs.
     */
    private int ezTick;
    private int arrowTick;
    private int fireFrameTick;
    private int ezIndex;
    private int arrowSprites2Index;
    private int fireFrameIndex;
    private int bgAFrameTick;
    private int bgBFrameTick;
    private int bgCFrameTick;
    private int spareTick;
    private int bgAFrameNo;
    private int bgBFrameIndex;
    private int bgCFrameIndex;
    private int spareIndex;


    /**
     * Returns a value from 0 to i - 1: the remainder of nextInt has magnitude below i, and
     * Math.abs drops its sign. An i of 0 throws ArithmeticException.
     */
    public int nextRandom(int i)
    {
        return Math.abs(randomGen.nextInt() % i);
    }

    /**
     * Runs one frame of input and timing. While paused only menu keys are handled; otherwise
     * volume and speed keys act, frame 1 starts the clocks, later frames check song end, restart
     * and pause before judging notes, and a stopped player reloads the song. Any RuntimeException
     * is printed and dropped, so the frame returns normally.
     */
    public final void update()
    {



        try
        {
            // Key 65536 acts on the selected item; menuIndex follows the order of menuItems.
            if (inMenu)
            {
                if (GameEngine.isKeyPressed(65536))
                {
                    switch (menuIndex) {
                        case 0:
                            // Adding the paused span to both totals keeps the progress bar and the
                            // song clock from counting it: after a 3000 ms pause with an unchanged
                            // media time, nowMs - syncedAtMs would otherwise jump by 3000 and push
                            // waiting notes past the miss window.
                            inMenu = false;
                            if(GameEngine.midiPlayer != null)
                            {
                                GameEngine.midiPlayer.start();
                            }
                            totalPausedMs += System.currentTimeMillis() - menuOpenedAt;
                            syncedAtMs += System.currentTimeMillis() - menuOpenedAt;
                            return;
                        case 1:
                            inHelpView = true;
                            textScroll = 0;
                            return;
                        case 2:
                            inAboutView = true;
                            textScroll = 0;
                            return;
                        case 3:
                            // Leaves for scene 2 with a loading message.
                            GameEngine.changeScene(2, "载入中...");
                            inMenu = false;
                            return;
                    }
                }

                // Key 131072 backs out one level: it closes help or about first, and otherwise
                // resumes the game.
                if (GameEngine.isKeyPressed(131072))
                {
                    if(inHelpView)
                    {
                        inHelpView = false;
                        return;
                    }
                    if(inAboutView)
                    {
                        inAboutView = false;
                        return;
                    }
                    inMenu = false;
                    pauseDuration = System.currentTimeMillis() - menuOpenedAt;
                    if(GameEngine.midiPlayer != null)
                    {
                        GameEngine.midiPlayer.start();
                    }
                    totalPausedMs += System.currentTimeMillis() - menuOpenedAt;
                    syncedAtMs += System.currentTimeMillis() - menuOpenedAt;
                    return;
                }

                // While a text page is open the selection keys are ignored; paint scrolls the page
                // instead.
                if (inAboutView || inHelpView) return;

                // Selection wraps: moving back from 0 lands on 3, the last item, and moving on
                // from 3 lands on 0.
                if (GameEngine.isKeyPressed(4096) || GameEngine.isKeyPressed(16384))
                {
                    if (menuIndex - 1 >= 0)
                    {
                        menuIndex--;
                    }
                    else
                    {
                        menuIndex = menuItems.length - 1;
                    }
                }

                if (GameEngine.isKeyPressed(8192) || GameEngine.isKeyPressed(32768))
                {
                    if (menuIndex + 1 <= menuItems.length - 1)
                    {
                        menuIndex++;
                    }
                    else
                    {
                        menuIndex = 0;
                    }
                }

                return;
            }

            // isKeyHeld repeats every update while held, so volume moves by one per frame and
            // stays within 0 to 100.
            if (GameEngine.isKeyHeld(16384) && volumeLevel > 0)
            {
                volumeLevel--;
                redrawVolume = true;
                GameEngine.midiPlayer.setVolume(volumeLevel);
            }

            if (GameEngine.isKeyHeld(32768) && volumeLevel < 100)
            {
                volumeLevel++;
                redrawVolume = true;
                GameEngine.midiPlayer.setVolume(volumeLevel);
            }

            // Key 4096 raises scrollSpeed and 8192 lowers it, by one per update, and speedLevel is
            // recomputed each time.
            if (GameEngine.isKeyHeld(4096))
            {
                if (scrollSpeed < speedStep * 9 - 1)
                {
                    scrollSpeed++;
                }
                speedLevel = (int) (10L * scrollSpeed / (speedStep * 9));
                redrawSpeed = true;
            }
            else if (GameEngine.isKeyHeld(8192))
            {
                if (scrollSpeed > speedStep)
                {
                    scrollSpeed--;
                }
                speedLevel = (int) (10L * scrollSpeed / (speedStep * 9));
                redrawSpeed = true;
            }


            // Frame 1 starts the player and sets the clocks to the current time; judging begins on
            // frame 2, against clocks started together.
            if (GameEngine.frameCount == 1)
            {
                resetTiming();
            }
            else if (GameEngine.frameCount > 1)
            {

                // Once the played seconds reach the song's length, the player is started and
                // about 22 more updates pass before a restart is requested.
                if (ResultScreen.secondsPlayed >= ResultScreen.songLengths[ResultScreen.songIndex])
                {
                    GameEngine.midiPlayer.start();
                    if (countdownTicks-- < 0) {
                        GameEngine.restartRequested = true;
                    }
                }
                // The restart path keeps the current volume and speed for the next game before
                // switching to scene 7.
                if (GameEngine.restartRequested) {
                    GameEngine.restartRequested = false;
                    TitleScreen.soundVolume = volumeLevel;
                    DEFAULT_SPEED = speedLevel;
                    GameEngine.changeScene(7, "请稍候!");
                    return;
                }
                // Pausing stops the player and stamps the time so resuming can subtract the paused
                // span.
                if (GameEngine.isKeyPressed(131072)) {
                    inMenu = true;
                    menuOpenedAt = System.currentTimeMillis();
                    if (GameEngine.midiPlayer != null)
                    {
                        GameEngine.midiPlayer.stop();
                    }

                    return;
                }
                if (GameEngine.isKeyPressed(131072)) {
                }

                updateNotes();
            }

            // 曲子播放结束后重新载入并播放
            if (GameEngine.midiPlayer.isPlaying() == false && GameEngine.frameCount > 1) {
                // Reached only when not paused, since the menu branch returns earlier; a player
                // that has stopped then brings scene 7 and a fresh player for the same song.
                GameEngine.changeScene(7, "载入中...");
                menuOpenedAt = System.currentTimeMillis();
                GameEngine.midiPlayer = null;
                GameEngine.midiPlayer = new MidiPlayer("/song/"+songFileNames[ResultScreen.songIndex]+".mid", "audio/midi", 1);
                GameEngine.midiPlayer.start();
            }

        }
        catch  (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws a frame. While paused it draws only the help page, the about page or the pause menu;
     * otherwise the background, keys, notes, indicators, progress bar and meters are drawn in that
     * order, each over the one before.
     */
    public void paint(Graphics g)
    {



        GameEngine.refresh();

        GameEngine.clearScreen(0);


        if (inMenu)
        {
            if(inHelpView)
            {
                g.setColor(0xFFFFFF);
                g.setClip(16, 75, 200, 156);
                for(int i = 0; i < helpLines.length; i ++)
                {
                    g.drawString(helpLines[i], 16, 75+textScroll+i * 20, 20);
                }
                g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

                // Scrolling is read here in paint, 3 px per paint while key 4096 or 8192 is held,
                // with a clamp after each step.
                if(GameEngine.isKeyHeld(4096)){
                    textScroll += 3;
                }
                if(textScroll > 0){
                    textScroll = 0;
                }

                if(GameEngine.isKeyHeld(8192)){
                    textScroll -= 3;
                }
                if(textScroll < -64){
                    textScroll = -64;
                }

                // 滚动条
                g.drawLine(213, 77, 213, 232);
                g.fillTriangle(209, 86, 218, 86, 213, 76);
                g.fillTriangle(209, 231, 218, 231, 213, 239);
                // The thumb moves 2 px per scrolled pixel, from y 86 at the top to 214 at -64.
                g.drawRect(211, 86 - textScroll * 2, 4, 16);

                // 返回
                g.drawString("返回",
                             GameEngine.screenWidth - TitleScreen.font.stringWidth("返回") - 2,
                             GameEngine.screenHeight - 20,
                             20);
                return;
            }
            else if(inAboutView)
            {
                // Same layout as the help page, with the about lines and the scroll bar 10 px
                // further right.
                g.setColor(0xFFFFFF);
                g.setClip(16, 75, 200, 156);
                for(int i = 0; i < aboutLines.length; i ++)
                {
                    g.drawString(aboutLines[i], 16, 77+textScroll+i * 20, 20);
                }
                g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

                if(GameEngine.isKeyHeld(4096)){
                    textScroll += 3;
                }
                if(textScroll > 0){
                    textScroll = 0;
                }

                if(GameEngine.isKeyHeld(8192)){
                    textScroll -= 3;
                }
                if(textScroll < -64){
                    textScroll = -64;
                }

                // 滚动条
                g.drawLine(223, 77, 223, 232);
                g.fillTriangle(219, 86, 228, 86, 223, 76);
                g.fillTriangle(219, 231, 228, 231, 223, 239);
                g.drawRect(221, 86 - textScroll * 2, 4, 16);

                // 返回
                g.drawString("返回",
                             GameEngine.screenWidth - TitleScreen.font.stringWidth("返回") - 2,
                             GameEngine.screenHeight - 20,
                             20);
                return;
            }

            // 暂停
            TitleScreen.drawOutlinedText(g, "暂 停 中 . . . .",
                                         (GameEngine.screenWidth - TitleScreen.font.stringWidth("暂 停 中 . . . .")) / 2,
                                         20, 197, 113,
                                         2, 255, 255, 255);
            g.setColor(255, 255, 255);
            for(int i = 0; i < menuItems.length; i ++)
            {
                g.drawString(menuItems[i],
                             (GameEngine.screenWidth - TitleScreen.font.stringWidth(menuItems[i])) / 2,
                             65+i*20,
                             20);
            }

            // The selected item is drawn again with an outline over its plain copy.
            TitleScreen.drawOutlinedText(g, menuItems[menuIndex],
                                         (GameEngine.screenWidth - TitleScreen.font.stringWidth(menuItems[menuIndex])) / 2,
                                         65+menuIndex*20, 197, 113, 2,
                                         255, 255, 255);
            g.setColor(255, 255, 255);

            // 确定
            g.drawString("确定", 5, GameEngine.screenHeight-20, 20);
            return;
        }

        drawBackground(g);

        drawKeys(g);

        drawNotes(g);

        drawIndicators(g);

        drawProgress(g);

        drawMeters(g);

        // 调试信息：帧间隔、帧率和滚动速度
        if (showDebug)
        {
            frameDuration = System.currentTimeMillis() << 8;

            TextRenderer.drawStyledText(GameEngine.canvasGraphics, GameMIDlet.frameDelay + ":" + (256000L / (frameDuration - lastFrameTime + 1L)) + ":" + scrollSpeed, boardX, boardY, -1, 0xFF000000, 16);

            lastFrameTime = frameDuration;
        }

    }

    /**
     * Blinks the lane key labels on 2 paints of every 4 during the first 150 frames, then advances
     * the two-frame arrowSprites animation: fireFrameTick grows every fourth frame, and a frame
     * changes when the tick reaches its fireFrames entry, so with entries of 1 each frame holds
     * about four frames.
     */
    private void drawIndicators(Graphics g)
    {
        if (showNotesMode == 1)
        {
            if (GameEngine.frameCount < 150 && GameEngine.frameCount % 4 < 2)
            {
                int[] xArr = {17, 35, 56, 76, 93};
                int y = 249;
                for (int k = 0; k < 5; k++) {
                    numberSprites.drawImage(g, laneOrder[k], xArr[k], y);
                }
            }
        }

        if (GameEngine.frameCount % 4 == 0)
        {
            fireFrameTick++;
        }
        if (fireFrameTick >= fireFrames[fireFrameIndex])
        {
            fireFrameIndex++;
            if (fireFrameIndex >= fireFrames.length)
            {
                fireFrameIndex = 0;
            }
            fireFrameTick = 0;
        }

        arrowSprites.drawImage(g, fireFrameIndex, 0, 234);

    }

    // 总进度条
    private void drawProgress(Graphics g)
    {
        // Draws the progress frame, then sets secondsPlayed from system time less the start and
        // all paused time; update reads it for the song-end check, so it advances only while paint
        // runs. The fill is clipped to the played whole percent scaled to 85 px: 70 s of 140 is 50
        // percent, 42 px.
        panelSprites.drawImage(g, 2, 135, 276);

        // 已播放的秒数，扣除暂停时间
        ResultScreen.secondsPlayed = (int) (System.currentTimeMillis() - startMs - totalPausedMs) / 1000;

        g.setClip(
            139,
            310,
            (ResultScreen.secondsPlayed * 100 / ResultScreen.songLengths[ResultScreen.songIndex]) * 85 / 100,
            5);
        panelSprites.drawImage(g, 0, 139, 310);
    }


    /**
     * Turns each lane's key number n from laneOrder into the bit 1 << n in laneHeld for n from 0
     * to 9; other numbers leave the mask unchanged. Every lane also starts released.
     */
    private void initLanes()
    {
        int i = 0;
        while (i < 5)
        {
            switch (laneOrder[i])
            {
                default:
                    break;
                case 0:
                    laneHeld[i] = 1;
                    break;
                case 1:
                    laneHeld[i] = 2;
                    break;
                case 2:
                    laneHeld[i] = 4;
                    break;
                case 3:
                    laneHeld[i] = 8;
                    break;
                case 4:
                    laneHeld[i] = 16;
                    break;
                case 5:
                    laneHeld[i] = 32;
                    break;
                case 6:
                    laneHeld[i] = 64;
                    break;
                case 7:
                    laneHeld[i] = 128;
                    break;
                case 8:
                    laneHeld[i] = 256;
                    break;
                case 9:
                    laneHeld[i] = 512;
                    break;
            }
            laneLastPressed[i] = laneOrder[i];
            laneReleased[i] = true;
            i++;
        }

        GameEngine.refresh();
    }


    /**
     * Draws the key panel and, for each lane pressed since the last paint, its effects at the top
     * (y 4) and bottom (y 249) for this paint only; laneDown then turns into laneUp, so a held key
     * shows once. A release found here clears the lane instead.
     */
    private void drawKeys(Graphics g)
    {
        // Lanes mirror around the centre: lanes 0 and 4 share images, as do 1 and 3; both position
        // arrays hold the lane X values.
        int[] viewLibIndex = {0, 1, 2, 1, 0};
        int[] effectLibIndex = {5, 3, 4, 3, 5};
        int[] x = {15, 33, 50, 74, 91};
        int[] y = {15, 33, 50, 74, 91};

        g.drawImage(leftImage, originX, originY, 0);

        for (int ix = 0; ix < 5; ix++)
        {
            if (laneReleased[ix])
            {
                laneReleased[ix] = false;
                laneUp[ix] = false;
            }
            else if (laneDown[ix])
            {
                effectSprites.drawImage(g, viewLibIndex[ix], x[ix], 4);
                effectSprites.drawImage(g, effectLibIndex[ix], y[ix], 249);
                laneDown[ix] = false;
                laneUp[ix] = true;
            }

        }

    }

    /**
     * Redraws the three level bars only when redrawMeter is set: each draws ppImage, then covers
     * its top with a 3 px wide rectangle 13 * (100 - level) / 100 high in the current color, so
     * level 100 covers nothing and level 10 covers 11 px. Only the first three meterLevels are
     * shown.
     */
    private void drawMeters(Graphics g)
    {

        if (redrawMeter)
        {
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
            int bar = 2;

            while (bar >= 0)
            {
                if (ppImage != null)
                {
                    g.drawImage(ppImage,
                                meterBarRects[bar][0],
                                meterBarRects[bar][1],
                                20);
                }

                g.fillRect(meterBarRects[bar][0],
                           meterBarRects[bar][1],
                           3,
                           13 * (100 - meterLevels[bar]) / 100);

                bar--;
            }
            redrawMeter = false;
        }

    }

    /**
     * Advances and draws the chosen background in a clip from x 117, then one of two sprite
     * animations picked by the played seconds, then the miss bar. Frame tables hold, for each
     * frame, how many four-frame ticks it lasts.
     */
    private void drawBackground(Graphics g)
    {
        int[] indices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                         10, 11, 12, 13, 14, 15,
                         16, 17, 18, 19, 20, 21, 22, 23,
                         24, 25, 26, 27, 28, 29};
        int[] index2 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                        10, 11, 12, 13, 14, 15,
                        16, 17, 18, 19, 20, 21, 22, 23,
                        24, 25, 26, 27, 28, 29, 30, 31,
                        32, 33, 34, 35, 36, 37, 38, 39};
        if(backgroundStyle == 1)
        {
            if (GameEngine.frameCount % 4 == 0)
            {
                bgAFrameTick++;
            }
            if (bgAFrameTick >= ezFrames[bgAFrameNo])
            {
                bgAFrameNo++;
                if (bgAFrameNo >= ezFrames.length)
                {
                    bgAFrameNo = 0;
                }
                bgAFrameTick = 0;
            }

            // Style 1 pans: frames 0 to 29 move the image 2 px left each, from x 117 to 59, and
            // frames 30 to 59 move it back from 59 to 117, so the 60 entries of ezFrames form a
            // loop.
            g.setClip(117, 0, 192, 320);
            if (bgAFrameNo < 30) {
                bgASprites.drawImage(g, 0, 117 - bgAFrameNo * 2, 0);
            }
            if (bgAFrameNo > 29)
            {
                bgASprites.drawImage(g, 0, 59 + indices[bgAFrameNo - 30] * 2, 0);
            }
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }

        if(backgroundStyle == 2)
        {
            if (GameEngine.frameCount % 4 == 0) {
                bgBFrameTick++;
            }
            if (bgBFrameTick >= bgFrames[bgBFrameIndex])
            {
                bgBFrameIndex++;
                if (bgBFrameIndex >= bgFrames.length)
                {
                    bgBFrameIndex = 0;
                }
                bgBFrameTick = 0;
            }

            // Style 2 pans over 80 frames: 0 to 39 move from x 117 to 39 in 2 px steps, and 40 to
            // 79 from 0 to 117 in 3 px steps.
            g.setClip(117, 0, 192, 320);
            if (bgBFrameIndex < 40)
            {
                bgBSprites.drawImage(g, 0, 117 - bgBFrameIndex * 2, 0);
            }
            if (bgBFrameIndex > 39)
            {
                bgBSprites.drawImage(g, 0, 0 + index2[bgBFrameIndex - 40] * 3, 0);
            }
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }

        if(backgroundStyle == 3)
        {
            if (GameEngine.frameCount % 4 == 0) {
                bgCFrameTick++;
            }
            if (bgCFrameTick >= bgCFrames[bgCFrameIndex])
            {
                bgCFrameIndex++;
                if (bgCFrameIndex >= bgCFrames.length)
                {
                    bgCFrameIndex = 0;
                }
                bgCFrameTick = 0;
            }
            bgCSprites.drawImage(g, bgCFrameIndex, 117, 0);
        }

        // From second 5 to 62 the 16-frame rimg animation plays, one frame per two paints; the
        // next block covers exactly the other whole seconds with the rimgAnim frames.
        if((ResultScreen.secondsPlayed > 4) & (ResultScreen.secondsPlayed < 63))
        {
            if (GameEngine.frameCount % 2 == 0)
            {
                ezTick++;
            }
            if (ezTick >= 1)
            {
                ezIndex++;
                if (ezIndex >= 16)
                {
                    ezIndex = 0;
                }
                ezTick = 0;
            }
            rimgSprites.drawImage(g, ezIndex, 154, 60);
        }

        if(ResultScreen.secondsPlayed < 5 || ResultScreen.secondsPlayed > 62)
        {
            if (GameEngine.frameCount % 4 == 0) {
                arrowTick++;
            }
            if (arrowTick >= effectFrames[arrowSprites2Index])
            {
                arrowSprites2Index++;
                if (arrowSprites2Index >= effectFrames.length)
                {
                    arrowSprites2Index = 0;
                }
                arrowTick = 0;
            }
            rimgAnimSprites.drawImage(g, arrowSprites2Index, 154, 60);
        }

        // The clip starts barHeight px below y 128, so the miss bar image loses its top barHeight
        // rows.
        g.setClip(126, 128+barHeight, 5, 123);
        panelSprites.drawImage(g, 1, 126, 128);

        GameEngine.refresh();
    }


    /**
     * Starts the player and sets all three clocks to the same system time; update calls it on
     * frame 1.
     */
    private void resetTiming()
    {
        GameEngine.midiPlayer.start();
        nowMs = System.currentTimeMillis();
        syncedAtMs = System.currentTimeMillis();
        startMs = System.currentTimeMillis();
    }

    /**
     * Resets the result counters, starts the song and reads the chart: after an 8-byte header and
     * 30 more bytes, each note is 6 bytes, a little-endian time, a lane byte and a value byte. It
     * then sets timing, the note window and lane positions, writing into laneTargetY, laneFlash
     * and laneX, which the constructor allocates first.
     */
    private void loadSong()
    {
        streak = 0;
        maxCombo = 0;
        perfectCount = 0;
        goodCount = 0;
        failCount = 0;
        scoreTotal = 0;

        GameEngine.midiPlayer = new MidiPlayer("/song/" + songFileNames[ResultScreen.songIndex] + ".mid", "audio/midi", 1);
        GameEngine.midiPlayer.start();


        GameEngine.sfxPlayer = new MidiPlayer();

        byte[] chartData = readFileBytes("/song/" + songFileNames[ResultScreen.songIndex] + ".djz");

        // 谱面头：4 字节 BPM，4 字节音符数（小端）
        int offset = 0;
        offset += 4;
        // Little-endian int: byte 0 is the low byte, and each mask strips the sign extension of a
        // Java byte. Bytes 0x78,0,0,0 give a BPM of 120.
        songBpm = chartData[0] << 0 & 0xff | chartData[1] << 8 & 0xff00 | chartData[2] << 16 & 0xff0000 | chartData[3] << 24 & ~0xffffff;
        ResourceLoader.log("Song BPM = " + songBpm);

        offset += 4;
        // Same little-endian decoding for the note count; five are then taken off, and that count
        // sizes the arrays and the read loop.
        noteCount = chartData[4] << 0 & 0xff | chartData[5] << 8 & 0xff00 | chartData[6] << 16 & 0xff0000 | chartData[7] << 24 & ~0xffffff;
        noteCount -= 5;
        ResourceLoader.log("Song Node Count = " + noteCount);
        noteTimes = new long[noteCount];
        noteLanes = new byte[noteCount];
        noteValues = new byte[noteCount];
        // Lane remap applied after the modulo: raw lanes 0 to 4 become 0, 2, 4, 1, 3, and the
        // modulo 3 of three-lane modes leaves only 0, 2 and 4. A raw 4 gives lane 2 in mode 3 and
        // lane 3 with five lanes.
        int[] indexMap = {0, 2, 4, 1, 3};

        // Thinning leaves slots at the end unfilled; presetting their times to Long.MAX_VALUE
        // keeps them from ever entering the hit window or passing the late test.
        if (chartMode == 3 || chartMode == 1)
        {
            for (int i = 0; i < noteCount; i++)
            {
                noteTimes[i] = Long.MAX_VALUE;
            }
        }

        noteCountLeft = noteCount;
        noteCountHit = 0;


        // Skips the rest of the header, so records start at byte 38.
        offset += 30;
        int j = 0, noteIndex = 0;
        while (j < noteCount)
        {
            noteTimes[noteIndex] = chartData[offset++] << 0 & 0xff | chartData[offset++] << 8 & 0xff00 | chartData[offset++] << 16 & 0xff0000 | chartData[offset++] << 24 & ~0xffffff;

            noteLanes[noteIndex] = (byte) indexMap[chartData[offset++] % ((chartMode == 3 || chartMode == 2) ? 3: 5)];
            noteValues[noteIndex] = chartData[offset++];

            // 每两个音符丢弃一个：下一个音符写回同一位置
            if ((chartMode == 3 || chartMode == 1) && j % 2 == 1)
            {
                // An odd record is written and then overwritten by the next one; only a last
                // record that is odd keeps its slot. With 4 records the slots hold records 0, 2
                // and 3.
                noteIndex--;
                noteCountLeft--;
            }

            j++;
            noteIndex++;
        }

        ResourceLoader.log("Song Data Init End , process " + offset + " (bytes) ");

        beatIndex = 0;

        GameEngine.midiPlayer.player.getDuration();
        // getMediaTime is in microseconds; this is the player's position in ms.
        mediaTimeMs = GameEngine.midiPlayer.player.getMediaTime() / 1000L;
        // Starting the last value one past the media time makes the first updateNotes see them
        // differ and sync from the player.
        lastMediaTimeMs = mediaTimeMs + 1L;
        // 60000 / 120 BPM gives 500 ms.
        beatMs = 60000 / songBpm;
        scrollSpeed = speedStep * speedLevel;
        hitWindowMs = 200;

        noteDone = new boolean[noteCount];
        for (int k = 0; k < noteCount; k++)
        {
            noteDone[k] = false;
        }

        noteWindowStart = 0;
        // The window scans 32 notes at a time; the five visible arrays share this size.
        noteWindowSize = 32;

        visibleNoteX = new int[noteWindowSize];
        visibleNoteY = new int[noteWindowSize];
        visibleNoteLane = new int[noteWindowSize];
        visibleNoteType = new int[noteWindowSize];
        visibleNoteActive = new boolean[noteWindowSize];

        for (int k = 0; k < 5; k++)
        {
            laneTargetY[k] = 229;
            laneFlash[k] = 10;
            // The first five slots start with lanes 0 to 4.
            visibleNoteLane[k] = k;
        }

        // Lane X positions, the same as the key effect positions in drawKeys.
        laneX[0] = 15;
        laneX[1] = 33;
        laneX[2] = 50;
        laneX[3] = 74;
        laneX[4] = 91;
    }

    /**
     * Number of notes scanned per update; it shrinks near the chart end.
     */
    public int noteWindowSize;

    /**
     * X of each lane, filled by loadSong.
     */
    public int laneX[];

    // 按键检测与音符判定
    private void updateNotes()
    {
        // Called each update after frame 1: reads lane input, moves the song clock, fires beats,
        // decays meters, then judges every undone note in the window, slides the window and clears
        // the pending hits. Keys set a lane's pending hit and pressed state here; taps set them in
        // pointerPressed.
        for (int i = 0; i < 5; i++)
        {
            if (GameEngine.isKeyPressed(laneHeld[i]))
            {
                laneHitFlag[i] = true;
            }
            if (GameEngine.isKeyPressed(laneHeld[i]))
            {
                laneDown[i] = true;
                laneReleased[i] = false;
            }
            if (GameEngine.isKeyReleased(laneHeld[i]))
            {
                laneDown[i] = false;
                laneReleased[i] = true;
            }
        }

        nowMs = System.currentTimeMillis();

        if (GameEngine.midiPlayer.isPlaying())
        {
            // getMediaTime returns microseconds.
            mediaTimeMs = GameEngine.midiPlayer.player.getMediaTime() / 1000L;
            // 播放器时间未变化时用系统时间推算当前时间
            if (mediaTimeMs == lastMediaTimeMs)
            {
                // Example: last media time 10000, synced at system time 50000, now 50120 gives
                // 10120. When no system time has passed since the sync, one frame delay is
                // assumed.
                if (nowMs == syncedAtMs)
                {
                    currentTimeMs = lastMediaTimeMs + GameMIDlet.frameDelay;
                }
                else
                {
                    currentTimeMs = lastMediaTimeMs + (nowMs - syncedAtMs);
                }

            }
            else
            {
                // A changed media time is taken as is and stamps the sync time.
                currentTimeMs = mediaTimeMs;
                lastMediaTimeMs = mediaTimeMs;
                syncedAtMs = nowMs;
            }

            // 找到一个节拍
            if (currentTimeMs > beatIndex * beatMs)
            {
                // At most one beat fires per update, even if the clock has passed several. Each
                // beat sets every meter level to a random 0 to 99.
                beatIndex++;
                secondsElapsed = (int) (currentTimeMs / 1000L);
                redrawBeat = true;
                beatCounter++;
                redrawCombo = true;

                for (int i = meterLevels.length - 1; i >= 0; i--)
                {
                    meterLevels[i] = Math.abs(random.nextInt() % 100);
                }

                redrawMeter = true;
                needsRedraw = true;
            }
        }

        boolean trglevelChanged = false;
        // Each update lowers each level above 5 by 4: 50 falls 46, 42, ... 6, then 2, where it
        // stops, so levels settle between 2 and 5 unless they start lower.
        for (int i = meterLevels.length - 1; i >= 0; i--)
        {
            if (meterLevels[i] - 5 > 0)
            {
                meterLevels[i] -= 4;
                trglevelChanged = true;
            }
        }

        if (trglevelChanged)
        {
            redrawMeter = true;
        }

        int noteFound = 0;
        // For each undone note: type 1 for lanes 1 and 3, else 0; Y = 229 - (noteTime - now) *
        // scrollSpeed / 1000, so 500 ms early at speed 80 gives 189; it is drawn while Y is within
        // 0 to 320.
        for (int i = noteWindowStart; i < noteWindowStart + noteWindowSize; ++i)
        {
            if (noteDone[i])
            {
                visibleNoteActive[i - noteWindowStart] = false;
            }
            else
            {
                if (noteLanes[i] != 1 && noteLanes[i] != 3)
                {
                    visibleNoteType[i - noteWindowStart] = 0;
                }
                else
                {
                    visibleNoteType[i - noteWindowStart] = 1;
                }

                visibleNoteLane[i - noteWindowStart] = noteLanes[i];
                visibleNoteX[i - noteWindowStart] = laneX[noteLanes[i]];
                visibleNoteY[i - noteWindowStart] = laneTargetY[noteLanes[i]] - (int) ((noteTimes[i] - currentTimeMs) * scrollSpeed / 1000);
                if (visibleNoteY[i - noteWindowStart] < 0 || visibleNoteY[i - noteWindowStart] > boardWidth)
                {
                    visibleNoteActive[i - noteWindowStart] = false;
                }
                else
                {
                    visibleNoteActive[i - noteWindowStart] = true;
                }

                // A pending hit on the note's lane within 200 ms takes this note and clears the
                // flag, so one press hits at most one note per lane, the first in window order.
                if (Math.abs(currentTimeMs - noteTimes[i]) < hitWindowMs && laneHitFlag[noteLanes[i]])
                {
                    laneHitFlag[noteLanes[i]] = false;
                    noteDone[i] = true;
                    laneFlash[noteLanes[i]] = 0;
                    visibleNoteActive[i - noteWindowStart] = false;
                    noteCountHit++;
                    hitFrameTick = 0;
                    // Within 50 ms: 10 * (streak + 1) points, 50 at a streak of 4; otherwise 5 *
                    // (streak + 1), 25. Each add is skipped once the score plus 20 or 10 times the
                    // streak reaches 99999999.
                    if (Math.abs(currentTimeMs - noteTimes[i]) < (hitWindowMs >> 2))
                    {
                        lastHitKind = 0;
                        lastHitLane = noteLanes[i];

                        if (scoreTotal + 20 * streak < 99999999)
                        {
                            scoreTotal += 10 * (streak + 1);
                        }
                        perfectCount++;

                        barHeight-=3;
                        if(barHeight < 0)
                        {
                            barHeight = 0;
                        }
                        missStreak = 0;

                    }
                    else
                    {
                        lastHitKind = 1;
                        lastHitLane = noteLanes[i];

                        if (scoreTotal + 10 * streak < 99999999)
                        {
                            scoreTotal += 5 * (streak + 1);
                        }
                        goodCount++;

                        barHeight-=2;
                        if(barHeight < 0)
                        {
                            barHeight = 0;
                        }
                        missStreak = 0;
                    }

                    redrawLane0 = true;
                    if (lifeValue < 100)
                    {
                        lifeValue++;
                    }

                    redrawScore = true;

                    streak++;
                    missStreak = 0;
                    // A hit unmutes the player when sound is on, undoing a mute from a miss.
                    if (soundOnMode == 1)
                    {
                        GameEngine.midiPlayer.setMuted(false);
                    }
                }

                // A note more than 200 ms late is a miss, and done like a hit note.
                if (currentTimeMs - noteTimes[i] > hitWindowMs)
                {
                    noteDone[i] = true;
                    visibleNoteActive[i - noteWindowStart] = false;
                    noteCountHit++;
                    if (lifeValue - 5 > 0)
                    {
                        lifeValue -= 2;
                    }
                    else
                    {
                        lifeValue = 0;
                    }

                    redrawScore = true;
                    hitFrameTick = 0;
                    lastHitKind = 2;
                    lastHitLane = noteLanes[i];
                    streak = 0;
                    failCount++;
                    if(!hasSoftKeyHold)
                    {
                        barHeight += 9;
                    }
                    if(barHeight > 123)
                    {
                        barHeight = 123;
                    }
                    missStreak+=1;
                    if(vibrateAfterMiss == 1)
                    {
                        GameEngine.midiPlayer.setMuted(true);
                    }
                    if (vibrateMode == 1)
                    {
                        // The counter makes every third miss vibrate; the pending flag is set and
                        // used in the same step, so the vibration comes on that miss.
                        vibrateCounter++;
                        if (vibrateCounter >= 3)
                        {
                            vibratePending = true;
                            vibrateCounter = 0;
                        }
                        if (vibratePending)
                        {
                            GameMIDlet.display.vibrate(50);
                            vibratePending = false;
                        }
                    }
                    // 失误条满，游戏结束
                    if (barHeight == 123)
                    {
                        // Saves volume and speed like a restart, then switches to scene 16; the
                        // loop still finishes this update.
                        endCounter = 0;
                        GameEngine.restartRequested = false;
                        TitleScreen.soundVolume = volumeLevel;
                        DEFAULT_SPEED = speedLevel;
                        GameEngine.changeScene(16, "载入中...");
                    }
                }
            }
        }

        // The window slides past the notes done at its start; one done behind an earlier note
        // still waiting stays in it until that note is judged. Near the end it shrinks instead, so
        // start+size never passes its last end. With 100 notes and size 32, start 66 plus 3 found
        // gives start 69 and size 29, and the end stays at 98.
        while (noteFound < noteWindowSize && noteDone[noteWindowStart + noteFound])
        {
            noteFound++;
        }
        if (noteWindowStart + noteFound <= noteCount - noteWindowSize)
        {
            noteWindowStart += noteFound;
        }
        else
        {
            noteWindowSize -= noteFound;
            noteWindowStart += noteFound;
        }

        // maxCombo keeps the highest streak reached.
        if (maxCombo < streak)
        {
            maxCombo = streak;
        }

        // A lane's flag, set by its key above or by a tap in pointerPressed, lasts until this
        // update has judged it.
        for (int i = 0; i < 5; i++)
        {
            laneHitFlag[i] = false;
        }
    }


    private void drawNotes(Graphics g)
    {
        // Draws active notes, lane flashes, the judgment sprite and the combo. Notes use
        // fireSprites mirrored by lane: lanes 0 and 4 image 0, 1 and 3 image 1, lane 2 image 2.
        // Slots are drawn from last to first, so earlier notes end on top.
        int[] libIndex = {0, 1, 2, 1, 0};
        // Flash frames by counter value; after the increment only 1 to 5 are reached, showing
        // ezSprites 6, 7, 7, 8, 8, which are f0 to f2 loaded after ez0 to ez5.
        int[] laneTicks = {6, 6, 7, 7, 8, 8};

        for (int j = noteWindowSize - 1; j >= 0; j--)
        {
            if (visibleNoteActive[j])
            {
                fireSprites.drawImage(g,
                                      libIndex[visibleNoteLane[j]],
                                      originX + visibleNoteX[j],
                                      originY + 6 + visibleNoteY[j]);
            }
        }

        int i = 4;
        while (i >= 0)
        {
            // Frames other than 6 are drawn 3 px left and 2 px up.
            if ((++laneFlash[i]) < laneTicks.length)
            {
                ezSprites.drawImage(g,
                                    laneTicks[laneFlash[i]],
                                    laneX[i] - 13 + (laneTicks[laneFlash[i]] == 6 ? 0 : -3),
                                    177  + (laneTicks[laneFlash[i]] == 6 ? 0 : -2) );

            }
            --i;
        }

        // After a judgment the tick runs 1 to 6: the first paint shows image kind * 2 and the next
        // five kind * 2 + 1, rising 1 px per paint; hitFrames is used only for its length.
        if (hitFrameTick < hitFrames.length)
        {
            hitFrameTick++;
            ezSprites.drawImage(g,
                                lastHitKind * 2 + (hitFrameTick < 2 ? 0 : 1),
                                boardX + 4 + lastHitLane * 13,
                                boardY + 199 - hitFrameTick);
        }

        // 连击数
        if (streak > 0)
        {
            // Image 9 of ezSprites heads the digits. Up to four digits are drawn with leading
            // zeros dropped, the group moved right 10 px per extra digit: 123 draws 1, 2, 3 with
            // offset 20. A larger streak shows only its last four digits.
            ezSprites.drawImage(g, 9, boardX + 30, boardY + 34 - hitFrameTick);
            int digit0 = streak / 1000 % 10;
            int digit1 = streak / 100 % 10;
            int digit2 = streak / 10 % 10;
            int digitCount = 0;
            if (streak >= 1000)
            {
                digitCount = 30;
            }
            if (streak >= 100 && streak < 1000)
            {
                digitCount = 20;
            }
            if (streak >= 10 && streak < 100)
            {
                digitCount = 10;
            }
            if (digit0 > 0)
            {
                numberSprites.drawImage(g,
                                        digit0,
                                        digitCount - 38 + boardX + 10 + ezSprites.getImageWidth(9) - 33,
                                        48 + (boardY + 12) - hitFrameTick);
            }
            if (digit1 > 0 || digit0 > 0)
            {
                numberSprites.drawImage(g,
                                        digit1,
                                        digitCount - 38 + boardX + 10 + ezSprites.getImageWidth(9) - 20,
                                        48 + (boardY + 12) - hitFrameTick);

            }
            if (digit2 > 0 || digit1 > 0 || digit0 > 0)
            {
                numberSprites.drawImage(g,
                                        digit2,
                                        digitCount - 38 + boardX + 10 + ezSprites.getImageWidth(9) - 1,
                                        48 + (boardY + 12) - hitFrameTick);
            }
            numberSprites.drawImage(g,
                                    streak % 10,
                                    digitCount - 38 + boardX + 10 + ezSprites.getImageWidth(9)  + 18,
                                    48 + (boardY + 12) - hitFrameTick);

        }
    }

    /**
     * Nine levels randomized each beat and decayed each update; drawMeters shows the first three.
     */
    public int[] meterLevels = {10, 10, 10, 10, 10, 10, 10, 10, 10};

    public final int[][] laneRects = {
        {6, 181}, {19, 181}, {32, 181}, {45, 181}, {58, 181}
    };
    public final int[][] laneRectsTop = {{6, 0}, {19, 0}, {32, 0}, {45, 0}, {58, 0}};
    public final int[] bonusFrame = {4};
    public final int[] hitFrames = {44,45,46,47,48,49};
    public final int[] missFrames = {24, 25, 26, 27, 28, 29, 30, 31, 32, 33};
    public final int[][] laneRectsBottom = {{6, 190}, {19, 190}, {32, 190}, {45, 190}, {58, 190}};
    public final int[][] buttonRects = {
        {73, 180}, {77, 180}, {83, 180}, {87, 180}
    };

    public final int[][] meterRects = {
        {58, 9}, {51, 9}, {44, 9}, {37, 9},
        {30, 9}, {23, 9}, {16, 9}, {9, 9}
    };
    /**
     * Top-left corners of the three meter bars.
     */
    public final int[][] meterBarRects = {
        {220, 277}, {226, 277}, {232, 277}
    };
    public final int[] pauseIconPos = {25, 171};
    public final int[] menuPos = {9, 185};
    public final int[] hintPos = {25, 180};
    public final int[] quitPos = {55, 187};
    public final int[] soundPos = {11, 170};

    /**
     * Base names under /song/ of the .mid and .djz files, picked by ResultScreen.songIndex.
     */
    public static String[] songFileNames = {"01", "02"};
    public static String[] songLengthLabels = {"140"};
    public static String[] songTempoLabels = {"7"};

    /**
     * Paused state, set by the pause key and cleared on resume or on leaving for scene 2.
     */
    public static boolean inMenu;
    private boolean inHelpView;
    private boolean inAboutView;
    private int menuIndex;
    /**
     * System time the pause began, used when resuming.
     */
    public static long menuOpenedAt;
    /**
     * All paused time so far, taken off the played seconds.
     */
    long totalPausedMs = 0;

    /**
     * Order matches the cases in update and pointerPressed.
     */
    private String[] menuItems = {"继续游戏", "游戏帮助", "关于我们", "返回菜单"};


    private Random randomGen = new Random();

    String[] helpLines = {
        "          游戏帮助",
        "",
        "游戏中会根据节奏不",
        "断出现下落的音符。",
        "玩家在音符下落到下",
        "方对应的蓝色横线处",
        "按下对应的按键便可",
        "击中音符，击中时机",
        "越准，得分越高，游",
        "戏中使用右软键调出",
        "菜单，并暂停游戏。 "};

    String[] aboutLines = {
        "星河科技代理发行：",
        "客服EMAIL: ",
        "support@mail.example",
        "客服电话：",
        "000-0000000",
        "版权所有：",
        "星 海 工 作 室",
        "开发/技术支持：",
        "晨光软件科技",
        "开发有限公司"};

    /**
     * Scroll offset of the help and about text, 0 to -64.
     */
    int textScroll = 0;
     long pauseDuration;


    /**
     * Per-frame durations in four-frame ticks, each 1; their lengths set the frame counts: 3
     * rimgAnim frames, 2 arrow frames, 60 and 80 pan steps for styles 1 and 2, 3 bgC frames.
     */
    public static int[] effectFrames =   {1,1, 1};
    public static int[] fireFrames =     {1,1};
    public static int[] ezFrames  = {1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1};
    public static int[] bgFrames  = {1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1,
                                     1,1,1,1,1,1,1,1,1,1};
    public static int[] bgCFrames = {1,1,1};
    public static int[] numberFrames = {1,1,1,1,1,1};

    private int screenHeight = GameEngine.screenHeight;
    private int screenTopY = 94;
    private int screenBottomY = GameEngine.screenWidth - screenTopY;
    private int scrollPos = 0;


    /**
     * Sets positions and state, then loads the song. The lane arrays must exist before loadSong
     * fills them, speedLevel must be set before loadSong derives scrollSpeed, and volume and mute
     * are applied only after loadSong has created the player. Setting frameCount to 0 lets update
     * see frame 1 and start the clocks there.
     */
    public RhythmGame()
    {
        boardX = GameEngine.originX;
        boardY = GameEngine.originY;
        originX = boardX;
        originY = boardY;
        judgeX = originX + 78;
        judgeY = originY;
        int[] keyCodes = new int[4];
        keyCodes[0] = 20;
        keyCodes[1] = 21;
        keyCodes[2] = 22;
        keyCodes[3] = 23;
        lifeValue = 100;
        clearColor = -16777216;
        streak = 0;
        laneX = new int[5];
        laneTargetY = new int[5];
        laneFlash = new int[5];
        laneHitFlag = new boolean[5];
        nowMs = System.currentTimeMillis();
        syncedAtMs = System.currentTimeMillis();
        lastHitKind = 0;
        lastHitLane = 0;
        hitFrameTick = Integer.MAX_VALUE;
        // The 120 ms frame delay is also the step updateNotes assumes when no system time has
        // passed.
        GameMIDlet.frameDelay = 120;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        speedLevel = DEFAULT_SPEED;
        volumeLevel = TitleScreen.soundVolume;
        initLanes();
        loadSong();
        GameEngine.midiPlayer.setVolume(TitleScreen.soundVolume);
        if (soundOnMode == 0)
        {
            GameEngine.midiPlayer.setMuted(true);
        }
        else
        {
            GameEngine.midiPlayer.setMuted(false);
        }
        missStreak = 0;
    }

    // 读取资源：前 4 字节为数据长度，其后为数据
    private static byte[] readFileBytes(String path)
    {
        byte[] data = null;
        // The path starts with /, so it is read from the root of the class path. The 4-byte length
        // is little-endian, as in the chart. On an IOException the trace is printed and the
        // current buffer returned: the 4-byte header if the length read failed, the new data array
        // if the body read failed.
        InputStream resourceAsStream = path.getClass().getResourceAsStream(path);
        DataInputStream stream = new DataInputStream(resourceAsStream);
        try
        {
            data = new byte[4];
            stream.readFully(data);
            int length;
            data = new byte[length = data[0] << 0 & 0xff | data[1] << 8 & 0xff00 | data[2] << 16 & 0xff0000 | data[3] << 24 & ~0xffffff];
            stream.readFully(data);
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * In the menu, a tap in the bottom-left corner (x below 50, within 35 px of the bottom)
     * confirms the selected item and the bottom-right corner backs out, as keys 65536 and 131072
     * do in update. In play, a tap inside a lane's zone presses that lane.
     */
    public void pointerPressed(int x, int y)
    {

        if (inMenu)
        {
            if (x < 50 && y > GameEngine.screenHeight - 35)
            {
                switch (menuIndex) {
                    case 0:
                        inMenu = false;
                        if(GameEngine.midiPlayer != null)
                        {
                            GameEngine.midiPlayer.start();
                        }
                        totalPausedMs += System.currentTimeMillis() - menuOpenedAt;
                        syncedAtMs += System.currentTimeMillis() - menuOpenedAt;
                        return;
                    case 1:
                        inHelpView = true;
                        return;
                    case 2:
                        inAboutView = true;
                        return;
                    case 3:
                        GameEngine.changeScene(2, "载入中...");
                        inMenu = false;
                        return;
                }
                return;
            }

            if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35)
            {

                if(inHelpView)
                {
                    inHelpView = false;
                    return;
                }
                if(inAboutView)
                {
                    inAboutView = false;
                    return;
                }
                inMenu = false;
                if(GameEngine.midiPlayer != null)
                {
                    GameEngine.midiPlayer.start();
                }
                totalPausedMs += System.currentTimeMillis() - menuOpenedAt;
                syncedAtMs += System.currentTimeMillis() - menuOpenedAt;
                return;
            }

            return;
        }


        for(int c = 0; c < 5; c++){
            // Clearing first leaves only the tapped lane pending until the next updateNotes.
            laneHitFlag[c] = false;
        }


// 按中音符
        if (x >= 2 && x <= 17 && y >= 154 && y <= 174)
        {
            laneHitFlag[0] = true;
            laneDown[0] = true;
            laneReleased[0] = false;
        }

        if (x >= 18 && x <= 30 && y >= 154 && y <= 174)
        {
            laneHitFlag[1] = true;
            laneDown[1] = true;
            laneReleased[1] = false;
        }

        if (x >= 31 && x <= 49 && y >= 154 && y <= 174)
        {
            laneHitFlag[2] = true;
            laneDown[2] = true;
            laneReleased[2] = false;
        }

        if (x >= 50 && x <= 62 && y >= 154 && y <= 174)
        {
            laneHitFlag[3] = true;
            laneDown[3] = true;
            laneReleased[3] = false;
        }

        if (x >= 63 && x <= 78 && y >= 154 && y <= 174)
        {
            laneHitFlag[4] = true;
            laneDown[4] = true;
            laneReleased[4] = false;
        }

    }
    /**
     * Releases the lane whose touch zone holds the release point; a release outside every zone
     * changes nothing.
     */
    public void pointerReleased(int x, int y)
    {
        if(inMenu) {
            return;
        }

        if (x >= 2 && x <= 17 && y >= 154 && y <= 174)
        {
            laneDown[0] = false;
            laneReleased[0] = true;
        }

        if (x >= 18 && x <= 30 && y >= 154 && y <= 174)
        {
            laneDown[1] = false;
            laneReleased[1] = true;
        }

        if (x >= 31 && x <= 49 && y >= 154 && y <= 174)
        {
            laneDown[2] = false;
            laneReleased[2] = true;
        }

        if (x >= 50 && x <= 62 && y >= 154 && y <= 174)
        {
            laneDown[3] = false;
            laneReleased[3] = true;
        }
        if (x >= 63 && x <= 78 && y >= 154 && y <= 174)
        {
            laneDown[4] = false;
            laneReleased[4] = true;
        }
    }
    public void pointerDragged(int x, int y){

    }


    /**
     * numberSprites and ezSprites are created by loadNumbers and loadEzSprites and filled further
     * by the loaders after them, so this order must hold; ezSprites ends up with ez0 to ez5, f0 to
     * f2 and lines, in that order.
     */
    static void loadAllImages()
    {
        loadEffects();
        loadPanels();
        loadFires();
        loadNumbers();
        loadNumbersHigh();
        loadEzSprites();
        loadEzSprites2();
        loadFSprites();
        loadRimgSprites();
        loadRimgAnims();
        loadBgA();
        loadBgB();
        loadBgC();
        loadNothing();
    }

    /**
     * Six effect images, of which drawKeys draws 0 to 2 at the top and 3 to 5 at the bottom, plus
     * the two images of arrowSprites2.
     */
    public static void loadEffects()
    {
        effectSprites = new ImageGroup(null, 6);

        for (int index = 0; index < 3; index++)
        {
            effectSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/effect" + index + ".png"));
            effectSprites.loadPending();
        }
        for (int index = 3; index < 6; index++)
        {
            effectSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/effect" + index + ".png"));
            effectSprites.loadPending();
        }

        arrowSprites2 = new ImageGroup(null, 2);
        arrowSprites2.setPendingImage(
            ResourceLoader.loadImage("/main/arrow1.png"));
        arrowSprites2.loadPending();
        arrowSprites2.setPendingImage(
            ResourceLoader.loadImage("/main/arrow2.png"));
        arrowSprites2.loadPending();


    }

    /**
     * panelSprites: drawProgress uses images 0 and 2, drawBackground image 1 for the miss bar;
     * arrowSprites holds the two frames drawIndicators cycles.
     */
    public static void loadPanels()
    {
        panelSprites = new ImageGroup(null, 4);

        panelSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/po.png"));
        panelSprites.loadPending();
        panelSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/show.png"));
        panelSprites.loadPending();
        panelSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/yb.png"));
        panelSprites.loadPending();
        panelSprites.setPendingImage(
            ResourceLoader.loadImage("/main/backg.png"));
        panelSprites.loadPending();


        arrowSprites = new ImageGroup(null, 2);

        arrowSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/left0.png"));
        arrowSprites.loadPending();
        arrowSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/left1.png"));
        arrowSprites.loadPending();

    }

    /**
     * Note sprites; drawNotes picks one per mirrored lane pair.
     */
    public static void loadFires() {
        fireSprites = new ImageGroup(null, 3);

        for (int index = 0; index < 3; index++)
        {
            fireSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/fire" + index + ".png"));
            fireSprites.loadPending();
        }

    }

    /**
     * Digits 0 to 4; loadNumbersHigh adds 5 to 9 to the same group, which serves combo digits and
     * lane labels.
     */
    public static void loadNumbers()
    {
        numberSprites = new ImageGroup(null, 10);

        for (int index = 0; index < 5; index++)
        {
            numberSprites.setPendingImage(
                ResourceLoader.loadImage("/num/" + index + ".png"));
            numberSprites.loadPending();
        }

    }
    public static void loadNumbersHigh()
    {
        for (int index = 5; index < 10; index++)
        {
            numberSprites.setPendingImage(
                ResourceLoader.loadImage("/num/" + index + ".png"));
            numberSprites.loadPending();
        }

    }

    public static void loadEzSprites()
    {
        ezSprites = new ImageGroup(null, 10);


        for (int index = 0; index < 3; index++)
        {
            ezSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/ez" + index + ".png"));
            ezSprites.loadPending();
        }

    }
    public static void loadEzSprites2()
    {

        for (int index = 3; index < 6; index++)
        {
            ezSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/ez" + index + ".png"));
            ezSprites.loadPending();
        }
    }
    public static void loadFSprites()
    {

        for (int index = 0; index < 3; index++)
        {
            ezSprites.setPendingImage(
                ResourceLoader.loadImage("/ingame/f" + index + ".png"));
            ezSprites.loadPending();
        }

        ezSprites.setPendingImage(
            ResourceLoader.loadImage("/ingame/lines.png"));
        ezSprites.loadPending();

    }

    /**
     * The 16 frames drawn between seconds 5 and 62.
     */
    public static void loadRimgSprites()
    {
        rimgSprites = new ImageGroup(null, 16);

        for (int index = 0; index < 16; index++)
        {

            rimgSprites.setPendingImage(ResourceLoader.loadImage("/rimg/" + index + ".png"));
            rimgSprites.loadPending();
        }
    }
    /**
     * Sized from effectFrames, so the frame count matches the timing table drawBackground uses.
     */
    public static void loadRimgAnims()
    {
        rimgAnimSprites = new ImageGroup(null, effectFrames.length);

        for (int index = 0; index < effectFrames.length; index++)
        {

            rimgAnimSprites.setPendingImage(ResourceLoader.loadImage("/rimg/a" + index + ".png"));
            rimgAnimSprites.loadPending();
        }
    }
    public static void loadBgA()
    {
        bgASprites = new ImageGroup(null, 1);


        bgASprites.setPendingImage(ResourceLoader.loadImage("/rimg/bga.png"));
        bgASprites.loadPending();

    }
    public static void loadBgB()
    {
        bgBSprites = new ImageGroup(null, 1);


        bgBSprites.setPendingImage(ResourceLoader.loadImage("/rimg/bgb.png"));
        bgBSprites.loadPending();

    }
    public static void loadBgC()
    {
        // The three frames cycled by background style 3.
        bgCSprites = new ImageGroup(null, 3);


        for (int i = 0; i < 3; i++)
        {

            bgCSprites.setPendingImage(ResourceLoader.loadImage("/rimg/bgc" + i + ".png"));
            bgCSprites.loadPending();
        }
    }

    // no use
    public static void loadNothing()
    {

    }


    /**
     * Drops the static image groups, loads the single images drawKeys and drawMeters use, then
     * asks the VM to collect with System.gc and yields.
     */
    static void releaseImages()
    {
        effectSprites = null;
        effectSprites2 = null;
        panelSprites = null;
        arrowSprites = null;
        fireSprites = null;
        numberSprites = null;
        ezSprites = null;
        rimgSprites = null;
        bgASprites = null;
        bgBSprites = null;
        bgCSprites = null;
        extraSprites = null;
        arrowSprites2 = null;

        leftImage = ResourceLoader.loadImage("/ingame/left.png");
        ppImage = ResourceLoader.loadImage("/ingame/pp.png");
        showImage = ResourceLoader.loadImage("/ingame/show.png");

        System.gc();
        Thread.yield();
    }
}
