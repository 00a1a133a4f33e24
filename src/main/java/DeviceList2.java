/*
 * Shared Vector of RemoteDevice objects found by DeviceScanner; getInstance returns the last
 * constructed instance.
 */
import java.util.Vector;

public final class DeviceList2
    extends Vector {
  private static DeviceList2 instance;

  public static DeviceList2 getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new DeviceList2();
      return instance;
    }
  }
  public DeviceList2() {
    instance = this;
  }
}
