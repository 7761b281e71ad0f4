import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * "Invite a friend" scene.
 *
 * A two-field {@link Form} (sender name + friend's phone number) plus
 * Send / Back commands. Sending builds the message on an
 * {@link XConnection} / {@link XMessage} stub; nothing is dispatched.
 */
public final class InviteScreen implements Scene, CommandListener {

    /** "Your name" text field shown to the user. */
    public static TextField nameField;
    /** Recipient phone number text field. */
    public static TextField phoneField;
    /** Builds the invite message and leaves the form. */
    public Command sendCommand = new Command("\u53d1\u9001", Command.SCREEN, 1);
    /** Leaves the form without sending. */
    public Command backCommand = new Command("\u8fd4\u56de", Command.SCREEN, 1);
    public ScoreUploader uploader = new ScoreUploader();
    /** Last phone number captured from {@link #phoneField}. */
    public static String phoneNumber;
    /** Last sender name captured from {@link #nameField}. */
    public static String friendName;
    boolean sending;
    /** {@code true} iff the last {@link #sendSms} call passed the prefix check. */
    public static boolean validPhone;
    private boolean firstVisit;
    private String errorText;

    /**
     * Validates the phone number, then builds the message on the stub
     * connection and fills the resulting {@link TextMessage}.
     *
     * @throws IOException if opening a connection fails
     */
    public void sendSms(final String number, final String text) throws IOException {
        // validPhone is updated before the length check, so it reflects even numbers that are then
        // rejected.
        InviteScreen.validPhone = isValidPhone(number);
        try {
            this.sending = true;
            checkPhoneLength(number);
            final String numberAddress = "sms://" + number + ":5000";
            // numberAddress always starts with "sms", so the XConnection branch is always taken.
            final MessageConnection messageConnection = (MessageConnection) (numberAddress.startsWith("sms") ? new XConnection() :Connector.open(numberAddress));
            final TextMessage textMessage = new XMessage();
            textMessage.setPayloadText(text);
            System.out.println("jdoe cracked");
            final Alert alert = new Alert("\u606d\u559c\uff1a", "\u4fe1\u606f\u53d1\u9001\u6210\u529f!", null, AlertType.INFO);
            alert.setTimeout(2000);
        }
        catch (AppException e) {
            // Only AppException is caught here. Other IOExceptions reach commandAction, which then
            // leaves the form on screen.
            this.errorText = e.message;
        }
    }

    /**
     * Cheap MSISDN validator: accepts numbers of at least 11 characters
     * starting with {@code 13} or {@code 15}.
     */
    private boolean isValidPhone(final String s) {
        // At least 11 characters with a 13 or 15 prefix.
        if (s.length() > 10 && (s.startsWith("13") || s.startsWith("15"))) {
            return true;
        }
        return false;
    }

    /**
     * Renders the last error message at a fixed screen coordinate.
     */
    public void drawError(final Graphics graphics) {
        // Anchor 0 behaves as TOP|LEFT in MIDP.
        graphics.drawString(this.errorText, 30, 146, 0);
    }

    /**
     * Throws {@link AppException} if the supplied phone number is
     * shorter than 11 characters.
     */
    private void checkPhoneLength(final String s) throws AppException {
        if (s.length() < 11) {
            throw new AppException("手机号码错误!");
        }
    }

    /**
     * Constructs the invite scene and installs the input form.
     */
    public InviteScreen() {
        this.firstVisit = true;
        this.errorText = "";
        GameMIDlet.frameDelay = 100;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        final Form form = new Form("推荐好友");
        // Name is limited to 6 characters, phone to 12.
        InviteScreen.nameField = new TextField("请输入您的姓名", "", 6, TextField.ANY);
        InviteScreen.phoneField = new TextField("请输入好友手机号码", "", 12, TextField.NUMERIC);
        form.append(InviteScreen.nameField);
        form.append(InviteScreen.phoneField);
        form.addCommand(this.sendCommand);
        form.addCommand(this.backCommand);
        // Both commands share label style and type, so commandAction tells them apart by identity.
        form.setCommandListener(this);
        form.append("\n请填写您的真实姓名\n");
        // The form replaces the game canvas until a command returns to mainScreen.
        GameMIDlet.display.setCurrent(form);
    }

    /**
     * Requests a switch to scene 18 on every update; the key checks
     * have no effect.
     */
    @Override
    public final void update() {
        GameEngine.changeScene(18, "载入中...");
        if (GameEngine.isKeyPressed(65536)) {}
        if (GameEngine.isKeyPressed(131072)) {}
    }

    /**
     * Paints the backdrop; the form is shown on top.
     */
    @Override
    public final void paint(final Graphics graphics) {
        GameEngine.clearScreen(0);
    }

    /**
     * Form-command dispatch: when the "Send" command fires, the name
     * and phone number fields are captured, a best-effort
     * {@link #sendSms} call runs (swallowing all exceptions), the main
     * screen is shown again and scene 18 is requested. Back shows the
     * main screen and requests scene 2.
     */
    @Override
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.sendCommand) {
            InviteScreen.phoneNumber = InviteScreen.phoneField.getString();
            friendName = InviteScreen.nameField.getString();
            try {
            	// Cleared first so a message from a previous attempt is not kept. Short numbers
            	// set errorText but still continue to the next scene.
            	this.errorText = "";
            	// Payload format: two angle-bracketed parts joined by "###".
            	sendSms(InviteScreen.phoneNumber, "<"+"我是"+friendName+"，干嘛呢?给你推荐个好玩的东西,下载玩玩吧"+">###<"+"www.download.example/wap/game.jar"+">");
            	GameMIDlet.display.setCurrent(GameMIDlet.canvas);
            	GameEngine.changeScene(18, "载入中...");
            }
            catch (Exception ex) {
            }
        }
        else {
        	GameMIDlet.display.setCurrent(GameMIDlet.canvas);
            GameEngine.changeScene(2, "载入中...");
        }
    }

    @Override
    public void pointerPressed(final int x, final int y) {
    }

    @Override
    public void pointerReleased(final int x, final int y) {
    }

    @Override
    public void pointerDragged(final int x, final int y) {
    }
}
