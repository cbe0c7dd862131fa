/*
 * Starts the MIDlet with a JAD properties file that sets the timer's value to 2, then checks both
 * limits, the off state and the countdown. The tests run in name order because the second one
 * quits the MIDlet.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Starts the MIDlet with the timer's property set to 2; the last test quits it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimerTest extends Started {
    @BeforeClass
    public static void begin() throws Exception {
        start(jad(2));
    }

    static String[] jad(int value) throws Exception {
        File file = File.createTempFile("timer", ".jad");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // One property, with key null and the given value.
        out.write("null: " + value + "\n");
        out.close();
        // The emulator reads application properties from this file.
        return new String[] {"--propertiesjad", file.getPath()};
    }

    @Test
    public void a_numberPropertySetsTheLimitsAndLeavesTheTimerOff() throws Exception {
        assertEquals(2, GameTimer.timeLimit);
        // The single value sets both timeLimit and bonus.
        assertEquals(2, GameTimer.bonus);
        assertFalse(GameTimer.isEnabled());
        pass(3, 1);
        // 2.5 s is past the 2 s limit, yet with the timer off the program keeps running.
        HG.delay(2500);
        assertFalse(destroyed());
    }

    @Test
    public void b_countdownQuitsWhenItReachesZero() throws Exception {
        // The countdown starts at 2: the first tick leaves the program running, and the second
        // reaches zero and quits.
        GameTimer.tickCountdown();
        assertFalse(destroyed());
        GameTimer.tickCountdown();
        assertTrue(destroyed());
    }
}
