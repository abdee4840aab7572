/*
 * Holds a private ten-entry int table rising from 0 to 1024.
 */
package unnamed;

public final class EaseTable {

    private static final int[] easeCurve = {0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024};
}
