package newpackage;

/**
 * Holds the arctangent that the swipe angle needs, since CLDC 1.1's Math has none.
 */
public final class SplashScreen {

    /**
     * The arctangent in radians, from -pi/2 to pi/2. Values above 1 use atan(x) = pi/2 -
     * atan(1/x); the rest are halved twice through atan(x) = 2 atan(x / (1 + sqrt(1 + x^2))), which
     * leaves at most tan(pi/16), where the series x - x^3/3 + x^5/5 - ... converges quickly.
     */
    static double atan(double x) {
        if (x < 0) {
            return -atan(-x);
        }
        if (x > 1) {
            return Math.PI / 2 - atan(1 / x);
        }
        x = x / (1 + Math.sqrt(1 + x * x));
        x = x / (1 + Math.sqrt(1 + x * x));
        double term = x;
        double sum = x;
        for (int n = 3; n < 40; n += 2) {
            term *= -x * x;
            sum += term / n;
        }
        return 4 * sum;
    }
}
