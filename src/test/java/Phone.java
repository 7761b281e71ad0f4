import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The test harness: starts the game's MIDlet in MicroEmulator's headless mode inside the test JVM
 * and works it as a player would. The game's classes are loaded by the emulator's MIDlet class
 * loader, so they are reached by reflection.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, KEY_NUM0 = 48;

    private static ClassLoader loader;

    /** Starts the MIDlet and waits for the title screen. */
    static void start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "GameMIDlet"});
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMIDlet"));
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitForScene(2);
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A static field of a game class. */
    static Object get(String type, String name) throws Exception {
        return field(type(type), name).get(null);
    }

    static void set(String type, String name, Object value) throws Exception {
        field(type(type), name).set(null, value);
    }

    /** A field of the scene that runs now. */
    static Object sceneField(String name) throws Exception {
        return field(scene(), name);
    }

    static Object scene() throws Exception {
        return get("GameEngine", "scene");
    }

    /** A field of a game object. */
    static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    /** Opens the title menu's first entry and waits for the stage to run. */
    static void startStage() throws Exception {
        openEntry(0, 6);
    }

    /** Opens the title menu's entry and waits for its scene. */
    static void openEntry(int entry, int scene) throws Exception {
        toTitle();
        if (!(Boolean) get("TitleScreen", "active")) {
            press(LEFT_SOFT);
        }
        while ((Integer) get("TitleScreen", "selectedIndex") != entry) {
            press(DOWN);
        }
        press(LEFT_SOFT);
        waitForScene(scene);
    }

    /** Calls a static method of a game class. */
    static Object call(String type, String name, Object... args) throws Exception {
        return invoke(type(type), null, name, args);
    }

    /** Calls a method of a game object. */
    static Object callOn(Object target, String name, Object... args) throws Exception {
        return invoke(target.getClass(), target, name, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(type + "." + name);
    }

    /** Switches to scene id through the engine's own scene switch. */
    static void toScene(int id) throws Exception {
        call("GameEngine", "changeScene", id, null);
        waitForScene(id);
    }

    static void toTitle() throws Exception {
        if (sceneId() != 2) {
            toScene(2);
        }
    }

    /**
     * Puts the game loop to sleep for the rest of this JVM, so that a test drives a scene's
     * methods itself.
     */
    static void freeze() throws Exception {
        set("GameMIDlet", "frameDelay", Integer.MAX_VALUE);
        // The loop ends the frame it is in, then sleeps for good: no frame comes for longer than
        // any scene's delay.
        waitFor("the game loop to sleep", () -> {
            Object frame = get("GameEngine", "frameCount");
            Thread.sleep(500);
            return frame.equals(get("GameEngine", "frameCount"));
        });
    }

    static int sceneId() throws Exception {
        return (Integer) get("GameEngine", "sceneId");
    }

    static String sceneName() throws Exception {
        return get("GameEngine", "scene").getClass().getName();
    }

    /**
     * Waits until scene id runs: the same scene over a whole frame, so that a switch that the
     * engine is still building, even from id to id, is not taken for it.
     */
    static void waitForScene(int id) throws Exception {
        waitFor("scene " + id, () -> {
            Object scene = scene();
            if (sceneId() != id || (Integer) get("GameEngine", "nextScene") >= 0) {
                return false;
            }
            frames(1);
            return scene() == scene && sceneId() == id && (Integer) get("GameEngine", "nextScene") < 0;
        });
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and lets go of a key, then waits for the game to see it. */
    static void press(int keyCode) throws Exception {
        send(keyCode);
        seen();
    }

    /** Presses and lets go of a key. */
    static void send(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Holds a key down for ms milliseconds. */
    static void hold(int keyCode, long ms) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(ms);
        display().keyReleased(keyCode);
        seen();
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        seen();
    }

    /**
     * Waits until the game has seen every event sent before: the phone's event thread hands them
     * on, then the loop runs two frames.
     */
    private static void seen() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        assertTrue("the phone's events", done.await(20, TimeUnit.SECONDS));
        frames(2);
    }

    /**
     * Types text into a form's text field. MicroEmulator's numeric fields refuse what does not
     * fit a Java int, as an 11-digit phone number doesn't, where a phone's take it: such a number
     * is put in the field as the phone's input would put it.
     */
    static void enter(TextField textField, String text) throws Exception {
        try {
            textField.setString(text);
        }
        catch (IllegalArgumentException tooLongForTheEmulator) {
            Field value = TextField.class.getDeclaredField("field");
            value.setAccessible(true);
            value.set(textField, text);
        }
    }

    static void waitForCanvas() throws Exception {
        waitFor("the game's canvas", () -> current() == get("GameMIDlet", "canvas"));
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Fires the form command labelled label on the displayable shown now. */
    static void command(String label) throws Exception {
        Displayable shown = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(shown)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Waits until the game loop has run n more frames. */
    static void frames(int n) throws Exception {
        int start = (Integer) get("GameEngine", "frameCount");
        waitFor(n + " frames", () -> {
            int now = (Integer) get("GameEngine", "frameCount");
            return now >= start + n || now < start;
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        waitFor(what, 20000, condition);
    }

    static void waitFor(String what, long ms, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
