/*
 * Runs the game canvas on its own thread, looping every 40 ms. Each pass advances HG.time, and
 * World.time while HG.phase is 1, updates the animators and GameTimer, then repaints. The pack
 * methods must run in order: loadPack reads resources into memory, initTables needs the "/c" pack
 * to build soundTable, and finishLoading drops every pack. The sound methods read soundTable in
 * rows of 11 ints per sound and hand the players to one shared SoundPlayers. Keys 0, 3, 6 and 8
 * start a new loading pass through HG.load.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** The canvas and its 40 ms loop, the packs, the sound table and its players, the engine flags. */
public final class Engine extends Canvas implements Runnable {
    /**
     * The one canvas, made by init; setScreen and finishLoading repaint through it.
     */
    static Engine canvas;
    static int screenWidth;
    static int screenHeight;
    // 11 ints per sound: [0] state, [1] flags, [2] format, [3] asset groups, [7] volume setting
    static int[] soundTable;
    static int soundCount = 0;
    /**
     * Bit n answers isFlagSet(n); saved and restored with World.level in the game store.
     */
    static int flags = 0;
    static int screen = 0;
    /**
     * Last id given to playMusic, still returned by currentMusic after the sound stops.
     */
    private static int music = 0;
    private static SoundPlayers sounds;
    /**
     * Pack bytes keyed by resource name, filled by loadPack and emptied by finishLoading.
     */
    private static Hashtable packs = new Hashtable();
    private static Random random = new Random();

    static int random(int n) {
        // Uniform value from 0 to n-1; n must be positive or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(n);
    }

    static String getProperty(String name) {
        return HG.midlet.getAppProperty(name);
    }

    static int getIntProperty(String name) {
        // Throws NumberFormatException when the property is absent or not a decimal int.
        return Integer.parseInt(getProperty(name));
    }

    static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    static void init() {
        canvas = new Engine();
        canvas.setFullScreenMode(true);
        Display.getDisplay(HG.midlet).setCurrent(canvas);
        // The loop never ends, so this thread lasts as long as the application.
        new Thread(canvas).start();
    }

    public void run() {
        while (true) {
            // The clocks advance by a fixed 40 per pass, not by measured time, so a slow pass
            // makes the game clock run slow.
            HG.time += 40;
            if (HG.phase == 1) World.time += 40;
            Animator.updateAll();
            GameTimer.tickTimer();
            repaint();
            HG.delay(40);
        }
    }

    protected void paint(Graphics g) {
        // Until the running pass reaches 100 only the panel is drawn; after that Scene.picture
        // must already exist, made by Scene.init.
        if (HG.loader.progress < 100) {
            GameTimer.drawPanel(g);
        } else {
            g.drawImage(Scene.picture, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int key) {
        int mode = key - KEY_NUM0;
        // A press while a pass is still alive is dropped, so passes never overlap.
        if ((mode == 0 || mode == 3 || mode == 6 || mode == 8) && !HG.loader.isAlive()) {
            // Key 3 asks for the next level, e.g. World.level 4 gives HG.load(3, 5); the other
            // keys pass -2 to keep the level.
            HG.load(mode, mode == 3 ? World.level + 1 : -2);
        }
    }

    static void loadPack(String name) throws IOException {
        InputStream in = Engine.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the copy.
        for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
        in.close();
        packs.put(name, data.toByteArray());
    }

    static void initTables() throws IOException {
        // loadPack("/c") must have run, and finishLoading not yet, or pack is null.
        byte[] pack = (byte[]) packs.get("/c");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack));
        // DataInputStream reads big-endian ints; bytes past the last whole int are dropped.
        soundTable = new int[pack.length / 4];
        for (int i = 0; i < soundTable.length; i++) soundTable[i] = in.readInt();
        // Only whole rows count: e.g. 55 ints give 5 sounds, and row i starts at i * 11.
        soundCount = soundTable.length / 11;
        sounds = new SoundPlayers();
    }

    static void initGraphics() {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

    /** Stops every sound and drops the last scene's animations. */
    static void reset() {
        for (int i = 0; i < soundCount; i++) pauseSound(i);
        Animator.clearAll();
    }

    /** Makes the players of the sounds in any of the asset groups. */
    static void loadAssets(int groups, boolean preload) {
        for (int i = 0; i < soundCount; i++) {
            // Masks each sound's group word: groups -1 takes every sound with any group bit set;
            // with preload false nothing is made.
            if (preload && (soundTable[i * 11 + 3] & groups) != 0) sounds.loadPlayer(i);
        }
    }

    static void setScreen(int n, boolean redraw) {
        screen = n;
        if (redraw) canvas.repaint();
    }

    static void finishLoading(boolean redraw) {
        // After this initTables cannot run until "/c" is loaded again.
        packs.clear();
        if (redraw) canvas.repaint();
    }

    static void start() {
        SoundPlayers.restoreMusicVolume();
    }

    static boolean isFlagSet(int n) {
        // Java masks the shift count to five bits, so n 32 tests the same bit as n 0.
        return (flags & (1 << n)) != 0;
    }

    static InputStream openSound(int id) {
        // e.g. id 3 opens resource "/s3"; a missing resource gives null.
        return Engine.class.getResourceAsStream("/s" + id);
    }

    static void playSound(int id) {
        // Loading first gives a sound whose player was dropped by a stop a new one before it
        // starts.
        sounds.loadPlayer(id);
        SoundPlayers.startPlayer(id);
    }

    static void pauseSound(int id) {
        sounds.stopPlayer(id);
    }

    static void soundFinished(int id) {
        // The end of a clip is handled like a pause: the player is stopped.
        sounds.stopPlayer(id);
    }

    static void playMusic(int id) {
        music = id;
        // Music always goes through channel 4.
        SoundPlayers.playFromChannel(4, id);
    }

    static int currentMusic() {
        return music;
    }
}
