/*
 * Opens the unlock form from menu row 3 and tries two wrong codes. Each shows the Invalid alert,
 * whose Back returns to the form, and the app stays locked with DAO1 record 2 still zero.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class UnlockTest extends Phone {

    @Test
    public void wrongCodesAreRefusedAndTheAppStaysLocked() throws Exception {
        start(true);
        // Three DOWN presses move the menu from row 0 to row 3.
        for (int k = 0; k < 3; k++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        UnlockForm form = UnlockForm.getInstance();
        assertSame(form, current());
        // The form's first item shows the control id stored in DAO1 record 1.
        assertEquals(record("DAO1", 1).readInt() + "", ((StringItem) form.get(0)).getText());

        // The first code is seven letters long and the second eight, and neither equals the
        // expected value.
        for (String code : new String[] {"abcdefg", "ABCDEFGH"}) {
            ((TextField) form.get(1)).setString(code);
            command(form, "Unlock");
            assertSame(InfoAlert.getInstance(), current());
            assertEquals("Invalid unlock code", ((Alert) current()).getString());
            command(InfoAlert.getInstance(), "Back");
            assertSame(form, current());
        }
        assertEquals(0, MainCanvas.getInstance().unlocked);
        assertEquals(0, record("DAO1", 2).readInt());
    }
}
