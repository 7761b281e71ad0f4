import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UploadTest {

    private static Process scoreServer;
    /** What the stand-in got: a line a request. */
    private static final File SERVER_LOG = new File("target/score-server.log");

    /** Starts the score server's stand-in and sends the emulator's HTTP requests through it. */
    @BeforeClass
    public static void boot() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        scoreServer = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
        Phone.waitFor("the score server", () -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            }
            catch (java.io.IOException notYet) {
                return false;
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Phone.start();
    }

    @AfterClass
    public static void stopScoreServer() {
        scoreServer.destroy();
    }

    private static Form form() {
        return (Form) Phone.current();
    }

    private static void waitForForm(String title) throws Exception {
        Phone.waitFor("the form " + title, () -> Phone.current() instanceof Form && title.equals(form().getTitle()));
    }

    /** Uploads score from the upload form, reached by the engine's scene switch. */
    private static void upload(int score, String number, int network) throws Exception {
        Phone.set("ResultScreen", "score", score);
        Phone.toScene(13);
        waitForForm("上传积分");
        Phone.enter((TextField) Phone.get("UploadScoreScreen", "phoneField"), number);
        ((ChoiceGroup) Phone.get("UploadScoreScreen", "networkGroup")).setSelectedIndex(network, true);
        Phone.command("上传");
    }

    private static String shown() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form().size(); i++) {
            text.append(((StringItem) form().get(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void anUploadIsAnsweredWithTheRankingThatHoldsIt() throws Exception {
        upload(1234, "13812345678", 3);
        waitForForm("查看排行");
        assertTrue(shown(), shown().contains("13812345678  得分：\t1234"));

        upload(5000, "13987654321", 0);
        waitForForm("查看排行");
        String ranking = shown();
        assertTrue(ranking, ranking.indexOf("13987654321  得分：\t5000") < ranking.indexOf("13812345678  得分：\t1234"));
        assertTrue(ranking, ranking.startsWith("第1名：\n玩家电话：13987654321"));
        String requests = new String(Files.readAllBytes(SERVER_LOG.toPath()), StandardCharsets.UTF_8);
        assertTrue(requests, requests.contains("http://10.0.0.172/game/score/record.php?mobile=13987654321&gameid=6896&score=5000 X-Online-Host: mobile.portal.example"));
        Phone.command("返回");
        Phone.waitForScene(2);
        Phone.waitForCanvas();
    }

    @Test
    public void aShortNumberIsAnsweredWithTheErrorAndLeadsBackToTheForm() throws Exception {
        upload(10, "1381234", 1);
        waitForForm("出错");
        assertEquals("无手机号码/手机号码不合理\n", shown());
        Phone.command("返回");
        waitForForm("上传积分");
        Phone.waitForScene(13);
        Phone.command("返回");
        Phone.waitForScene(9);
    }

    @Test(timeout = 60000)
    public void theReadersHelpers() throws Exception {
        assertEquals("a b?c=1", Phone.call("ScoreUploader", "urlEncode", "a b?c=1"));
        assertEquals("%c3%a9%e4%b8%ad", Phone.call("ScoreUploader", "urlEncode", "\u00e9\u4e2d\u0000x"));

        byte[] answer = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'O', 'K', (byte) 0xc3, (byte) 0xa9, (byte) 0xe4, (byte) 0xb8, (byte) 0xad};
        assertEquals("OK\u00e9\u4e2d\u0000", Phone.call("ScoreUploader", "decodeUtf8", answer, 0, answer.length));
        // Cut inside the last character, as a 1024-byte read can be.
        byte[] cut = java.util.Arrays.copyOf(answer, answer.length - 1);
        assertEquals("OK\u00e9", ((String) Phone.call("ScoreUploader", "decodeUtf8", cut, 0, cut.length)).trim());

        Object uploader = Phone.type("ScoreUploader").getDeclaredConstructor().newInstance();
        assertArrayEquals(new String[] {"-10", null, null}, (String[]) Phone.callOn(uploader, "parseKeyValues", "ERR=-10;"));
        assertArrayEquals(new String[] {"1", "2", "3"}, (String[]) Phone.callOn(uploader, "parseKeyValues", "rank=1;2;3;4;"));
        assertArrayEquals(new String[] {"a", "b,c", "d"}, (String[]) Phone.callOn(uploader, "splitCsv", "a,b,c,d"));
        assertArrayEquals(new String[] {"X", "Y", "Z"}, (String[]) Phone.callOn(uploader, "parseHashFields", "#abcX#abcY#abcZ#"));
    }
}
