/*
 * A single shared Vector that getInstance creates on first use and each new object registers as
 * itself; the two threshold fields start at 87 and 95.
 */
import java.util.Vector;

public final class SharedVector extends Vector {

    private static SharedVector instance;

    public int lowThreshold = 87;
    public int highThreshold = 95;

    public static SharedVector getInstance() {
        if (SharedVector.instance == null) {
            SharedVector.instance = new SharedVector();
        }
        return SharedVector.instance;
    }

    public SharedVector() {
        SharedVector.instance = this;
    }

}
