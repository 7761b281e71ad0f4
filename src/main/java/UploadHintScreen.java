/*
 * Shows a line of text at the top and a label at the bottom left. The key bits 0x10000, or a tap
 * in the bottom-left 50 by 35 corner, return to scene 2. It sets a frame delay of 100 and the
 * usual engine flags when built, and keeps no state of its own.
 */
import javax.microedition.lcdui.Graphics;

public final class UploadHintScreen implements Scene {

    public UploadHintScreen() {
        GameMIDlet.frameDelay = 100;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }

    public final void update() {
        if (GameEngine.isKeyPressed(0x10000)) {
            GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
        }
        if (GameEngine.isKeyPressed(0x20000)) {
        }
    }



    public final void paint(Graphics g) {
        GameEngine.clearScreen(0);
        g.setColor(0xffffff);
        g.drawString("\u8BF7\u60A8\u5148\u4E0A\u4F20\u79EF\u5206", 5, 10, 20);
        g.drawString("\u8FD4\u56DE\u83DC\u5355", 2, GameEngine.screenHeight - 15, 20);
    }

    public void pointerPressed(int x, int y) {
        if (x < 50 && y > GameEngine.screenHeight - 35) {
            GameEngine.changeScene(2, "\u8F7D\u5165\u4E2D...");
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
