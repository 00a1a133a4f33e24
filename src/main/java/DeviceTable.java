import java.util.Hashtable;

/**
 * Maps a DeviceList row to the id of its saved record. Keys and values are both strings.
 */
public final class DeviceTable extends Hashtable {

    private static DeviceTable i;

    public static DeviceTable getInstance() {
        if (DeviceTable.i == null) {
            DeviceTable.i = new DeviceTable();
        }
        return DeviceTable.i;
    }

}
