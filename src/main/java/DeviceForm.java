/*
 * Form for entering a device name, ID and friend flag, which it saves as a record in the SCANDAO
 * store through Logger. The caller picks the branch with setMode and sets returnScreen first. For
 * an edit, the caller also calls loadRecord; for mode 0, it sets editIndex. buildRecord writes the
 * layout name, ID, friend index, and loadRecord and the readers in the other screens read the same
 * layout back. After each save, a WaitForm is shown and run on a new thread, with a next screen
 * set per mode.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class DeviceForm
    extends Form implements CommandListener {
  private Command backCommand;
  private Command saveCommand;
  public TextField nameField;
  public TextField idField;
  private ChoiceGroup friendChoice;
  private static String[] friendChoices = {
      "No", "Yes"};
  /**
   * Both the constructor and getInstance set this, so getInstance returns the most recently
   * constructed form.
   */
  private static DeviceForm instance = null;
  private Displayable returnScreen;
  /**
   * Index of the DeviceList row, and of the DeviceTable key, that a mode 0 save updates.
   */
  private int editIndex = 0;
  private Thread saveThread;
  /**
   * Filled just before addRecord, so it names the record about to be added.
   */
  private int newId = 0;
  /**
   * 0, 1 or 2 selects the Save branch in commandAction; with any other value, Save does nothing.
   */
  private int mode = 0;
  /**
   * Only loadRecord sets this, and only the mode 1 save reads it.
   */
  private int recordId = 0; //contiene l'id del record da modificare

  public DeviceForm() {

    super("Add new");
    instance = this;
    nameField = new TextField("Name", "", 50, TextField.ANY);
    idField = new TextField("ID", "", 20, TextField.ANY);
    friendChoice = new ChoiceGroup("Friend", Choice.POPUP, friendChoices,
                                   null);
    backCommand = new Command("Back", Command.BACK, 2);
    saveCommand = new Command("Save", Command.OK, 0);
    addCommand(backCommand);
    addCommand(saveCommand);
    append(nameField);
    append(idField);
    append(friendChoice);
    setCommandListener(this);

  }

  public static DeviceForm getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new DeviceForm();
      return instance;
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      // With no return screen set, Back falls back to the saved devices list.
      if (returnScreen == null) {
        spyTooth.getInstance().setDisplay(SavedDevicesList.getInstance());
      } else {
        spyTooth.getInstance().setDisplay(returnScreen);
      }
    }else if (command == saveCommand) {
      // add mode
      if (mode == 0) {
        try {
          // The store is opened before the check because the count comes from it: when locked
          // (unlocked 0) with 1 record, the unlock screen is shown; with 0 records, the save goes
          // ahead.
          Logger.getInstance().open("SCANDAO");

          //controllo limiti di inserimento
          if (MainCanvas.getInstance().unlocked == 0 &&
              Logger.getInstance().getRecordCount() >= 1) {
            // The store is closed here because the add path below is skipped.
            Logger.getInstance().close();

            UnlockForm.getInstance().setReturnScreen(this);
            spyTooth.getInstance().setDisplay(UnlockForm.getInstance());

          } //fine controllo limiti di inserimento
          else {

            newId = Logger.getInstance().getNextRecordId();
            Logger.getInstance().addRecord(buildRecord());
            Logger.getInstance().close();

            // Choice index 1 is "Yes", so a friend gets the friend icon in the list row.
            if (friendChoice.getSelectedIndex() == 1) {
              DeviceList.getInstance().set(editIndex, nameField.getString(),
                                           DeviceList.getInstance().friendIcon);
            }
            else {
              DeviceList.getInstance().set(editIndex, nameField.getString(),
                                           DeviceList.getInstance().deviceIcon);
            }
            // Maps row index to record id, both as strings; for example, row 3 saved as record 12
            // stores "3" -> "12".
            DeviceTable.getInstance().put(editIndex + "", newId + "");

            WaitForm.getInstance().setTitle("Saving...");
            WaitForm.getInstance().setNextScreen(returnScreen);
            spyTooth.getInstance().setDisplay(WaitForm.getInstance());

            // WaitForm is passed as the thread's Runnable, so it runs off the UI thread.
            saveThread = new Thread(WaitForm.getInstance());
            saveThread.start();

          }
        }
        catch (Exception e) {
          // On any failure, the store is closed and the alert returns to this form so the user can
          // retry.
          Logger.getInstance().close();
          InfoAlert.getInstance().setReturnScreen(this);
          InfoAlert.getInstance().setString("Service error " + e);
          spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
        }

      } //----------- update mode
      else if (mode == 1) {

        try {
          Logger.getInstance().open("SCANDAO");
          // Overwrites the record chosen by loadRecord, so loadRecord must run before the form is
          // shown in this mode.
          Logger.getInstance().setRecord(buildRecord(), recordId);
          Logger.getInstance().close();

          WaitForm.getInstance().setTitle("Updating...");
          // Unlike the add modes, the wait screen leads back to this form.
          WaitForm.getInstance().setNextScreen(this);
          spyTooth.getInstance().setDisplay(WaitForm.getInstance());

          saveThread = new Thread(WaitForm.getInstance());
          saveThread.start();

          // The DeviceList row at editIndex is refreshed only when the edit began from DeviceList.
          if (returnScreen == DeviceList.getInstance()) {
            if (friendChoice.getSelectedIndex() == 0) {
              DeviceList.getInstance().set(editIndex,
                                           nameField.
                                           getString(), DeviceList.
                                           getInstance().deviceIcon);
            }
            else {
              DeviceList.getInstance().set(editIndex,
                                           nameField.
                                           getString(), DeviceList.
                                           getInstance().friendIcon);

            }
          }

        }
        catch (Exception e) {
          Logger.getInstance().close();
          InfoAlert.getInstance().setReturnScreen(this);
          InfoAlert.getInstance().setString("Service error " + e);
          spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
        }

      } //end mode 1

      // saving new device from scan results
      else if (mode == 2) {
        try {
          Logger.getInstance().open("SCANDAO");
          // Unlike mode 0, this path neither checks the unlock limit nor touches DeviceList or
          // DeviceTable.
          newId = Logger.getInstance().getNextRecordId();
          Logger.getInstance().addRecord(buildRecord());
          Logger.getInstance().close();

          WaitForm.getInstance().setTitle("Saving...");
          WaitForm.getInstance().setNextScreen(returnScreen);
          spyTooth.getInstance().setDisplay(WaitForm.getInstance());

          saveThread = new Thread(WaitForm.getInstance());
          saveThread.start();

        }
        catch (Exception e) {
          Logger.getInstance().close();
          InfoAlert.getInstance().setReturnScreen(this);
          InfoAlert.getInstance().setString("Service error " + e);
          spyTooth.getInstance().setDisplay(InfoAlert.getInstance());
        }

      }

    }
  }

  /**
   * Serializes the fields as writeUTF(name), writeUTF(id), writeInt(friend index), and an empty
   * name is stored as "device". For example, an empty name, ID "AB" and "Yes" give "device", "AB",
   * 1. The bytes are taken before the finally block closes the streams.
   */
  private byte[] buildRecord() throws IOException {

    ByteArrayOutputStream baos = null;
    DataOutputStream os = null;

    try {
      baos = new ByteArrayOutputStream();
      os = new DataOutputStream(baos);

      //dati
      if (nameField.getString().length() < 1) {
        os.writeUTF("device");
      }
      else {
        os.writeUTF(nameField.getString());
      }
      os.writeUTF(idField.getString());
      os.writeInt(friendChoice.getSelectedIndex());

      return baos.toByteArray();
    }
    finally {
      if (os != null) {
        os.close();
      }
      if (baos != null) {
        baos.close();
      }
    }
  }

  public final void setReturnScreen(Displayable d) {
    returnScreen = d;
  }

  public final void setEditIndex(int index) {
    editIndex = index;
  }

  /**
   * Fills the fields from record recordToLoad and remembers its id for the mode 1 save. Any read
   * failure is swallowed, which can leave the fields partly updated.
   */
  public final void loadRecord(int recordToLoad) {

    //apre il db
    Logger.getInstance().open("SCANDAO");
    recordId = recordToLoad;

    try {
      ByteArrayInputStream bais = null;
      DataInputStream is = null;

      byte[] recordData = Logger.getInstance().getRecord(recordId);

      // The streams are closed before reading; closing a ByteArrayInputStream has no effect, so
      // the reads below still work.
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

      //dati
      nameField.setString(is.readUTF());
      idField.setString(is.readUTF());
      // A stored index outside 0..1 makes setSelectedIndex throw, and the catch below swallows it.
      friendChoice.setSelectedIndex(is.readInt(), true);
    }
    catch (Exception e) {
    }

    //chiude il db
    Logger.getInstance().close();
  }

  public final void setMode(int m) {
    mode = m;
  }

}
