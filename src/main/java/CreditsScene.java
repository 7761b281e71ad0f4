/*
 * Shows a scrollable list of credit lines and returns to scene 2 on key mask 131072 or a tap on
 * the bottom-right corner. paint both draws the clipped text and applies held-key scrolling to
 * scrollOffset, so the scroll speed follows the repaint rate. update only cycles pageIndex and
 * handles the back key.
 */
import javax.microedition.lcdui.Graphics;

public final class CreditsScene implements Scene {

    public int        baseX;
    public int        baseY;
    public int        panelWidth;
    public int        panelHeight;
    // 信息页索引
    public int        pageIndex;

    public String[][] publisherInfo = { { "Publisher" }, { "星辰游戏", "demo888购买分享", "www.game-portal.example" } };
    String[]          creditLines   = new String[] { "示例平台代理发行：", "客服EMAIL: ",
            "service@publisher.example", "客服电话：", "010-12345678", "版权所有：", "示 例 版 权 方",
            "开发/技术支持：", "星辰游戏科技", "示例软件有限公司" };
    /**
     * Vertical shift of the credit lines in pixels, kept between -64 and 0 by paint.
     */
    int               scrollOffset  = 0;                                                             ;

    public CreditsScene() {
        baseX = GameEngine.centerX;
        baseY = GameEngine.centerY;
        panelWidth = 176;
        panelHeight = 208;
        pageIndex = 0;

        GameMIDlet.frameDelay = 10;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }

    public final void update() {
        if (GameEngine.isKeyPressed(327680)) {
            pageIndex++;
            // Wraps over the two publisherInfo rows, so pageIndex goes 0, 1, 0.
            pageIndex %= publisherInfo.length;
        }
        if (GameEngine.isKeyPressed(131072)) {
            GameEngine.changeScene(2, "载入中...");
        }
    }

    @Override
    public void paint(Graphics g) {
        GameEngine.clearScreen(0);

        g.setColor(0x00FFFFFF);

        // The clip stops lines outside the 75-to-231 band from drawing; line i sits at 77 + 20i +
        // scrollOffset, so the tenth line moves from y 257 at offset 0 to y 193 at -64.
        g.setClip(16, 75, 200, 156);
        for (int i = 0; i < creditLines.length; i++)
            g.drawString(creditLines[i], 16, 77 + 20 * i + scrollOffset, 20);
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

        // Each clamp follows its own adjustment: holding mask 4096 moves the text down by 3 until
        // 0, and mask 8192 moves it up by 3 until -64.
        if (GameEngine.isKeyHeld(4096))
            scrollOffset += 3;
        if (scrollOffset > 0)
            scrollOffset = 0;
        if (GameEngine.isKeyHeld(8192))
            scrollOffset -= 3;
        if (scrollOffset < -64)
            scrollOffset = -64;

        g.drawLine(223, 77, 223, 232);

        g.fillTriangle(219, 86, 228, 86, 223, 76);
        g.fillTriangle(219, 231, 228, 231, 223, 239);

        // The thumb moves at twice the offset's rate: y 86 at offset 0 and 214 at -64, so its
        // 16-pixel bottom stops at 230, just above the lower arrow.
        g.drawRect(221, 86 - scrollOffset * 2, 4, 16);

        g.drawString("返回", GameEngine.screenWidth
                - (TitleScreen.font.stringWidth("返回") + TitleScreen.font.stringWidth("返回")
                        / 2), GameEngine.screenHeight - (g.getFont().getHeight() + g.getFont()
                .getHeight() / 2), 20);
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (x < 50 && y > GameEngine.screenHeight - 35) {
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
            GameEngine.changeScene(2, "载入中...");
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    @Override
    public void pointerDragged(int x, int y) {
    }
}
