/*
 * Collects a phone number and network type in a Form and starts the score upload. The constructor
 * resets engine frame state, creates a ScoreUploader and shows the form with ResultScreen.score.
 * commandAction either builds the record URL from phone, game id and score, starts the upload
 * thread and moves to scene 14, or returns to the canvas and scene 9. While the form is shown,
 * update does nothing and paint only clears the screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class UploadScoreScreen implements Scene, CommandListener {

    public Command uploadCommand;
    public Command cancelCommand;
    public ScoreUploader uploader;
    public static String phoneNumber;
    public static String statusText;
    public static TextField phoneField;
    public static TextField extraField;
    public static ChoiceGroup networkGroup;

    String networkNames[] = {"神州行", "动感地带", "全球通CMWAP", "全球通CMNET"};

    public UploadScoreScreen() {
        uploadCommand = new Command("上传", Command.OK, 0);
        cancelCommand = new Command("返回", Command.EXIT, 1);
        uploader = new ScoreUploader();

        GameMIDlet.frameDelay = 100;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;

        Form form = new Form("上传积分");
        // Input is limited to 11 digits; the number is not otherwise checked before upload.
        phoneField = new TextField("请输入您的手机号，如果输入号码格式不正确将无法上传积分", "", 11, TextField.NUMERIC);
        networkGroup = new ChoiceGroup("请选择您的上网类型", Choice.EXCLUSIVE, networkNames, null);
        form.append("您的得分\n" + ResultScreen.score + "\n是否上传到服务器与其他玩家较量？\n");
        form.append(phoneField);
        form.append(networkGroup);
        form.addCommand(uploadCommand);
        form.addCommand(cancelCommand);

        form.setCommandListener(this);
        GameMIDlet.display.setCurrent(form);
    }

    public final void update() {

        if (GameEngine.isKeyPressed(65536))
        {
        }


        if (GameEngine.isKeyPressed(131072)) {

        }
    }


    public final void paint(Graphics g) {

        GameEngine.clearScreen(0);
    }

    public void commandAction(Command command, Displayable d) {


        if (command == uploadCommand) {
            // The phone is inserted into the URL as typed; since it holds only digits, urlEncode
            // leaves it unchanged.
            phoneNumber = phoneField.getString();

            // the last network type connects directly, the others go through the WAP gateway
            if (networkGroup.getSelectedIndex() == 3) {
                uploader.startRequest("http://mobile.portal.example/game/score/record.php?mobile=" + phoneNumber + "&" + "gameid=" + GameMIDlet.gameId + "&score=" + ResultScreen.score);
            } else {

                // The flag stays set on this uploader, so run's extra gateway connection and
                // header are used.
                uploader.useLocalServer = true;

                uploader.startRequest("http://10.0.0.172/game/score/record.php?mobile=" + phoneNumber + "&" + "gameid=" + GameMIDlet.gameId + "&score=" + ResultScreen.score);
            }

            // The scene changes at once while the upload thread runs; download then puts its own
            // form on the display.
            GameEngine.changeScene(14, "载入中...");
        } else {
            GameMIDlet.display.setCurrent(GameMIDlet.canvas);
            GameEngine.changeScene(9, "载入中...");

        }

    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

}
