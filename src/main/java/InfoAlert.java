/*
 * Singleton info alert that stays up until the user acts. Back or dismiss goes to the set return
 * screen, or to MainCanvas when none is set. "Cool Links" asks the platform to open a web page.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class InfoAlert
    extends Alert implements CommandListener {
  private static InfoAlert instance;
  private Command backCommand;
  private Command linksCommand;
  private Displayable returnScreen;

  public static InfoAlert getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new InfoAlert();
      return instance;
    }
  }

  private InfoAlert() {
    super("Info", "Info ", null, AlertType.INFO);
    // FOREVER keeps the alert shown until a command is chosen, rather than timing out.
    setTimeout(Alert.FOREVER);
    backCommand = new Command("Back", Command.EXIT, 0);
    linksCommand = new Command("Cool Links", Command.OK, 0);
    addCommand(backCommand);
    addCommand(linksCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand || c == Alert.DISMISS_COMMAND) {
      if (returnScreen == null) {
        spyTooth.getInstance().setDisplay(MainCanvas.getInstance());
      } else {
        spyTooth.getInstance().setDisplay(returnScreen);
      }
    } else if (c == linksCommand) {
      try {
        // Any failure of the platform request is ignored and the alert stays shown.
        spyTooth.getInstance().platformRequest("http://sharejar.mobi/sites.php?id=APP_ID");
      }
      catch (Exception e) {}
    }
  }

  /**
   * The screen persists across uses, so a caller that does not set it returns to the previous
   * caller's screen.
   */
  public final void setReturnScreen(Displayable d) {
    returnScreen = d;
  }
}
