/*
 * Stand-in for the Bluetooth devices around the phone. It sets up BlueCove's emulated radio in
 * this JVM, with one discoverable neighbour for each name on the command line, and then starts
 * the app in MicroEmulator's window. Nothing here answers for the app: discovery, names and
 * timings come from BlueCove. The tests call start() for their neighbours too.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.bluetooth.LocalDevice;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public final class BluetoothNeighbours {

    public static void main(String[] args) throws Exception {
        start(args);
        org.microemu.app.Main.main(new String[] {"--appclassloader", "system", "spyTooth"});
    }

    /**
     * Must come before any other Bluetooth call in the JVM. Makes the phone's own device the
     * default for every thread and returns the neighbours' addresses, in the order of the names.
     */
    public static String[] start(String[] names) throws Exception {
        Properties p = new Properties();
        p.setProperty("deviceInquiryDuration", "1");
        p.setProperty("deviceInquiryRandomDelay", "false");
        String[] addresses = new String[names.length];
        for (int n = 0; n < names.length; n++) {
            addresses[n] = Long.toHexString(0x10B1000000001L + n).substring(1).toUpperCase();
            p.setProperty(addresses[n] + ".deviceName", names[n]);
        }
        File file = File.createTempFile("bluecove", ".properties");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        p.store(out, null);
        out.close();
        System.setProperty("bluecove.emulator.properties", file.getPath());
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryPort", "0");

        EmulatorTestsHelper.useThreadLocalEmulator("0", null);
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        for (int n = 0; n < names.length; n++) {
            final String id = String.valueOf(n + 1);
            final String address = addresses[n];
            Thread neighbour = new Thread(() -> {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator(id, address);
                    LocalDevice.getLocalDevice();
                }catch(Exception e) {
                    throw new RuntimeException(e);
                }
            });
            neighbour.start();
            neighbour.join();
        }
        return addresses;
    }

}
