/*
 * Starts the MIDlet with a 3 s time limit, switches the timer on directly and expects the
 * application to quit once the limit runs out.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Starts the MIDlet with a time limit of 3 s, turns the timer on and waits for it to quit. */
public class TimeLimitTest extends Started {
    @Test
    public void timerOnQuitsOnceTheLimitRunsOut() throws Exception {
        start(TimerTest.jad(3));
        GameTimer.enabled = true;
        HG.delay(1000);
        // One second in, it is still running.
        assertFalse(destroyed());
        // Polls for up to ten more seconds.
        for (int i = 0; i < 100 && !destroyed(); i++) HG.delay(100);
        assertTrue(destroyed());
    }
}
