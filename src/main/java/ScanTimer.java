/**
 * Counts a scan down on its own thread. setHours stores the limit in seconds, so 2 hours gives
 * 7200, and run copies that total to RadarCanvas.remainingSeconds and lowers it about once a
 * second. At the end it calls requestStop unless RadarCanvas.stopRequested is already set, which
 * also ends the loop early.
 */
public final class ScanTimer implements Runnable {

    private int elapsedSeconds;
    private static ScanTimer instance;

    private int totalSeconds = 0;

    public static ScanTimer getInstance() {
        if (ScanTimer.instance == null) {
            ScanTimer.instance = new ScanTimer();
        }
        return ScanTimer.instance;
    }

    public final void run() {
        elapsedSeconds = 0;
        RadarCanvas.getInstance().remainingSeconds = totalSeconds;
        while (elapsedSeconds < totalSeconds) {
            try {
                Thread.sleep(1000);
                elapsedSeconds++;
            }catch(Exception e) {
            }
            if (RadarCanvas.getInstance().stopRequested) {
                elapsedSeconds = totalSeconds+1;
            }
            RadarCanvas.getInstance().remainingSeconds--;
        }
        if (!RadarCanvas.getInstance().stopRequested) {
            RadarCanvas.getInstance().requestStop();
        }
    }

    public final void setHours(int hours) {
        totalSeconds = (hours*3600);
    }

}
