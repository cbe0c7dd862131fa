/*
 * Keeps one screen-sized off-screen image, sized after Engine.initGraphics has run, into which
 * prepare paints the timer panel and "Level N" centred in black for the level current at that
 * moment; Engine.paint shows it once loading reaches 100.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The off-screen picture of the loaded screen. */
final class Scene {
    static Image picture;

    static void init() {
        picture = Image.createImage(Engine.screenWidth, Engine.screenHeight);
    }

    static void prepare() {
        Graphics g = picture.getGraphics();
        GameTimer.drawPanel(g);
        g.setColor(0);
        g.drawString("Level " + World.level, Engine.screenWidth / 2, Engine.screenHeight / 2,
            Graphics.HCENTER | Graphics.BASELINE);
    }
}
