import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone for the tests: MicroEmulator's Headless with BlueCove's neighbours Alice, Bob and
 * Carol from stubs/, set up once per JVM. Each test starts the app as a new process would.
 */
public abstract class Phone {

    static final String[] NAMES = {"Alice", "Bob", "Carol"};
    static String[] addresses;

    static {
        try {
            addresses = BluetoothNeighbours.start(NAMES);
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system"});
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app with every static singleton new; a new phone also has empty record stores. */
    static void start(boolean newPhone) throws Exception {
        for (File f : new File(spyTooth.class.getResource("spyTooth.class").toURI()).getParentFile().listFiles((d, n) -> n.endsWith(".class"))) {
            Class<?> c = Class.forName(f.getName().replace(".class", ""));
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        if (newPhone) {
            MIDletBridge.getRecordStoreManager().deleteStores();
        }
        MIDletBridge.setThreadMIDletContext(null);
        MIDletBridge.getMIDletAccess(new spyTooth()).startApp();
        waitFor(() -> current() == MainCanvas.getInstance());
    }

    /** The shown screen, once the pending screen changes are done. */
    static Displayable current() {
        Display display = Display.getDisplay(spyTooth.getInstance());
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        }catch(InterruptedException e) {
        }
        return display.getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Presses the key of a game action on the main menu. */
    static void key(int gameAction) {
        MainCanvas.getInstance().keyPressed(MainCanvas.getInstance().getKeyCode(gameAction));
    }

    /** Fires the screen's own command with this label. */
    static void command(Displayable screen, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) screen).commandAction((Command) c, screen);
                return;
            }
        }
        Assert.fail("no command " + label);
    }

    static void select(List list, int row) {
        list.setSelectedIndex(row, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    static String rows(List list) {
        String rows = "";
        for (int k = 0; k < list.size(); k++) {
            rows += (k > 0 ? "," : "") + list.getString(k);
        }
        return rows;
    }

    /** Saves a device through Saved Devices, Add, from the main menu and back. */
    static void saveDevice(String name, String id, boolean friend) throws Exception {
        command(MainCanvas.getInstance(), "Saved Devices");
        command(SavedDevicesList.getInstance(), "Add");
        DeviceForm form = DeviceForm.getInstance();
        form.nameField.setString(name);
        form.idField.setString(id);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(friend ? 1 : 0, true);
        command(form, "Save");
        waitFor(() -> current() == SavedDevicesList.getInstance());
        command(SavedDevicesList.getInstance(), "Back");
    }

    /** Chooses a menu row with FIRE and waits until every neighbour is found and found again. */
    static void scan(int row) throws Exception {
        for (int k = 0; k < row; k++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        // Every neighbour was reported once the devices kept from the first inquiry are seen again.
        waitFor(() -> {
            try {
                return !ScanTimes.getInstance().isEmpty() && java.util.stream.IntStream.range(0, ScanTimes.getInstance().size()).allMatch(
                    k -> !ScanTimes.getInstance().elementAt(k).equals(ScanLog.getInstance().elementAt(k)));
            }catch(ArrayIndexOutOfBoundsException e) {
                return false; // a device is being added or dropped
            }
        });
    }

    static DataInputStream record(String store, int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore(store, false).getRecord(id)));
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Lets the app's own threads (scan, timer, wait screens) end before the next start. */
    @After
    public void stopApp() throws Exception {
        if (MIDletBridge.getMIDletContext(spyTooth.getInstance()) == null) {
            return;
        }
        RadarCanvas.getInstance().requestStop();
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
            && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().matches("RadarCanvas|ScanTimer|RefreshLoop|WaitForm|SplashScreen"))));
    }
}
