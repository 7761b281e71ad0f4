/*
 * Draws text either with a system font in a 3x3 outline pattern or with digit bitmaps from an
 * ImageGroup. drawStyledText picks the path from its flags. setFontImages must run before the
 * bitmap path can draw anything, and setFontSize can clear or restore the font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static int            fontSize  = -1;
    public static Font           font      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static int            lineHeight;
    public static ImageGroup     fontImages;
    public static int            charSpacing;

    private static int           firstChar;

    static {
        short[] offsets = new short[4];
        offsets[1] = 6;
        offsets[2] = 3;
        offsets[3] = 5;
    }

    // 设置字号
    public static final void setFontSize(int size) {
        // fontSize starts at -1 while font is already set, so a first call with -1 returns here
        // and keeps that font.
        if (size == fontSize)
            return;
        fontSize = size;
        switch (fontSize) {
        case -1:
            font = null;
            lineHeight = 0;
            break;
        default:
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            lineHeight = font.getHeight() - 2;
        }
    }

    // 获取字符串宽度
    public static final int getStringWidth(String s) {
        return font.stringWidth(s) - 1;
    }

    // 设置数字字体图像
    public static final void setFontImages(ImageGroup imgs, int spacing, int startIndex) {
        firstChar = startIndex;
        fontImages = imgs;
        charSpacing = spacing;
        if (fontImages != null)
            fontImages.getImageHeight(0);
    }

    // 获取数字文本宽度(仅当启用数字字体)
    public static final int getTextWidth(String s) {
        if (s == null || fontImages == null)
            return 0;
        // Uses the firstChar glyph width for every character, so all digits are fixed-width: "123"
        // with width 7 and spacing 1 gives 3 × 8 − 1 = 23, with no trailing gap.
        return s.length() * (fontImages.getImageWidth(firstChar) + charSpacing) - charSpacing;
    }

    // 绘制数字
    public static final void drawNumber(Graphics g, String s, int x, int y) {
        if (fontImages == null)
            return;
        int startX = x;
        int step = fontImages.getImageWidth(firstChar) + charSpacing;
        for (int i = 0; i < s.length(); i++) {
            // The slot is firstChar plus the digit value: with firstChar 2, '5' draws slot 7.
            fontImages.drawImage(g, firstChar + s.charAt(i) - 48, startX, y);
            startX += step;
        }

    }

    // 按掩码各位在 3x3 偏移位置上绘制字符串
    private static void drawOutline(Graphics g, String s, int x, int y, int color, int mask) {
        // Bits 0 to 8 map row by row onto the 3x3 grid starting at (x-1, y-1): bit 0 is top-left,
        // bit 4 is (x, y) and bit 8 is bottom-right. Higher bits are never tested.
        if (mask == 0) {
            return;
        }
        int ox = x - 1;
        int oy = y - 1;
        int bit = 1;
        g.setColor(color);
        do {
            if ((bit & mask) != 0) {
                g.drawString(s, ox, oy, Graphics.TOP | Graphics.LEFT);
            }
            ox++;
            if (ox > x + 1) {
                oy++;
                if (oy > y + 1)
                    break;
                ox = x - 1;
            }
            bit <<= 1;
        }
        while (true);
    }

    // 统一文本渲染:根据 flags 选择数字图像或普通文本(带描边)绘制
    public static void drawStyledText(Graphics g, String s, int textX, int textY, int fillColor,
            int outlineColor, int flags) {
        // When flag 0x40000 is set, s must be non-empty because charAt(0) is read.
        if (((flags & 0x40000) != 0) && s.charAt(0) >= '0' && s.charAt(0) <= '9') {
            drawNumber(g, s, textX, textY);
            return;
        }

        g.setFont(font);
        // Bits 9 to 17 form the outline mask, which is drawn first so the low-bit fill lands on
        // top; for example, 0x1EF << 9 | 0x10 rings the text and then fills the centre.
        drawOutline(g, s, textX, textY, outlineColor, flags >> 9);
        drawOutline(g, s, textX, textY, fillColor, flags);
    }

}
