/*
 * Plays a stage by pressing each note's lane key on time, skipping one note, and then follows the
 * result scene on to the next stage. A second test opens the result scene at stageIndex 4 and
 * reaches the upload form from its corner. Note times and lanes come from the running stage and
 * keys from laneOrder, so the test follows whatever chart and key setup are loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    /** The game's clock, as RhythmGame works it out from the song's start. */
    private static long clock(Object stage) throws Exception {
        // Clock = the last media time read from the player, plus the wall time since syncedAtMs.
        return (Long) Phone.field(stage, "lastMediaTimeMs") + System.currentTimeMillis() - (Long) Phone.field(stage, "syncedAtMs");
    }

    @Test
    public void lanesKeysOnTheNotesScoreAndTheSongsEndLeadsToTheResultAndTheNextStage() throws Exception {
        Phone.startStage();
        Object stage = Phone.scene();
        long[] times = (long[]) Phone.field(stage, "noteTimes");
        byte[] lanes = (byte[]) Phone.field(stage, "noteLanes");
        int[] laneKeys = (int[]) Phone.get("RhythmGame", "laneOrder");
        int notes = 0;
        // noteTimes ends with Long.MAX_VALUE, so counting up to it gives the number of notes.
        while (times[notes] != Long.MAX_VALUE) {
            notes++;
        }
        // Waits past two frames before the first note is timed.
        Phone.waitFor("the clock", () -> (Integer) Phone.get("GameEngine", "frameCount") > 2);
        for (int i = 0; i < notes; i++) {
            if (i == 2) {
                continue; // let go
            }
            long time = times[i];
            // Presses once the clock is 40 ms or less before the note. lanes[i] indexes laneOrder
            // to get the digit key.
            Phone.waitFor("note " + i, 40000, () -> clock(stage) >= time - 40);
            Phone.press(Phone.KEY_NUM0 + laneKeys[lanes[i]]);
        }
        Phone.waitFor("the song's end", 10000, () -> Phone.sceneId() == 7);
        int hits = (Integer) Phone.get("RhythmGame", "perfectCount") + (Integer) Phone.get("RhythmGame", "goodCount");
        // With one note skipped, hits are notes - 1 and fails are 1. The skip at index 2 splits
        // the combo into 2 and notes - 3, so with five or more notes the max combo is notes - 3.
        assertEquals(notes - 1, hits);
        assertEquals(1, Phone.get("RhythmGame", "failCount"));
        assertEquals(notes - 3, Phone.get("RhythmGame", "maxCombo"));
        int score = (Integer) Phone.get("RhythmGame", "scoreTotal");
        assertTrue(score > 0);

        // Key 5 moves the result scene to state 1, where the shown score counts up to the total.
        Phone.press(Phone.KEY_NUM0 + 5);
        assertEquals((byte) 1, Phone.sceneField("state"));
        Phone.waitFor("the tallies", () -> (Integer) Phone.sceneField("score") == score);
        assertEquals(1, Phone.sceneField("missCount"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScene(6);
        assertEquals(1, Phone.get("RhythmGame", "stageIndex"));
        // Going on stores the stage's total in checkpoint1, sets stageIndex to 1 and clears
        // failCount.
        assertEquals(score, Phone.get("RhythmGame", "checkpoint1"));
        assertEquals(0, Phone.get("RhythmGame", "failCount"));
    }

    @Test
    public void theFifthStagesResultShowsItsTalliesAndItsCornerOpensTheUpload() throws Exception {
        // stageIndex 4 is the fifth stage. The test waits for animStep 10 and three more frames
        // before the corner tap that opens scene 13.
        Phone.set("RhythmGame", "stageIndex", 4);
        Phone.set("RhythmGame", "scoreTotal", 4321);
        Phone.toScene(7);
        Phone.press(Phone.KEY_NUM0 + 5);
        Phone.waitFor("the tallies", () -> (Integer) Phone.sceneField("animStep") == 10 && (Integer) Phone.sceneField("score") == 4321);
        Phone.frames(3);
        Phone.tap(10, 310);
        Phone.waitForScene(13);
        // The form's 返回 command leads to scene 9, not back to the result.
        Phone.command("返回");
        Phone.waitForScene(9);
    }
}
