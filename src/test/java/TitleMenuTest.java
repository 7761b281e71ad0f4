import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start();
    }

    @Test
    public void bootsFromTheSplashToTheTitleAndTheLeftSoftKeyOpensTheMenu() throws Exception {
        assertEquals("TitleScreen", Phone.sceneName());
        assertEquals(false, Phone.get("TitleScreen", "active"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(true, Phone.get("TitleScreen", "active"));
        assertEquals(0, Phone.get("TitleScreen", "selectedIndex"));
    }
}
