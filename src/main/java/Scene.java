/*
 * Contract every screen implements: per-frame update, painting, and pointer press, release and
 * drag callbacks.
 */
import javax.microedition.lcdui.Graphics;

// 所有场景必须实现的接口
public interface Scene {

    void update(); // 逻辑更新

    void paint(Graphics g); // 渲染

    // 事件回调
    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

}
