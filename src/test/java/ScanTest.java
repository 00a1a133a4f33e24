/*
 * Runs real scans against the three BlueCove neighbours, Alice, Bob and Carol at addresses 0 to 2.
 * It checks the device list, the radar counts, the saved-name lookup, stopping by command or by
 * timer, the radar's timer digits and the limits on Last spy and saving while locked.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScanTest extends Phone {

    @Test
    public void spyAllListsEveryNeighbourOnceWithSavedNamesAndIcons() throws Exception {
        start(true);
        saveDevice("Buddy", addresses[1], true);
        // Carol's address is saved in lower case, yet the scan still lists her as Plain, so ids
        // match regardless of case.
        saveDevice("Plain", addresses[2].toLowerCase(), false);
        scan(0);
        DeviceList list = DeviceList.getInstance();
        assertEquals(3, list.size());
        assertEquals(3, RadarCanvas.getInstance().primaryCount);
        for (int k = 0; k < 3; k++) {
            String name = list.getString(k);
            // Only saved devices get an icon: Buddy the friend icon, Plain the normal one, and the
            // unsaved Alice none, so her row's image must be null.
            Object icon = name.equals("Buddy") ? field(DeviceScanner.getInstance(), "friendIcon")
                : name.equals("Plain") ? field(DeviceScanner.getInstance(), "normalIcon") : null;
            assertTrue(name, name.equals("Alice") || icon != null);
            assertSame(name, icon, list.getImage(k));
        }
        // DeviceTable gets one row-to-record entry for each saved device found, two here.
        assertEquals(2, DeviceTable.getInstance().size());
    }

    @Test
    public void spyFriendsListsOnlySavedFriendsAndOpensTheirOwnRecord() throws Exception {
        start(true);
        // BlueCove reports these neighbours in reverse order, so the friend is found last.
        saveDevice("Buddy", addresses[0], true);
        saveDevice("Plain", addresses[1], false);
        // Row 1 lists only saved friends: Plain is found but left out, and the radar counts Buddy
        // as secondary with no primary.
        scan(1);
        DeviceList list = DeviceList.getInstance();
        assertEquals("Buddy", rows(list));
        assertEquals(1, RadarCanvas.getInstance().secondaryCount);
        assertEquals(0, RadarCanvas.getInstance().primaryCount);

        select(list, 0);
        DeviceForm form = DeviceForm.getInstance();
        // Selecting the row puts the neighbour's address in DeviceForm's id field; Save/Edit on
        // the view then shows that form with the saved name.
        assertEquals(addresses[0], form.idField.getString());
        command(DeviceViewForm.getInstance(), "Save/Edit");
        assertSame(form, current());
        assertEquals("Buddy", form.nameField.getString());
        form.nameField.setString("Pal");
        command(form, "Save");
        // The save rewrites Buddy's own record 1, whose first field is the UTF name, and the list
        // row takes the new name.
        assertEquals("Pal", record("SCANDAO", 1).readUTF());
        assertEquals("Pal", rows(list));
    }

    @Test
    public void stopAndTimerExpiryReturnToTheMenu() throws Exception {
        start(true);
        scan(0);
        command(RadarCanvas.getInstance(), "Stop");
        waitFor(() -> current() == MainCanvas.getInstance());

        scan(0);
        // Zero hours run inline make the timer expire at once, setting stopRequested so the radar
        // returns to the menu as Stop does.
        ScanTimer.getInstance().setHours(0);
        ScanTimer.getInstance().run();
        assertTrue(RadarCanvas.getInstance().stopRequested);
        waitFor(() -> current() == MainCanvas.getInstance());
    }

    @Test
    public void withBluetoothOffStopStillReturnsToTheMenu() throws Exception {
        start(true);
        // With the scanner's agent cleared, FIRE starts a scan without Bluetooth; the pause gives
        // it time to begin before Stop is sent.
        java.lang.reflect.Field agent = DeviceScanner.class.getDeclaredField("agent");
        agent.setAccessible(true);
        agent.set(DeviceScanner.getInstance(), null);
        key(Canvas.FIRE);
        Thread.sleep(1000);
        command(RadarCanvas.getInstance(), "Stop");
        waitFor(() -> current() == MainCanvas.getInstance());
    }

    /** The x of each timer digit the radar draws; the placeholder images themselves are blank. */
    static List<Integer> timerDigits(int remainingSeconds) {
        // The Graphics stub records only drawRegion calls at y 13, the row of timer digits, and
        // ignores all other drawing.
        List<Integer> xs = new ArrayList<>();
        RadarCanvas.getInstance().remainingSeconds = remainingSeconds;
        RadarCanvas.getInstance().paint(new Graphics() {
            public void drawRegion(Image src, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
                if (y == 13) xs.add(x);
            }
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
            public Font getFont() { return Font.getDefaultFont(); }
            public void fillRect(int x, int y, int w, int h) {}
            public void drawRect(int x, int y, int w, int h) {}
            public void fillArc(int x, int y, int w, int h, int start, int arc) {}
            public void drawImage(Image img, int x, int y, int anchor) {}
            public void drawString(String str, int x, int y, int anchor) {}
        });
        return xs;
    }

    @Test
    public void timerDrawsMinutesBelowTenBesideTwoHourDigits() throws Exception {
        start(true);
        // 10:05 must place its draws at the same x as 10:15, so a minute below ten takes the
        // two-digit places; five draws land on that row.
        assertEquals(timerDigits(10 * 3600 + 15 * 60), timerDigits(10 * 3600 + 5 * 60));
        assertEquals(5, timerDigits(10 * 3600 + 5 * 60).size());
    }

    @Test
    public void lastSpyShowsDetailsOfTheFirstRowOnlyWhileLocked() throws Exception {
        start(true);
        scan(0);
        command(RadarCanvas.getInstance(), "Stop");
        waitFor(() -> current() == MainCanvas.getInstance());
        command(MainCanvas.getInstance(), "Last spy");
        DeviceList list = DeviceList.getInstance();
        assertSame(list, current());
        assertEquals("Last Spy", list.getTitle());

        select(list, 0);
        DeviceViewForm view = DeviceViewForm.getInstance();
        assertSame(view, current());
        // The view's first item is the row text plus a newline, and its two dates are entry 0 of
        // ScanLog and ScanTimes, parsed as millisecond strings.
        assertEquals(list.getString(0) + "\n", ((StringItem) view.get(0)).getText());
        assertEquals(Long.parseLong((String) ScanLog.getInstance().elementAt(0)), ((DateField) view.get(3)).getDate().getTime());
        assertEquals(Long.parseLong((String) ScanTimes.getInstance().elementAt(0)), ((DateField) view.get(5)).getDate().getTime());

        command(view, "Back");
        // While locked, only row 0 opens details; row 1 leads to the UnlockForm.
        select(list, 1);
        assertSame(UnlockForm.getInstance(), current());
    }

    @Test
    public void saveEditStoresAFoundDevice() throws Exception {
        start(true);
        scan(0);
        DeviceList list = DeviceList.getInstance();
        String name = list.getString(0);
        select(list, 0);
        command(DeviceViewForm.getInstance(), "Save/Edit");
        assertSame(DeviceForm.getInstance(), current());
        // Saving a found, unsaved device adds SCANDAO record 1, gives the row the device icon and
        // maps row "0" to record "1" in DeviceTable.
        command(DeviceForm.getInstance(), "Save");
        waitFor(() -> current() == list);
        RecordStore store = RecordStore.openRecordStore("SCANDAO", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(name, SavedDevicesList.readName(store.getRecord(1)));
        assertSame(list.deviceIcon, list.getImage(0));
        assertEquals("1", DeviceTable.getInstance().get("0"));
    }

    @Test
    public void whileLockedAFurtherSaveFromScanResultsOpensTheUnlockForm() throws Exception {
        start(true);
        // One device is already saved, so a further save from the scan results opens the
        // UnlockForm, keeps one record and leaves the row without an icon.
        saveDevice("Other", "000000000000", false);
        scan(0);
        select(DeviceList.getInstance(), 0);
        command(DeviceViewForm.getInstance(), "Save/Edit");
        command(DeviceForm.getInstance(), "Save");
        assertSame(UnlockForm.getInstance(), current());
        assertEquals(1, RecordStore.openRecordStore("SCANDAO", false).getNumRecords());
        assertNull(DeviceList.getInstance().getImage(0));
    }
}

