/*
 * Checks that pausing stops the drawing loop and writes the settings, and that startApp brings
 * drawing back. It also checks that a new MIDPCanvas reads the palette and email form saved by the
 * previous one. Settings are read back through RecordManager.getSettings into fresh objects, and
 * the swatch indices follow the palette's layout of ten 24 px boxes per row.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Jobs 2 and 3: pause and resume, and the settings kept in record 1 of "bpplus". */
public class LifecycleTest {

    /** Long press on a swatch, red slider to the given value, OK; returns the drawing screen. */
    static MIDPCanvas pickRed(MIDPCanvas c, int x, int y, int red) throws Exception {
        Harness.longPress(c, x, y);
        ColorPickerCanvas picker = (ColorPickerCanvas) Harness.screen(ColorPickerCanvas.class);
        picker.pointerReleased(x, y);
        // The red slider runs from y 55 for 255 down to y 310 for 0, so red 10 gives y 300.
        picker.pointerPressed(45, 55 + 255 - red);
        picker.pointerReleased(132, 371);
        return Harness.canvas();
    }

    static ColorBox[] savedColours() {
        // Twenty boxes, two rows of ten, for getSettings to fill; its other outputs are dropped.
        ColorBox[] boxes = new ColorBox[20];
        for (int i = 0; i < boxes.length; i++)
            boxes[i] = new ColorBox(0, 0, 0, 0, 0, 24, 24);
        RecordManager.getSettings("bpplus", boxes, new String[1], new String[1], new Vector());
        return boxes;
    }

    @Test
    public void pauseStopsTheLoopAndSavesSettingsStartAppRunsItAgain() throws Exception {
        Midlet midlet = Harness.midlet();
        // (228, 36) is column 9 of row 1, which is swatch 19.
        MIDPCanvas c = pickRed(Harness.canvas(), 228, 36, 10);

        midlet.pauseApp();
        assertEquals(Boolean.FALSE, Harness.field(c, "running"));
        assertEquals(10, savedColours()[19].getRed());

        midlet.startApp();
        c = Harness.canvas();
        // The black swatch is chosen again, so the stroke shows that the loop handles input after
        // resuming.
        Harness.tap(c, 12, 12);
        Harness.drag(c, 20, 200, 220, 200);
        assertEquals(0x000000, Harness.pixel(c, 120, 200));
    }

    @Test
    public void paletteAndEmailFormAreReadBackByTheNextInit() throws Exception {
        Midlet midlet = Harness.midlet();
        // (204, 36) is swatch 18.
        MIDPCanvas c = pickRed(Harness.canvas(), 204, 36, 20);

        FileCanvas file = Harness.file(c);
        Harness.tap(file, 120, 123);
        UploadForm form = (UploadForm) Harness.screen(UploadForm.class);
        ((TextField) form.get(0)).setString("Ann");
        ((TextField) form.get(1)).setString("ann@example.org");
        ((TextField) form.get(3)).setString("bob@example.org");
        form.commandAction(new Command("Add", Command.SCREEN, 1), form);
        form.commandAction(new Command("Back", Command.BACK, 2), form);
        Harness.screen(FileCanvas.class);
        file.pointerReleased(196, 371);
        c = Harness.canvas();
        Harness.file(c); // leaving the drawing screen writes the settings

        // A second drawing screen is built to read what the first one stored; state 2 is the same
        // state Harness waits for when booting.
        MIDPCanvas next = new MIDPCanvas(midlet, Display.getDisplay(midlet));
        Harness.waitFor(() -> (Integer) Harness.field(next, "state") == 2);
        next.stop();
        ColorBox swatch = ((ColorPallete) Harness.field(next, "colorPalette")).getColorBoxes()[18];
        assertEquals(20, swatch.getRed());
        UploadForm nextForm = (UploadForm) Harness.field(next, "uploadForm");
        assertEquals("Ann", ((TextField) nextForm.get(0)).getString());
        assertEquals("ann@example.org", ((TextField) nextForm.get(1)).getString());
        assertEquals("bob@example.org", ((ChoiceGroup) nextForm.get(2)).getString(0));
        // Leaves the File menu through its Back corner so the drawing screen is current again.
        file.pointerReleased(196, 371);
    }
}
