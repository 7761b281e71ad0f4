/*
 * Holds a fixed number of images filled one at a time: a caller stages an image with
 * setPendingImage, then loadPending stores it in the next free slot. loadedCount advances even for
 * a null image, which leaves that slot empty, and drawImage skips empty slots. When the last slot
 * is used, the group drops its pending reference and loadPending returns false. After that, the
 * width, height and draw calls read slots by index.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageGroup {

    public static final int        KEY_UP       = 8192;
    public static final int        KEY_DOWN     = 16384;
    // 静态常量
    public static final int        ANGLE_90     = 90;
    public static final int        ANGLE_180    = 180;
    public static final int        ANGLE_270    = 270;
    public static final int        FLAG_ONE     = 1;
    public static final int        NONE         = -1;
    public static final int        FLAG_TWO     = 2;
    public static final int        FLAG_FOUR    = 4;
    public static final int        FLAG_EIGHT   = 8;
    public static final int        CODE_332     = 332;
    public static final int        CODE_4444    = 4444;
    public static final int        CODE_444     = 444;
    public static final int        CODE_555     = 555;
    public static final int        CODE_1555    = 1555;

    public static final int        CODE_565     = 565;
    public static final int        CODE_888     = 888;
    public static final int        CODE_8888    = 8888;
    public static final short[]    TRANSFORM_TABLE = { 0, 16384, 8192, 24576, 16474, 270, 90, 8282 };
    public static boolean          dirty        = false;

    // 实例变量
    public int                     count;                                            // 图像总数量
    private int                    loadedCount;                                      // 已加载数量
    private Image                  pendingImage;                                     // 当前 loading 图像
    private Image[]                images;

    // 构造器
    public ImageGroup(Image src, int cnt) {
        // count fixes the array size; nothing in this class changes it later.
        count = cnt;
        images = new Image[count];
        loadedCount = 0;
        setPendingImage(src);
    }

    // 释放内存
    public final void release() {
        // Clears the staged reference, then requests garbage collection and sleeps for 1 ms; an
        // InterruptedException is only printed.
        pendingImage = null;
        System.gc();
        try {
            Thread.sleep(1L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 获取指定索引图像宽度
    public final int getImageWidth(int idx) {
        // Requires idx below count and a filled slot; on a slot left empty by a null load,
        // getWidth throws a NullPointerException.
        return images[idx].getWidth();
    }

    // 获取指定索引图像高度
    public final int getImageHeight(int idx) {
        return images[idx].getHeight();
    }

    // 添加已加载的图像
    private boolean addImage(Image img) {
        // Once the group is full, further calls store nothing but still release and return false;
        // with count 4, the first three calls return true and the fourth returns false.
        if (loadedCount < count) {
            if (img == null) {
                System.out.println("CSImageGprup : load image Error ! null img arg -_-!");
            }
            else {
                images[loadedCount] = img;
            }
            loadedCount++;
        }
        if (loadedCount >= count) {
            release();
            return false;
        }
        return true;
    }

    // 设置 pending 状态
    public final void setPendingImage(Image src) {
        pendingImage = src;
        System.gc();
        try {
            Thread.sleep(1L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 将 pending 图像加入已加载
    public final boolean loadPending() {
        return addImage(pendingImage);
    }

    // 绘制指定图像
    public final void drawImage(Graphics g, int imgIdx, int x, int y) {
        if (images[imgIdx] != null) {
            // MIDP treats anchor 0 as TOP | LEFT, so x and y give the image's top-left corner.
            g.drawImage(images[imgIdx], x, y, 0);
        }
    }

}
