/*
 * An error alert that never times out and offers two ways on. Exit, or dismissing the alert, quits
 * the application through spyTooth, while Cool links asks the platform to open a web page and
 * leaves the alert in place. The private constructor leaves getInstance as the way to obtain it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ErrorAlert extends Alert implements CommandListener {

    private static ErrorAlert instance;

    private Command exitCommand, coolLinksCommand;

    public static ErrorAlert getInstance() {
        if (ErrorAlert.instance == null) {
            ErrorAlert.instance = new ErrorAlert();
        }
        return ErrorAlert.instance;
    }

    private ErrorAlert() {

        super("Error", "Error DB. ", null, AlertType.INFO);

        this.setTimeout(Alert.FOREVER);
        exitCommand = new Command("Exit", Command.EXIT, 0);
        coolLinksCommand = new Command("Cool links", Command.OK, 0);
        this.addCommand(exitCommand);
        this.addCommand(coolLinksCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {

        if ((command == exitCommand) || (command == DISMISS_COMMAND)) {
            spyTooth.getInstance().quit();
        }else if (command == coolLinksCommand) {
            // A failed platform request is ignored, so the alert stays on screen.
            try {
                spyTooth.getInstance().platformRequest("http://ads.example/ads.php");
            }catch(Exception e) {
            }
        }
    }
}
