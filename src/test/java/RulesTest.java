import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest extends Phone {

    @Test
    public void addressFilterMatchesWhateverTheLetterCase() {
        AddressFilter filter = new AddressFilter("0b10000000aF");
        assertTrue(filter.matches("\u0000\u0003Bob\u0000\u000c0B10000000AF".getBytes()));
        assertFalse(filter.matches("0B10000000A0".getBytes()));
    }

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
