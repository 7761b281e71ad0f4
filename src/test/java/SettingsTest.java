/*
 * Drives the settings page, its key setup page and the help page by key presses, and checks each
 * change in the game's static settings and in the saved record. The first test saves with the
 * right soft key, overwrites the fields, and then calls loadSave to show the record brings the
 * settings back. Its second half shows that star restores the defaults. Each test opens its page
 * with Phone.openEntry and ends by waiting for scene 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    private static byte[] saved() throws Exception {
        return (byte[]) Phone.call("ResourceLoader", "readSave");
    }

    @Test
    public void settingsAreSavedAndComeBackAtTheNextStart() throws Exception {
        // The first row is sound mode; holding right sets it to 0.
        Phone.openEntry(1, 8);
        Phone.hold(Phone.RIGHT, 300);
        assertEquals((byte) 0, Phone.get("RhythmGame", "soundOnMode"));
        Phone.press(Phone.DOWN);
        // Holding left on the volume row lowers it in steps of 5, and timing decides by how much.
        // So only "below 100 and a multiple of 5" is checked, and the value is kept for later.
        Phone.hold(Phone.LEFT, 400);
        int volume = (Integer) Phone.get("TitleScreen", "soundVolume");
        assertTrue("volume " + volume, volume < 100 && volume % 5 == 0);
        Phone.press(Phone.DOWN);
        // Two presses on the speed row reach 7, and one press on the next row turns on vibration
        // after a miss.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(7, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertEquals((byte) 1, Phone.get("RhythmGame", "vibrateAfterMiss"));
        // The right soft key saves and leaves for scene 2.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);

        // A new start reads the record into the settings.
        Phone.set("RhythmGame", "soundOnMode", (byte) 1);
        Phone.set("RhythmGame", "DEFAULT_SPEED", 5);
        Phone.set("RhythmGame", "vibrateAfterMiss", (byte) 0);
        Phone.call("TitleScreen", "loadSave");
        assertEquals((byte) 0, Phone.get("RhythmGame", "soundOnMode"));
        // The saved volume comes back in volumeLevel.
        assertEquals(volume, Phone.get("RhythmGame", "volumeLevel"));
        assertEquals(7, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        assertEquals((byte) 1, Phone.get("RhythmGame", "vibrateAfterMiss"));

        Phone.openEntry(1, 8);
        // Star resets sound mode to 1, volume to 100 and speed to 5. Saving then writes speed 5 to
        // byte 20.
        Phone.press(Phone.STAR);
        assertEquals((byte) 1, Phone.get("RhythmGame", "soundOnMode"));
        assertEquals(100, Phone.get("TitleScreen", "soundVolume"));
        assertEquals(5, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);
        assertEquals(5, saved()[20]);
    }

    @Test
    public void keySetupSwapsTheLanesKeysRestoresTheDefaultsAndSaves() throws Exception {
        Phone.openEntry(1, 8);
        // The left soft key on the settings page opens the key setup, scene 11.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScene(11);
        // This is the live laneOrder array, so each assertion sees a change as soon as it is made.
        int[] lanes = (int[]) Phone.get("RhythmGame", "laneOrder");
        // With the cursor on lane 0, key 5 goes there and lane 2, which held 5, takes lane 0's old
        // 4. So {4,1,5,3,6} becomes {5,1,4,3,6}, and the cursor moves on to lane 1.
        Phone.press(Phone.KEY_NUM0 + 5);
        assertArrayEquals(new int[] {5, 1, 4, 3, 6}, lanes);
        Phone.press(Phone.KEY_NUM0 + 9);
        assertArrayEquals(new int[] {5, 9, 4, 3, 6}, lanes);
        // Here the left soft key restores the defaults in place and leaves the cursor on lane 2,
        // where key 9 left it. Up then reaches lane 1.
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new int[] {4, 1, 5, 3, 6}, lanes);
        Phone.press(Phone.UP);
        Phone.press(Phone.KEY_NUM0 + 3);
        assertArrayEquals(new int[] {4, 3, 5, 1, 6}, lanes);
        Phone.press(Phone.DOWN);
        // Down from lane 2 reaches lane 3, and key 6 swaps with lane 4, which held 6.
        Phone.press(Phone.KEY_NUM0 + 6);
        assertArrayEquals(new int[] {4, 3, 5, 6, 1}, lanes);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);
        // The saved record holds the lane keys as bytes at offsets 10 to 14.
        assertArrayEquals(new byte[] {4, 3, 5, 6, 1}, Arrays.copyOfRange(saved(), 10, 15));
    }

    @Test
    public void helpScrollsWithinItsTextAndReturns() throws Exception {
        // Holding down scrolls the help text until scrollOffset stops at -64; holding up stops it
        // at 0.
        Phone.openEntry(2, 3);
        Phone.hold(Phone.DOWN, 2000);
        assertEquals(-64, Phone.sceneField("scrollOffset"));
        Phone.hold(Phone.UP, 2000);
        assertEquals(0, Phone.sceneField("scrollOffset"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScene(2);
    }
}
