/*
 * Drives the app through the Info and Help alerts and the Exit command on a new phone. It checks
 * that the one shared InfoAlert returns to whichever screen opened it, and that Exit leaves the
 * app with no MIDlet context.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AlertsTest extends Phone {

    @Test
    public void infoAndHelpReturnToTheirScreenAndExitEndsTheApp() throws Exception {
        start(true);
        InfoAlert alert = InfoAlert.getInstance();
        command(MainCanvas.getInstance(), "Info");
        assertSame(alert, current());
        assertTrue(alert.getString().startsWith("spyTooth v. 1.0"));
        command(alert, "Back");
        assertSame(MainCanvas.getInstance(), current());

        command(MainCanvas.getInstance(), "Options");
        command(OptionsForm.getInstance(), "Help");
        assertSame(alert, current());
        assertEquals("Help", alert.getTitle());
        assertTrue(alert.getString().startsWith("Timer:"));
        command(alert, "Back");
        assertSame(OptionsForm.getInstance(), current());

        // The instance is taken before Exit so that the context lookup afterwards is made for the
        // app that was running.
        spyTooth app = spyTooth.getInstance();
        command(MainCanvas.getInstance(), "Exit");
        assertNull(MIDletBridge.getMIDletContext(app));
    }
}
