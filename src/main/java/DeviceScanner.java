/*
 * Receives JSR-82 discovery callbacks. For each newly seen address, it searches the SCANDAO store
 * for records whose text contains that address. It then lists the device, shows its name on
 * RadarCanvas, maps its index to the record id in DeviceTable, and vibrates as set in OptionsForm.
 * startScan and cancelScan drive the discovery agent. inquiryCompleted marks a finished inquiry,
 * and setMode chooses what is shown.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;

/**
 * Listener for a JSR-82 inquiry. Each new address is appended to DeviceList2, ScanLog and
 * ScanTimes at the same index. In mode 1 it is also shown in DeviceList; mode 2 shows only
 * friends and drops the others from the three vectors again, so rows keep matching indexes.
 */
public final class DeviceScanner implements DiscoveryListener {
  private DiscoveryAgent agent;
  /**
   * Starts true and is set true again by inquiryCompleted, or by the radar when startScan fails;
   * startScan does not clear it.
   */
  public boolean inquiryDone = true;
  /**
   * DeviceList2 size before the new device is added, which is therefore the index that device
   * takes.
   */
  private int deviceCount = 0;
  private int deviceIndex = 0;

  /**
   * Id of the first stored record matching the new device.
   */
  private int recordId = 0;
  private RemoteDevice currentDevice;
  private RecordEnumeration records;
  private AddressFilter filter;
  private int mode = 0;
  private static DeviceScanner instance;
  private Date scanTime;

  public static DeviceScanner getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new DeviceScanner();
      return instance;
    }
  }

  public DeviceScanner() {
    instance = this;
    try {

      // If Bluetooth is unavailable, agent stays null and startScan returns false through its
      // catch.
      agent = LocalDevice.getLocalDevice().getDiscoveryAgent();

      normalIcon = Image.createImage("/is.png");
      friendIcon = Image.createImage("/friend.png");
    }
    catch (Exception e) {
      e.printStackTrace();
      InfoAlert.getInstance().setString("Activate Bluetooth " + e);
      spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
    }
  }

  public final void deviceDiscovered(RemoteDevice btDevice, DeviceClass deviceClass) {

    int matches = 0;

    deviceCount = DeviceList2.getInstance().size();

    // Up to 1001 devices are tracked; once DeviceList2 holds more than 1000, new discoveries are
    // ignored.
    if (deviceCount <= 1000) {
      scanTime = new Date();

      // an already known address only gets its last-seen time refreshed
      for (deviceIndex = 0; deviceIndex <= deviceCount - 1; deviceIndex++) {
        currentDevice = (RemoteDevice) DeviceList2.getInstance().elementAt(
            deviceIndex);
        // Matching is a substring test, and the loop does not stop at a match, so every matching
        // entry gets its time refreshed.
        if (btDevice.getBluetoothAddress().indexOf(currentDevice.
            getBluetoothAddress()) >= 0) {
          matches++;
          // Times are millisecond counts stored as strings.
          ScanTimes.getInstance().setElementAt(scanTime.getTime() + "",
                                               deviceIndex);
        }
      } //end for

      if (matches == 0) {

        DeviceList2.getInstance().addElement(btDevice);

        // ScanLog keeps the first-seen time, while ScanTimes is refreshed on each rediscovery
        // above.
        ScanLog.getInstance().addElement(scanTime.getTime() + "");
        ScanTimes.getInstance().addElement(scanTime.getTime() + "");

        //-------------------------------------------------
        try {
          //Riapro il db
          Logger.getInstance().open("SCANDAO");

          currentDevice = btDevice;

          // The filter matches, case-insensitively, any record whose text contains the address.
          filter = new AddressFilter(currentDevice.getBluetoothAddress());

          // enumerare sui record

          records = Logger.getInstance().store.enumerateRecords(filter, null, false);

        }
        catch (Exception e) {
          e.printStackTrace();
          InfoAlert.getInstance().setString("Service error " + e);
          spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
        }


        //-------------------------------------------------
        if (mode == 1) {
          //-------------------------------------------------
          if (records.numRecords() > 0) {
            try {

              // Only the first matching record is used.
              recordId = records.nextRecordId();

              // In mode 1, a flag of exactly 1 gets the friend icon and any other value gets the
              // normal icon.
              if (DeviceScanner.readFriendFlag(Logger.getInstance().getRecord(
                  recordId)) == 1) {

                DeviceList.getInstance().append(DeviceScanner.readName(Logger.
                    getInstance().getRecord(recordId)), friendIcon);

              }
              else {
                DeviceList.getInstance().append(DeviceScanner.readName(Logger.
                    getInstance().getRecord(recordId)), normalIcon);

              }

              RadarCanvas.getInstance().showMessage(DeviceScanner.readName(
                  Logger.getInstance().getRecord(recordId)));
              // Keyed by the device's index in DeviceList2; for example, the fifth device (index
              // 4) matching record 9 maps "4" -> "9".
              DeviceTable.getInstance().put(deviceCount + "", recordId + "");

              RadarCanvas.getInstance().primaryCount++;

              // flags[0] runs VibrationTask for settings[1] * 10, for example 50 -> 500; flags[1]
              // also calls spyTooth.vibrate, which lasts 500 ms.
              if (OptionsForm.getInstance().flags[0] == true) {

                VibrationTask.getInstance().setDuration(OptionsForm.getInstance().
                                              settings[1] * 10);
                new Thread(VibrationTask.getInstance()).start();
              }

              if (OptionsForm.getInstance().flags[1] == true) {

                spyTooth.getInstance().vibrate();
              }

            }
            catch (Exception e) {
              e.printStackTrace();
              InfoAlert.getInstance().setString("Service error " + e);
              spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
            }

          }
          else {

            try {
              // getFriendlyName(false) asks for the name without contacting the remote device. An
              // empty name is listed as "Unknown", with no icon and no DeviceTable entry.
              if (currentDevice.getFriendlyName(false).length() > 0) {
                DeviceList.getInstance().append(currentDevice.getFriendlyName(
                    false), null);

                RadarCanvas.getInstance().showMessage(currentDevice.
                    getFriendlyName(false));

                RadarCanvas.getInstance().primaryCount++;

              }
              else {
                DeviceList.getInstance().append("Unknown", null);

                RadarCanvas.getInstance().showMessage("Unknown");

                RadarCanvas.getInstance().primaryCount++;

              }

              if (OptionsForm.getInstance().flags[0] == true) {

                VibrationTask.getInstance().setDuration(OptionsForm.getInstance().
                                              settings[1] * 10);
                new Thread(VibrationTask.getInstance()).start();
              }

              if (OptionsForm.getInstance().flags[1] == true) {

                spyTooth.getInstance().vibrate();
              }

            }
            catch (Exception e) {

              // A failed name lookup is handled like an unnamed device.
              DeviceList.getInstance().append("Unknown", null);

              RadarCanvas.getInstance().showMessage("Unknown");

              RadarCanvas.getInstance().primaryCount++;

              if (OptionsForm.getInstance().flags[0] == true) {

                VibrationTask.getInstance().setDuration(OptionsForm.getInstance().
                                              settings[1] * 10);
                new Thread(VibrationTask.getInstance()).start();
              }

              if (OptionsForm.getInstance().flags[1] == true) {

                spyTooth.getInstance().vibrate();
              }
            }

          }
          // The enumeration is released and the store closed after each new device.
          records.destroy();
          Logger.getInstance().close();
          //-------------------------------------------------
        }
        //-------------------------------------------------
        else if (mode == 2) {

          if (records.numRecords() > 0) {
            try {

              recordId = records.nextRecordId();

              // Mode 2 treats any positive flag as a friend, and nothing is appended for other
              // devices.
              if (DeviceScanner.readFriendFlag(Logger.getInstance().getRecord(
                  recordId)) > 0) {

                DeviceList.getInstance().append(DeviceScanner.readName(Logger.
                    getInstance().getRecord(recordId)), friendIcon);

                RadarCanvas.getInstance().showMessage(DeviceScanner.readName(
                    Logger.getInstance().getRecord(recordId)));

                DeviceTable.getInstance().put(deviceCount + "", recordId + "");

                // Friends found in mode 2 count toward secondaryCount, not primaryCount.
                RadarCanvas.getInstance().secondaryCount++;

                if (OptionsForm.getInstance().flags[0] == true) {

                  VibrationTask.getInstance().setDuration(OptionsForm.getInstance().
                                                settings[1] * 10);
                  new Thread(VibrationTask.getInstance()).start();
                }

                if (OptionsForm.getInstance().flags[1] == true) {

                  spyTooth.getInstance().vibrate();
                }

              }
            }
            catch (Exception e) {
              e.printStackTrace();
              InfoAlert.getInstance().setString("Service error " + e);
              spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
            }

          }

          // No row was appended, so the device is removed from all three vectors at its index. For
          // example, with 4 devices, a non-friend added at index 4 is dropped again. The same
          // address then counts as new on later discoveries.
          if (DeviceList.getInstance().size() == deviceCount) {
            DeviceList2.getInstance().removeElementAt(deviceCount);
            ScanLog.getInstance().removeElementAt(deviceCount);
            ScanTimes.getInstance().removeElementAt(deviceCount);
          }

          records.destroy();
          Logger.getInstance().close();
        }

      } //end if matches

    } //end if count
  } //end discovery

  public final void inquiryCompleted(int discType) {

    // Only normal completion sets the flag; a terminated or failed inquiry leaves it as it was.
    if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
      inquiryDone = true;
    }
  }

  /**
   * No service search is started here, so these callbacks have nothing to do.
   */
  public final void servicesDiscovered(int transID,
                                       ServiceRecord[] servRecord) {

  }

  public final void serviceSearchCompleted(int transID, int respCode) {

  }

  private Image normalIcon;
  private Image friendIcon;

  /**
   * Starts a general (GIAC) inquiry reporting to this listener; any exception, including a null
   * agent, yields false.
   */
  public final boolean startScan() {

    boolean started = false;

    try {
      started = agent.startInquiry(DiscoveryAgent.GIAC, this);
    }
    catch (Exception e) {
    }

    return started;
  }

  public final boolean cancelScan() {
    return agent.cancelInquiry(this);
  }

  /**
   * Returns the first UTF string of a record, the name written by DeviceForm.buildRecord.
   */
  private static String readName(byte[] recordData) throws IOException {

    ByteArrayInputStream bais = null;
    DataInputStream is = null;

    try {
      bais = new ByteArrayInputStream(recordData);
      is = new DataInputStream(bais);
    }
    finally {
      if (is != null) {
        is.close();
      }
      if (bais != null) {
        bais.close();
      }
    }
    return is.readUTF();
  }

  /**
   * Skips name and ID to return the int written by DeviceForm.buildRecord; a shorter record throws
   * EOFException to the caller.
   */
  private static int readFriendFlag(byte[] recordData) throws IOException {

    ByteArrayInputStream bais = null;
    DataInputStream is = null;

    try {
      bais = new ByteArrayInputStream(recordData);
      is = new DataInputStream(bais);
    }
    finally {
      if (is != null) {
        is.close();
      }
      if (bais != null) {
        bais.close();
      }
    }
    // record layout: name, id, friend flag
    is.readUTF();
    is.readUTF();
    return is.readInt();
  }

  /**
   * 1 lists every new device, 2 lists only friends; any other value only adds the device to the
   * three vectors.
   */
  public final void setMode(int m) {
    mode = m;
  }
}
