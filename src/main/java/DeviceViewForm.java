/*
 * Shows one scanned device: its name, then first-seen and last-seen times read as millisecond
 * strings from ScanLog and ScanTimes at the same index. Callers clear the form, append the name
 * and then call showDetails, which only appends. Save/Edit passes control to DeviceForm, set up
 * either to add a record or to edit the one DeviceTable names for the remembered row. Back goes to
 * returnScreen, or to SavedDevicesList when none was set.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Details of one scanned device. rowIndex keeps the row index given to showDetails, for a later
 * edit.
 */
public final class DeviceViewForm extends Form implements CommandListener {

    private static DeviceViewForm instance;

    private Command backCommand, editCommand;

    private Displayable returnScreen;
    
    private Date date;

    private DateField firstSeenField, lastSeenField;

    /**
     * Set by DeviceList from the selected row: 0 when the row has no image, 1 otherwise.
     */
    public int mode = 0;

    private int rowIndex = 0;

    public static DeviceViewForm getInstance() {
        if (DeviceViewForm.instance == null) {
            DeviceViewForm.instance = new DeviceViewForm();
        }
        return DeviceViewForm.instance;
    }

    public DeviceViewForm() {

        super("Device View");

        instance = this;

        date = new Date();

        // Both fields are created once and re-appended on every showDetails call, so the form must
        // be emptied between calls, because MIDP refuses to append an item that already belongs to
        // a form.
        firstSeenField = new DateField(null, DateField.DATE_TIME);
        lastSeenField = new DateField(null, DateField.DATE_TIME);

        backCommand = new Command("Back", Command.BACK, 2);
        editCommand = new Command("Save/Edit", Command.OK, 0);
        this.addCommand(backCommand);
        this.addCommand(editCommand);

        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            if (returnScreen == null) {
                spyTooth.getInstance().showScreen(SavedDevicesList.getInstance());
            }else {                
                spyTooth.getInstance().showScreen(returnScreen);
            }
        }else if (c == editCommand) {            
            // Mode 0 opens the device form to add a new record. Otherwise the form loads the
            // record numbered by the DeviceTable entry for rowIndex, whose key and value are both
            // strings.
            if (mode == 0) {
                WaitForm.getInstance().setNextScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setMode(0);
                DeviceForm.getInstance().setTitle("Add new");
                DeviceForm.getInstance().setReturnScreen(DeviceList.getInstance());                
                spyTooth.getInstance().showScreen(DeviceForm.getInstance());
            }else {                        
                // Both branches point WaitForm at DeviceList, so the wait screen that follows ends
                // there instead of at SavedDevicesList.
                WaitForm.getInstance().setNextScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setReturnScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setMode(1);  
                DeviceForm.getInstance().setTitle("Edit");
                DeviceForm.getInstance().setEditIndex(rowIndex);
                // DeviceTable must hold an entry under the decimal string of rowIndex whose value
                // parses as an int; for rowIndex 3 the key is "3".
                DeviceForm.getInstance().loadRecord(Integer.parseInt((String)DeviceTable.getInstance().get(rowIndex+"")));                
                spyTooth.getInstance().showScreen(DeviceForm.getInstance());
            }
        }
    }

    public final void setReturnScreen(Displayable s) {
        returnScreen = s;
    }

    public final void showDetails(int index) {

        rowIndex = index;

        this.append("*** First seen ***\n");        

        date.setTime(Long.parseLong((String)ScanLog.getInstance().elementAt(index)));

        // The first-seen field gets its own Date because date is reset to the last-seen time
        // below, and the second field receives date itself.
        firstSeenField.setDate(new Date(date.getTime()));

        this.append(firstSeenField);

        this.append("*** Last seen ***\n");

        date.setTime(Long.parseLong((String)ScanTimes.getInstance().elementAt(index)));

        lastSeenField.setDate(date);

        this.append(lastSeenField);
    }

}
