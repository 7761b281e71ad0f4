/*
 * Shows the game-over animation and offers two exits. The constructor resets engine frame state
 * and loads four images into the static overAnimation; paint drops frame 0 in from above and
 * cycles frames 1–3 beneath it. Both update (keys) and pointerPressed (bottom corners) choose
 * between scene 9, after resetting the RhythmGame stage, and scene 2. release drops the static
 * images so they can be collected.
 */
import javax.microedition.lcdui.Graphics;

public final class GameOverScreen implements Scene {

	public static ImageGroup overAnimation;

	int i = 0;

	public GameOverScreen() {
		GameMIDlet.frameDelay = 100;
		GameEngine.repaintAll = true;
		GameEngine.clearKeys = true;
		GameEngine.sceneChanged = true;
		GameEngine.frameCount = 0;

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

		if (GameEngine.isKeyPressed(65536)) {
			RhythmGame.backgroundStyle = 1;
			RhythmGame.stageIndex = 0;
			GameEngine.changeScene(9, "\u8f7d\u5165\u4e2d...");
		}

		if (GameEngine.isKeyPressed(131072)) {
			GameEngine.changeScene(2, "\u8f7d\u5165\u4e2d...");
		}
	}


	public final void paint(Graphics g) {

		final int i_pos[] = {
				1,
				2,
				3
		};

		GameEngine.clearScreen(0);

		// i counts paints up to 20, so frame 0's y goes -127, -119, … and rests at 25 (-135 +
		// 20*8).
		if(i < 20)i++;

		overAnimation.drawImage(g, 0, 0, -135+i*8);
		// frameCount % 3 + 1 cycles through 1, 2, 3 as frames advance.
		overAnimation.drawImage(g, GameEngine.frameCount % 3 + 1, 34, 210);

		g.setColor(0x00FFFFFF);
		g.drawString("继续游戏", 2, GameEngine.screenHeight-20, Graphics.TOP|Graphics.LEFT);
		g.drawString("返回菜单", GameEngine.screenWidth-TitleScreen.font.stringWidth("返回菜单")-2, GameEngine.screenHeight-20, Graphics.TOP|Graphics.LEFT);
	}

	public void pointerPressed(int x, int y) {
		// The touch zones are 50 px wide at each bottom corner and 35 px tall, covering the labels
		// drawn 20 px above the bottom.
		if(x <50 && y > GameEngine.screenHeight-35){
			RhythmGame.backgroundStyle = 1;
			RhythmGame.stageIndex = 0;
			GameEngine.changeScene(9, "\u8f7d\u5165\u4e2d...");
		}
		if(x >GameEngine.screenWidth-50 && y > GameEngine.screenHeight-35)GameEngine.changeScene(2, "\u8f7d\u5165\u4e2d...");
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

}
