import javax.microedition.media.Manager;
import javax.microedition.media.control.ToneControl;

/**
 * Plays the alert tone of the Sound option for the duration set in milliseconds. A duration the
 * phone cannot play, such as 0, plays nothing.
 */
public final class VibrationTask implements Runnable {

    private static VibrationTask instance;

    private int duration = 0;

    public static VibrationTask getInstance() {
        if (VibrationTask.instance == null) {
            VibrationTask.instance = new VibrationTask();
        }
        return VibrationTask.instance;
    }

    public final void run() {
        try {
            Manager.playTone(ToneControl.C4, duration, 100);
        }catch(Exception e) {
        }
    }

    public final void setDuration(int d) {
        duration = d;
    }

}
