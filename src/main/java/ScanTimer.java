public final class ScanTimer implements Runnable {

    private int i;
    private static ScanTimer instance;

    private int totalSeconds = 0;

    public static ScanTimer getInstance() {
        if (ScanTimer.instance == null) {
            ScanTimer.instance = new ScanTimer();
        }
        return ScanTimer.instance;
    }

    /**
     * Counts whole seconds up to totalSeconds and lowers remainingSeconds on each pass. A stop
     * request ends the loop early, and on normal expiry the timer requests the stop itself.
     */
    public final void run() {
        i = 0;
        RadarCanvas.getInstance().remainingSeconds = totalSeconds;
        while (i < totalSeconds) {
            try {
                Thread.sleep(1000);
                i++;
            }catch(Exception e) {
            }
            if (RadarCanvas.getInstance().stopRequested) {
                i = totalSeconds+1;
            }
            RadarCanvas.getInstance().remainingSeconds--;
        }
        if (!RadarCanvas.getInstance().stopRequested) {
            RadarCanvas.getInstance().requestStop();
        }
    }

    public final void setHours(int i) {
        // For example, 2 hours gives 7200 seconds.
        totalSeconds = (i*3600);
    }

}
