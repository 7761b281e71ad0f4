/*
 * Shows the outcome of a stage in two states. State 0 draws a banner chosen by
 * RhythmGame.stageIndex; a key press or a tap moves it to state 1, where the score panel slides in
 * and its counters appear. Each update copies the grade counts, maximum combo and total from
 * RhythmGame into instance fields, which drawScore prints once the ten-step slide has run. In
 * state 1 the key bits 0x50000 advance stageIndex and store a checkpoint, other keys and corner
 * taps lead to other scenes. The panel images live in the static resultFrames, which loadFrames
 * fills and releaseFrames drops.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen implements Scene {

    // --- The song played, shared with RhythmGame ---
    /** The song: an index into RhythmGame.songFileNames. */
    public static int songIndex;
    /** Seconds played, leaving out paused time. */
    public static int secondsPlayed;
    /** Each song's length in seconds, as RhythmGame.songLengthLabels gives it. */
    public static int[] songLengths = new int[RhythmGame.songLengthLabels.length];
    public static int totalScore;

    static {
        for (int i = 0; i < songLengths.length; i++) {
            songLengths[i] = Integer.parseInt(RhythmGame.songLengthLabels[i]);
        }
    }

    // --- Appearance ---
    public static ImageGroup resultFrames;
    /**
     * Evaluated once, when the class initialises, so it holds totalScore from that moment; update
     * later overwrites it with RhythmGame.scoreTotal.
     */
    public static int score = totalScore;

    // --- Grades ---
    public int perfectCount;
    public int goodCount;
    public int missCount;
    public int comboCount;

    // --- Layout ---
    public int originX;
    public int originY;
    /**
     * Counts slide-in steps from 0 to 10. paint advances it once per call in state 1, so the slide
     * takes ten paints, not ten updates.
     */
    int animStep = 0;
    /**
     * offsetX starts at screenWidth + 14 and loses 16 per step; offsetY starts at -100 and gains
     * 10 per step. After ten steps offsetY is 0 and offsetX is screenWidth - 146, which is 30 on a
     * 176-pixel screen.
     */
    int offsetX;
    int offsetY;

    // --- State ---
    public boolean changed;
    /**
     * 0 shows the banner and 1 the score panel; it starts at 0, and nothing here sets it back once
     * it is 1.
     */
    public byte state;

    public ResultScreen() {
        offsetX = GameEngine.screenWidth + 14;
        offsetY = -100;
        originX = GameEngine.originX;
        originY = GameEngine.originY;
        this.changed = false;
        GameMIDlet.frameDelay = 10;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        // Passes whatever resultFrames holds now, which is null if loadFrames has not run or
        // releaseFrames has run since.
        TextRenderer.setFontImages(resultFrames, 0, 5);
    }

    // ==================== Resource Management ====================

    public static void releaseFrames() {
        // After this, paint in state 1 needs loadFrames to run again, because drawScore calls
        // resultFrames directly. System.gc is only a request.
        resultFrames = null;
        System.gc();
        Thread.yield();
    }

    // ==================== Game Loop ====================

    public void update() {
        // -1 is a mask with every bit set; on a press the final counts are copied in at once.
        if (GameEngine.isKeyPressed(-1)) {
            perfectCount = RhythmGame.perfectCount;
            goodCount = RhythmGame.goodCount;
            missCount = RhythmGame.failCount;
            comboCount = RhythmGame.maxCombo;
            score = RhythmGame.scoreTotal;
            changed = true;
        }
        // changed stays true only if every shown value is already above its RhythmGame source; any
        // value at or below its source is raised to it and clears the flag. Example: a shown combo
        // of 0 with maxCombo 12 sets comboCount to 12 and changed to false.
        changed = true;
        if (perfectCount <= RhythmGame.perfectCount) {
            perfectCount = RhythmGame.perfectCount;
            changed = false;
        }
        if (goodCount <= RhythmGame.goodCount) {
            goodCount = RhythmGame.goodCount;
            changed = false;
        }
        if (missCount <= RhythmGame.failCount) {
            missCount = RhythmGame.failCount;
            changed = false;
        }
        if (comboCount <= RhythmGame.maxCombo) {
            comboCount = RhythmGame.maxCombo;
            changed = false;
        }
        if (score <= RhythmGame.scoreTotal) {
            score = RhythmGame.scoreTotal;
            changed = false;
        }

        // This branch is tested before the state 0 branch, so the press that switches 0 to 1 is
        // not also read as a stage key; those keys act only from the next update.
        if (state == 1) {
            if (GameEngine.isKeyPressed(0x50000)) {
                // Advances stageIndex by one and records scoreTotal in the checkpoint for the stage
                // just left. At stageIndex 4 no case matches and the key does nothing.
                switch (RhythmGame.stageIndex) {
                    case 0:
                        RhythmGame.stageIndex = 1;
                        RhythmGame.checkpoint1 = RhythmGame.scoreTotal;
                        GameEngine.changeScene(9, "\u8BF7\u7A0D\u5019!");
                        break;

                    case 1:
                        RhythmGame.stageIndex = 2;
                        RhythmGame.checkpoint2 = RhythmGame.scoreTotal;
                        GameEngine.changeScene(9, "\u8BF7\u7A0D\u5019!");
                        break;

                    case 2:
                        RhythmGame.stageIndex = 3;
                        RhythmGame.checkpoint3 = RhythmGame.scoreTotal;
                        GameEngine.changeScene(9, "\u8BF7\u7A0D\u5019!");
                        break;

                    case 3:
                        RhythmGame.stageIndex = 4;
                        RhythmGame.checkpoint4 = RhythmGame.scoreTotal;
                        GameEngine.changeScene(9, "\u8BF7\u7A0D\u5019!");
                        break;
                }
            }
            // At stageIndex 0 this returns to scene 2; at 1 and 2 it asks the platform to open a
            // web page; at 3 and 4 nothing happens.
            if (GameEngine.isKeyPressed(0x20000)) {
                if (RhythmGame.stageIndex == 0) {
                    GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
                } else {
                    if (RhythmGame.stageIndex == 1) {
                        GameMIDlet.platform.openUrl("http://www.portal.example/wap/");
                    }
                    if (RhythmGame.stageIndex == 2) {
                        GameMIDlet.platform.openUrl("http://www.portal.example/wap/");
                    }
                }
            }
        } else if (state == 0 && GameEngine.isKeyPressed(-1)) {
            state = 1;
        }
    }

    // ==================== Rendering ====================

    public final void paint(Graphics g) {
        String s = null;
        String as[] = {
            "\u606D\u559C\u60A8\u901A\u8FC7\u7B2C1\u5173", "\u606D\u559C\u60A8\u901A\u8FC7\u7B2C2\u5173", "\u606D\u559C\u60A8\u901A\u8FC7\u7B2C3\u5173", "\u606D\u559C\u60A8\u901A\u8FC7\u6240\u6709\u5173\u5361", "\u606D\u559C\u4F604\u5173\u5168\u90E8\u901A\u8FC7"
        };
        GameEngine.clearScreen(0);
        g.setColor(0xffffff);
        if (state == 0) {
            g.setColor(55, 140, 43);
            // Two stacked bands: a 65-pixel band from screenHeight / 2 - 25, and a 55-pixel band 5
            // pixels lower drawn over it, leaving a 5-pixel border above and below.
            g.fillRect(0, GameEngine.screenHeight / 2 - 25, GameEngine.screenWidth, 65);
            g.setColor(168, 168, 0);
            g.fillRect(0, GameEngine.screenHeight / 2 - 20, GameEngine.screenWidth, 55);
            // as has five entries, one for each stageIndex from 0 to 4.
            TitleScreen.drawOutlinedText(g, as[RhythmGame.stageIndex], (GameEngine.screenWidth - TitleScreen.font.stringWidth(as[RhythmGame.stageIndex])) / 2, GameEngine.screenHeight / 2 - 10, 197, 113, 2, 255, 255, 255);
            TitleScreen.drawOutlinedText(g, s = "\u63095\u952E\u7EE7\u7EED", (GameEngine.screenWidth - TitleScreen.font.stringWidth(s)) / 2, GameEngine.screenHeight / 2 + 10, 197, 113, 2, 255, 255, 255);
        } else if (state == 1) {
            // Because the offsets advance in paint, the slide speed follows paint calls; once
            // animStep reaches 10 the offsets stay fixed.
            if (animStep < 10) {
                offsetY += 10;
                offsetX -= 16;
                animStep++;
            }
            drawScore(g);
            g.setColor(0);
            g.fillRect(0, GameEngine.screenHeight - 20, GameEngine.screenWidth, 20);
            // The bottom label waits for the slide to finish; stages 0 to 2 get one label and
            // stages 3 and 4 another at x 5.
            if (animStep >= 10) {
                g.setColor(255, 255, 255);
                if (RhythmGame.stageIndex < 3) {
                    g.drawString("\u7EE7\u7EED\u6311\u6218", TitleScreen.font.stringWidth("\u79EF\u5206\u4E0A\u4F20") / 2 - 40, GameEngine.screenHeight - (g.getFont().getHeight() + g.getFont().getHeight() / 4), 20);
                } else {
                    g.drawString("\u7EDF\u8BA1\u79EF\u5206", 5, GameEngine.screenHeight - (g.getFont().getHeight() + g.getFont().getHeight() / 4), 20);
                }
            }
        }
    }


    // ==================== Loader ====================

    public static void loadFrames() {
        // Each call builds a fresh group, replacing any earlier one, and loads seven images,
        // matching the capacity passed in: back, ya0, ya1, then 0 to 3.
        resultFrames = new ImageGroup(null, 7);
        resultFrames.setPendingImage(ResourceLoader.loadImage("/win/back.png"));
        resultFrames.loadPending();
        resultFrames.setPendingImage(ResourceLoader.loadImage("/win/ya0.png"));
        resultFrames.loadPending();
        resultFrames.setPendingImage(ResourceLoader.loadImage("/win/ya1.png"));
        resultFrames.loadPending();

        // These four follow the three named images, which is why drawScore's tierImages start at
        // 3.
        for (int i = 0; i < 4; i++) {
            resultFrames.setPendingImage(ResourceLoader.loadImage("/win/" + i + ".png"));
            resultFrames.loadPending();
        }
    }
    // ==================== Score Drawing ====================

    private void drawScore(Graphics g) {
        // Maps stageIndex 0 to 4 onto slots 3 to 6 filled by loadFrames; the fifth result shows the
        // fourth's image.
        int[] tierImages = {3, 4, 5, 6, 6};

        // Images go to GameEngine.canvasGraphics and text to g. Slot 1 moves only vertically by
        // offsetY, and slot 0 only horizontally by offsetX.
        resultFrames.drawImage(GameEngine.canvasGraphics, 1, 0, offsetY);
        resultFrames.drawImage(GameEngine.canvasGraphics, 0, offsetX, 0);
        // The tier image and the text rows use fixed positions from x 140, with the grade rows 30
        // pixels apart, and appear only after the slide ends.
        if (animStep >= 10) {
            resultFrames.drawImage(GameEngine.canvasGraphics, tierImages[RhythmGame.stageIndex], 112, 43);
            g.setColor(255, 255, 255);
            g.drawString("" + RhythmGame.songFileNames[songIndex], 140, 101, 20);
            g.drawString("\u5B8C\u7F8E:" + perfectCount, 140, 140, 20);
            g.drawString("\u4E0D\u9519:" + goodCount, 140, 170, 20);
            g.drawString("\u4E22\u5931:" + missCount, 140, 200, 20);
            g.drawString("\u8FDE\u51FB:" + comboCount, 140, 230, 20);
            g.drawString("\u5F97\u5206:" + score, 140, 260, 20);
        }
    }

    // ==================== Touch Events ====================

    public void pointerPressed(int x, int y) {
        // In state 1 the bottom-left 50 by 35 corner opens scene 13 and the bottom-right opens
        // scene 9; in state 0 a tap only switches to state 1, as a key press does in update.
        if (state == 1) {
            if (x < 50 && y > GameEngine.screenHeight - 35) {
                GameEngine.changeScene(13, "\u8F7D\u5165\u4E2D...");
            }
            if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
                GameEngine.changeScene(9, "\u8F7D\u5165\u4E2D...");
            }
        } else if (state == 0) {
            state = 1;
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
