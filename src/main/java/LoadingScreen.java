/*
 * Runs a two-phase loading scene driven by the static frame counter, which update raises once per
 * call. Frames 0 to 67 show a series of images, swapped at set frames. At frame 67 the scene
 * either leaves for scene 2 at once or, when loadingAgain is set, loads the bar image. From frame
 * 69 on, progress grows by a random 0 to 9 each update. Each RhythmGame loader runs once when
 * progress passes its threshold, and at 100 the scene switches to scene 2 or 6. paint reveals a
 * share of the bar image that matches progress.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * loading画面
 */
public final class LoadingScreen implements Scene
{
    public static int stage = 1;
    private Image loadingImage;
    private int progress = 0;
    public Random random = new Random();
    /**
     * One flag per loader, 14 in all, so each loader is called at most once per instance even
     * though progress stays above its threshold.
     */
    private boolean[] loadedFlags = new boolean[14];
    public int progressX = GameEngine.originX + 8;
    public int progressY = GameEngine.centerY - 4;
    public int bottomY = GameEngine.screenHeight - 16;
    public int imageX = 8;
    /**
     * Static, and the constructor does not reset it, so a new instance carries on from the count
     * left by the previous one.
     */
    public static int frame;
    /**
     * Chooses the path at frame 67 and the target scene once progress is full: scene 2 when false,
     * scene 6 when true.
     */
    static boolean loadingAgain = false;
    public LoadingScreen()
    {
        // Sets the frame delay for this scene and raises the engine's scene-change flags, like the
        // other scenes' constructors.
        GameMIDlet.frameDelay = 80;
        GameEngine.repaintAll = true;
        GameEngine.clearKeys = true;
        GameEngine.sceneChanged = true;
        GameEngine.frameCount = 0;
        TextRenderer.setFontSize(8);
    }

    public final void update()
    {
        try
        {
            // The frame checks run before frame is raised at the end of update, so each branch
            // sees the value set by the previous call.
            if (frame == 0)
            {
                loadingImage = Image.createImage("/tmp/0.png");
            }
            else if (frame == 20)
            {
                loadingImage = Image.createImage("/tmp/1.png");
            }
            else if (frame == 46)
            {
                loadingImage = Image.createImage("/tmp/2.png");
            }
            else if (frame == 67)
            {
                 // When not loading again, the scene is changed right here and the progress phase
                 // is never reached by this instance.
                 if (!loadingAgain)
                 {GameEngine.changeScene(2, "加载中");
                TitleScreen.active =false;
                loadingImage = null;
                }
                else
                {
                  loadingImage =Image.createImage("/loading/loading.png");
                }
            }
            // Frame 68 does nothing; the progress phase starts on the update that sees frame 69.
            if (frame>68)
            {
                // Progress is capped at 100, so this fires only at exactly 100, on the update
                // after the one that reached it. The loader checks below still run in that same
                // call.
                if (this.progress>99)
                {
                    if (!loadingAgain)
                    {
                        GameEngine.changeScene(2, null);
                    }
                    else
                    {GameEngine.changeScene(6, null);}

                    TitleScreen.active =false;
                    loadingImage = null;
                }
                // Thresholds rise in steps of 5 up to 70, so a jump of 9 can pass two of them.
                // Both then fire in order within one update.
                if (!this.loadedFlags[0] && this.progress > 0)
                {
                    this.loadedFlags[0] = true;
                    RhythmGame.loadEffects();
                }
                if (!this.loadedFlags[1] && this.progress > 5)
                {
                    this.loadedFlags[1] = true;
                    RhythmGame.loadPanels();
                }
                if (!this.loadedFlags[2] && this.progress > 10)
                {
                    this.loadedFlags[2] = true;
                    RhythmGame.loadFires();
                }
                if (!this.loadedFlags[3] && this.progress > 15)
                {
                    this.loadedFlags[3] = true;
                    RhythmGame.loadNumbers();
                }
                if (!this.loadedFlags[4] && this.progress > 20)
                {
                    this.loadedFlags[4] = true;
                    RhythmGame.loadNumbersHigh();
                }
                if (!this.loadedFlags[5] && this.progress > 25)
                {
                    this.loadedFlags[5] = true;
                    RhythmGame.loadEzSprites();
                }
                if (!this.loadedFlags[6] && this.progress > 30)
                {
                    this.loadedFlags[6] = true;
                    RhythmGame.loadRimgSprites();
                }
                if (!this.loadedFlags[7] && this.progress > 35)
                {
                    this.loadedFlags[7] = true;
                    RhythmGame.loadRimgAnims();
                }
                if (!this.loadedFlags[8] && this.progress > 40)
                {
                    this.loadedFlags[8] = true;
                    RhythmGame.loadBgA();
                }
                if (!this.loadedFlags[9] && this.progress > 45)
                {
                    this.loadedFlags[9] = true;
                    RhythmGame.loadBgB();
                }
                if (!this.loadedFlags[10] && this.progress > 50)
                {
                    this.loadedFlags[10] = true;
                    RhythmGame.loadBgC();
                }
                if (!this.loadedFlags[11] && this.progress > 55)
                {
                    this.loadedFlags[11] = true;
                    RhythmGame.loadEzSprites2();
                }
                if (!this.loadedFlags[12] && this.progress > 65)
                {
                    this.loadedFlags[12] = true;
                    RhythmGame.loadFSprites();
                }
                if (!this.loadedFlags[13] && this.progress > 70)
                {
                    this.loadedFlags[13] = true;
                    RhythmGame.loadNothing();
                }

                // nextInt() % 10 ranges from -9 to 9, so abs gives 0 to 9; for example, -23 % 10 =
                // -3 becomes 3. A run of zeros can stall progress for several frames.
                int abs = Math.abs(this.random.nextInt() % 10);
                this.progress += abs;

                // Keeps progress within 0..100, which the clip width in paint relies on.
                if (this.progress > 100)
                {
                    this.progress = 100;
                }
            }

        }
        catch (IOException e)
        {

        }

        // Placed after the try, so the counter still advances when an image fails to load and its
        // IOException is swallowed.
        frame++;
    }

    public final void paint(Graphics graphics)
    {
        GameEngine.clearScreen(0);

        if (frame>68)
        {
            graphics.setColor(16777215);
            // Anchor 17 is HCENTER | TOP, which centres the text horizontally 35 pixels above
            // mid-screen.
            graphics.drawString("载入中，请稍候...",GameEngine.screenWidth/ 2 ,GameEngine.screenHeight/ 2-35 , 17);
            // Multiplying before dividing keeps small values from truncating to zero; a 120-pixel
            // image at progress 45 shows 120 * 45 / 100 = 54 pixels.
            graphics.setClip(
                (GameEngine.screenWidth -this.loadingImage.getWidth())/ 2, (GameEngine.screenHeight -25)/ 2,
                this.loadingImage.getWidth() * this.progress / 100, 25);
            graphics.drawImage(this.loadingImage, (GameEngine.screenWidth -this.loadingImage.getWidth())/ 2, (GameEngine.screenHeight -25)/ 2, 0);
            // Restores the full-screen clip so later drawing is not cut to the bar.
            graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }
        else
        {
            // White is set only when an image is present; otherwise the fill uses whatever colour
            // the graphics context already holds.
            if (this.loadingImage != null)
            {
                graphics.setColor(0xFFFFFF);
            }
            graphics.fillRect(0, 0, GameEngine.screenWidth , GameEngine.screenHeight);
            // Anchor 3 is HCENTER | VCENTER, which centres the image on the screen centre.
            graphics.drawImage(this.loadingImage, GameEngine.centerX , GameEngine.centerY , 3);
        }
    }

    public void pointerPressed(int x, int y)
    {
    }

    public void pointerReleased(int x, int y)
    {}

    public void pointerDragged(int x, int y)
    {}
}
