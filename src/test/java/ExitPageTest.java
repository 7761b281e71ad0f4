/*
 * Opens the title menu's fifth entry, the exit page, and checks that its left soft key ends the
 * MIDlet and hands the browser a download address carrying product id 6896.
 */
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class ExitPageTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    @Test
    public void theExitPagesDownloadKeyHandsThePageToThePhoneAndEndsTheMidlet() throws Exception {
        List<String> shown = new Vector<>();
        Message.addListener((level, title, text, cause) -> shown.add(text));
        Phone.openEntry(4, 17);
        // The key is sent without waiting for frames, since the loop stops once the MIDlet ends.
        Phone.send(Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet's end", () -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMIDlet"));
        Phone.waitFor("the browser call", () -> shown.toString().contains("http://www.game-portal.example/wap/wap_pring.jsp?tid=7&pid=6896"));
    }
}
