import javax.microedition.lcdui.Graphics;

public final class GameOverScreen implements Scene {

	public static ImageGroup overAnimation;

	int i = 0;

	public GameOverScreen() {
		GameMIDlet.state = 100;
		MainCanvas.sceneReset = true;
		MainCanvas.sceneRefresh = true;
		MainCanvas.sceneRedraw = true;
		MainCanvas.frameCount = 0;

		overAnimation = new ImageGroup(null, 4);

		overAnimation.setPendingImage(ResourceLoader
				.loadImage("/over/over0.png"));
		overAnimation.loadPending();

		overAnimation.setPendingImage(ResourceLoader
				.loadImage("/over/over1.png"));
		overAnimation.loadPending();

		overAnimation.setPendingImage(ResourceLoader
				.loadImage("/over/over2.png"));
		overAnimation.loadPending();

		overAnimation.setPendingImage(ResourceLoader
				.loadImage("/over/over3.png"));
		overAnimation.loadPending();

		overAnimation.release();
	}

	public static void release() {
		overAnimation = null;
		System.gc();
		Thread.yield();
	}

	public final void update() {

		if (MainCanvas.isKeyPressed(65536)) {
			PlayScreen.backgroundStyle = 1;
			PlayScreen.bpmIndex = 0;
			MainCanvas.changeScene(9, "\u8f7d\u5165\u4e2d...");
		}

		if (MainCanvas.isKeyPressed(131072)) {
			MainCanvas.changeScene(2, "\u8f7d\u5165\u4e2d...");
		}
	}


	public final void paint(Graphics g) {

		final int i_pos[] = {
				1,
				2,
				3
		};

		MainCanvas.clearScreen(0);

		if(i < 20)i++;

		overAnimation.drawImage(g, 0, 0, -135+i*8);
		overAnimation.drawImage(g, MainCanvas.frameCount % 3 + 1, 34, 210);

		g.setColor(0x00FFFFFF);
		g.drawString("继续游戏", 2, MainCanvas.screenHeight-20, Graphics.TOP|Graphics.LEFT);
		g.drawString("返回菜单", MainCanvas.screenWidth-FontManager.font.stringWidth("返回菜单")-2, MainCanvas.screenHeight-20, Graphics.TOP|Graphics.LEFT);
	}

	public void pointerPressed(int x, int y) {
		if(x <50 && y > MainCanvas.screenHeight-35)MainCanvas.changeScene(9, "\u8f7d\u5165\u4e2d...");
		if(x >MainCanvas.screenWidth-50 && y > MainCanvas.screenHeight-35)MainCanvas.changeScene(2, "\u8f7d\u5165\u4e2d...");
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

}
