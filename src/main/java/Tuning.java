/** The hand and leg sequences' delays in ms: a random wait up to the first of a pair, then the second. */
final class Tuning {
    /**
     * Each value must be above zero; the tests pair first, second and third with the left hand,
     * right hand and leg.
     */
    static final int firstRandomDelay = 400;
    static final int firstDelay = 160;
    static final int secondRandomDelay = 480;
    static final int secondDelay = 160;
    static final int thirdRandomDelay = 320;
    static final int thirdDelay = 240;
}
