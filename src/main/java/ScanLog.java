/*
 * Shared Vector of first-seen times, as millisecond strings, kept index-aligned with DeviceList2
 * by DeviceScanner.
 */
import java.util.Vector;

public final class ScanLog
    extends Vector {
  private static ScanLog instance;

  public static ScanLog getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new ScanLog();
      return instance;
    }
  }
  public ScanLog() {
    instance = this;
  }
}
