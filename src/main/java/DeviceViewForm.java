import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Details of one scanned device. g keeps the row index given to showDetails, for a later edit.
 */
public final class DeviceViewForm extends Form implements CommandListener {

    private static DeviceViewForm instance;

    private Command backCommand, editCommand;

    private Displayable returnScreen;
    
    private Date d;

    private DateField f1, f2;

    public int mode = 0;

    private int g = 0;

    public static DeviceViewForm getInstance() {
        if (DeviceViewForm.instance == null) {
            DeviceViewForm.instance = new DeviceViewForm();
        }
        return DeviceViewForm.instance;
    }

    public DeviceViewForm() {

        super("Device View");

        instance = this;

        d = new Date();

        f1 = new DateField(null, DateField.DATE_TIME);
        f2 = new DateField(null, DateField.DATE_TIME);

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
            // record numbered by the DeviceTable entry for row g, whose key and value are both
            // strings.
            if (mode == 0) {
                WaitForm.getInstance().setNextScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setMode(0);
                DeviceForm.getInstance().setTitle("Add new");
                DeviceForm.getInstance().setReturnScreen(DeviceList.getInstance());                
                spyTooth.getInstance().showScreen(DeviceForm.getInstance());
            }else {                        
                WaitForm.getInstance().setNextScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setReturnScreen(DeviceList.getInstance());
                DeviceForm.getInstance().setMode(1);  
                DeviceForm.getInstance().setTitle("Edit");
                DeviceForm.getInstance().setEditIndex(g);
                DeviceForm.getInstance().loadRecord(Integer.parseInt((String)DeviceTable.getInstance().get(g+"")));                
                spyTooth.getInstance().showScreen(DeviceForm.getInstance());
            }
        }
    }

    public final void setReturnScreen(Displayable s) {
        returnScreen = s;
    }

    /**
     * Appends items without clearing them, so the caller deletes old items first. Both times are
     * strings of epoch milliseconds, stored at the same index in ScanLog and ScanTimes.
     */
    public final void showDetails(int index) {

        g = index;

        this.append("*** First seen ***\n");        

        d.setTime(Long.parseLong((String)ScanLog.getInstance().elementAt(index)));

        f1.setDate(new Date(d.getTime()));

        this.append(f1);

        this.append("*** Last seen ***\n");

        d.setTime(Long.parseLong((String)ScanTimes.getInstance().elementAt(index)));

        f2.setDate(d);

        this.append(f2);
    }

}
