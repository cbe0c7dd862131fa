/*
 * Steps sprite frames through shared timed sequences, each an int array of {frame, duration}
 * pairs. Every constructor adds the instance to a static registry and, on first use, builds the
 * shared sequence tables. updateAll is called once per tick and advances each registered animator
 * whose deadline has passed. setSequence, advance and randomizeFrame all end in applyFrame, which
 * reads the current pair and sets the next deadline on either the world clock or the global clock.
 * Instances stay registered until unregister or clearAll removes them.
 */
import java.util.Vector;

public final class Animator {
    /**
     * Frame value read from the current pair, or 0 when there is no sequence.
     */
    public int frame;
    private int[] sequence;
    /**
     * Always points at the frame half of a pair, so index + 1 is that frame's duration.
     */
    private int sequenceIndex;
    /**
     * Absolute time on the clock chosen by currentTime; Integer.MAX_VALUE means hold the current
     * frame.
     */
    private int nextChangeTime;
    private boolean useLocalTime = false;
    public static int[] walkSequence;
    public static int[] jumpSequence;
    public static int[] attackSequence;
    public static int[] climbSequence;
    public static int[] fallSequence;
    public static int[] defaultSequence;
    public static int[] leftHandSequence;
    public static int[] rightHandSequence;
    public static int[] legSequence;
    public static int[] idleSequence;
    public static int[] pauseSequence;
    public static int[] hitSequence;
    public static int[] stepSequence;
    public static int[] guardSequence;
    public static int[] swingSequence;
    public static int[] deathSequence;
    /**
     * Registry walked by updateAll; it starts with room for 32 and grows by 16.
     */
    private static Vector instances = new Vector(32, 16);

    private static void initSequences() {
        // Sequences are arrays of pairs: {frame, duration}
        pauseSequence = new int[] {0, 80, 1, 80, 2, 80};
        hitSequence = new int[] {0, 80, 1, 80, 2, 80, 3, 80};
        stepSequence = new int[] {0, 160, 1, 160};
        guardSequence = new int[] {0, 160, 1, 160, 2, 160};
        swingSequence = new int[] {0, 160, 1, 160, 2, 160, 3, 160};
        deathSequence = new int[] {0, 80, 1, 80, 2, 80, 3, 80, 4, 80, 5, 80, 6, 80, 7, 80};
        walkSequence = new int[] {0, 80, 1, 80, 2, 80, 3, 80};
        // A negative duration waits a random time up to its magnitude. For example, -240 waits
        // less than 240 ms.
        jumpSequence = new int[] {0, 320, 1, 80, 0, 80, 2, -240, 2, 80, 1, 80, 2, -240, 2, 80, 1, 80, 0, 80, 1, 80};
        attackSequence = new int[] {16, 320, 17, 80, 16, 80, 18, -240, 18, 80, 17, 80, 18, -240, 18, 80, 17, 80, 16, 80, 17, 80};
        climbSequence = new int[] {0, 80, 1, 80, 0, 80, 2, -160, 2, 80, 1, 80, 2, -160, 2, 80, 1, 80, 0, 80, 1, 80};
        fallSequence = new int[] {32, 1200, 48, 1200, 0, 1200, 48, 1200, 32, 1200, 16, 1200, 0, 1200, 16, 1200};
        // Same array object as stepSequence, so setSequence's identity check treats the two as one
        // sequence.
        defaultSequence = stepSequence;
        // Each frame first waits a random time up to the Tuning value, then a fixed Tuning delay,
        // so several instances drift out of step.
        leftHandSequence = new int[] {0, -Tuning.firstRandomDelay, 0, Tuning.firstDelay, 1, -Tuning.firstRandomDelay, 1, Tuning.firstDelay, 2, -Tuning.firstRandomDelay, 2, Tuning.firstDelay, 3, -Tuning.firstRandomDelay, 3, Tuning.firstDelay};
        rightHandSequence = new int[] {0, -Tuning.secondRandomDelay, 0, Tuning.secondDelay, 1, -Tuning.secondRandomDelay, 1, Tuning.secondDelay, 2, -Tuning.secondRandomDelay, 2, Tuning.secondDelay, 3, -Tuning.secondRandomDelay, 3, Tuning.secondDelay};
        legSequence = new int[] {0, -Tuning.thirdRandomDelay, 0, Tuning.thirdDelay, 1, -Tuning.thirdRandomDelay, 1, Tuning.thirdDelay, 2, -Tuning.thirdRandomDelay, 2, Tuning.thirdDelay, 3, -Tuning.thirdRandomDelay, 3, Tuning.thirdDelay};
        // After six timed frames the pair {-1, 0} sets frame -1 and holds it, so idle plays once
        // and stops.
        idleSequence = new int[] {0, 80, 1, 80, 2, 80, 3, 80, 4, 80, 5, 80, -1, 0};
    }

    public static void updateAll() {
        for (int i = 0; i < instances.size(); i++) {
            ((Animator) instances.elementAt(i)).advance();
        }
    }

    public final void advance() {
        if (this.sequence == null) return;
        // Advances only once the clock has passed the deadline, and by one pair per call even if
        // several durations have elapsed.
        if (this.nextChangeTime >= currentTime()) return;
        // Moves to the next pair and wraps; for walkSequence (length 8), index 6 becomes (6 + 2) %
        // 8 = 0.
        this.sequenceIndex = (this.sequenceIndex + 2) % this.sequence.length;
        applyFrame();
    }

    public final void setSequence(int[] newSequence) {
        // Re-setting the running sequence does not restart it; it restarts from the first pair
        // only when a new array is given or the timer was stopped.
        if (this.sequence == newSequence && this.nextChangeTime != Integer.MAX_VALUE) return;
        this.sequence = newSequence;
        this.sequenceIndex = 0;
        applyFrame();
    }

    private final void applyFrame() {
        if (this.sequence != null) {
            this.frame = this.sequence[this.sequenceIndex];
            int duration = this.sequence[this.sequenceIndex + 1];
            if (duration == 0) {
                this.nextChangeTime = Integer.MAX_VALUE;  // Static frame -- never advance
            } else if (duration > 0) {
                // Fixed duration
                this.nextChangeTime = currentTime() + duration;
            } else {
                // Random duration up to |duration|
                this.nextChangeTime = currentTime() + Engine.random(Math.abs(duration));
            }
        } else {
            // With no sequence, frame resets to 0 and the timer is held, so advance leaves it
            // alone.
            this.sequenceIndex = 0;
            this.frame = 0;
            this.nextChangeTime = Integer.MAX_VALUE;
        }
    }

    public final void randomizeFrame() {
        if (this.sequence != null) {
            // Halving and then shifting left gives an even index, and taking it modulo an even
            // sequence length keeps it on a frame entry.
            this.sequenceIndex = (Engine.random(Integer.MAX_VALUE) / 2) << 1;
            this.sequenceIndex %= this.sequence.length;
        }
        applyFrame();
    }

    private final int currentTime() {
        // The no-argument constructor selects World.time; the other constructors use HG.time.
        return this.useLocalTime ? World.time : HG.time;
    }

    /**
     * Holds the current frame; it also makes a later setSequence call with the same array restart
     * that sequence.
     */
    public final void stopTimer() {
        this.nextChangeTime = Integer.MAX_VALUE;
    }

    /**
     * Uses the global clock and starts with no sequence, so advance skips it until setSequence is
     * called.
     */
    public Animator(byte b) {
        instances.addElement(this);
        if (walkSequence == null) initSequences();
    }

    public Animator() {
        instances.addElement(this);
        if (walkSequence == null) initSequences();
        this.useLocalTime = true;
    }

    /**
     * Starts playing at once from the first pair of the given sequence.
     */
    public Animator(int[] sequence) {
        instances.addElement(this);
        if (walkSequence == null) initSequences();
        setSequence(sequence);
    }

    /**
     * Without this call, updateAll keeps advancing the instance and the registry keeps a reference
     * to it.
     */
    public final void unregister() {
        instances.removeElement(this);
    }

    public static void clearAll() {
        instances.removeAllElements();
    }
}
