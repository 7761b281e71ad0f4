/*
 * Displays a fixed block of help text in a clipped window that the player scrolls by holding keys.
 * A scroll bar is drawn whose thumb follows the offset. Either key 131072 or a tap near the
 * bottom-right corner leaves through GameEngine.changeScene(2, ...). Scrolling is read and clamped
 * inside paint, so it advances once per repaint, not per update.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen implements Scene
{
    public int originX;
    public int originY;
    public int designWidth;
    public int designHeight;
    
    /**
     * Holds a single empty page, so the wrap in update always brings pageIndex back to 0, since (0
     * + 1) % 1 = 0.
     */
    public String[][] pages = new String[][]
    {
        {}
    };
    /**
     * 页面索引
     */
    public int pageIndex = 0;

    //控制列表向上滚动的偏移量
    int scrollOffset = 0;
    /**
     * Each line is drawn 20 pixels below the previous one; the scroll offset is added to every
     * line.
     */
    String[] helpLines = new String[11];

    public HelpScreen()
    {
        this.helpLines[0] = "            游戏帮助";
        this.helpLines[1] = "";
        this.helpLines[2] = "游戏中会根据节奏不";
        this.helpLines[3] = "断出现下落的音符。";
        this.helpLines[4] = "玩家在音符下落到下";
        this.helpLines[5] = "方对应的白色横线处";
        this.helpLines[6] = "按下对应的按键便可";
        this.helpLines[7] = "击中音符，击中时机";
        this.helpLines[8] = "越准，得分越高，游";
        this.helpLines[9] = "戏中使用右软键调出";
        this.helpLines[10] = "菜单，并暂停游戏。 ";
        this.originX = GameEngine.originX;
        this.originY = GameEngine.originY;
        this.designWidth = 176;
        this.designHeight = 208;
        this.pageIndex = 0;
        // Resetting the engine flags and frameCount makes the engine treat the next frame as a
        // fresh scene.
        GameMIDlet.frameDelay = 10;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }

    public final void update()
    {
        if (GameEngine.isKeyPressed(327680))
        {
            this.pageIndex++;
            this.pageIndex %= this.pages.length;
        }
        if (GameEngine.isKeyPressed(131072))
        {
            GameEngine.changeScene(2, "载入中...");
        }
    }

    public void paint(Graphics graphics)
    {
        //清屏
        GameEngine.clearScreen(0);
        graphics.setColor(0xffffff);
        // Restricts drawing to the text window, so lines scrolled above y = 75 are cut off.
        graphics.setClip(16, 75, 200, 156);
        for (int i = 0; i < this.helpLines.length; i++)
        {
            graphics.drawString(this.helpLines[i], 16, scrollOffset + 75 + i * 20, 20);
        }
        graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        //控制列表上下
        if (GameEngine.isKeyHeld(4096))
        {
            scrollOffset += 3;
        }

        // Clamps the offset to 0, so the text never moves below its starting position.
        if (scrollOffset > 0)
        {
            scrollOffset = 0;
        }

        if (GameEngine.isKeyHeld(8192))
        {
            scrollOffset -= 3;
        }

        // Clamps the offset at -64, the furthest the text can move up.
        if (scrollOffset < -64)
        {
            scrollOffset = -64;
        }
        graphics.drawLine(203, 77, 203, 77 + 155);
        graphics.fillTriangle(199, 86, 208, 86, 203, 76);
        graphics.fillTriangle(199, 77 - 2 + 156, 199 + 9, 77 - 2 + 156, 199 + 4, 239);
        // The thumb's y is 86 - 2 * scrollOffset: 86 at offset 0 and 214 at -64.
        graphics.drawRect(199 + 2, 86 - (scrollOffset * 2), 4, 16);

        //绘制返回
        graphics.drawString(
            "返回",
            GameEngine.screenWidth - (TitleScreen.font.stringWidth("确定") + TitleScreen.font.stringWidth("确定") / 2),
            GameEngine.screenHeight
            - (graphics.getFont().getHeight() + graphics.getFont().getHeight() / 2),
            20);
    }

    public void pointerPressed(int x, int y)
    {
        if (x < 50 && y > GameEngine.screenHeight - 35)
        {}
        // Only taps within 50 pixels of the right edge and 35 of the bottom count.
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35)
        {
            GameEngine.changeScene(2, "载入中...");

        }
    }

    public void pointerReleased(int x, int y)
    {}

    public void pointerDragged(int x, int y)
    {}



}
