/*
 * MIDlet entry point whose constructor stores the instance that getInstance returns, which is null
 * before then. startApp starts VibrationTask with zero duration, then checks that the JSR-82 API
 * exists. If it does, the splash screen is shown and run on its own thread; if not, an error alert
 * is shown. Every screen switch goes through setDisplay.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class spyTooth extends MIDlet {

  /* Instance of the spy-tooth class */
  private static spyTooth instance = null;
  private Thread splashThread;

  public final void setDisplay(Displayable disp) {
    Display.getDisplay(this).setCurrent(disp);
  }

  public static spyTooth getInstance() {
    return instance;
  }

  public final void showScreen(Displayable disp) {
    setDisplay(disp);
  }

  public final void quit() {
    // destroyApp is run before notifyDestroyed.
    destroyApp(false);
    notifyDestroyed();
  }

  public final void vibrate() {
    // Vibrates for 500 ms.
    Display.getDisplay(this).vibrate(500);
  }

  //constructor
  public spyTooth() {
    instance = this;
  }

  protected void destroyApp(boolean destroy) {
  }

  protected void pauseApp() {
  }

  protected void startApp() {
    VibrationTask.getInstance().setDuration(0);
    new Thread(VibrationTask.getInstance()).start();

    try {
      // Class.forName throws when the Bluetooth API is missing, which leads to the error alert.
      Class.forName("javax.bluetooth.LocalDevice");
      setDisplay(SplashScreen.getInstance());
      splashThread = new Thread(SplashScreen.getInstance());
      splashThread.start();
    }
    catch (Exception e) {
      ErrorAlert.getInstance().setTitle("Bluetooth Error");
      ErrorAlert.getInstance().setString(
        "Your Mobile Phone is not supported" + "\n\nwww.appsite.example");
      instance.setDisplay(ErrorAlert.getInstance());
    }
  }
}
