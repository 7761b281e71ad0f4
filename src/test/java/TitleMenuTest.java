/*
 * Checks the title menu: the splash ends on TitleScreen, the left soft key activates the menu, and
 * keys and taps move through its five entries and open them. The tests run in name order, so the
 * second starts from the active menu at entry 0 that the first leaves.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    private static int selected() throws Exception {
        return (Integer) Phone.get("TitleScreen", "selectedIndex");
    }

    @Test
    public void bootsFromTheSplashToTheTitleAndTheLeftSoftKeyOpensTheMenu() throws Exception {
        assertEquals("TitleScreen", Phone.sceneName());
        assertEquals(false, Phone.get("TitleScreen", "active"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(true, Phone.get("TitleScreen", "active"));
        assertEquals(0, selected());
    }

    @Test
    public void theMenuWrapsAroundAndOpensItsEntryByKeyOrTap() throws Exception {
        // Up from 0 wraps to 4, and right from 4 wraps to 0. Left and right step like up and down:
        // 2, 1, 2.
        Phone.press(Phone.UP);
        assertEquals(4, selected());
        Phone.press(Phone.RIGHT);
        assertEquals(0, selected());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        assertEquals(2, selected());

        // Key 4 opens nothing, so after 10 frames the scene is still 2. Key 5 opens the chosen
        // entry, scene 3.
        Phone.press(Phone.KEY_NUM0 + 4);
        Phone.frames(10);
        assertEquals(2, Phone.sceneId());
        Phone.press(Phone.KEY_NUM0 + 5);
        Phone.waitForScene(3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);
        assertEquals(true, Phone.get("TitleScreen", "active"));

        // The strips under the menu, beside and on the chosen entry's 120 px image.
        Phone.tap(40, 300);
        assertEquals(1, selected());
        Phone.tap(40, 300);
        Phone.tap(40, 300);
        assertEquals(4, selected());
        Phone.tap(190, 300);
        assertEquals(0, selected());
        Phone.tap(190, 300);
        Phone.tap(190, 300);
        assertEquals(2, selected());
        Phone.tap(80, 300);
        Phone.waitForScene(3);
        // A tap at (230, 310) returns from scene 3, and FIRE opens the entry just as key 5 does.
        Phone.tap(230, 310);
        Phone.waitForScene(2);
        Phone.press(Phone.FIRE);
        Phone.waitForScene(3);
    }
}
