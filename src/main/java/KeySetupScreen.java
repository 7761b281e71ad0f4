/*
 * Lets the player bind each of five lanes, drawn as rows A to E, to one of the key indices 0 to 9
 * tested through keyBits, and writes each choice straight into the shared RhythmGame.laneOrder
 * array. Each update applies at most one such key to the lane under cursor, then handles the
 * reset, confirm and cursor keys. paint reads laneOrder and cursor to draw the rows. Confirming,
 * by the key bits 0x20000 or a tap in the bottom-right corner, calls TitleScreen.saveGame before
 * switching to scene 2.
 */
import javax.microedition.lcdui.Graphics;

public final class KeySetupScreen implements Scene {

    /**
     * Set to 1023 by the constructor, the sum 1+2+...+512 of every entry in keyBits, and tested in
     * update after the binding loop.
     */
    public int keyMask;
    /**
     * keyBits[i] is 1 << i for i from 0 to 9; update stores the index i in laneOrder, not the bit.
     */
    public int[] keyBits;
    /**
     * Kept in 0 to 4 by the wrap-around moves in update, and used directly as an index into
     * laneOrder and rowOffsets.
     */
    public int cursor;
    public int originX;
    public int originY;
    public int frameWidth;
    public int frameHeight;

    /**
     * laneOrder is not touched here, so bindings made earlier show as soon as the screen opens.
     */
    public KeySetupScreen() {
        int[] keys = new int[5];
        keys[1] = 1;
        keys[3] = 1;
        this.keyMask = 1023;
        this.keyBits = (new int[]{
            1, 2, 4, 8, 16, 32, 64, 128, 256, 512
        });
        this.cursor = 0;
        frameWidth = 176;
        frameHeight = 208;
        // Copied once at construction; later changes to the GameEngine origin are not followed.
        originX = GameEngine.originX;
        originY = GameEngine.originY;
        // Sets the frame delay, the engine's scene flags and frameCount to 0, as each scene
        // constructor in these files does.
        GameMIDlet.frameDelay = 40;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }

    public void update() {
        // The first pressed number key is assigned to the lane under the cursor
        for (int keyIdx = 0; keyIdx < 10; keyIdx++) {
            // Only the lowest pressed index is handled in each update, because the break after the
            // switch leaves the loop.
            if (!GameEngine.isKeyPressed(this.keyBits[keyIdx])) {
                continue;
            }
            // Each case keeps laneOrder free of duplicates. A key bound to no other lane is simply
            // stored in the cursor's lane; a key bound to another lane swaps values with it.
            // Example: from 4, 1, 5, 3, 6 with cursor 0, index 5 sits in lane 2, giving 5, 1, 4,
            // 3, 6; index 0 is bound nowhere, giving 0, 1, 5, 3, 6.
            switch (this.cursor) {
                case 0:
                    // If keyIdx already equals laneOrder[0], all four tests pass and the
                    // assignment leaves the array as it was.
                    if (RhythmGame.laneOrder[1] != keyIdx && RhythmGame.laneOrder[2] != keyIdx && RhythmGame.laneOrder[3] != keyIdx && RhythmGame.laneOrder[4] != keyIdx) {
                        RhythmGame.laneOrder[0] = keyIdx;
                    } else if (keyIdx == RhythmGame.laneOrder[1]) {
                        int temp = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[2]) {
                        int temp = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[3]) {
                        int temp = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[4]) {
                        int temp = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = temp;
                    }
                    break;

                case 1:
                    if (RhythmGame.laneOrder[0] != keyIdx && RhythmGame.laneOrder[2] != keyIdx && RhythmGame.laneOrder[3] != keyIdx && RhythmGame.laneOrder[4] != keyIdx) {
                        RhythmGame.laneOrder[1] = keyIdx;
                    } else if (keyIdx == RhythmGame.laneOrder[0]) {
                        int temp = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[2]) {
                        int temp = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[3]) {
                        int temp = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[4]) {
                        int temp = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = temp;
                    }
                    break;

                case 2:
                    if (RhythmGame.laneOrder[1] != keyIdx && RhythmGame.laneOrder[0] != keyIdx && RhythmGame.laneOrder[3] != keyIdx && RhythmGame.laneOrder[4] != keyIdx) {
                        RhythmGame.laneOrder[2] = keyIdx;
                    } else if (keyIdx == RhythmGame.laneOrder[1]) {
                        int temp = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[0]) {
                        int temp = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[3]) {
                        int temp = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[4]) {
                        int temp = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = temp;
                    }
                    break;

                case 3:
                    if (RhythmGame.laneOrder[1] != keyIdx && RhythmGame.laneOrder[2] != keyIdx && RhythmGame.laneOrder[4] != keyIdx && RhythmGame.laneOrder[0] != keyIdx) {
                        RhythmGame.laneOrder[3] = keyIdx;
                    } else if (keyIdx == RhythmGame.laneOrder[1]) {
                        int temp = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[2]) {
                        int temp = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[0]) {
                        int temp = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[4]) {
                        int temp = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = temp;
                    }
                    break;

                case 4:
                    if (RhythmGame.laneOrder[1] != keyIdx && RhythmGame.laneOrder[2] != keyIdx && RhythmGame.laneOrder[3] != keyIdx && RhythmGame.laneOrder[0] != keyIdx) {
                        RhythmGame.laneOrder[4] = keyIdx;
                    } else if (keyIdx == RhythmGame.laneOrder[1]) {
                        int temp = RhythmGame.laneOrder[1];
                        RhythmGame.laneOrder[1] = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[2]) {
                        int temp = RhythmGame.laneOrder[2];
                        RhythmGame.laneOrder[2] = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[3]) {
                        int temp = RhythmGame.laneOrder[3];
                        RhythmGame.laneOrder[3] = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = temp;
                    } else if (keyIdx == RhythmGame.laneOrder[0]) {
                        int temp = RhythmGame.laneOrder[0];
                        RhythmGame.laneOrder[0] = RhythmGame.laneOrder[4];
                        RhythmGame.laneOrder[4] = temp;
                    }
                    break;

                case 5:
                    if (GameEngine.isKeyPressed(0x20000)) {
                        TitleScreen.saveGame();
                        GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
                    }
                    break;

                default:
                    break;
            }
            break;
        }
        // Restores the default binding; pointerPressed writes the same five values for a tap in
        // the bottom-left corner.
        if (GameEngine.isKeyPressed(0x50000)) {
            RhythmGame.laneOrder[0] = 4;
            RhythmGame.laneOrder[1] = 1;
            RhythmGame.laneOrder[2] = 5;
            RhythmGame.laneOrder[3] = 3;
            RhythmGame.laneOrder[4] = 6;
        }
        // saveGame is called while laneOrder still holds the chosen bindings, before the scene
        // switch.
        if (GameEngine.isKeyPressed(0x20000)) {
            TitleScreen.saveGame();
            GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
        }
        // Bits 4096 and 16384 both step the cursor back, wrapping from 0 to 4; bits 8192 and 32768
        // both step it forward, wrapping from 4 to 0.
        if (GameEngine.isKeyPressed(4096)) {
            if (cursor > 0) {
                cursor--;
            } else {
                cursor = 4;
            }
        }
        if (GameEngine.isKeyPressed(8192)) {
            if (cursor < 4) {
                cursor++;
            } else {
                cursor = 0;
            }
        }
        if (GameEngine.isKeyPressed(16384)) {
            if (cursor > 0) {
                cursor--;
            } else {
                cursor = 4;
            }
        }
        if (GameEngine.isKeyPressed(32768)) {
            if (cursor < 4) {
                cursor++;
            } else {
                cursor = 0;
            }
        }
        // This test comes after the binding loop, so when it passes, the key has already been
        // stored in the cursor's row before the cursor moves on, wrapping from 4 to 0.
        if (GameEngine.isKeyPressed(keyMask)) {
            if (cursor < 4) {
                cursor++;
            } else {
                cursor = 0;
            }
        }
    }

    /**
     * Draws white labels and bound indices, then redraws the cursor row's value in red beside a >>
     * marker, and finally the two corner labels that sit over pointerPressed's hit areas.
     */
    public void paint(Graphics g) {
        int i = 0;
        GameEngine.clearScreen(0);
        g.setColor(0xffffff);
        String labels[] = {
            "A: ", "B: ", "C: ", "D: ", "E: "
        };
        // valueX = (screenWidth - w) / 4 + 2w, where w is the width of "B: "; for example,
        // screenWidth 176 and w 12 give 41 + 24 = 65.
        int valueX = ((GameEngine.screenWidth - g.getFont().stringWidth(labels[1])) / 4) + g.getFont().stringWidth(labels[1]) * 2;
        // This subtracts the row count, not a pixel height: screenHeight 208 gives (208 - 5) / 4 =
        // 50, so the rows start at 50, 75, ..., 150.
        int top = (GameEngine.screenHeight - labels.length) / 4;
        for (i = 0; i < labels.length; i++) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x and y give the text's
            // top-left corner.
            g.drawString(labels[i], (GameEngine.screenWidth - g.getFont().stringWidth(labels[i])) / 4, top + i * 25, 20);
        }
        for (i = 0; i < 5; i++) {
            g.drawString((new StringBuffer()).append(" ").append(RhythmGame.laneOrder[i]).append("\u952E").toString(), valueX, top + i * 25, 20);
        }
        g.setColor(0xff0000);
        // rowOffsets[c] equals c * 25, the same row step the loops above use.
        int rowOffsets[] = {
            0, 25, 50, 75, 100
        };
        // The marker sits 2w left of the label column; with the numbers above, that is 41 - 24 =
        // 17.
        g.drawString(">>", ((GameEngine.screenWidth - g.getFont().stringWidth(labels[1])) / 4) - g.getFont().stringWidth(labels[1]) * 2, top + rowOffsets[cursor], 20);
        g.drawString((new StringBuffer()).append(" ").append(RhythmGame.laneOrder[cursor]).append("\u952E").toString(), valueX, top + cursor * 25, 20);
        g.setColor(0xffffff);
        // Both labels sit 1.5 font heights above the bottom edge; the right one ends half its own
        // width short of the right edge.
        g.drawString("\u9ED8\u8BA4", TitleScreen.font.stringWidth("\u9ED8\u8BA4") / 2, GameEngine.screenHeight - (g.getFont().getHeight() + g.getFont().getHeight() / 2), 20);
        g.drawString("\u786E\u5B9A", GameEngine.screenWidth - (TitleScreen.font.stringWidth("\u786E\u5B9A") + TitleScreen.font.stringWidth("\u786E\u5B9A") / 2), GameEngine.screenHeight - (g.getFont().getHeight() + g.getFont().getHeight() / 2), 20);
    }

    /**
     * Both hit areas are 50 pixels wide and cover the bottom 35 pixels, one in the lower-left
     * corner and one in the lower-right.
     */
    public void pointerPressed(int x, int y) {
        if (x < 50 && y > GameEngine.screenHeight - 35) {
            RhythmGame.laneOrder[0] = 4;
            RhythmGame.laneOrder[1] = 1;
            RhythmGame.laneOrder[2] = 5;
            RhythmGame.laneOrder[3] = 3;
            RhythmGame.laneOrder[4] = 6;
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
            TitleScreen.saveGame();
            GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
