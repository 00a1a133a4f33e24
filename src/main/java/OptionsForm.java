/*
 * Edits three settings, namely a scan timer in hours, the Sound and Vibration checkboxes and a
 * volume from 0 to 10, and keeps them as one record in the store Logger opens as "OPTDAO". Save
 * checks the timer, writes the record built by toBytes and returns to MainCanvas. loadSettings
 * reads the record back into the form and into the public settings and flags arrays, which
 * MainCanvas reads. The record is an int timer, two booleans and an int volume, written and read
 * in that order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

public final class OptionsForm extends Form implements CommandListener {

    private static OptionsForm instance;

    private Command backCommand, saveCommand, helpCommand;

    private TextField timerField;

    private ChoiceGroup cg;

    /**
     * Shared by all instances and filled in the constructor before the ChoiceGroup is built from
     * it.
     */
    private static String [] choices = new String[2];

    private int hours = 0;

    public boolean [] flags;

    /**
     * settings[0] holds the stored timer in hours and settings[1] the volume; loadSettings sets
     * both from the record.
     */
    public int [] settings = new int[2];

    private Gauge gauge;

    public static OptionsForm getInstance() {
        if (OptionsForm.instance == null) {
            OptionsForm.instance = new OptionsForm();
        }
        return OptionsForm.instance;
    }

    public OptionsForm() {

        super("Options");

        instance = this;

        choices[0] = "Sound";

        choices[1] = "Vibration";

        // The field allows at most two numeric characters, so it can hold values from -9 to 99.
        timerField = new TextField("Timer (hours)", "", 2, TextField.NUMERIC);
        flags = new boolean[2];
        cg = new ChoiceGroup("Sound&Vibra", ChoiceGroup.MULTIPLE, choices, null);
        gauge = new Gauge("Volume", true, 10, 0);

        backCommand = new Command("Back", Command.BACK, 2);
        saveCommand = new Command("Save", Command.OK, 0);
        helpCommand = new Command("Help", Command.OK, 1);
        this.addCommand(backCommand);
        this.addCommand(saveCommand);
        this.addCommand(helpCommand);

        this.append(timerField);
        this.append(cg);
        this.append(gauge);

        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == backCommand) {
            spyTooth.getInstance().showScreen(MainCanvas.getInstance());
        }else if (command == saveCommand) {

            // an empty timer, or a sign with no digits, is stored as one hour
            try {
                hours = timerField.getString().length() < 1 ? 1 : Integer.parseInt(timerField.getString());
            }catch(NumberFormatException e) {
                hours = 1;
            }

            // While locked, only a timer of exactly 1 can be saved. A value such as 0 (unlimited)
            // or 5 leads to UnlockForm, with this form as the return screen.
            if ((MainCanvas.getInstance().unlocked == 0) && (hours != 1)) {

                UnlockForm.getInstance().setReturnScreen(this);
                spyTooth.getInstance().showScreen(UnlockForm.getInstance());

            }else {

                // The checkbox states are copied into flags first, because toBytes reads flags.
                cg.getSelectedFlags(flags);

                try {

                    Logger.getInstance().open("OPTDAO");

                    // A store with no records gets a new one; otherwise record 1 is overwritten,
                    // so saving again keeps a single settings record.
                    if (Logger.getInstance().getRecordCount() < 1) {
                        Logger.getInstance().addRecord(toBytes());
                    }else {
                        Logger.getInstance().setRecord(toBytes(), 1);
                    }
                    Logger.getInstance().close();
                }catch(IOException e) {
                }
                // Reached whether or not the write succeeded, since write errors above are
                // swallowed.
                spyTooth.getInstance().showScreen(MainCanvas.getInstance());
            }
            
        }else if (command == helpCommand) {

            InfoAlert.getInstance().setReturnScreen(this);
            InfoAlert.getInstance().setTitle("Help");
            InfoAlert.getInstance().setString("Timer: set the number of hours after that the automatic scanning will be stopped. Set to zero for unlimited scanning. Warning this may deplete your phone battery.");
            spyTooth.getInstance().showScreen(InfoAlert.getInstance());
        }
    }

    private byte[] toBytes() throws IOException {

        ByteArrayOutputStream bo = null;
        DataOutputStream out = null;

        try {
            bo = new ByteArrayOutputStream();
            out = new DataOutputStream(bo);

            // Hours is written as 1 when the field is empty or hours is negative, so -5 is stored
            // as 1. For hours 3, Sound on, Vibration off and volume 7, the record is 10 bytes: int
            // 3, true, false, int 7.
            if (timerField.getString().length() < 1) {
                out.writeInt(1);
            }else if (hours < 0) {
                out.writeInt(1);
            }else {
                out.writeInt(hours);
            }
            
            out.writeBoolean(flags[0]);
            out.writeBoolean(flags[1]);
            out.writeInt(gauge.getValue());

            return bo.toByteArray();

        }finally {
            // Both streams are closed in finally after toByteArray has taken the bytes, and also
            // when a write throws.
            if (out != null) out.close();
            if (bo != null) bo.close();
        }
    }


    public final void loadSettings(int x) {
        
        Logger.getInstance().open("OPTDAO");

        try {

            // Reads record 1, the one Save writes.
            byte [] b = Logger.getInstance().getRecord(1);

            ByteArrayInputStream bais = null;
            DataInputStream is = null;

            try {

                bais = new ByteArrayInputStream(b);
                is = new DataInputStream(bais);

            }finally {
                if (is != null) {
                    is.close();
                }
                if (bais != null) {
                    bais.close();
                }
            }

            // Values are read in the order toBytes writes them. If reading stops partway, for
            // example on a record shorter than 10 bytes, the arrays and fields keep their earlier
            // values from the failed step on.
            settings[0] = is.readInt();
            flags[0] = is.readBoolean();
            flags[1] = is.readBoolean();
            settings[1] = is.readInt();
            timerField.setString(settings[0]+"");
            cg.setSelectedFlags(flags);
            gauge.setValue(settings[1]);            

        }catch (Exception e) {
        }
        // The store is closed after both success and failure, since every exception in the try is
        // caught.
        Logger.getInstance().close();
    }

}
