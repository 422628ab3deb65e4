/*
 * Drives the File menu's New, Manage, Save, Save As, Vibrate, Help and Back buttons. It checks the
 * results both on the drawing screen and in the "bpplus" record store through RecordManager. Each
 * test starts with the black swatch and pencil, and a test that leaves the drawing screen returns
 * through Back so the next test finds it current. Save As and the manager list are driven by
 * commands built from their labels, and pictures are compared as whole 240x400 pixel arrays.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.ExtendedRecordListener;

/**
 * Jobs 13 to 16 and 18 to 20: the file button opens FileCanvas, whose buttons stand 34 px apart
 * from y 40 in the middle of the screen, with Exit and Back at the bottom corners.
 */
public class FileMenuTest {
    /**
     * Button centres sit 34 px apart; 123, between MANAGE and SAVE, is the Email button that
     * EmailTest uses.
     */
    static final int NEW = 55, MANAGE = 89, SAVE = 157, SAVE_AS = 191, VIBRATE = 225, HELP = 259;

    MIDPCanvas c;

    @Before
    public void blackPencil() throws Exception {
        c = Harness.canvas();
        Harness.tap(c, 12, 12);
        Harness.tap(c, 15, 355);
    }

    /**
     * Dispatches by label, casting to whichever of the two command screens was passed.
     */
    static void command(Object screen, String label) {
        Command command = new Command(label, Command.SCREEN, 1);
        if (screen instanceof SaveAsForm)
            ((SaveAsForm) screen).commandAction(command, (SaveAsForm) screen);
        else
            ((PaintManagerList) screen).commandAction(command, (PaintManagerList) screen);
    }

    /**
     * Returns the form so a test can read its message item when the name is refused.
     */
    SaveAsForm saveAs(String name) throws Exception {
        Harness.tap(Harness.file(c), 120, SAVE_AS);
        SaveAsForm form = (SaveAsForm) Harness.screen(SaveAsForm.class);
        ((TextField) form.get(0)).setString(name);
        command(form, "Save");
        return form;
    }

    PaintManagerList manage() throws Exception {
        Harness.tap(Harness.file(c), 120, MANAGE);
        return (PaintManagerList) Harness.screen(PaintManagerList.class);
    }

    int[] pixels(Image image) {
        int[] rgb = new int[240 * 400];
        // A scanlength of 240 packs rows one after another, so index y * 240 + x holds pixel (x,
        // y).
        image.getRGB(rgb, 0, 240, 0, 0, 240, 400);
        return rgb;
    }

    @Test
    public void savedPictureIsListedAndOpenBringsItBackAfterNew() throws Exception {
        Harness.drag(c, 20, 100, 220, 250);
        int[] drawn = pixels(c.getImage());
        saveAs("first");
        c = Harness.canvas();
        // Saving under a name makes it the current file name.
        assertEquals("first", c.getFileName());

        Harness.tap(Harness.file(c), 120, NEW);
        c = Harness.canvas();
        assertNull(c.getFileName());
        // (120, 175) lies on the diagonal from (20, 100) to (220, 250), so white there shows that
        // New cleared the picture.
        assertEquals(0xFFFFFF, Harness.pixel(c, 120, 175));
        Harness.drag(c, 20, 300, 220, 300);
        assertEquals(0x000000, Harness.pixel(c, 120, 300));

        PaintManagerList list = manage();
        // The manager list ends with a "..." row after the saved names.
        assertEquals("...", list.getString(list.size() - 1));
        list.setSelectedIndex(indexOf(list, "first"), true);
        command(list, "Open");
        c = Harness.canvas();
        // Open restores every pixel and the name.
        assertArrayEquals(drawn, pixels(c.getImage()));
        assertEquals("first", c.getFileName());
    }

    static int indexOf(PaintManagerList list, String name) {
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).equals(name))
                return i;
        return -1;
    }

    @Test
    public void saveAsRefusesAnEmptyOrTakenName() throws Exception {
        saveAs("taken");
        c = Harness.canvas();
        // A name made only of spaces is refused.
        SaveAsForm form = saveAs("  ");
        assertEquals("Please enter a file name.", ((StringItem) form.get(1)).getText());
        ((TextField) form.get(0)).setString("taken");
        command(form, "Save");
        assertEquals("A file with this name already exists.", ((StringItem) form.get(1)).getText());
        // A refused save keeps the form on screen.
        assertTrue(Harness.current() instanceof SaveAsForm);
        command(form, "Back");
        Harness.tap((FileCanvas) Harness.screen(FileCanvas.class), 196, 371);
        Harness.canvas();
    }

    @Test
    public void saveAsOfANewNameClosesEveryStoreItOpens() throws Exception {
        // Counts opens minus closes over every record store event, so zero afterwards means each
        // store that was opened was closed.
        AtomicInteger open = new AtomicInteger();
        MIDletBridge.getRecordStoreManager().setRecordListener(new ExtendedRecordListener() {
            public void recordEvent(int type, long timestamp, RecordStore store, int id) {
            }

            public void recordAdded(RecordStore store, int id) {
            }

            public void recordChanged(RecordStore store, int id) {
            }

            public void recordDeleted(RecordStore store, int id) {
            }

            public void recordStoreEvent(int type, long timestamp, String name) {
                if (type == RECORDSTORE_OPEN)
                    open.incrementAndGet();
                if (type == RECORDSTORE_CLOSE)
                    open.decrementAndGet();
            }
        });
        saveAs("new name");
        c = Harness.canvas();
        // The listener is removed before the assertion, so no later test reports to this counter.
        MIDletBridge.getRecordStoreManager().setRecordListener(null);
        assertEquals(0, open.get());
    }

    @Test
    public void saveOverwritesANamedPictureAndSendsAnUnnamedOneToSaveAs() throws Exception {
        saveAs("over");
        c = Harness.canvas();
        Harness.drag(c, 20, 250, 220, 250);
        Harness.tap(Harness.file(c), 120, SAVE);
        c = Harness.canvas();
        // Reads the record straight from the store to compare it with what is on screen.
        Image saved = RecordManager.openRecord("bpplus", "over");
        assertArrayEquals(pixels(c.getImage()), pixels(saved));
        // Drawing still works after Save returns.
        Harness.drag(c, 20, 280, 220, 280);
        assertEquals(0x000000, Harness.pixel(c, 120, 280));

        Harness.tap(Harness.file(c), 120, NEW);
        c = Harness.canvas();
        // After New there is no name, so Save opens SaveAsForm instead of writing, and Back leaves
        // without saving.
        Harness.tap(Harness.file(c), 120, SAVE);
        command(Harness.screen(SaveAsForm.class), "Back");
        Harness.tap((FileCanvas) Harness.screen(FileCanvas.class), 196, 371);
        Harness.canvas();
    }

    @Test
    public void deleteRemovesRecordAndRowButNeverTheLastRow() throws Exception {
        saveAs("gone");
        c = Harness.canvas();
        PaintManagerList list = manage();
        int rows = list.size();
        list.setSelectedIndex(indexOf(list, "gone"), true);
        command(list, "Delete");
        // Delete removes both the record and its row.
        assertFalse(RecordManager.recordExists("bpplus", "gone"));
        assertEquals(-1, indexOf(list, "gone"));
        assertEquals(rows - 1, list.size());

        // Selecting the trailing "..." row and deleting it changes nothing.
        list.setSelectedIndex(list.size() - 1, true);
        command(list, "Delete");
        assertEquals(rows - 1, list.size());
        assertEquals("...", list.getString(list.size() - 1));

        command(list, "Back");
        Harness.tap((FileCanvas) Harness.screen(FileCanvas.class), 196, 371);
        Harness.canvas();
    }

    @Test
    public void vibrateTogglesAndHelpScrollsWithinItsBounds() throws Exception {
        FileCanvas f = Harness.file(c);
        // Each tap flips vibrateEnabled, and the File menu stays current.
        Harness.tap(f, 120, VIBRATE);
        assertEquals(Boolean.FALSE, Harness.field(c, "vibrateEnabled"));
        Harness.tap(f, 120, VIBRATE);
        assertEquals(Boolean.TRUE, Harness.field(c, "vibrateEnabled"));
        assertTrue(Harness.current() instanceof FileCanvas);

        Harness.tap(f, 120, HELP);
        HelpCanvas help = (HelpCanvas) Harness.screen(HelpCanvas.class);
        // A 100 px upward drag scrolls the offset to -100.
        help.pointerPressed(120, 300);
        help.pointerDragged(120, 200);
        help.pointerReleased(120, 200);
        assertEquals(-100, Harness.field(help, "offsetY"));
        // Another 300 px would reach -400, but the offset stops at 400 - 600 - 40 = -240.
        help.pointerPressed(120, 300);
        help.pointerDragged(120, 0);
        help.pointerReleased(120, 0);
        assertEquals(400 - 600 - 40, Harness.field(help, "offsetY"));
        // Dragging down 380 px from -240 would give 140, but the offset stops at 0.
        help.pointerPressed(120, 10);
        help.pointerDragged(120, 390);
        help.pointerReleased(120, 390);
        assertEquals(0, Harness.field(help, "offsetY"));

        tap(help, 206, 381); // Back
        Harness.tap((FileCanvas) Harness.screen(FileCanvas.class), 196, 371);
        Harness.canvas();
    }

    static void tap(HelpCanvas h, int x, int y) {
        h.pointerPressed(x, y);
        h.pointerReleased(x, y);
    }

    @Test
    public void backReturnsToTheToolActiveBefore() throws Exception {
        // The eraser is picked, then the File menu is opened and left by Back without choosing
        // anything.
        Harness.tap(c, 45, 385); // eraser
        Harness.tap(Harness.file(c), 196, 371);
        c = Harness.canvas();
        Harness.drag(c, 20, 150, 220, 150);
        // Around y 150, the eraser's 10 px squares reach row 154, just as around x 120 they reach
        // 124 in DrawingTest. Black here therefore shows the eraser is still the tool, painting in
        // the selected black.
        assertEquals(0x000000, Harness.pixel(c, 120, 154));
    }
}
