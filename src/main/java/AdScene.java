/*
 * Shows a full-screen advertisement that either opens a web page or ends the MIDlet. The
 * constructor resets the shared GameEngine flags and fills a four-slot ImageGroup. paint draws
 * slot 0 as the background and a cycling animation from slots 1 to 3, while update and
 * pointerPressed map two keys or the two bottom corners to GameMIDlet.platform.openUrl or
 * GameMIDlet.exitRequested.
 */
import javax.microedition.lcdui.Graphics;

/*
 * 广告场景
 */
public final class AdScene implements Scene {

    public int        baseX = GameEngine.centerX;
    public int        baseY = GameEngine.centerY;

    public ImageGroup imageGroup;

    public AdScene() {
        GameMIDlet.frameDelay = 40;

        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;

        // Each setPendingImage/loadPending pair fills the next slot, so the call order fixes the
        // indices paint relies on: ex0 is slot 0 and ex3 is slot 3.
        imageGroup = new ImageGroup(null, 4);
        // 加载图像
        imageGroup.setPendingImage(ResourceLoader.loadImage("/main/ex0.png"));
        imageGroup.loadPending();

        imageGroup.setPendingImage(ResourceLoader.loadImage("/main/ex1.png"));
        imageGroup.loadPending();

        imageGroup.setPendingImage(ResourceLoader.loadImage("/main/ex2.png"));
        imageGroup.loadPending();
        imageGroup.setPendingImage(ResourceLoader.loadImage("/main/ex3.png"));
        imageGroup.loadPending();

        imageGroup.release();
    }

    public final void update() {
        // Key mask 65536 opens the page and then requests exit; mask 131072 only requests exit.
        if (GameEngine.isKeyPressed(65536)) {
            GameMIDlet.platform
                    .openUrl("http://www.game-portal.example/wap/wap_pring.jsp?tid=7&pid=6896&rid=2&p=portal&rn=1");
            GameMIDlet.exitRequested = true;
        }
        if (GameEngine.isKeyPressed(131072)) {
            GameMIDlet.exitRequested = true;
        }
    }

    @Override
    public final void paint(Graphics g) {
        imageGroup.drawImage(g, 0, 0, 0);

        // frameCount % 3 + 1 cycles slots 1, 2, 3, 1 as frameCount goes 0, 1, 2, 3, so the
        // background slot never appears in the animation.
        imageGroup.drawImage(g, GameEngine.frameCount % 3 + 1, baseX + 87, baseY + 35);

        // 底部文本
        g.setColor(255, 255, 255);
        g.drawString("下载", TitleScreen.font.stringWidth("默认") / 2, GameEngine.screenHeight
                - (g.getFont().getHeight() + g.getFont().getHeight() / 4), 20);
        g.drawString("退出", GameEngine.screenWidth
                - (TitleScreen.font.stringWidth("确定") + TitleScreen.font.stringWidth("确定") / 2),
                GameEngine.screenHeight
                        - (g.getFont().getHeight() + g.getFont().getHeight() / 4), 20);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // The hit areas are the bottom corners, 50 pixels wide and 35 tall, under the two labels
        // paint draws.
        if (x < 50 && y > GameEngine.screenHeight - 35) {
            GameMIDlet.platform.openUrl("http://www.game-portal.example/wap");
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
            GameMIDlet.exitRequested = true;
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    @Override
    public void pointerDragged(int x, int y) {
    }
}
