/*
 * Shows the shared ScoreUploader.progress as a percentage figure and as a clipped slice of the
 * loading image, reading it afresh on every paint. The key bits 0x10000, or a tap in the
 * bottom-left corner, call ScoreUploader.init and then move to scene 9 whether or not init threw.
 * The key bits 0x20000, or a tap in the bottom-right corner, move to scene 13.
 */
import javax.microedition.lcdui.Graphics;

public final class UploadScreen implements Scene {

    public ImageGroup progressBar;

    public UploadScreen() {
        GameMIDlet.frameDelay = 100;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        // Each construction loads the image again into a one-slot group; paint draws slot 0.
        progressBar = new ImageGroup(null, 1);
        progressBar.setPendingImage(ResourceLoader.loadImage("/loading/loading.png"));
        progressBar.loadPending();
    }

    public final void update() {
        if (GameEngine.isKeyPressed(0x10000)) {
            try {
                ScoreUploader.init();
            } catch (Exception ex) {
                // a failed attempt is ignored; the screen moves on regardless
            }
            GameEngine.changeScene(9, "\u8F7D\u5165\u4E2D...");
        }
        if (GameEngine.isKeyPressed(0x20000)) {
            GameEngine.changeScene(13, "\u8F7D\u5165\u4E2D...");
        }
    }

    public final void paint(Graphics g) {
        String s = null;
        TitleScreen.drawOutlinedText(g, s = "\u4E0A \u4F20 \u4E2D . . . .", (GameEngine.screenWidth - TitleScreen.font.stringWidth(s)) / 2, 35, 197, 113, 2, 255, 255, 255);
        g.drawString((new StringBuffer()).append("").append(ScoreUploader.progress).append("%").toString(), (GameEngine.screenWidth - TitleScreen.font.stringWidth((new StringBuffer()).append("").append(ScoreUploader.progress).append("%").toString())) / 2, GameEngine.screenHeight / 2, 20);
        g.drawString("\u5982\u679C\u957F\u65F6\u95F4\u6CA1\u6709\u53CD\u5E94", (GameEngine.screenWidth - TitleScreen.font.stringWidth("\u5982\u679C\u957F\u65F6\u95F4\u6CA1\u6709\u53CD\u5E94")) / 2, 0, 20);
        g.drawString("\u8BF7\u6309\u91CD\u8BD5\u952E\u91CD\u65B0\u4E0A\u4F20", (GameEngine.screenWidth - TitleScreen.font.stringWidth("\u8BF7\u6309\u91CD\u8BD5\u952E\u91CD\u65B0\u4E0A\u4F20")) / 2, 14, 20);
        // The clip width rescales progress in integer steps: progress 50 gives 5000 / 176 = 28,
        // times 176 is 4928, over 100 is 49 pixels, and progress 100 gives 98. Only that much of
        // the image shows, counted from the left.
        g.setClip(0, GameEngine.screenHeight / 2 + 14, ((ScoreUploader.progress * 100) / 176 * 176) / 100, 20);
        progressBar.drawImage(g, 0, 0, GameEngine.screenHeight / 2 + 14);
        // Restores a full-screen clip so the labels drawn next are not cut down to the bar's area.
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.setColor(0xffffff);
        g.drawString("\u53D6\u6D88", 2, GameEngine.screenHeight - 15, 20);
        g.drawString("\u91CD\u8BD5", (GameEngine.screenWidth - TitleScreen.font.stringWidth("\u8FD4\u56DE")) - 2, GameEngine.screenHeight - 15, 20);
    }



    public void pointerPressed(int x, int y) {
        if (x < 50 && y > GameEngine.screenHeight - 35) {
            try {
                ScoreUploader.init();
            } catch (Exception ex) {
                // a failed attempt is ignored; the screen moves on regardless
            }
            GameEngine.changeScene(9, "\u8F7D\u5165\u4E2D...");
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
            GameEngine.changeScene(13, "\u8F7D\u5165\u4E2D...");
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }
}
