import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Reads the game's images and its settings record.
 */
public final class ResourceLoader {

    private static final String SAVE_STORE = "save";

    /** The image at path, or null when it cannot be read. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        }
        catch (Exception e) {
            log("Cannot load " + path);
            return null;
        }
    }

    /** The settings record, or null when there is none. */
    public static byte[] readSave() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            try {
                return store.getNumRecords() == 0 ? null : store.getRecord(1);
            }
            finally {
                store.closeRecordStore();
            }
        }
        catch (Exception e) {
            log("Cannot read the settings: " + e);
            return null;
        }
    }

    /** Keeps data as the settings record. */
    public static void writeSave(byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                }
                else {
                    store.setRecord(1, data, 0, data.length);
                }
            }
            finally {
                store.closeRecordStore();
            }
        }
        catch (Exception e) {
            log("Cannot write the settings: " + e);
        }
    }

    public static void log(String s) {
        System.out.println(s);
    }
}
