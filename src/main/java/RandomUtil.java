import java.util.Random;

// Random numbers and 16.16 fixed-point arithmetic
public final class RandomUtil {

    private static final Random random = new Random();

    // A random whole number from low to high, both included
    public static int randomBetween(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }

    // A whole number as 16.16 fixed point
    public static int toFixed(int whole) {
        return whole << 16;
    }

    // The sum of two fixed-point numbers
    public static int addFixed(int a, int b) {
        return a + b;
    }

    // The whole part of a fixed-point number
    public static int wholePart(int fixed) {
        return fixed >> 16;
    }
}
