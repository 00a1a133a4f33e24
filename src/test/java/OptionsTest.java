/*
 * Checks the Options form against the OPTDAO record 1 it saves: an int timer, two booleans for the
 * choice flags and an int gauge level, in that order, as the reads show. Each test starts a new
 * phone, so the record and the lock state begin fresh.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class OptionsTest extends Phone {

    @Test
    public void saveStoresTheOptionsAndOptionsShowsThemAgain() throws Exception {
        start(true);
        command(MainCanvas.getInstance(), "Options");
        OptionsForm form = OptionsForm.getInstance();
        assertSame(form, current());
        ((TextField) form.get(0)).setString("");
        ((ChoiceGroup) form.get(1)).setSelectedFlags(new boolean[] {false, true});
        ((Gauge) form.get(2)).setValue(3);
        command(form, "Save");
        assertSame(MainCanvas.getInstance(), current());
        DataInputStream stored = record("OPTDAO", 1);
        assertEquals(1, stored.readInt());
        assertFalse(stored.readBoolean());
        assertTrue(stored.readBoolean());
        assertEquals(3, stored.readInt());

        ((Gauge) form.get(2)).setValue(9);
        command(MainCanvas.getInstance(), "Options");
        assertEquals("1", ((TextField) form.get(0)).getString());
        assertFalse(((ChoiceGroup) form.get(1)).isSelected(0));
        assertTrue(((ChoiceGroup) form.get(1)).isSelected(1));
        assertEquals(3, ((Gauge) form.get(2)).getValue());
        assertFalse(form.flags[0]);
    }

    @Test
    public void aTimerOfOnlyASignIsSavedAsOneHour() throws Exception {
        start(true);
        command(MainCanvas.getInstance(), "Options");
        OptionsForm form = OptionsForm.getInstance();
        ((TextField) form.get(0)).setString("-");
        command(form, "Save");
        assertSame(MainCanvas.getInstance(), current());
        assertEquals(1, record("OPTDAO", 1).readInt());
    }

    /**
     * On the locked app, timer 0 with gauge 3 opens the UnlockForm and leaves the stored record as
     * it was: timer 1 and gauge 8, the values StartTest reads after a first start.
     */
    @Test
    public void whileLockedATimerOtherThanOneOpensTheUnlockForm() throws Exception {
        start(true);
        command(MainCanvas.getInstance(), "Options");
        OptionsForm form = OptionsForm.getInstance();
        ((TextField) form.get(0)).setString("0");
        ((Gauge) form.get(2)).setValue(3);
        command(form, "Save");
        assertSame(UnlockForm.getInstance(), current());
        DataInputStream stored = record("OPTDAO", 1);
        assertEquals(1, stored.readInt());
        // One short read skips both stored booleans, which take a byte each.
        stored.readShort();
        assertEquals(8, stored.readInt());
    }
}
