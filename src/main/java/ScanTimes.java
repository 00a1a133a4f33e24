/*
 * Shared Vector of last-seen times as millisecond strings, refreshed by DeviceScanner on each
 * rediscovery and index-aligned with DeviceList2.
 */
import java.util.Vector;

public final class ScanTimes
    extends Vector {
  private static ScanTimes instance;

  public static ScanTimes getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new ScanTimes();
      return instance;
    }
  }
  public ScanTimes() {
    instance = this;
  }
}
