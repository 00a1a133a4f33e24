/**
 * Animates RadarCanvas from its own thread. About every 100 ms it repaints the canvas and sets
 * radarRotation to an angle that starts at 360 and falls 15 per frame without wrapping. It loops
 * until setStopped(true); the flag is volatile so that call is seen across threads.
 */
public final class RefreshLoop implements Runnable {

    private int steps = 0;
    private int rotation = 0;
    private volatile boolean stopped = false;
    private static RefreshLoop instance;

    public static RefreshLoop getInstance() {
        if (RefreshLoop.instance == null) {
            RefreshLoop.instance = new RefreshLoop();
        }
        return RefreshLoop.instance;
    }

    public final void run() {

        steps = 0;

        rotation = 360;

        while (!stopped) {
            
            RadarCanvas.getInstance().repaint();

            rotation = rotation-15;

            RadarCanvas.getInstance().radarRotation = rotation;

            steps++;

            try {                
                Thread.sleep(100);
            }catch(Exception e) {
            }
        }
    }

    public final void setStopped(boolean stop) {
        stopped = stop;
    }

}
