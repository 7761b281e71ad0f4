/*
 * Plays a stage to check the pause menu and the game-over scene. The first test pauses after a
 * second of play and opens and scrolls the help view inside the menu. It then resumes, checks that
 * the song and clock go on from where they stopped, and quits through the menu's fourth entry. The
 * second test lets every note pass until scene 16. It then checks that playing again, by key or by
 * tap, starts over from stage 0 with counts cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageMenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    private static boolean songPlaying() throws Exception {
        // Whether the song is playing is read from the engine's MIDI player.
        return (Boolean) Phone.callOn(Phone.get("GameEngine", "midiPlayer"), "isPlaying");
    }

    @Test
    public void thePauseMenuStopsTheStageAndResumesItWhereItStopped() throws Exception {
        Phone.startStage();
        Phone.waitFor("the clock", () -> (Long) Phone.sceneField("currentTimeMs") > 1000);
        // The right soft key pauses: inMenu is set and the song stops.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(true, Phone.get("RhythmGame", "inMenu"));
        assertFalse(songPlaying());
        long stoppedAt = (Long) Phone.sceneField("currentTimeMs");
        // Waits 1.5 s while paused, so a clock that kept running would fail the check below.
        Thread.sleep(1500);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(true, Phone.sceneField("inHelpView"));
        Phone.hold(Phone.DOWN, 3000);
        assertEquals(-64, Phone.sceneField("textScroll"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(false, Phone.sceneField("inHelpView"));
        assertEquals(true, Phone.get("RhythmGame", "inMenu"));

        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(false, Phone.get("RhythmGame", "inMenu"));
        assertTrue(songPlaying());
        long resumedAt = (Long) Phone.sceneField("currentTimeMs");
        // A gap under 1000 ms shows the paused time was not counted.
        assertTrue("the clock went on from " + stoppedAt + " to " + resumedAt, resumedAt - stoppedAt < 1000);
        assertEquals(0, Phone.get("RhythmGame", "failCount"));

        // Pauses again and goes down three entries to the one that leads to scene 2.
        Phone.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScene(2);
    }

    @Test
    public void aFullMissBarEndsTheGameAndTheLeftSoftKeyPlaysAgainFromStageOne() throws Exception {
        Phone.startStage();
        Phone.waitFor("the game over", 30000, () -> Phone.sceneId() == 16);
        // Letting every note pass ends the game at 7 misses.
        assertEquals(7, Phone.get("RhythmGame", "failCount"));
        // stageIndex is set to 2 so that the reset to 0 shows.
        Phone.set("RhythmGame", "stageIndex", 2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScene(6);
        assertEquals(0, Phone.get("RhythmGame", "stageIndex"));
        assertEquals(0, Phone.get("RhythmGame", "failCount"));

        // The tap on 继续游戏 does the same.
        Phone.set("RhythmGame", "stageIndex", 2);
        Phone.set("RhythmGame", "backgroundStyle", 3);
        // Shows scene 16 directly. The tap at (10, 310) does what the left soft key did, and also
        // resets backgroundStyle from 3 to 1.
        Phone.toScene(16);
        Phone.tap(10, 310);
        Phone.waitForScene(6);
        assertEquals(0, Phone.get("RhythmGame", "stageIndex"));
        assertEquals(1, Phone.get("RhythmGame", "backgroundStyle"));
    }
}
