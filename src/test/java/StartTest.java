/*
 * A first start on a new phone writes default options and DAO1 records 1 and 2. A restart without
 * wiping the stores must read these back, stay locked and add no record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void firstStartStoresDefaultsAndSecondStartReadsThem() throws Exception {
        start(true);
        DataInputStream options = record("OPTDAO", 1);
        assertEquals(1, options.readInt());
        assertTrue(options.readBoolean());
        assertTrue(options.readBoolean());
        assertEquals(8, options.readInt());
        int controlId = record("DAO1", 1).readInt();
        // The control id is at least 12345678, the bound below which CodeDecoder never unlocks.
        assertTrue(controlId >= 12345678 && controlId <= 99999999);
        assertEquals(0, record("DAO1", 2).readInt());

        start(false);
        assertEquals(0, MainCanvas.getInstance().unlocked);
        assertEquals(controlId + "", ((StringItem) UnlockForm.getInstance().get(0)).getText());
        assertEquals(2, RecordStore.openRecordStore("DAO1", false).getNumRecords());
    }
}
