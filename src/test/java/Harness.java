import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once in this JVM as MicroEmulator's Headless does (240x400 touch screen,
 * record store in memory) and drives its screens as a user would. Surefire gives each test class a
 * JVM of its own.
 */
public class Harness {
    static Midlet midlet;
    /** The drawing screen's loop thread when the last tap or long press began. */
    static Thread loop;

    static synchronized Midlet midlet() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400", "Midlet"});
            waitFor(() -> current() instanceof MIDPCanvas && ((Integer) field(current(), "state")) == 2);
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** The drawing screen, once it is current again and its loop is running. */
    static MIDPCanvas canvas() throws Exception {
        midlet();
        waitFor(() -> current() instanceof MIDPCanvas && (Boolean) field(current(), "running"));
        return (MIDPCanvas) current();
    }

    /** The screen that a tap or long press on the drawing screen opened, once that loop ended. */
    static Displayable screen(Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(current()) && !loop.isAlive());
        return current();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(5);
        }
    }

    /** A tap: press and release, then wait until the loop has handled the release. */
    static void tap(MIDPCanvas c, int x, int y) throws Exception {
        loop = (Thread) field(c, "thread");
        c.pointerPressed(x, y);
        Thread.sleep(20);
        c.pointerReleased(x, y);
        waitFor(() -> !(Boolean) field(c, "released"));
    }

    /** Taps the file button and returns the File menu once the drawing screen's loop ended. */
    static FileCanvas file(MIDPCanvas c) throws Exception {
        tap(c, 195, 385);
        return (FileCanvas) screen(FileCanvas.class);
    }

    static void tap(FileCanvas f, int x, int y) {
        f.pointerPressed(x, y);
        f.pointerReleased(x, y);
    }

    /** A press held until the loop has counted its long press; the caller releases. */
    static void longPress(MIDPCanvas c, int x, int y) throws Exception {
        loop = (Thread) field(c, "thread");
        c.pointerPressed(x, y);
        waitFor(() -> !(Boolean) field(c, "pressed"));
    }

    /** A finger drawn from (x1, y1) to (x2, y2) in ten moves, then lifted. */
    static void drag(MIDPCanvas c, int x1, int y1, int x2, int y2) throws Exception {
        c.pointerPressed(x1, y1);
        Thread.sleep(10);
        for (int i = 1; i <= 10; i++) {
            c.pointerDragged(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            Thread.sleep(5);
        }
        c.pointerReleased(x2, y2);
        waitFor(() -> !(Boolean) field(c, "released"));
    }

    /** The picture's colour at (x, y), as 0xRRGGBB. */
    static int pixel(MIDPCanvas c, int x, int y) {
        int[] rgb = new int[1];
        c.getImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
