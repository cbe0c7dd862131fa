/*
 * Starts the application by running a loading pass on a PlaybackThread and holds the shared
 * millisecond clock, the state and phase numbers and an array of 15 int settings. Settings and
 * saved games both go through readInts and writeInts, which keep a single record of big-endian
 * ints per record store. Pausing or destroying the MIDlet pauses every sound, and a later startApp
 * resumes them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** The MIDlet: starts the loading passes and keeps the clock, settings, state and phase. */
public final class HG extends MIDlet {
    /**
     * Set by the first startApp; Engine reads application properties and the display through it.
     */
    static HG midlet;
    /**
     * Latest pass; keyPressed checks isAlive on it before starting another.
     */
    static PlaybackThread loader;
    static int time = 0;
    static boolean loaded = false;
    static int state = 0;
    /**
     * Zeroed by load; World.time only runs while it is 1.
     */
    static int phase = 0;
    // 4 is the music volume, 5 the effects volume and 14 the highest level reached.
    private static int[] settings = {0, 0, 0, 0, 100, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    protected void startApp() {
        // Only the first call starts loading; later calls follow pauseApp and resume the paused
        // sounds.
        if (midlet == null) {
            midlet = this;
            load(2, -2);
        } else {
            SoundPlayers.resumeAll();
        }
    }

    protected void pauseApp() {
        SoundPlayers.pauseAll();
    }

    protected void destroyApp(boolean unconditional) {
        SoundPlayers.pauseAll();
    }

    /** Starts the loading pass of mode at level; -2 keeps the level. */
    static void load(int mode, int level) {
        // Reset before the thread starts, so World.time stops at once; the call returns without
        // waiting for the pass.
        phase = 0;
        loader = new PlaybackThread(mode, level, 0);
        loader.start();
    }

    static void quit() {
        midlet.notifyDestroyed();
    }

    static void initialize() throws Exception {
        readInts("settings", settings);
    }

    static int getSetting(int i) {
        return settings[i];
    }

    static void setSetting(int i, int v) {
        settings[i] = v;
    }

    static void saveSettings() throws Exception {
        writeInts("settings", settings);
    }

    static void changeState(int s) {
        state = s;
    }

    static void setPhase(int p) {
        phase = p;
    }

    static void delay(long ms) {
        try {
            // An interrupt just ends the wait early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {}
    }

    /** Reads the first record of a store into values; with nothing saved they stay as they are. */
    static void readInts(String store, int[] values) throws Exception {
        // Create is true, so a missing store is made empty and nothing is read.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            if (rs.getNumRecords() > 0) {
                // Record ids start at 1, so this is the first record.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                // Every int is read before any is copied, so a record that is too short throws
                // EOFException and leaves values unchanged.
                int[] read = new int[values.length];
                for (int i = 0; i < read.length; i++) read[i] = in.readInt();
                System.arraycopy(read, 0, values, 0, read.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    static void writeInts(String store, int[] values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; i++) out.writeInt(values[i]);
        byte[] data = bytes.toByteArray();
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // The first write adds record 1; later writes replace it, keeping one record per
            // store.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }
}
