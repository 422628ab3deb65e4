/*
 * Changes swatch 17's red to 30, picks Exit from the File menu, waits until the current MIDlet is
 * no longer this one, then checks the saved setting.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 4: File menu, Exit. */
public class ExitTest {
    @Test
    public void exitSavesSettingsAndEndsTheMidlet() throws Exception {
        Midlet midlet = Harness.midlet();
        MIDPCanvas c = LifecycleTest.pickRed(Harness.canvas(), 180, 36, 30);
        Harness.tap(Harness.file(c), 44, 371);
        Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(30, LifecycleTest.savedColours()[17].getRed());
    }
}
