import java.util.Hashtable;

/**
 * Maps a DeviceList row to the id of its saved record. Keys and values are both strings.
 */
public final class DeviceTable extends Hashtable {

    private static DeviceTable instance;

    public static DeviceTable getInstance() {
        if (DeviceTable.instance == null) {
            DeviceTable.instance = new DeviceTable();
        }
        return DeviceTable.instance;
    }

}
