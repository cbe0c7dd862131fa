/*
 * Reads play-limit settings and quits the game when either limit runs out. loadSettings must run
 * first: it sets the millisecond budget that tickTimer counts down and the count that
 * tickCountdown counts down.
 */
import javax.microedition.lcdui.Graphics;

public final class GameTimer {
    public static int timeLimit = 0;
    public static int bonus = 0;
    private static int timerMillis = 0;
    private static int tickCounter = 0;
    private static String token = "";
    public static boolean enabled = false;

    public static void loadSettings() {
        try {
            timeLimit = Engine.getIntProperty("null");
            bonus = Engine.getIntProperty("null");
            token = Engine.getProperty("null");
            enabled = Engine.getProperty("null").equals("true");
            // A null token disables the timer and returns before timerMillis and tickCounter are
            // set, so both keep their earlier values.
            if (token == null) {
                enabled = false;
                return;
            }
            if (enabled) {
                // If the timer is enabled but both values are 0, bonus becomes 1, giving
                // tickCountdown one tick before it quits.
                if (bonus == 0 && timeLimit == 0) {
                    bonus = 1;
                }
            }
            // Seconds to milliseconds; with timeLimit 30, timerMillis is 30000, reaches 0 after
            // 750 tickTimer calls and quits on the 751st.
            timerMillis = timeLimit * 1000;
            GameTimer.tickCounter = bonus;
        } catch (Exception e) {
            // Any failure while reading settings disables the timer and zeroes both limits.
            timeLimit = 0;
            bonus = 0;
            enabled = false;
        }
    }

    /** Fills the whole screen with grey. */
    public static void drawPanel(Graphics g) {
        g.setColor(8421504);
        Engine.fillRect(g, 0, 0, Engine.screenWidth, Engine.screenHeight);
    }

    /** Counts the time limit down by 40 per call and quits once it runs out. */
    public static void tickTimer() {
        if (!enabled || timeLimit <= 0) return;
        timerMillis -= 40;
        if (timerMillis < 0) {
            HG.quit();
        }
    }

    /**
     * Decrements the counter; when it reaches zero, quits.
     */
    public static void tickCountdown() {
        // Runs whether or not the timer is enabled; if the counter is still 0, the first call
        // quits.
        --tickCounter;
        if (tickCounter <= 0) {
            HG.quit();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
