/*
 * Walks Saved Devices through add, edit and delete, checking both the SCANDAO store and the list,
 * whose rows come in name order: Amy before Zed, then Amy before Bea.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedDevicesTest extends Phone {

    /**
     * Opening with create set to false makes the test fail if the app never made the store.
     */
    static RecordStore store() throws Exception {
        return RecordStore.openRecordStore("SCANDAO", false);
    }

    @Test
    public void addEditAndDeleteChangeTheStoreAndTheListInNameOrder() throws Exception {
        start(true);
        saveDevice("Zed", "1", false);
        saveDevice("Amy", "2", true);
        command(MainCanvas.getInstance(), "Saved Devices");
        SavedDevicesList list = SavedDevicesList.getInstance();
        assertEquals("Amy,Zed", rows(list));

        // Row 1 is Zed because of the name order; the edit rewrites Zed's record 1 rather than
        // adding one.
        list.setSelectedIndex(1, true);
        command(list, "Edit");
        DeviceForm form = DeviceForm.getInstance();
        assertEquals("Zed", form.nameField.getString());
        form.nameField.setString("Bea");
        command(form, "Save");
        waitFor(() -> current() == form);
        command(form, "Back");
        assertEquals("Amy,Bea", rows(list));
        assertEquals("Bea", SavedDevicesList.readName(store().getRecord(1)));

        list.setSelectedIndex(0, true);
        command(list, "Delete");
        waitFor(() -> current() == list);
        assertEquals("Bea", rows(list));
        assertEquals(1, store().getNumRecords());

        command(list, "Delete");
        // Deleting the last row leaves the list empty and titled Empty List.
        waitFor(() -> list.getTitle().equals("Empty List"));
        assertEquals(0, list.size());
        assertEquals(0, store().getNumRecords());
    }
}
