/*
 * Shows the result of the invite step, picking its message from the static InviteScreen.validPhone
 * flag. The user leaves by a key press or by tapping the bottom-right "back" label. The
 * constructor resets shared GameEngine state, then update and paint both read the same flag each
 * frame.
 */
import javax.microedition.lcdui.Graphics;

public final class InviteResultScreen implements Scene {

    public int width = GameEngine.screenWidth;
    public int height = GameEngine.screenHeight;
    public int designWidth = 176;
    public int designHeight = 208;
    public int creditIndex = 0;

    public String[][] credits = {
            {"Publisher"},
            {"示例出版", "www.publisher.example", "www.studio.example"}
    };

//----------------------------------------------------------------------------

    public InviteResultScreen() {
        // Asks the engine to repaint fully, drop keys held over from the previous screen and
        // restart frame counting.
        GameMIDlet.frameDelay = 10;

        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
    }


//----------------------------------------------------------------------------

    public final void update() {
        if (GameEngine.isKeyPressed(327680)) {
            // Wraps around, so with two credit rows the index goes 0, 1, 0.
            this.creditIndex += 1;
            this.creditIndex = this.creditIndex % this.credits.length;
        }
        if (GameEngine.isKeyPressed(131072)) {

            // Which scene comes next depends on whether the entered phone number was valid.
            if (InviteScreen.validPhone) {
                GameEngine.changeScene(2, "载入中...");
            } else {
                GameEngine.changeScene(4, "载入中...");
            }
        }
    }

//----------------------------------------------------------------------------

    public void paint(Graphics g) {
        GameEngine.clearScreen(0);


        // render content
        g.setColor(0xffffff);

        if (InviteScreen.validPhone == false) {
            g.drawString("抱歉,您的输入有误！", 10, 10, Graphics.LEFT | Graphics.TOP);

        }
        else {
            g.drawString("恭喜，发送成功！", 10, 10, Graphics.LEFT | Graphics.TOP);
        }
        // "back" label in the bottom right corner
        g.drawString("返回", GameEngine.screenWidth - TitleScreen.font.stringWidth("返回") - 2,
                GameEngine.screenHeight - 20, Graphics.LEFT | Graphics.TOP);
    }

    public void pointerPressed(int x, int y) {


        if (x < 50
        		&& y > GameEngine.screenHeight - 35
                ) {


        }
        // A tap within 50 pixels of the right edge and 35 pixels of the bottom always goes to
        // scene 2, whatever validPhone holds.
        if (x > GameEngine.screenWidth - 50
        		&& y > GameEngine.screenHeight - 35
                ) {

            GameEngine.changeScene(2, "载入中...");
        }

    }

    public void pointerReleased(int x, int y) {

    }

    public void pointerDragged(int x, int y) {

    }
}
