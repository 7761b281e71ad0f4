/*
 * Shows the end-of-game score over a background, with up to three ID/score rows taken from
 * ScoreUploader. Key 65536 or a bottom-left tap opens a web page. Key 131072 or a bottom-right tap
 * calls ScoreUploader.init, ignoring any exception, and switches to scene 9. The constructor
 * resets the shared GameEngine state and loads the single background image into slot 0.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScene implements Scene {

    public ImageGroup imageGroup;

    public ResultScene() {
        GameMIDlet.frameDelay = 100;

        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;

        imageGroup = new ImageGroup(null, 1);
        // 加载图像
        imageGroup.setPendingImage(ResourceLoader.loadImage("/over/back.png"));
        imageGroup.loadPending();
    }

    public final void update() {
        if (GameEngine.isKeyPressed(65536)) {
            // 领取
            GameMIDlet.platform
                    .openUrl("http://www.game-portal.example/wap/wap_pring.jsp?tid=7&pid=6897&rid=2&p=portal&rn=1");
        }
        if (GameEngine.isKeyPressed(131072)) {
            // A failure in init is swallowed, so the scene change below still happens.
            try {
                ScoreUploader.init();
            }
            catch (Exception e) {
            }
            GameEngine.changeScene(9, "载入中...");
        }
    }

    @Override
    public final void paint(Graphics g) {
        imageGroup.drawImage(g, 0, 0, 0);

        g.setColor(255, 255, 255);

        g.drawRect(1, 1, GameEngine.screenWidth - 2, 20);
        g.drawString("您的此次游戏得分:" + ResultScreen.score, 35, 5, 20);

        g.drawString("ID", 35, 30, 20);
        g.drawString("得分", 120, 30, 20);

        // Each array is checked on its own. Elements 1 and 2 fill the ID column at x 5 and the
        // score column at x 120, with one row per array at y 65, 85 and 105.
        if (ScoreUploader.urlParts != null) {
            g.drawString("  " + ScoreUploader.urlParts[1], 5, 65, 20);
            g.drawString("  " + ScoreUploader.urlParts[2], 120, 65, 20);
        }
        if (ScoreUploader.urlParams != null) {
            g.drawString("  " + ScoreUploader.urlParams[1], 5, 85, 20);
            g.drawString("  " + ScoreUploader.urlParams[2], 120, 85, 20);
        }
        if (ScoreUploader.pathParts != null) {
            g.drawString("  " + ScoreUploader.pathParts[1], 5, 105, 20);
            g.drawString("  " + ScoreUploader.pathParts[2], 120, 105, 20);
        }

        g.drawString("领奖", 2, GameEngine.screenHeight - 15, 20);

        // Right-aligns the label with a 2-pixel margin, measured with TitleScreen.font.
        g.drawString("返回", GameEngine.screenWidth - TitleScreen.font.stringWidth("返回") - 2,
                GameEngine.screenHeight - 15, 20);
    }

    @Override
    public void pointerPressed(int x, int y) {
        if (x < 50 && y > GameEngine.screenHeight - 35) {
            GameMIDlet.platform.openUrl("http://www.game-portal.example/wap");
        }
        if (x > GameEngine.screenWidth - 50 && y > GameEngine.screenHeight - 35) {
            try {
                ScoreUploader.init();
            }
            catch (Exception e) {
            }
            GameEngine.changeScene(9, "载入中...");
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    @Override
    public void pointerDragged(int x, int y) {
    }
}
