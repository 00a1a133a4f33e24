/*
 * Shows a running gauge while run, on a separate thread, reloads SavedDevicesList. After a
 * half-second pause it switches to nextScreen, or to SavedDevicesList when none is set, and Back
 * goes to the same place without waiting. nextScreen stays as set until setNextScreen changes it,
 * so one caller's choice carries over to later waits.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class WaitForm extends Form implements Runnable, CommandListener {

    private static WaitForm instance;

    private Command backCommand;

    private Gauge gauge;

    private Displayable nextScreen;

    public static WaitForm getInstance() {        
        if (WaitForm.instance == null) {
            WaitForm.instance = new WaitForm();
        }
        return WaitForm.instance;
    }

    public WaitForm() {

        super("Wait please");

        instance = this;
        
        backCommand = new Command("Back", Command.BACK, 3);
        gauge = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        this.append(gauge);
        this.append("wait please...");
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == backCommand) {

            if (nextScreen == null) {
                spyTooth.getInstance().showScreen(SavedDevicesList.getInstance());
            }else {
                spyTooth.getInstance().showScreen(nextScreen);
            }
        }
    }

    public final void run() {
        // The reload finishes before the pause and the screen switch, so SavedDevicesList is
        // already refreshed when it is shown.
        SavedDevicesList.getInstance().reloadList();
        try {            
            Thread.sleep(500);
        }catch(Exception e) {
        }
        if (nextScreen == null) {
            spyTooth.getInstance().showScreen(SavedDevicesList.getInstance());
        }else {
            spyTooth.getInstance().showScreen(nextScreen);
        }
        
    }

    /**
     * Passing null restores the default destination, SavedDevicesList.
     */
    public final void setNextScreen(Displayable screen) {
        nextScreen = screen;
    }

}
