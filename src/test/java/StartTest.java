/*
 * Checks that the first screen shown is a canvas that is white at every sampled point, and that
 * dragging across it draws a black line only where the pointer went.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsWhiteDrawingScreenWherePencilDrawsBlack() throws Exception {
        MIDPCanvas c = Harness.canvas();
        assertTrue(Harness.current() instanceof MIDPCanvas);
        for (int y = 0; y < 400; y += 20)
            for (int x = 0; x < 240; x += 20)
                assertEquals(0xFFFFFF, Harness.pixel(c, x, y));

        Harness.drag(c, 40, 200, 200, 200);

        assertEquals(0x000000, Harness.pixel(c, 40, 200));
        assertEquals(0x000000, Harness.pixel(c, 120, 200));
        assertEquals(0x000000, Harness.pixel(c, 200, 200));
        // Ten pixels above, below and before the stroke stay white, so the line is under 20 pixels
        // thick and does not run back past its start point.
        assertEquals(0xFFFFFF, Harness.pixel(c, 120, 190));
        assertEquals(0xFFFFFF, Harness.pixel(c, 120, 210));
        assertEquals(0xFFFFFF, Harness.pixel(c, 30, 200));
    }
}
