/** The world's clock, level and mode. */
final class World {
    /**
     * Runs only while HG.phase is 1, at 40 per Engine tick.
     */
    static int time = 0;
    static int level = 0;
    static int mode = 0;

    static void reset() {
        time = 0;
        level = 0;
        mode = 0;
    }

    static void setMode(int m) {
        mode = m;
    }

    /** Play starts: with the demo timer on, it spends one play of the allowance. */
    static void begin() {
        // With the timer off this does nothing.
        if (GameTimer.isEnabled()) GameTimer.tickCountdown();
    }
}
