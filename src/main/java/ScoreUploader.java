/*
 * Sends a score or ranking request over HTTP on its own thread and shows the server's reply in a
 * Form. startRequest percent-encodes the URL, zeroes the shared static progress and starts run,
 * which may first open and close one connection through the gateway before calling download.
 * download reads the body into buffer, showing progress as a label, decodes it as UTF-8 and fills
 * the form with either an error message or a ranking list. The form's commands bring commandAction
 * back to the game canvas. The static helpers build and undo digit tokens, and the parse methods
 * split reply strings.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ScoreUploader extends Thread implements CommandListener {
    /**
     * Number of bytes stored in buffer; decodeResponse decodes exactly this many.
     */
    private int bytesRead;
    public byte[] buffer;
    public String responseText;
    public String[] records;

    public static String urlParts[];
    public static String urlParams[];
    public static String pathParts[];
    public static String defaults[] = {"0", "0", "0"};
    private static Random random = new Random(System.currentTimeMillis());

    public String url;
    /**
     * Checked after each byte in download; when true the read loop ends early and the partial body
     * is still decoded.
     */
    private boolean cancelled;
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_SCORE = 1;
    public static final byte TYPE_RANK = 2;
    public static final byte TYPE_HTTP = 3;
    public static final byte TYPE_LIMIT = 101;

    /**
     * Whole-percent download progress, 0–100; it is static so it can be read without this
     * instance, and startRequest, init and download all reset it.
     */
    public static int progress;
    int lastProgress;
    /**
     * Both commands share one label, so commandAction tells them apart by identity. The error form
     * carries menuCommand (scene 13) and the ranking form carries backCommand (scene 2).
     */
    public Command backCommand = new Command("返回", Command.BACK, 1);
    public Command menuCommand = new Command("返回", Command.BACK, 1);
    /**
     * When true, run opens one extra connection first, and both connections send the X-Online-Host
     * header.
     */
    public boolean useLocalServer;

    public void startRequest(String s) {
        try {
            // If encoding throws, url keeps its previous value and the thread is started anyway.
            url = ScoreUploader.urlEncode(s);
            System.out.println(url);
        } catch (Exception e) {

        }

        progress = 0;
        new Thread(this).start();
    }

    /** Resets the progress that UploadScreen shows. */
    public static void init() {
        progress = 0;
    }

    /* percent-encodes every non-ASCII character as UTF-8; stops at the first NUL */
    public static String urlEncode(String stg) {
        final char ca[] = new char[stg.length()];
        stg.getChars(0, stg.length(), ca, 0);
        StringBuffer
                buf = new StringBuffer();

        for (int i = 0; i < ca.length; i++) {
            final char c = ca[i];
            if (c == 0)
                break;
            // ASCII passes through unescaped, including the query's '?', '&' and '=' separators.
            if (c < 0x80) {
                buf.append(ca[i]);
                continue;
            }/*ascii*/ /*0x---->0x7F*/
            // Two-byte form: é (0xE9) gives 0xC0|3 and 0x80|0x29, written %c3%a9; toHexString is
            // lowercase, and each byte is at least 0x80, so it always has two digits.
            if (c < 0x800) { //0x80 ~~ 0x7FF
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 6) & 0x1f) | 0xc0));
                buf.append("%");
                buf.append(Integer.toHexString((c & 0x3f) | 0x80));
                continue;
            }
            // Three-byte form: 中 (0x4E2D) gives %e4%b8%ad.
            if (c < 0x10000)/*0x800~~0xFFFF*/ {
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 12) & 0xf) | 0xe0));
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 6) & 0x3f) | 0x80));
                buf.append("%");
                buf.append(Integer.toHexString((c & 0x3f) | 0x80));
                continue;
            }
            if (c < 0x200000)/*0x10000 ~~ 0x1FFFFF*/ {
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 18) & 0x07) | 0xf8));
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 12) & 0x3f) | 0x80));
                buf.append("%");
                buf.append(Integer.toHexString(((c >> 6) & 0x3f) | 0x80));
                buf.append("%");
                buf.append(Integer.toHexString((c & 0x3f) | 0x80));
                continue;
            }
        }
        return buf.toString();
    }

    /*XOR with the key, written as hex*/
    static final String xorHex(int n, int key) {
        n ^= key;
        return Integer.toHexString(n);
    }

    /**
     * Builds a token of 2n+1 chars for an n-character decimal: a random capital letter, then each
     * character of number followed by a random digit, so 42 might become K4725.
     */
    static final String makeToken(int number) {
        final char source[] = String.valueOf(number).toCharArray();
        final char ca[] = new char[2 * source.length + 1];

        ca[0] = randomChar('A', 'Z'); /*random uppercase letter first*/
        for (int i = 0; i < source.length; i++) {
            ca[2 * i + 1] = source[i]; /*original digit*/
            ca[2 * i + 2] = randomChar('0', '9'); /*random digit*/
        }
        return String.valueOf(ca);
    }

    static final char randomChar(char rangeBegin, char rangeEnd) {
        // Picks from the inclusive range by taking a non-negative random int modulo its size,
        // which is 26 for 'A'..'Z'.
        char v = (char) ((Math.abs(random.nextInt())) % (rangeEnd - rangeBegin + 1));
        return (char) (rangeBegin + v);
    }

    static final int randomDigits(int digits) {
        int v = 1;
        // v becomes 10^digits, so 3 digits yields a value in 0..999.
        for (int i = 0; i < digits; v *= 10, i++) ;
        return (Math.abs(random.nextInt()) % v);
    }

    /**
     * Reverses makeToken by reading characters 1, 3, 5…, so K4725 gives 42. It then XORs that with
     * p read as hex: p "3" gives 42 ^ 3 = 41.
     */
    static final int xorDecode(String p, String g) {
        final char ca[] = g.toCharArray();
        final int t = Integer.parseInt(p, 16);
        StringBuffer genbuffer = new StringBuffer();
        {
            for (int i = 1; i < ca.length; genbuffer.append(ca[i]), i += 2) ;

        }
        int n = Integer.parseInt(genbuffer.toString());
        return (n ^ t);
    }

    public int getProgress() {
        return progress;
    }

    public void run() {
        System.out.println("dsadad  " + useLocalServer);

        // An IOException from either step ends the thread with no message.
        try {
            {
                // This first connection reads nothing and is closed; download then opens a second
                // one to the same url.
                if (useLocalServer) {
                    HttpConnection connection = null;

                    connection = (HttpConnection) (url.startsWith("sms") ? new XConnection() : Connector.open(url, Connector.READ_WRITE));
                    connection.setRequestProperty("X-Online-Host", "mobile.portal.example");
                    connection.openInputStream().close();
                    connection.close();
                }

                download(url);
            }
        } catch (IOException e) {
        }
    }

    public void download(String url) throws IOException {
        {
            HttpConnection connection = null;
            InputStream is = null;

            Form formTmp = new Form("");
            StringItem stringItemTmp = new StringItem("", "");

            formTmp.append(stringItemTmp);

            // Replaces whatever is on screen with a blank form; its StringItem's label shows
            // progress until the reply replaces it.
            GameMIDlet.display.setCurrent(formTmp);

            progress = 0;

            try {
                if (useLocalServer) {
                    connection = (HttpConnection) (url.startsWith("sms") ? new XConnection() : Connector.open(url, Connector.READ_WRITE));
                    connection.setRequestProperty("X-Online-Host", "mobile.portal.example");
                } else {
                    connection = (HttpConnection) (url.startsWith("sms") ? new XConnection() : Connector.open(url));
                }
                is = connection.openInputStream();
                long downLen = connection.getLength();
                // A missing (-1) or oversized length counts as unknown and is then taken as 1024,
                // so such a reply is cut after 1024 bytes by the break below.
                int httpLength = (downLen < 0 || downLen > Integer.MAX_VALUE) ? -1 : (int) downLen;
                System.out.println("httpLength:  " + httpLength);

                if (httpLength == -1) {
                    httpLength = 1024;
                }
                buffer = new byte[Math.min(httpLength, 1024)];

                bytesRead = 0;

                int offset = 0;
                int loadedByte = 0;
                while ((loadedByte = is.read()) != -1) {
                    // The status is checked before each stored byte. Anything but 200 drops the
                    // buffer and returns, leaving the form showing progress; the finally block
                    // still runs.
                    if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                        is.close();
                        if (connection != null)if (connection != null)connection.close();
                        buffer = null;
                        System.gc();
                        System.out.println("Http Error");
                        return;
                    }

                    // Grows a full buffer: it doubles, or jumps straight to httpLength once past
                    // half of it; for 3000 bytes that is 1024, 2048, 3000.
                    if (offset >= buffer.length && buffer.length < httpLength) {
                        int newSize = (buffer.length > httpLength / 2) ? httpLength : Math.max(buffer.length * 2, 1);
                        byte[] grown = new byte[newSize];
                        System.arraycopy(buffer, 0, grown, 0, offset);
                        buffer = grown;
                    }

                    bytesRead++;
                    buffer[offset] = (byte) loadedByte;
                    offset++;

                    if (offset >= httpLength) break;

                    if (cancelled) {
                        break;
                    }

                    // The label changes only when the whole percent does; with 200 bytes that is
                    // every second byte.
                    if (offset * 100 / httpLength != progress) {
                        progress = offset * 100 / httpLength;
                        stringItemTmp.setLabel("加载中%" + progress);
                    }
                }

                // Set to 100 even if the loop stopped early because of cancel or length.
                progress = 100;

                // Removes the progress item so the form holds only the reply.
                formTmp.delete(0);

                responseText = decodeResponse();

                // The first character picks the layout; an empty reply makes substring throw,
                // which the catch below reports.
                String res = responseText.substring(0, 1);

                System.out.println(responseText);
                System.out.println(res);

                if (res.equals("E")) {
                    formTmp.setTitle("出错");
                    // The code is the text from index 4 up to, but not including, the last
                    // character; unknown codes show a generic message.
                    res = responseText.substring(4, responseText.length() - 1);
                    if (res.equals("-10")) {
                        formTmp.append("无手机号码/手机号码不合理\n");
                    } else if (res.equals("-11")) {
                        formTmp.append("无游戏编号\n");
                    } else if (res.equals("-12")) {
                        formTmp.append("无游戏比分\n");
                    } else if (res.equals("-99")) {
                        formTmp.append("服务器故障\n");
                    } else formTmp.append("未知错误\n");
                    formTmp.removeCommand(backCommand);
                    formTmp.addCommand(menuCommand);
                    formTmp.setCommandListener(this);
                }
                if (res.equals("O")) {
                    formTmp.setTitle("查看排行");

                    String phone = "";
                    String score = "";
                    boolean k = true;
                    // Entries begin at index 3, after the reply's leading characters.
                    int i = 3;

                    int kk = 0;
                    System.out.println("OK");
                    // phone and score are separated by a tab, entries by a newline
                    // the trim in decodeResponse took the last entry's newline: the end stands for it
                    while (i <= responseText.length()) {
                        char txt = i < responseText.length() ? responseText.charAt(i) : '\n';
                        if (txt == '\t') k = false;
                        if (txt == '\n') {
                            k = true;
                            ++kk;
                            formTmp.append("第" + kk + "名：\n");
                            formTmp.append("玩家电话：" + phone + "  得分：" + score + "\n");
                            phone = "";
                            score = "";
                            // At most 12 entries are listed.
                            if (kk == 12) break;
                        }
                        if (k) phone += txt;
                        else score += txt;
                        ++i;
                    }

                    formTmp.removeCommand(menuCommand);
                    formTmp.addCommand(backCommand);
                    formTmp.setCommandListener(this);
                }
                // records is filled from the whole reply, whatever its first character.
                if (responseText != null) {
                    String[] keyValue = parseKeyValues(responseText);
                    records = keyValue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Http Error");
            } finally {
                // Closes whatever was opened, whether the read ended normally, returned early or
                // threw.
                if (is != null) is.close();
                else System.out.println("Http Error");
                if (connection != null) connection.close();
                else System.out.println("Http Error");

                System.gc();
            }

        }

        return;
    }

    public String decodeResponse() {
        return decodeUtf8(buffer, 0, bytesRead).trim();
    }

    public static String decodeUtf8(byte data[], int ofs, int dataLen) {
        // Each byte yields at most one char, so dataLen*2 is more than enough room.
        char str[] = new char[(dataLen * 2)];
        int pos = 0;
        int offset = 0;
        while (pos < dataLen) {
            try {
                // A set high bit starts a multibyte sequence; bit 0x20 then separates a three-byte
                // lead (1110xxxx) from a two-byte one (110xxxxx).
                if ((data[pos + ofs] & 0x80) != 0) {
                    if ((data[pos + ofs] & 0x20) != 0) {
                        str[offset++] = (char) (((data[pos + ofs] & 0xf) << 12) + ((data[pos + 1 + ofs] & 0x3f) << 6) +
                                (data[pos + 2 + ofs] & 0x3f));
                        pos += 3;
                        continue;
                    }
                    str[offset++] = (char) (((data[pos + ofs] & 0x1f) << 6) + (data[pos + 1 + ofs] & 0x3f));
                    pos += 2;
                } else {
                    str[offset++] = (char) data[pos + ofs];
                    pos++;
                }

            } catch (Exception e) {
                // the data ends inside a character
                break;
            }
        }

        return (new String(str, 1, offset));
    }

    /**
     * Only the first '=' counts; the text after it is split on ';' into at most three values, so
     * "a=1;b=2;" gives "1", "b=2" and null. A piece with no closing ';' is not stored.
     */
    public String[] parseKeyValues(String data) {
        int end;
        String tmpKeyValues[];
        tmpKeyValues = new String[3];
        int offset = 0;
        int start = 0;
        int headerLen = 0;
        boolean key = true;
        for (end = 0; end < data.length(); end++) {
            if (key) {
                if (data.charAt(end) == '=') {
                    start = end;
                    key = false;
                }
            } else if (data.charAt(end) == ';') {
                start = end;
                tmpKeyValues[offset] = data.substring(headerLen, end);
                offset++;
                if (offset == 3) {
                    return tmpKeyValues;
                }
            }
            // headerLen stays one past the last separator, so each value starts right after it.
            headerLen = start + 1;

        }

        return tmpKeyValues;
    }

    /**
     * Splits at the first and the last comma: "a,b,c,d" gives "a", "b,c", "d". With fewer than two
     * commas, the middle substring throws.
     */
    public String[] splitCsv(String data) {
        int end;
        String tmpKeyValues[];
        int start = 0;
        int headerLen = 0;
        boolean key = true;
        tmpKeyValues = new String[3];
        for (end = 0; end < data.length(); end++) {
            if (key) {
                if (data.charAt(end) == ',') {
                    start = end;
                    key = false;
                }
            } else if (data.charAt(end) == ',') //later commas: remember the last one
                headerLen = end;
        }

        tmpKeyValues[0] = data.substring(0, start);
        tmpKeyValues[1] = data.substring(start + 1, headerLen);
        tmpKeyValues[2] = data.substring(headerLen + 1);

        return tmpKeyValues;
    }

    /**
     * Uses the first three '#' in order plus the last '#' after them, so "#ab=1#cd=2#ef=3#" gives
     * "1", "2", "3".
     */
    public String[] parseHashFields(String data) {
        int startOnline = 0;
        int endOnline = 0;

        int offset = 0;
        int start = 0;
        int headerLen = 0;
        boolean key = true;
        boolean averageFlag = false;
        boolean onlineFlag = false;
        String tmpKeyValues[] = new String[3];
        for (offset = 0; offset < data.length(); offset++) {
            if (key) {
                if (data.charAt(offset) == '#') {
                    start = offset;
                    key = false;
                    averageFlag = true;
                }
            } else if (averageFlag) {
                if (data.charAt(offset) == '#') {
                    headerLen = offset;
                    averageFlag = false;
                    onlineFlag = true;
                }
            } else if (onlineFlag) {
                if (data.charAt(offset) == '#') {
                    startOnline = offset;
                    onlineFlag = false;
                }
            } else if (data.charAt(offset) == '#') endOnline = offset;

        }
        // each value starts four characters after its '#'
        tmpKeyValues[0] = data.substring(start + 4, headerLen);
        tmpKeyValues[1] = data.substring(headerLen + 4, startOnline);
        tmpKeyValues[2] = data.substring(startOnline + 4, endOnline);

        return tmpKeyValues;
    }

    /**
     * Each command first switches the scene, then puts the game canvas back on the display in
     * place of the result form.
     */
    public void commandAction(Command command, Displayable d) {
        if (command == backCommand) {

            GameEngine.changeScene(2, "载入中...");
            GameMIDlet.display.setCurrent(GameMIDlet.canvas);
        }
        if (command == menuCommand) {
            GameEngine.changeScene(13, "载入中...");
            GameMIDlet.display.setCurrent(GameMIDlet.canvas);

        }

    }

}
