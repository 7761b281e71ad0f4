/*
 * Edits game options that live as static fields on RhythmGame and TitleScreen. The new values take
 * effect at once, with no copy kept here. update moves a cursor over five rows with keys 8192 and
 * 4096 and changes the selected row's value with keys 16384 and 32768. Key 2048 and a bottom-left
 * tap restore defaults. Key 131072 and a bottom-right tap call TitleScreen.saveGame before leaving
 * for scene 2, and key 65536 saves and goes to scene 11. paint computes every label position from
 * screen and font size, highlights the current sound mode, draws a volume bar, and makes the
 * arrows of the selected row bounce using valueOffsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen implements Scene
{
    public int originX;
    public int originY;
    public int designWidth;
    public int designHeight;
    /**
     * Filled by the constructor through ResourceLoader; the full-screen background that paint
     * draws is backgroundImage.
     */
    public Image[] backgroundImages = new Image[3];
    /**
     * Row index in 0..4, kept in range by the wrap-around in update, since itemNames has five
     * entries.
     */
    public int cursorIndex;
    /**
     * Only the length is used here; it sets how many rows the cursor cycles through.
     */
    public String[] itemNames = new String[]
    {
        "游戏音效", "游戏音量", "速度", "音乐中断", "提示"
    };
    /**
     * String snapshot of the option values taken once in the constructor; changes made later in
     * update are not reflected in it.
     */
    public String[] itemValues;
    /**
     * Per-row horizontal offsets for the bouncing "<" and ">" arrows; paint reads slot 0 for the
     * speed row and slot 1 for the row below it.
     */
    private byte[] valueOffsets = new byte[8];
    /**
     * Indexed by RhythmGame.vibrateAfterMiss, which update and the defaults keep at 0 or 1.
     */
    private String[] onOffNames = new String[]
    {
        "否", "是"
    };
    /**
     * Stays null if /main/backg.png cannot be loaded, because loadBackground only prints the
     * exception.
     */
    Image backgroundImage = null;

    public SettingsScreen()
    {
        //初始化背景
        loadBackground();
        this.backgroundImages[0] = ResourceLoader.loadImage("/rimg/vbg0.png");
        this.backgroundImages[1] = ResourceLoader.loadImage("/rimg/vbg1.png");
        this.backgroundImages[2] = ResourceLoader.loadImage("/rimg/vbg2.png");
        this.originX = GameEngine.originX;
        this.originY = GameEngine.originY;
        this.designWidth = 176;
        this.designHeight = 208;
        this.cursorIndex = 0;
        this.itemValues = new String[]
        {
            String.valueOf(TitleScreen.soundVolume),
            String.valueOf(RhythmGame.DEFAULT_SPEED),
            String.valueOf(RhythmGame.backgroundStyle),
            String.valueOf(RhythmGame.chartMode),
            String.valueOf(RhythmGame.chartMode)
        };
        // Sets this scene's frame delay and raises the engine flags so the switch is treated as a
        // fresh scene.
        GameMIDlet.frameDelay = 100;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }
    private void loadBackground()
    {
        try
        {
            this.backgroundImage = Image.createImage("/main/backg.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public final void update()
    {
        // Saves before switching scenes. There is no return here, so the rest of update still runs
        // in this call.
        if (GameEngine.isKeyPressed(65536))
        {
            TitleScreen.saveGame();
            GameEngine.changeScene(11, "载入中...");
        }
        // Returns straight after the scene change so no further input is applied to the settings
        // being left.
        if (GameEngine.isKeyPressed(131072))
        {
            TitleScreen.saveGame();
            GameEngine.changeScene(2, "载入中...");
            return;
        }

        // Wraps downward: with five rows, index 4 + 1 becomes 0.
        if (GameEngine.isKeyPressed(8192))
        {
            cursorIndex++;
            cursorIndex %= this.itemNames.length;
        }
        // Wraps upward: index 0 - 1 becomes 4.
        if (GameEngine.isKeyPressed(4096))
        {
            cursorIndex--;
            if (cursorIndex < 0)
            {
                cursorIndex = this.itemNames.length - 1;
            }
        }
        // Restores the default values, the same set the bottom-left tap in pointerPressed writes;
        // nothing is saved until the player leaves.
        if (GameEngine.isKeyPressed(2048))
        {
            RhythmGame.soundOnMode = 1;
            TitleScreen.soundVolume = 100;
            RhythmGame.chartMode = 3;
            RhythmGame.DEFAULT_SPEED = 5;
            RhythmGame.vibrateMode = 0;
            RhythmGame.vibrateAfterMiss = 0;
            RhythmGame.showNotesMode = 1;
            RhythmGame.fastMode = 0;
            RhythmGame.backgroundStyle = 1;
        }

        // Rows 0 to 3 have an editable value; row 4 falls through to default and changes nothing.
        switch (this.cursorIndex)
        {
            case 0:
                // 调整 soundOnMode
                if (GameEngine.isKeyHeld(16384))
                {
                    RhythmGame.soundOnMode = 1;
                }
                //开
                if (GameEngine.isKeyHeld(32768))
                {
                    RhythmGame.soundOnMode = 0;
                    //关
                }
                break;

            case 1:
                // 调整 soundVolume
                if (GameEngine.isKeyHeld(16384) && TitleScreen.soundVolume > 0)
                {
                    TitleScreen.soundVolume -= 5;
                    if (TitleScreen.soundVolume < 0)
                    {
                        TitleScreen.soundVolume = 0;
                    }
                }
                if (GameEngine.isKeyHeld(32768) && TitleScreen.soundVolume < 100)
                {
                    TitleScreen.soundVolume += 5;
                    if (TitleScreen.soundVolume > 100)
                    {
                        TitleScreen.soundVolume = 100;
                    }
                }
                break;

            case 2:
                // 调整 DEFAULT_SPEED
                if (GameEngine.isKeyPressed(16384) && RhythmGame.DEFAULT_SPEED > 1)
                {
                    RhythmGame.DEFAULT_SPEED--;
                }
                if (GameEngine.isKeyPressed(32768) && RhythmGame.DEFAULT_SPEED < 10)
                {
                    RhythmGame.DEFAULT_SPEED++;
                }
                break;

            case 3:
                // 调整 vibrateAfterMiss
                if (GameEngine.isKeyPressed(16384) && RhythmGame.vibrateAfterMiss == 1)
                {
                    RhythmGame.vibrateAfterMiss = 0;
                }
                else if (GameEngine.isKeyPressed(32768) && RhythmGame.vibrateAfterMiss == 0)
                {
                    RhythmGame.vibrateAfterMiss = 1;
                }
                break;

            default:
                break;
        }
    }

    public void paint(Graphics graphics)
    {
        // Its length of 10 also feeds the vertical layout formulas below.
        String[] menuItems =
        {
            "游戏设置", "游戏音效:", "开", "关", "游戏音量:", "速度:", "音乐中断:", "' * '  键恢复默认值", "<", ">"
        };
        // Each x centres a label on the screen, then shifts it by a multiple of a label width. For
        // example, with screenWidth 240 and a 60-pixel label, index 1 gives (240 - 60) / 2 - 30 =
        // 60. Entries 2, 3, 8 and 9 shift right by 1, 4, 3 and 5 widths of "开".
        int[] menuPositionsX =
        {
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[0])) / 2,
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[1])) / 2
            - (graphics.getFont().stringWidth(menuItems[1])) / 2,
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[2])) / 2
            + graphics.getFont().stringWidth(menuItems[2]),
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[3])) / 2
            + 4 * graphics.getFont().stringWidth(menuItems[2]),
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[4])) / 2
            - (graphics.getFont().stringWidth(menuItems[4])),
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[1])) / 2
            - (graphics.getFont().stringWidth(menuItems[1])) / 2,
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[1])) / 2
            - (graphics.getFont().stringWidth(menuItems[1])) / 2,
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[1])) / 2
            - (graphics.getFont().stringWidth(menuItems[1])) / 2,
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[8])) / 2
            + 3 * graphics.getFont().stringWidth(menuItems[2]),
            (GameEngine.screenWidth - graphics.getFont().stringWidth(menuItems[9])) / 2
            + 5 * graphics.getFont().stringWidth(menuItems[2]),
        };
        // Rows 1, 4, 5, 6 and 7 differ by 3 in the multiplier, which halved spaces them 1.5 font
        // heights apart. With screenHeight 320 and height 16, they land at 104, 128, 152, 176 and
        // 200, with the title at 64. Entries 8 and 9 are 8 and 10 heights below centre: 280 and
        // 312.
        int[] menuPositionsY =
        {
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length + 2)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 3)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 3)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 3)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 6)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 9)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 12)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight() * (menuItems.length - 15)) / 2,
            (GameEngine.screenHeight - graphics.getFont().getHeight()) / 2 + 8 * graphics.getFont().getHeight(),
            (GameEngine.screenHeight - graphics.getFont().getHeight()) / 2 + 10 * graphics.getFont().getHeight()
        };

        // Anchor 20 is TOP | LEFT, so the background is pinned to the top-left corner.
        graphics.drawImage(this.backgroundImage, 0, 0, 20);
        graphics.setColor(0x000000);
        graphics.drawString(menuItems[0], menuPositionsX[0], menuPositionsY[0], 20);

        graphics.drawString(menuItems[1], menuPositionsX[1], menuPositionsY[1], 20);

        graphics.drawString(menuItems[2], menuPositionsX[2], menuPositionsY[2], 20);

        graphics.drawString(menuItems[3], menuPositionsX[3], menuPositionsY[3], 20);

        // Both on/off labels are drawn plainly above; the active one is then drawn again through
        // TitleScreen.drawOutlinedText: "开" when soundOnMode is 1, "关" otherwise.
        if (RhythmGame.soundOnMode == 1)
        {
            TitleScreen.drawOutlinedText(graphics,
                                         menuItems[2],
                                         menuPositionsX[2],
                                         menuPositionsY[2],
                                         197,
                                         113,
                                         2,
                                         255,
                                         255,
                                         255);
        }
        else
        {
            TitleScreen.drawOutlinedText(graphics,
                                         menuItems[3],
                                         menuPositionsX[3],
                                         menuPositionsY[3],
                                         197,
                                         113,
                                         2,
                                         255,
                                         255,
                                         255);
        }

        // The volume row uses the label x of row 1 so its label aligns with the sound row.
        graphics.setColor(0x000000);
        graphics.drawString(menuItems[4], menuPositionsX[1], menuPositionsY[4], 20);
        graphics.setColor(0xbdb8c5);
        graphics.fillRect(menuPositionsX[2], menuPositionsY[4] + 2, 50, 9);
        graphics.setColor(0xff3c3c);
        // The grey track is 50 pixels wide and the red fill is soundVolume / 2; volume 100 fills
        // it all, and 35 fills 17 pixels.
        graphics.fillRect(menuPositionsX[2], menuPositionsY[4] + 2, TitleScreen.soundVolume / 2, 9);

        graphics.setColor(0x000000);
        graphics.drawString(menuItems[5], menuPositionsX[5], menuPositionsY[5], 20);
        // "<" moves left and ">" moves right by the same offset, so the arrows spread apart while
        // that row's offset is animating.
        graphics.drawString(menuItems[8],
                            menuPositionsX[2]
                            - valueOffsets[0],
                            menuPositionsY[5],
                            20);
        graphics.drawString("" + RhythmGame.DEFAULT_SPEED,
                            menuPositionsX[8],
                            menuPositionsY[5],
                            20);
        graphics.drawString(menuItems[9],
                            menuPositionsX[9]
                            + valueOffsets[0],
                            menuPositionsY[5],
                            20);

        graphics.drawString(menuItems[6], menuPositionsX[6], menuPositionsY[6], 20);
        graphics.drawString(menuItems[8],
                            menuPositionsX[2]
                            - valueOffsets[1],
                            menuPositionsY[6],
                            20);
        // Shows "否" or "是" for vibrateAfterMiss, using the same arrow pair driven by offset slot
        // 1.
        graphics.drawString("" + onOffNames[RhythmGame.vibrateAfterMiss],
                            menuPositionsX[8],
                            menuPositionsY[6],
                            20);
        graphics.drawString(menuItems[9],
                            menuPositionsX[9]
                            + valueOffsets[1],
                            menuPositionsY[6],
                            20);

        graphics.drawString("    ' * '  键恢复默认值", menuPositionsX[7], menuPositionsY[7], 20);

        graphics.setColor(0xff0000);
        // Maps cursorIndex to a row's y; since the index stays within 0..4, the sixth entry is
        // never chosen.
        int[] cursorPositions =
        {
            menuPositionsY[1], menuPositionsY[4], menuPositionsY[5], menuPositionsY[6],
            menuPositionsY[7], menuPositionsY[8]
        };
        // The marker sits three widths of ">" to the left of the row labels.
        graphics.drawString(">>", menuPositionsX[1]-graphics.getFont().stringWidth(menuItems[9])*3, cursorPositions[this.cursorIndex], 20);
        // Advances the offset of the selected row and zeroes the others, so only one row's arrows
        // bounce. Rows 0 and 1 hit default and leave the offsets as they were.
        switch (cursorIndex)
        {
            // The offset steps 0, 2, 4, then 6 is over 5 and resets to 0, giving a three-frame
            // bounce per repaint cycle.
            case 2:
                valueOffsets[0] += 2;
                if (valueOffsets[0] > 5)
                {
                    valueOffsets[0] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                valueOffsets[6] =0;
                break;
            // Same bounce for row 3, using slot 1, which paint reads for the vibrateAfterMiss
            // arrows.
            case 3:
                valueOffsets[1] += 2;
                if (valueOffsets[1] > 5)
                {
                    valueOffsets[1] = 0;
                }
                valueOffsets[0] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                valueOffsets[6] =0;
                break;
            case 4:
                valueOffsets[2] += 2;
                if (valueOffsets[2] > 5)
                {
                    valueOffsets[2] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[0] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                valueOffsets[6] =0;
                break;
            case 5:
                valueOffsets[3] += 2;
                if (valueOffsets[3] > 5)
                {
                    valueOffsets[3] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[2] =0;
                valueOffsets[0] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                valueOffsets[6] =0;
                break;
            case 6:
                valueOffsets[4] += 2;
                if (valueOffsets[4] > 5)
                {
                    valueOffsets[4] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[0] =0;
                valueOffsets[5] =0;
                valueOffsets[6] =0;
                break;
            case 7:
                valueOffsets[5] += 2;
                if (valueOffsets[5] > 5)
                {
                    valueOffsets[5] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[0] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[6] =0;
                break;
            case 8:
                valueOffsets[6] += 2;
                if (valueOffsets[6] > 5)
                {
                    valueOffsets[6] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[0] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                break;
            case 9:
                valueOffsets[7] += 2;
                if (valueOffsets[7] > 5)
                {
                    valueOffsets[7] = 0;
                }
                valueOffsets[1] =0;
                valueOffsets[0] =0;
                valueOffsets[2] =0;
                valueOffsets[3] =0;
                valueOffsets[4] =0;
                valueOffsets[5] =0;
                break;
            default:
                break;
        }

        //绘制设置，默认
        graphics.setColor(0x000000);
        // Bottom-left soft-key label, placed one and a half font heights above the bottom edge; it
        // sits inside the area that pointerPressed treats as the defaults tap.
        graphics.drawString(
            "设置按键",
            TitleScreen.font.stringWidth("默认") / 2,
            GameEngine.screenHeight - (graphics.getFont().getHeight() + graphics.getFont().getHeight() / 2),
            20);
        //绘制返回，确定
        graphics.drawString(
            "确定",
            GameEngine.screenWidth - (TitleScreen.font.stringWidth("确定") + TitleScreen.font.stringWidth("确定") / 2),
            GameEngine.screenHeight
            - (graphics.getFont().getHeight() + graphics.getFont().getHeight() / 2),
            20);
    }

    /**
     * Taps hit two 50 by 35 pixel corner zones: bottom-left restores defaults without saving, and
     * bottom-right saves and leaves for scene 2.
     */
    public void pointerPressed(int x, int y)
    {
        if (x < 50 && y > GameEngine.screenHeight - 35)
        {
            RhythmGame.soundOnMode = 1;
            TitleScreen.soundVolume = 100;
            RhythmGame.chartMode = 3;
            RhythmGame.DEFAULT_SPEED = 5;
            RhythmGame.vibrateMode = 0;
            RhythmGame.vibrateAfterMiss = 0;
            RhythmGame.showNotesMode = 1;
            RhythmGame.fastMode = 0;
            // The return keeps a tap in the left zone from also being tested against the right
            // zone.
            RhythmGame.backgroundStyle = 1;            return;
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35)
        {
            TitleScreen.saveGame();
            GameEngine.changeScene(2, "载入中...");
            return;
        }
    }

    public void pointerReleased(int x, int y)
    {}

    public void pointerDragged(int x, int y)
    {}
}
