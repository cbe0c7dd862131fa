/*
 * Checks how Animator steps frames by setting HG.time or World.time by hand and calling advance.
 * The sequences are written as pairs of frame and duration in ms. The tests share the static
 * clocks and the animators that updateAll walks, so each test sets the time it needs first.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AnimatorTest {
    @Test
    public void sequenceStepsOnceACallAndLoops() {
        // A new animator shows the first frame and times from the HG.time at its creation.
        HG.time = 0;
        Animator a = new Animator(new int[] {5, 100, 6, 100});
        assertEquals(5, a.frame);
        HG.time = 100;
        a.advance();
        // 100 ms is not enough; a step needs more than the duration to pass.
        assertEquals(5, a.frame);
        HG.time = 1000;
        a.advance();
        // At 1000 it moves one frame only and the next duration counts from 1000, so a second call
        // at 1000 stays on 6.
        assertEquals(6, a.frame);
        a.advance();
        assertEquals(6, a.frame);
        HG.time = 1101;
        a.advance();
        // 1101 is 101 past the last step, so the sequence wraps to its first frame.
        assertEquals(5, a.frame);
    }

    @Test
    public void negativeDurationWaitsLessThanItsMagnitudeAndZeroHolds() {
        new Animator((byte) 0);
        HG.time = 0;
        Animator a = new Animator(new int[] {1, -50, 2, 0});
        // A wait of -50 is below 50, so the step has surely happened by 50; duration 0 then holds
        // frame 2.
        HG.time = 50;
        a.advance();
        assertEquals(2, a.frame);
        Animator idle = new Animator(Animator.idleSequence);
        for (int i = 1; i <= 20; i++) {
            // Twenty steps 81 ms apart; the assertion shows the idle sequence ending on frame -1.
            HG.time = 50 + 81 * i;
            idle.advance();
        }
        assertEquals(-1, idle.frame);
    }

    @Test
    public void settingTheRunningSequenceAgainChangesNothingUntilStopTimer() {
        HG.time = 0;
        int[] sequence = {7, 40, 8, 40};
        Animator a = new Animator(sequence);
        HG.time = 41;
        a.advance();
        // The same array while it is running causes no restart, so the frame stays 8.
        a.setSequence(sequence);
        assertEquals(8, a.frame);
        a.stopTimer();
        // After stopTimer the same array restarts at its first frame.
        a.setSequence(sequence);
        assertEquals(7, a.frame);
    }

    @Test
    public void noArgumentAnimatorFollowsWorldTime() {
        HG.time = 0;
        World.time = 0;
        Animator a = new Animator();
        a.setSequence(new int[] {3, 40, 4, 40});
        HG.time = 1000;
        // HG.time moves but World.time does not, so the frame stays on 3.
        a.advance();
        assertEquals(3, a.frame);
        World.time = 41;
        a.advance();
        assertEquals(4, a.frame);
    }

    @Test
    public void randomizeFrameLandsOnAFrameEntry() {
        Animator a = new Animator(new int[] {10, 80, 11, 80, 12, 80});
        for (int i = 0; i < 200; i++) {
            // Lands on one of the frame entries 10, 11 or 12, never on a duration.
            a.randomizeFrame();
            assertTrue(a.frame >= 10 && a.frame <= 12);
        }
    }

    @Test
    public void unregisteredAndClearedAnimatorsAreNotUpdated() {
        HG.time = 0;
        int[] sequence = {0, 40, 1, 40};
        Animator gone = new Animator(sequence);
        gone.unregister();
        Animator kept = new Animator(sequence);
        HG.time = 41;
        Animator.updateAll();
        // Unregistered before the update, so it is skipped.
        assertEquals(0, gone.frame);
        assertEquals(1, kept.frame);
        Animator.clearAll();
        HG.time = 82;
        Animator.updateAll();
        // clearAll removes kept too; at 82, which is 41 past its step, it would otherwise have
        // wrapped to 0.
        assertEquals(1, kept.frame);
    }

    @Test
    public void handAndLegFramesWaitRandomlyThenTheirTuningDelay() {
        new Animator((byte) 0);
        int[][] sequences = {Animator.leftHandSequence, Animator.rightHandSequence, Animator.legSequence};
        int[][] delays = {{Tuning.firstRandomDelay, Tuning.firstDelay},
            {Tuning.secondRandomDelay, Tuning.secondDelay}, {Tuning.thirdRandomDelay, Tuning.thirdDelay}};
        for (int i = 0; i < sequences.length; i++) {
            assertTrue(delays[i][0] > 0 && delays[i][1] > 0);
            HG.time = 0;
            Animator a = new Animator(sequences[i]);
            // At the random bound the random wait has surely passed.
            HG.time = delays[i][0];
            a.advance();
            HG.time += delays[i][1];
            a.advance();
            // e.g. left hand: 400 + 160 = 560 is exactly the second delay, so the frame is still
            // 0; one ms later it moves to 1.
            assertEquals(0, a.frame);
            HG.time++;
            a.advance();
            assertEquals(1, a.frame);
        }
    }
}
