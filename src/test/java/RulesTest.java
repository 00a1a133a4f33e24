/*
 * An empty saved name is listed as device, and a friend flag of false gives the normal icon while
 * true gives the friend icon.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest extends Phone {

    @Test
    public void savedListShowsDeviceForAnEmptyNameAndTheNormalIconForAFlagOtherThanOne() throws Exception {
        start(true);
        saveDevice("", "1", false);
        saveDevice("Amy", "2", true);
        SavedDevicesList list = SavedDevicesList.getInstance();
        assertEquals("Amy,device", rows(list));
        assertSame(field(list, "friendIcon"), list.getImage(0));
        assertSame(field(list, "normalIcon"), list.getImage(1));
    }
}
