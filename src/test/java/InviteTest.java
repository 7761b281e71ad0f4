/*
 * Works the invite form, scene 4, as a player would. send types a name and a number and fires the
 * 发送 command. The tests check the InviteScreen statics it leaves, then leave scene 18 by soft key
 * or tap, back to the title or to the form. The last test calls the number checks on an instance
 * of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class InviteTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
        // Presses left soft on the title, as openEntry does when the title menu is not active.
        Phone.press(Phone.LEFT_SOFT);
    }

    /** Opens the invite form through the engine's scene switch and sends it. */
    private static void send(String name, String number) throws Exception {
        // Keeps the displayable shown now, so the wait below takes only a form newer than it.
        Object before = Phone.current();
        Phone.call("GameEngine", "changeScene", 4, null);
        Phone.waitFor("a new form", () -> Phone.current() != before);
        waitForForm();
        Phone.enter((TextField) Phone.get("InviteScreen", "nameField"), name);
        Phone.enter((TextField) Phone.get("InviteScreen", "phoneField"), number);
        Phone.command("发送");
        Phone.waitForScene(18);
        Phone.waitForCanvas();
    }

    /** Waits for the form, and for the scene behind it, which switches to 18 at once. */
    private static void waitForForm() throws Exception {
        Phone.waitFor("the invite form",
                () -> Phone.current() instanceof Form && "推荐好友".equals(((Form) Phone.current()).getTitle()));
        Phone.waitForScene(18);
    }

    @Test
    public void aGoodNumberIsAnsweredWithSuccessAndLeadsToTheTitle() throws Exception {
        send("小明", "13812345678");
        assertEquals(true, Phone.get("InviteScreen", "validPhone"));
        assertEquals("小明", Phone.get("InviteScreen", "friendName"));
        // Right soft is key bit 131072, which on scene 18 goes to the title when validPhone is
        // true.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);
    }

    @Test
    public void aShortNumberIsAnsweredWithTheErrorAndLeadsBackToTheForm() throws Exception {
        send("小明", "1381234567");
        assertEquals(false, Phone.get("InviteScreen", "validPhone"));
        // With validPhone false, the same key reopens scene 4, so the form comes back.
        Phone.press(Phone.RIGHT_SOFT);
        waitForForm();
        Phone.command("返回");
        Phone.waitForScene(2);
        Phone.waitForCanvas();
    }

    @Test
    public void elevenDigitsWithAnotherPrefixAreAnError() throws Exception {
        send("小明", "18812345678");
        assertEquals(false, Phone.get("InviteScreen", "validPhone"));
        // On the 240 by 320 screen, this tap falls in the corner right of x 190 and below y 285,
        // which goes to the title whatever validPhone holds.
        Phone.tap(230, 310);
        Phone.waitForScene(2);
    }

    @Test
    public void aNumberNeedsElevenCharactersAnd13Or15InFront() throws Exception {
        Object invite = Phone.type("InviteScreen").getDeclaredConstructor().newInstance();
        assertTrue((Boolean) Phone.callOn(invite, "isValidPhone", "13812345678"));
        assertTrue((Boolean) Phone.callOn(invite, "isValidPhone", "15812345678"));
        assertFalse((Boolean) Phone.callOn(invite, "isValidPhone", "1381234567"));
        // Eleven characters still fail when they begin with 14.
        assertFalse((Boolean) Phone.callOn(invite, "isValidPhone", "14812345678"));

        Phone.callOn(invite, "checkPhoneLength", "12345678901");
        try {
            // Reflection wraps the check's exception, so its message is read from the cause.
            Phone.callOn(invite, "checkPhoneLength", "1234567890");
            throw new AssertionError("a 10-character number passed");
        }
        catch (InvocationTargetException e) {
            assertEquals("手机号码错误!", Phone.field(e.getCause(), "message"));
        }
    }
}
