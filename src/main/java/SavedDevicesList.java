/*
 * List of every record in the SCANDAO store, sorted by a RecordOrderComparator. Each row shows the
 * stored name, with a friend or normal icon chosen by the stored flag. SharedVector holds each
 * row's record id as a string at the same index, and Edit and Delete use it to find the record.
 * Add and Edit open DeviceForm in modes 2 and 1. Delete removes the record and then runs a
 * WaitForm. The constructor fills the list once, and reloadList rebuilds it.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;

public final class SavedDevicesList
    extends List implements CommandListener {

  private Command addItemCommand;
  private Command editCommand;
  private Command deleteCommand;
  private Command backCommand;
  private static SavedDevicesList instance;
  private Image normalIcon;
  private Image friendIcon;
  private RecordEnumeration records;
  private RecordOrderComparator comparator;
  private int compareResult = 0;
  private int recordCount = 0;
  private int recordId = 0;
  private int selectedId = 0;

  public static SavedDevicesList getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new SavedDevicesList();
      return instance;
    }
  }

  /**
   * If the icons fail to load, an alert is shown but loading continues with null icons.
   */
  public SavedDevicesList() {
    super("Saved devices", List.IMPLICIT);
    instance = this;

    try {
      normalIcon = Image.createImage("/is.png");
      friendIcon = Image.createImage("/friend.png");
    }
    catch (Exception e) {
      InfoAlert.getInstance().setReturnScreen(this);
      InfoAlert.getInstance().setString("Error 1 " + e);
      spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
    }

    //orderare

    comparator = new RecordOrderComparator(this);

    try {
      Logger.getInstance().open("SCANDAO");

      // The records come in the comparator's order, with updates not tracked, so later changes
      // need reloadList.
      records = Logger.getInstance().store.enumerateRecords(null, comparator, false);

      while (records.hasNextElement() == true) {
        recordId = records.nextRecordId();

        // A flag of exactly 1 gets the friend icon.
        if (readFriendFlag(Logger.getInstance().getRecord(recordId)) == 1) {

          append(readStoredName(Logger.getInstance().getRecord(recordId)),
                 friendIcon);

        }
        else {
          append(readStoredName(Logger.getInstance().getRecord(recordId)),
                 normalIcon);

        }

        // Appending right after the row keeps SharedVector index-aligned with the list; the
        // constructor does not clear it first, while reloadList does.
        SharedVector.getInstance().addElement(recordId + "");

      }

      Logger.getInstance().close();
    }
    catch (Exception e) {
      // A read error stops loading, and the rows added so far stay.
      Logger.getInstance().close();
    }

    addItemCommand = new Command("Add", Command.OK, 1);
    editCommand = new Command("Edit", Command.OK, 2);
    deleteCommand = new Command("Delete", Command.OK, 3);
    backCommand = new Command("Back", Command.BACK, 4);
    addCommand(addItemCommand);
    addCommand(editCommand);
    addCommand(backCommand);
    addCommand(deleteCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      spyTooth.getInstance().setDisplay(MainCanvas.getInstance());
    } else if (command == addItemCommand) {
      DeviceForm.getInstance().setMode(2);
      DeviceForm.getInstance().setTitle("Add new");
      DeviceForm.getInstance().setReturnScreen(this);
      spyTooth.getInstance().setDisplay(DeviceForm.getInstance());
    } else if (command == editCommand || command == SELECT_COMMAND) {
      // getSelectedIndex is -1 on an empty list, so nothing happens then.
      int index = getSelectedIndex();
      if (index >= 0) {
        DeviceForm.getInstance().setMode(1);
        DeviceForm.getInstance().setTitle("Edit");
        DeviceForm.getInstance().setReturnScreen(this);
        WaitForm.getInstance().setNextScreen(this);

        selectedId = Integer.parseInt( (String) SharedVector.getInstance().
                                      elementAt(getSelectedIndex()));
        // Loading before showing fills the fields and sets the record id the mode 1 save writes
        // to.
        DeviceForm.getInstance().loadRecord(selectedId);
        spyTooth.getInstance().setDisplay(DeviceForm.getInstance());
      }
    } else if (command == deleteCommand) {
      int index = getSelectedIndex();
      if (index >= 0) {
        Logger.getInstance().open("SCANDAO");
        selectedId = Integer.parseInt( (String) SharedVector.getInstance().
                                      elementAt(getSelectedIndex()));

        try {
          // A failed delete is only printed, and the wait screen still follows.
          Logger.getInstance().store.deleteRecord(selectedId);
        }
        catch (Exception e) {
          System.out.println("Eccezione: " + e);
        }//end catch exception

        //CHIUDO IL DB
        Logger.getInstance().close();
        // This method removes neither the row nor its SharedVector entry itself.
        WaitForm.getInstance().setTitle("Deleting...");
        WaitForm.getInstance().setNextScreen(this);
        spyTooth.getInstance().setDisplay(WaitForm.getInstance());
        new Thread(WaitForm.getInstance()).start();
      }
    }
  }

  /**
   * Returns the stored name, the first UTF string of the record.
   */
  private static String readStoredName(byte[] recordData) throws IOException {

    ByteArrayInputStream bais = null;
    DataInputStream is = null;

    try {
      bais = new ByteArrayInputStream(recordData);
      is = new DataInputStream(bais);

    }
    catch (Exception ex) {

    }
    finally {
      is.close();
      bais.close();
    }

    return is.readUTF();
  }

  /**
   * Rebuilds the rows and SharedVector from the store. With no records the list stays empty and is
   * titled "Empty List" until records are listed again.
   */
  public final void reloadList() {

    try {
      // Rows are cleared first, so an empty store leaves the list blank.
      deleteAll();

      Logger.getInstance().open("SCANDAO");
      recordCount = Logger.getInstance().getRecordCount();
      Logger.getInstance().close();

      if (recordCount > 0) {
        // SharedVector is cleared only when records exist; with none, Edit and Delete are not
        // reached because no row can be selected.
        SharedVector.getInstance().removeAllElements();

        Logger.getInstance().open("SCANDAO");

        records = Logger.getInstance().store.enumerateRecords(null,
            comparator, false);

        while (records.hasNextElement() == true) {
          recordId = records.nextRecordId();

          if (readFriendFlag(Logger.getInstance().getRecord(recordId)) ==
              1) {

            append(readStoredName(Logger.getInstance().getRecord(
                recordId)), friendIcon);

          }
          else {
            append(readStoredName(Logger.getInstance().getRecord(
                recordId)), normalIcon);

          }

          SharedVector.getInstance().addElement(recordId + "");

        }//end while

        Logger.getInstance().close();
        setTitle("Saved devices");

      }
      else {

        setTitle("Empty List");

      }
    }
    catch (Exception ex) {
      Logger.getInstance().close();
    }
  } //end reload

  /**
   * Static accessors for compareResult on a given list; nothing else in this class reads or writes
   * that field.
   */
  static void setCompareResult(SavedDevicesList list, int value) {
    list.compareResult = value;
  }

  static int getCompareResult(SavedDevicesList list) {
    return list.compareResult;
  }

  /**
   * Public copy of the name reader that other classes can call.
   */
  public static String readName(byte[] recordData) throws IOException {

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
   * Returns the int stored after name and ID; 1 marks a friend in this list.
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

}
