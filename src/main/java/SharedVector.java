import java.util.Vector;

public final class SharedVector extends Vector {

    private static SharedVector i;

    public int lowThreshold = 87;
    public int highThreshold = 95;

    public static SharedVector getInstance() {
        if (SharedVector.i == null) {
            SharedVector.i = new SharedVector();
        }
        return SharedVector.i;
    }

    /**
     * Constructing an instance directly also replaces the shared one, so getInstance then returns
     * the newest.
     */
    public SharedVector() {
        SharedVector.i = this;
    }

}
