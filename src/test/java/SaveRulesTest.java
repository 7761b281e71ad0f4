/*
 * Checks how loading the save record fills in defaults, how lane keys are read back from it, and
 * how the settings page keeps volume and speed in range. Each test writes the record or sets
 * static fields through Phone, then calls TitleScreen.loadSave or the page's update, then reads
 * the fields back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the saved settings and the settings page rest on. */
public class SaveRulesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
        Phone.freeze();
    }

    private static byte[] saved() throws Exception {
        return (byte[]) Phone.call("ResourceLoader", "readSave");
    }

    /**
     * The default lane keys, which the record holds at bytes 10 to 14 and laneOrder holds as ints.
     */
    private static final byte[] DEFAULT_LANES = {4, 1, 5, 3, 6};

    @Test
    public void aMissingOrShortRecordIsReplacedByTheDefaults() throws Exception {
        // With no record, loadSave writes a full 128-byte record of defaults: lane keys at 10 to
        // 14 and speed 5 at byte 20.
        RecordStore.deleteRecordStore("save");
        Phone.call("TitleScreen", "loadSave");
        byte[] record = saved();
        assertEquals(128, record.length);
        assertArrayEquals(DEFAULT_LANES, java.util.Arrays.copyOfRange(record, 10, 15));
        assertEquals(5, record[20]);

        // A 2-byte record counts as short. loadSave replaces it with the defaults, so speed goes
        // from 9 back to 5 and volume to 100 rather than being read field by field.
        Phone.call("ResourceLoader", "writeSave", (Object) new byte[] {50, 50});
        Phone.set("RhythmGame", "DEFAULT_SPEED", 9);
        Phone.call("TitleScreen", "loadSave");
        assertEquals(128, saved().length);
        assertEquals(5, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        assertEquals(100, Phone.get("TitleScreen", "soundVolume"));
    }

    @Test
    public void laneKeysOutsideZeroToNineAreSkipped() throws Exception {
        // Lane bytes 10 and -1 fall outside 0 to 9, so those two slots keep the 4 and 1 set just
        // below, and 7, 8 and 9 are taken.
        byte[] record = new byte[128];
        byte[] lanes = {10, -1, 7, 8, 9};
        System.arraycopy(lanes, 0, record, 10, 5);
        Phone.call("ResourceLoader", "writeSave", (Object) record);
        Phone.set("RhythmGame", "laneOrder", new int[] {4, 1, 5, 3, 6});
        Phone.call("TitleScreen", "loadSave");
        assertArrayEquals(new int[] {4, 1, 7, 8, 9}, (int[]) Phone.get("RhythmGame", "laneOrder"));
    }

    /** One update of a settings page at row, with keys held and pressed. */
    private static void update(Object page, int row, int held, int pressed) throws Exception {
        // cursorIndex picks the row: in the test below, row 1 is volume and row 2 is speed.
        Phone.setField(page, "cursorIndex", row);
        Phone.set("GameEngine", "keysDown", held);
        Phone.set("GameEngine", "keysPressed", pressed);
        Phone.callOn(page, "update");
    }

    @Test
    public void theSettingsStayWithinTheirBounds() throws Exception {
        Object page = Phone.type("SettingsScreen").getDeclaredConstructor().newInstance();
        // Bit values that the test puts in keysDown and keysPressed for the left and right keys.
        int left = 16384, right = 32768;
        Phone.set("TitleScreen", "soundVolume", 3);
        // Holding left takes volume from 3 to 0 in one update and no lower, and a second update
        // leaves it at 0. From 97, holding right stops at 100.
        update(page, 1, left, 0);
        assertEquals(0, Phone.get("TitleScreen", "soundVolume"));
        update(page, 1, left, 0);
        assertEquals(0, Phone.get("TitleScreen", "soundVolume"));
        Phone.set("TitleScreen", "soundVolume", 97);
        update(page, 1, right, 0);
        assertEquals(100, Phone.get("TitleScreen", "soundVolume"));
        update(page, 1, right, 0);
        assertEquals(100, Phone.get("TitleScreen", "soundVolume"));

        Phone.set("RhythmGame", "DEFAULT_SPEED", 10);
        // Speed moves on a press, not a hold, and stays within 1 to 10: right at 10 and left at 1
        // change nothing, and right at 1 gives 2.
        update(page, 2, 0, right);
        assertEquals(10, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        Phone.set("RhythmGame", "DEFAULT_SPEED", 1);
        update(page, 2, 0, left);
        assertEquals(1, Phone.get("RhythmGame", "DEFAULT_SPEED"));
        update(page, 2, 0, right);
        assertEquals(2, Phone.get("RhythmGame", "DEFAULT_SPEED"));
    }
}
