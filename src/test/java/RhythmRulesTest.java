/*
 * Tests RhythmGame's judging, scoring, clock, miss bar and chart reading by calling its note
 * update directly. judge puts a stage's clock at a note's time plus an offset and sets the key
 * bits of that note's lane. assertTallies compares the five running tallies at once. After each
 * test the chart mode goes back to 3.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a stage rests on, driven through RhythmGame's own note update. */
public class RhythmRulesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
        // With the loop asleep, no frame overwrites keysPressed or the stage's clock between a
        // test's steps.
        Phone.freeze();
    }

    @After
    public void threeLanesEveryOtherNote() throws Exception {
        Phone.set("RhythmGame", "chartMode", 3);
        // Drops any scene switch a test asked for, such as scene 16 from the miss bar test.
        Phone.set("GameEngine", "nextScene", -1);
    }

    /** A stage built as the engine builds it, its song stopped so that the test sets the clock. */
    private static Object newStage() throws Exception {
        Object stage = Phone.type("RhythmGame").getDeclaredConstructor().newInstance();
        Phone.callOn(Phone.get("GameEngine", "midiPlayer"), "stop");
        return stage;
    }

    /** Runs one note update at offset ms from note i's time, its lane key pressed or not. */
    private static void judge(Object stage, int i, long offset, boolean press) throws Exception {
        int lane = ((byte[]) Phone.field(stage, "noteLanes"))[i];
        int key = ((int[]) Phone.get("RhythmGame", "laneOrder"))[lane];
        Phone.setField(stage, "currentTimeMs", ((long[]) Phone.field(stage, "noteTimes"))[i] + offset);
        // Lane keys are number keys, and number key n is bit 1 << n in the engine's key masks.
        Phone.set("GameEngine", "keysPressed", press ? 1 << key : 0);
        Phone.callOn(stage, "updateNotes");
    }

    private static int stat(String name) throws Exception {
        return (Integer) Phone.get("RhythmGame", name);
    }

    private static void assertTallies(int perfect, int good, int miss, int score, int streak, Object stage) throws Exception {
        assertArrayEquals(new int[] {perfect, good, miss, score, streak},
                new int[] {stat("perfectCount"), stat("goodCount"), stat("failCount"), stat("scoreTotal"), (Integer) Phone.field(stage, "streak")});
    }

    @Test
    public void pressesAndTapsAreJudgedPerfectWithin50MsGoodWithin200AndLateNotesMissed() throws Exception {
        Object stage = newStage();
        judge(stage, 0, 49, true);
        // A perfect adds 10 times the streak and a good adds 5 times it. That gives 10, then 10 at
        // streak 2, then 15 at streak 3.
        assertTallies(1, 0, 0, 10, 1, stage);
        judge(stage, 1, -51, true);
        assertTallies(1, 1, 0, 20, 2, stage);
        judge(stage, 2, 199, true);
        assertTallies(1, 2, 0, 35, 3, stage);
        // A press 200 ms early, and the note left at 200 ms late, change no tally. Only at 201 ms
        // late is it missed: the streak drops to 0 while maxCombo keeps 3.
        judge(stage, 3, -200, true);
        judge(stage, 3, 200, false);
        assertTallies(1, 2, 0, 35, 3, stage);
        judge(stage, 3, 201, false);
        assertTallies(1, 2, 1, 35, 0, stage);
        assertEquals(3, stat("maxCombo"));
        judge(stage, 4, 0, true);
        assertTallies(2, 2, 1, 45, 1, stage);

        // A tap on the lane's zone, then the note update.
        int[] zoneX = {10, 24, 40, 56, 70};
        // A tap at y 164 over the lane counts as its key. A perfect at streak 2 adds 20, taking
        // the score from 45 to 65.
        Phone.callOn(stage, "pointerPressed", zoneX[((byte[]) Phone.field(stage, "noteLanes"))[5]], 164);
        judge(stage, 5, 0, false);
        assertTallies(3, 2, 1, 65, 2, stage);
    }

    @Test
    public void theClockFollowsTheSongsPlayer() throws Exception {
        Object stage = newStage();
        Object song = Phone.get("GameEngine", "midiPlayer");
        Phone.callOn(song, "start");
        Thread.sleep(1000);
        // The clock synced with the player once, and has run 5 s ahead of it since.
        Phone.setField(stage, "lastMediaTimeMs", Phone.field(stage, "mediaTimeMs"));
        Phone.setField(stage, "syncedAtMs", System.currentTimeMillis() - 5000);
        Phone.set("GameEngine", "keysPressed", 0);
        Phone.callOn(stage, "updateNotes");
        // getMediaTime is in microseconds, hence the division. The update has pulled the clock
        // back to the player instead of letting it run 5 s ahead.
        long played = ((javax.microedition.media.Player) Phone.field(song, "player")).getMediaTime() / 1000;
        Phone.callOn(song, "stop");
        long clock = (Long) Phone.field(stage, "currentTimeMs");
        // More than 500 ms played shows that the song really ran during the second slept.
        assertTrue("clock " + clock + ", song " + played, played > 500 && Math.abs(clock - played) < 300);
    }

    @Test
    public void theScoreStopsGrowingBelow99999999() throws Exception {
        Object stage = newStage();
        Phone.setField(stage, "streak", 1);
        Phone.set("RhythmGame", "scoreTotal", 99999980);
        // Streak 1 becomes 2, so the perfect would add 20 and pass 99999999; the score stays
        // 99999980. A good at streak 3 still adds 15 below the cap.
        judge(stage, 0, 0, true);
        assertTallies(1, 0, 0, 99999980, 2, stage);
        Phone.set("RhythmGame", "scoreTotal", 99999900);
        judge(stage, 1, 100, true);
        assertTallies(1, 1, 0, 99999915, 3, stage);
    }

    @Test
    public void theMissBarStaysWithinItsBoundsAndEndsTheGameAtTheTop() throws Exception {
        Object stage = newStage();
        // A hit lowers the bar from 1 to 0 and no further.
        Phone.setField(stage, "barHeight", 1);
        judge(stage, 0, 0, true);
        assertEquals(0, Phone.field(stage, "barHeight"));
        // A miss from 118 leaves the bar at 123, its top, and asks for scene 16, the game over
        // screen.
        Phone.setField(stage, "barHeight", 118);
        judge(stage, 1, 300, false);
        assertEquals(123, Phone.field(stage, "barHeight"));
        assertEquals(16, Phone.get("GameEngine", "nextScene"));
    }

    @Test
    public void theChartReaderKeepsTheCountLessFiveEveryOtherNoteAndMapsTheLanes() throws Exception {
        Object stage = newStage();
        assertEquals(74, Phone.field(stage, "noteCount"));
        long[] times = (long[]) Phone.field(stage, "noteTimes");
        byte[] lanes = (byte[]) Phone.field(stage, "noteLanes");
        assertArrayEquals(new long[] {3000, 4000, 5000, 6000, 7000}, java.util.Arrays.copyOf(times, 5));
        assertArrayEquals(new byte[] {0, 4, 2, 2, 0}, java.util.Arrays.copyOf(lanes, 5));
        // Mode 3 spaces notes 1000 ms apart from 3000. Its last note, index 73, lies at
        // Long.MAX_VALUE, so its time never comes.
        assertEquals(Long.MAX_VALUE, times[73]);

        Phone.set("RhythmGame", "chartMode", 0);
        stage = newStage();
        times = (long[]) Phone.field(stage, "noteTimes");
        lanes = (byte[]) Phone.field(stage, "noteLanes");
        assertArrayEquals(new long[] {3000, 3500, 4000, 4500, 5000}, java.util.Arrays.copyOf(times, 5));
        assertArrayEquals(new byte[] {0, 2, 4, 1, 3}, java.util.Arrays.copyOf(lanes, 5));
        // Mode 0 spaces them 500 ms apart: note 73 falls at 3000 + 73 × 500 = 39500.
        assertEquals(39500, times[73]);
    }

    @Test
    public void theNoteWindowSlidesByTheNotesResolvedAndShrinksAtTheEnd() throws Exception {
        Phone.set("RhythmGame", "chartMode", 0);
        Object stage = newStage();
        judge(stage, 0, 0, true);
        judge(stage, 1, 300, false);
        assertEquals(2, Phone.field(stage, "noteWindowStart"));
        // Two resolved notes move the start to 2; the size stays 32 while 72 notes are left.
        assertEquals(32, Phone.field(stage, "noteWindowSize"));

        // A note hit before the earlier one beside it: the earlier one is still judged.
        ((long[]) Phone.field(stage, "noteTimes"))[3] = 4100;
        judge(stage, 3, -50, true);
        // The start waits on unresolved note 2, then moves past both notes once note 2 is missed.
        assertEquals(2, Phone.field(stage, "noteWindowStart"));
        judge(stage, 2, 201, false);
        assertEquals(2, stat("failCount"));
        assertEquals(4, Phone.field(stage, "noteWindowStart"));

        Phone.setField(stage, "noteWindowStart", 42);
        judge(stage, 42, 0, true);
        assertEquals(43, Phone.field(stage, "noteWindowStart"));
        // Only 74 − 43 = 31 notes remain, so the window shrinks to them.
        assertEquals(31, Phone.field(stage, "noteWindowSize"));
    }
}
