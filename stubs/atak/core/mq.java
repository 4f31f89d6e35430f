package atak.core;

/**
 * Stand-in for the host map app's math helpers.
 */
public class mq {
    /** Log base 2. */
    public static double b(double value) {
        return Math.log(value) / Math.log(2);
    }
}
