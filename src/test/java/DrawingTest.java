/*
 * Drives the drawing screen through Harness taps, long presses and drags, then reads single pixels
 * of the picture to check what each tool, colour and panel left behind. Before each test the
 * picture is cleared and the black swatch and pencil are chosen. A long press followed by a tap on
 * the same toolbox place picks that button's second tool, as with clear, circle, square and
 * rounded square.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 6 to 12: the drawing screen's tools, colours and panels. Buttons are tapped at their places
 * on the 240x400 screen: palette swatches 24 px from the top, toolbox rows at y 340 and 370.
 */
public class DrawingTest {
    static final int WHITE = 0xFFFFFF, BLACK = 0x000000;

    MIDPCanvas c;

    @Before
    public void blankPictureBlackPencil() throws Exception {
        c = Harness.canvas();
        Harness.longPress(c, 165, 385); // clear
        Harness.tap(c, 165, 385);
        Harness.tap(c, 12, 12); // black swatch
        Harness.tap(c, 15, 355); // pencil
    }

    int pixel(int x, int y) {
        return Harness.pixel(c, x, y);
    }

    @Test
    public void brushPickerSetsTheStampAndCancelKeepsIt() throws Exception {
        Harness.longPress(c, 45, 355);
        BrushCanvas picker = (BrushCanvas) Harness.screen(BrushCanvas.class);
        picker.pointerReleased(45, 355);
        picker.pointerPressed(165, 99); // the eighth brush: a 9x9 square
        picker.pointerReleased(165, 99);
        c = Harness.canvas();
        // Dragged along y 150, the 9x9 stamp covers rows 146 to 154, so row 155 stays white.
        Harness.drag(c, 60, 150, 180, 150);
        assertEquals(BLACK, pixel(120, 146));
        assertEquals(BLACK, pixel(120, 154));
        assertEquals(WHITE, pixel(120, 155));

        Harness.longPress(c, 45, 355);
        Harness.screen(BrushCanvas.class);
        picker.pointerReleased(45, 355);
        picker.pointerPressed(196, 371); // Cancel
        picker.pointerReleased(196, 371);
        c = Harness.canvas();
        // The stroke at y 250 again reaches row 254 but not 255, so Cancel kept the 9x9 brush.
        Harness.drag(c, 60, 250, 180, 250);
        assertEquals(BLACK, pixel(120, 254));
        assertEquals(WHITE, pixel(120, 255));
    }

    @Test
    public void shapesAreCommittedOneAfterAnotherWithoutTheirPreviews() throws Exception {
        Harness.tap(c, 75, 355); // line
        Harness.drag(c, 10, 80, 70, 120);
        Harness.tap(c, 105, 355); // arc
        Harness.drag(c, 90, 80, 150, 120);
        Harness.tap(c, 135, 355); // ellipse
        Harness.drag(c, 170, 80, 230, 120);
        Harness.longPress(c, 135, 355); // circle
        Harness.tap(c, 135, 355);
        Harness.drag(c, 10, 160, 70, 200);
        Harness.tap(c, 165, 355); // rectangle
        Harness.drag(c, 90, 160, 150, 200);
        Harness.longPress(c, 165, 355); // square
        Harness.tap(c, 165, 355);
        Harness.drag(c, 170, 160, 230, 200);
        Harness.tap(c, 195, 355); // rounded rectangle
        Harness.drag(c, 10, 240, 70, 280);
        Harness.longPress(c, 195, 355); // rounded square
        Harness.tap(c, 195, 355);
        Harness.drag(c, 90, 240, 150, 280);
        // A long press and a tap step back from square to rectangle, and the taps at x 225 before
        // and after the drag bracket the one filled shape.
        Harness.longPress(c, 165, 355); // back to rectangle, filled
        Harness.tap(c, 165, 355);
        Harness.tap(c, 225, 355);
        Harness.drag(c, 170, 240, 230, 280);
        Harness.tap(c, 225, 355);

        assertEquals("line", BLACK, pixel(40, 100));
        assertEquals("line", WHITE, pixel(10, 120));
        // The drag's box spans x 90 to 150 around the centre (120, 100). Its right middle, (150,
        // 100), is 0 degrees; its left middle, (90, 100), is 180 degrees and lies beyond the arc.
        assertEquals("arc from 0 degrees", BLACK, pixel(150, 100));
        assertEquals("arc stops at 30 degrees", WHITE, pixel(90, 100));
        assertEquals("ellipse", BLACK, pixel(200, 80));
        assertEquals("ellipse", BLACK, pixel(170, 100));
        assertEquals("ellipse", WHITE, pixel(170, 80));
        // The pixels match a circle of diameter 40, the drag's height, centred at (30, 180): its
        // top is at (30, 160), its right edge at (50, 180), and x 60 lies outside it.
        assertEquals("circle", BLACK, pixel(30, 160));
        assertEquals("circle", BLACK, pixel(50, 180));
        assertEquals("circle", WHITE, pixel(60, 180));
        assertEquals("rectangle", BLACK, pixel(90, 160));
        assertEquals("rectangle", BLACK, pixel(150, 200));
        // The drag's fifth move passes (120, 180), a corner of that frame's preview rectangle, so
        // white here shows the previews were not kept.
        assertEquals("rectangle's preview", WHITE, pixel(120, 180));
        // The 40 px height sets the side, so the square spans x 170 to 210 and stops short of 230.
        assertEquals("square", BLACK, pixel(210, 180));
        assertEquals("square", WHITE, pixel(230, 180));
        assertEquals("rounded rectangle", BLACK, pixel(40, 240));
        assertEquals("rounded rectangle", WHITE, pixel(10, 240));
        assertEquals("rounded square", BLACK, pixel(130, 260));
        assertEquals("rounded square", WHITE, pixel(150, 260));
        assertEquals("filled rectangle", BLACK, pixel(200, 260));
    }

    @Test
    public void eraserPaintsTenPixelSquaresInTheSelectedColour() throws Exception {
        Harness.drag(c, 20, 200, 220, 200);
        Harness.tap(c, 12, 36); // white swatch
        Harness.tap(c, 45, 385); // eraser
        // Eraser squares 10 px wide, centred on x 120, cover x 115 to 124, so x 126 keeps the
        // black line.
        Harness.drag(c, 120, 150, 120, 250);
        assertEquals(WHITE, pixel(120, 200));
        assertEquals(WHITE, pixel(115, 200));
        assertEquals(WHITE, pixel(124, 200));
        assertEquals(BLACK, pixel(126, 200));
        assertEquals(BLACK, pixel(40, 200));
    }

    @Test
    public void undoAndRedoAStrokeAndUndoAClear() throws Exception {
        Harness.drag(c, 20, 120, 220, 120);
        Harness.drag(c, 20, 200, 220, 200);
        // Undo removes only the latest stroke and leaves the one at y 120.
        Harness.tap(c, 105, 385); // undo
        assertEquals(BLACK, pixel(120, 120));
        assertEquals(WHITE, pixel(120, 200));
        Harness.tap(c, 135, 385); // redo
        assertEquals(BLACK, pixel(120, 200));

        Harness.longPress(c, 165, 385); // clear
        Harness.tap(c, 165, 385);
        assertEquals(WHITE, pixel(120, 120));
        assertEquals(WHITE, pixel(120, 200));
        // One undo brings back both strokes, so the clear counts as a single step.
        Harness.tap(c, 105, 385);
        assertEquals(BLACK, pixel(120, 120));
        assertEquals(BLACK, pixel(120, 200));
    }

    @Test
    public void swatchTapSelectsAndPickerOkWritesTheColourCancelLeavesIt() throws Exception {
        Harness.tap(c, 84, 12); // red
        Harness.drag(c, 20, 100, 220, 100);
        assertEquals(0xFF0000, pixel(120, 100));

        Harness.longPress(c, 12, 36);
        ColorPickerCanvas picker = (ColorPickerCanvas) Harness.screen(ColorPickerCanvas.class);
        picker.pointerReleased(12, 36);
        // The red slider puts 255 at y 55 and one less for each pixel lower, so y 110 gives 200
        // (as in LifecycleTest.pickRed).
        picker.pointerPressed(45, 110); // red 200
        picker.pointerPressed(120, 210); // green 100
        picker.pointerDragged(195, 250); // blue 60
        picker.pointerDragged(195, 260); // blue 50
        picker.pointerReleased(132, 371); // OK
        c = Harness.canvas();
        // With 24 px swatches, ten fit across the 240 px screen, so (12, 36), in column 0 of row
        // 1, is index 10.
        ColorBox swatch = ((ColorPallete) Harness.field(c, "colorPalette")).getColorBoxes()[10];
        assertEquals(200, swatch.getRed());
        assertEquals(100, swatch.getGreen());
        assertEquals(50, swatch.getBlue());
        Harness.drag(c, 20, 200, 220, 200);
        // In hex, 200, 100 and 50 are C8, 64 and 32.
        assertEquals(0xC86432, pixel(120, 200));

        Harness.longPress(c, 12, 36);
        Harness.screen(ColorPickerCanvas.class);
        picker.pointerReleased(12, 36);
        picker.pointerPressed(45, 300);
        picker.pointerReleased(196, 371); // Cancel
        c = Harness.canvas();
        assertEquals(200, swatch.getRed());
    }

    @Test
    public void arrowsSlideThePaletteUpAndTheToolboxDownAndBack() throws Exception {
        ColorPallete palette = (ColorPallete) Harness.field(c, "colorPalette");
        ToolBox toolBox = (ToolBox) Harness.field(c, "toolBox");
        // Tapping this arrow slides the palette up by 48, two 24 px rows, and the tap near the top
        // brings it back.
        Harness.tap(c, 225, 60);
        assertEquals(-48, palette.getY());
        Harness.tap(c, 225, 10);
        assertEquals(0, palette.getY());

        // The toolbox moves down 60 px, from 320 to 380, then back, and no other screen opens.
        Harness.tap(c, 225, 330);
        assertEquals(380, toolBox.getY());
        Harness.tap(c, 225, 390);
        assertEquals(320, toolBox.getY());
        assertTrue(Harness.current() instanceof MIDPCanvas);
    }
}
