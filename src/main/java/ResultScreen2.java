/**
 * What RhythmGame and ResultScreen share about the song played.
 */
public final class ResultScreen2 {

    /** The song: an index into RhythmGame.songFileNames. */
    public static int frame;
    /** Seconds played, leaving out paused time. */
    public static int pageIndex;
    /** Each song's length in seconds, as RhythmGame.songLengthLabels gives it. */
    public static int[] gridSizes = new int[RhythmGame.songLengthLabels.length];
    /** The name of each song on the result panel. */
    public static String[] labels = RhythmGame.songFileNames;
    public static int totalScore;

    static {
        for (int i = 0; i < gridSizes.length; i++) {
            gridSizes[i] = Integer.parseInt(RhythmGame.songLengthLabels[i]);
        }
    }
}
