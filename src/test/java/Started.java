/*
 * Boots the HG MIDlet inside microemu's headless emulator in the test JVM. Its helpers run a
 * loading pass, press a digit key, read a record store and look at private fields. Every helper
 * that starts a pass joins the loader, so assertions always see a finished pass.
 */
import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import org.microemu.app.Headless;

/** Starts the real MIDlet in this test JVM (one JVM a test class) and helps to drive it. */
public abstract class Started {
    static PlaybackThread first;

    static void start(String... args) throws Exception {
        String[] all = new String[args.length + 5];
        System.arraycopy(args, 0, all, 0, args.length);
        // Test arguments go first, then in-memory record stores, the system class loader and the
        // MIDlet class HG.
        System.arraycopy(new String[] {"--rms", "memory", "--appclassloader", "system", "HG"}, 0, all, args.length, 5);
        Headless.main(all);
        first = HG.loader;
        // This is startApp's first pass; waiting here means every test begins after loading.
        first.join();
    }

    static PlaybackThread pass(int mode, int level) throws InterruptedException {
        HG.load(mode, level);
        HG.loader.join();
        return HG.loader;
    }

    static PlaybackThread key(int number) throws InterruptedException {
        Engine.canvas.keyPressed(Canvas.KEY_NUM0 + number);
        // A key that was ignored makes this join the loader that is already current.
        HG.loader.join();
        return HG.loader;
    }

    static int[] stored(String store, int count) throws Exception {
        int[] values = new int[count];
        // A missing store is created empty, so the result is all zeros.
        HG.readInts(store, values);
        return values;
    }

    static Player[] players() throws Exception {
        Field f = SoundPlayers.class.getDeclaredField("players");
        f.setAccessible(true);
        // A static field, so no instance is needed.
        return (Player[]) f.get(null);
    }

    static boolean destroyed() throws Exception {
        // The field is read from the emulator's MIDlet class.
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(HG.midlet);
    }
}
