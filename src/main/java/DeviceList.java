/*
 * Keeps the scan results as a list whose row k matches element k of DeviceList2, ScanLog and
 * ScanTimes. Choosing a row takes the RemoteDevice from DeviceList2, fills DeviceForm with its
 * name and address, rebuilds DeviceViewForm with that row's details and shows it. Back goes to
 * whatever screen setReturnScreen last stored. While MainCanvas.unlocked is 0, only row 0 opens
 * and other rows lead to UnlockForm. Icon load failures and lookup errors are reported through
 * InfoAlert, with this list as the screen to return to.
 */
import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class DeviceList extends List implements CommandListener {

    private static DeviceList instance;

    private RemoteDevice rdev;

    private Command selectCommand, backCommand;

    private Displayable returnScreen;

    public Image deviceIcon, friendIcon;
    
    public static DeviceList getInstance() {
        if (DeviceList.instance == null) {
            DeviceList.instance = new DeviceList();
        }
        return DeviceList.instance;
    }

    public DeviceList() {

        super("Device List", List.IMPLICIT);

        // Registers this object as the shared instance, so a list built with the public
        // constructor replaces any earlier one.
        instance = this;


        try {
            deviceIcon = Image.createImage("/is.png");
            friendIcon = Image.createImage("/friend.png");
        }catch(Exception e) {
            // If either icon fails to load, an alert is shown, but construction goes on and the
            // commands below are still added.
            InfoAlert.getInstance().setReturnScreen(this);
            InfoAlert.getInstance().setString("Can't load image "+e);
            spyTooth.getInstance().showScreen(InfoAlert.getInstance());
        }
        backCommand = new Command("Back", Command.BACK, 2);
        selectCommand = new Command("Select", Command.OK, 1);
        this.addCommand(backCommand);
        this.addCommand(selectCommand);
        this.setCommandListener(this);


    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == backCommand) {            
            spyTooth.getInstance().showScreen(returnScreen);
        }else if ((command == List.SELECT_COMMAND) || (command == selectCommand)) {
            
    
            int k = this.getSelectedIndex();

            // getSelectedIndex gives -1 on an empty list. With k = 0 the first row opens even
            // while locked, and with k = 2 UnlockForm is shown instead.
            if ((MainCanvas.getInstance().unlocked == 0) && (k >= 1)) {
                UnlockForm.getInstance().setReturnScreen(this);
                spyTooth.getInstance().showScreen(UnlockForm.getInstance());
            }else {
                if (k >= 0) {
                    try {                
                        rdev = (RemoteDevice)DeviceList2.getInstance().elementAt(k);

                        // A row appended without an image gives DeviceViewForm mode 0, which later
                        // opens DeviceForm to add a record. A row with an image gives mode 1,
                        // which opens it to edit.
                        if (this.getImage(k) == null) {
                            DeviceViewForm.getInstance().mode = 0;
                        }else {
                            DeviceViewForm.getInstance().mode = 1;
                        }

                        DeviceForm.getInstance().setEditIndex(k);                
                        DeviceForm.getInstance().nameField.setString(this.getString(k));
                        DeviceForm.getInstance().idField.setString(rdev.getBluetoothAddress());                
                        // The form is emptied first because showDetails only appends, so items
                        // from the previously viewed device would otherwise remain.
                        DeviceViewForm.getInstance().deleteAll();
                        DeviceViewForm.getInstance().append(this.getString(k)+"\n");
                        DeviceViewForm.getInstance().append("--------\n");
                        DeviceViewForm.getInstance().showDetails(k);
                        DeviceViewForm.getInstance().setReturnScreen(this);
                        spyTooth.getInstance().showScreen(DeviceViewForm.getInstance());

                    }catch(Exception e) {
                        InfoAlert.getInstance().setReturnScreen(this);
                        InfoAlert.getInstance().setString("Service error "+e);
                        spyTooth.getInstance().showScreen(InfoAlert.getInstance());
                    }
                }
            }
        }
    }
    
    public final void setReturnScreen(Displayable screen) {
        returnScreen = screen;
    }
}
