import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 4: File menu, Exit. */
public class ExitTest {
    @Test
    public void exitSavesSettingsAndEndsTheMidlet() throws Exception {
        Midlet midlet = Harness.midlet();
        MIDPCanvas c = Harness.canvas();
        LifecycleTest.pickRed(c, 180, 36, 30);
        c = Harness.canvas();

        Harness.tap(c, 195, 385);
        FileCanvas file = (FileCanvas) Harness.screen(FileCanvas.class);
        file.pointerPressed(44, 371);
        file.pointerReleased(44, 371);
        Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(30, LifecycleTest.savedColours()[17].getRed());
    }
}
