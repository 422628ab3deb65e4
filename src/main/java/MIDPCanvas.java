/*
 * Finger-painting screen for a touch phone that shows a splash, loads the saved palette settings
 * and then runs a polling loop on its own thread. The pointer callbacks record coordinates and
 * draw freehand strokes straight to the screen buffer. run() reacts to the recorded press, drag
 * and release: it commits strokes into paintImage through paintTo, and it handles the undo, redo
 * and palette controls. callBack is the single entry for named events from the file menu, forms,
 * list, colour picker and brush screens, and most of those events return here. The loop must be
 * stopped before another screen is shown, and showNotify or resume restart it.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import net.sourceforge.mobilebio.png.Encoder;

/**
 * Drawing canvas driven by its own polling thread. The pointer callbacks only record coordinates
 * and set the pressed/dragging/released flags; run() acts on them. State 0 shows the splash, state
 * 1 calls init(), and state 2 is the event loop. The loop clears released once it has handled
 * it, so each release is handled exactly once.
 */
public class MIDPCanvas extends GameCanvas implements Runnable {
    /**
     * Used only to end the application on the exit event.
     */
    private Midlet midlet;
    /**
     * Used to switch screens and to vibrate on taps when vibration is on.
     */
    private Display display;

    /**
     * Replaced with a new thread each time the loop restarts in showNotify or resume. An old
     * thread ends on its own once it sees running cleared.
     */
    private Thread thread = null;
    /**
     * 2500 ms while the splash is up, so it stays visible before init; set to 1 ms once the loop
     * reaches state 2.
     */
    private int sleepDelay;

    private FileCanvas fileCanvas;
    private SaveAsForm saveAsForm;
    private PaintManagerList paintManagerList;
    private UploadForm uploadForm;
    private HelpCanvas helpCanvas;
    /**
     * Record name the drawing was last saved or opened under. Null means unsaved, so a plain save
     * goes to the Save As form, and deleting the current file from the list resets it to null.
     */
    private String fileName;

    private ColorPickerCanvas colorPickerCanvas;
    private BrushCanvas brushCanvas;

    /**
     * These three hold the settings that RecordManager loads at init and writes back in stop() and
     * on exit; they are also handed to UploadForm.
     */
    private Vector addresses;
    /**
     * Starts as one empty entry, and so does emails, until init loads saved settings.
     */
    private String[] names;
    private String[] emails;

    /**
     * Besides driving run(), it gates showNotify: the loop is only restarted in state 2, because
     * in states 0 and 1 the constructor's thread is still working.
     */
    private int state;
    /**
     * Loop condition of run(). It is cleared by stop() and hideNotify and before a transition to
     * another screen, so that only one thread drives the canvas.
     */
    private boolean running;
    private boolean vibrateEnabled;
    private boolean dragging;
    private boolean pressed;
    private boolean released;
    /**
     * Counts loop passes while a press lasts. With the 1 ms sleep, 201 passes means at least about
     * 200 ms. It is reset on release and when a long press fires, and it stops growing once a drag
     * clears pressed.
     */
    private int holdCount;

    private ToolBox toolBox;
    private ColorPallete colorPalette;

    /**
     * These values must stay equal to ToolBox's, since selectedTool is taken from
     * ToolBox.getSelectedTool() and setToLastTool().
     */
    public final int PENCIL = 0;
    /**
     * BRUSH and ERASER record into points; PENCIL records into lines.
     */
    public final int BRUSH = 1;
    public final int LINE = 2;
    public final int ARC = 3;
    public final int ELIPSE = 4;
    public final int CIRCLE = 5;
    public final int RECTANGLE = 6;
    public final int SQUARE = 7;
    public final int ROUNDED_RECTANGLE = 8;
    public final int ROUNDED_SQUARE = 9;
    public final int FILL = 10;
    public final int ERASER = 11;
    /**
     * CAMERA has no branch in this class; CLEAR and FILE are handled in run() rather than in
     * paintTo.
     */
    public final int CAMERA = 12;
    public final int CLEAR = 13;
    public final int FILE = 14;
    /**
     * Index into the constants above, as returned by ToolBox. It is restored with setToLastTool
     * after file-menu and clear actions.
     */
    private int selectedTool;

    /**
     * Pencil segments of the stroke in progress. They are replayed into paintImage on release and
     * then emptied.
     */
    private Vector lines;
    /**
     * Top-left corners of brush stamps or eraser squares for the stroke in progress. They are
     * replayed and cleared on release like lines.
     */
    private Vector points;

    /**
     * Holds the committed drawing without the palette and toolbox overlays. The screen is rebuilt
     * from it before overlays are painted.
     */
    private Image paintImage;
    /**
     * Snapshot of paintImage taken just before each commit, clear, new file or open. Undo copies
     * it back.
     */
    private Image undoImage;
    /**
     * Filled by undo with the picture being undone, so redo can put it back.
     */
    private Image redoImage;
    /**
     * The GameCanvas off-screen buffer. Live strokes and previews go here and only reach the
     * display on flushGraphics.
     */
    private Graphics screenGraphics;
    private Graphics paintGraphics;
    private Graphics undoGraphics;
    private Graphics redoGraphics;

    /**
     * True from a press inside the drawing band until the release commits the stroke. While true,
     * releases over the toolbox or palette are treated as stroke ends, and long presses do
     * nothing.
     */
    private boolean drawing;

    /**
     * Press position; shape tools draw from here to curX/curY.
     */
    private int startX;
    private int startY;
    /**
     * Where the finger lifted. It is used only to hit-test the toolbox and palette; shapes end at
     * the last dragged point instead.
     */
    private int releaseX;
    private int releaseY;
    /**
     * Previous and current drag points. The pencil draws the segment between them on each drag
     * event.
     */
    private int prevX;
    private int prevY;
    private int curX;
    private int curY;

    /*
     ** Constructors
     */

    public MIDPCanvas(Midlet midlet, Display display) {
        // true suppresses key events, so only pointer input drives the canvas.
        super(true);
        this.midlet = midlet;
        this.display = display;
        setFullScreenMode(true);

        // Obtained once; every later draw to the screen uses this buffer and then flushes it.
        screenGraphics = getGraphics();

        state = 0;
        running = true;
        released = false;
        pressed = false;
        dragging = false;
        drawing = false;
        holdCount = 0;

        vibrateEnabled = true;

        // Initial capacities only; the vectors grow for longer strokes.
        lines = new Vector(256);
        points = new Vector(256);

        addresses = new Vector(10);

        names = new String[1];
        names[0] = "";

        emails = new String[1];
        emails[0] = "";

        sleepDelay = 2500;

        // The loop is started from the constructor, so the splash and init run on this thread, not
        // on the caller's.
        thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /*
     ** Member Methods
     */

    public void init() throws IOException {
        // Created first because the settings load below fills its colour boxes.
        this.colorPalette = new ColorPallete(this, 0, 0);

        // A false result from getSettings leads to recordSettings with the current palette and
        // contact arrays, so a first run writes the defaults.
        if (RecordManager.getSettings("bpplus", colorPalette.getColorBoxes(), names, emails, addresses) == false) {
            RecordManager.recordSettings("bpplus", colorPalette.getColorBoxes(), names, emails, addresses);
        }

        // Placed with its top at the screen bottom and then lifted by its own height, so it starts
        // fully visible and flush with the bottom edge.
        this.toolBox = new ToolBox(this, 0, getHeight());
        this.toolBox.translateY(-this.toolBox.getHeight());

        this.selectedTool = this.PENCIL;

        // Screen-sized, filled white; the first frame shows the blank page.
        this.paintImage = Image.createImage(getWidth(), getHeight());
        this.paintGraphics = this.paintImage.getGraphics();
        this.paintGraphics.setColor(255, 255, 255);
        this.paintGraphics.fillRect(0, 0, getWidth(), getHeight());
        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Undo and redo images also start white, so undo before any stroke yields a blank page.
        this.undoImage = Image.createImage(getWidth(), getHeight());
        this.undoGraphics = this.undoImage.getGraphics();
        this.undoGraphics.setColor(255, 255, 255);
        this.undoGraphics.fillRect(0, 0, getWidth(), getHeight());

        this.redoImage = Image.createImage(getWidth(), getHeight());
        this.redoGraphics = this.redoImage.getGraphics();
        this.redoGraphics.setColor(255, 255, 255);
        this.redoGraphics.fillRect(0, 0, getWidth(), getHeight());

        this.colorPickerCanvas = new ColorPickerCanvas(this);
        this.brushCanvas = new BrushCanvas(this);
        this.fileCanvas = new FileCanvas(this);

        this.paintManagerList = new PaintManagerList(this);
        RecordManager.recordList("bpplus", this.paintManagerList);

        this.saveAsForm = new SaveAsForm(this, this.paintManagerList);

        // fileName has not been assigned yet here, so UploadForm receives null.
        this.uploadForm = new UploadForm(this, this.fileName, names, emails, addresses);

        this.helpCanvas = new HelpCanvas(this, this.display);

        this.fileName = null;
    }

    public String getFileName() {
        return this.fileName;
    }

    public Image getImage() {
        return this.paintImage;
    }

    /**
     * Clears the touch flags first, so the press or release that led away from this screen is not
     * handled again when the loop restarts. Branches that return leave another screen current. The
     * others fall through to the full repaint at the end, and setCurrent(this) there brings this
     * canvas back, which restarts the loop through showNotify.
     */
    public void callBack(String sourceName) {
        this.dragging = false;
        this.released = false;
        this.pressed = false;

        if (this.vibrateEnabled)
            this.display.vibrate(40);

        if (sourceName.equals("colorPickerCanvasOK")) {
            // The picker's red, green and blue values are written into whichever palette box is
            // selected, and then only the palette strip is flushed.
            this.colorPalette.getSelectedColorBox().setRed(this.colorPickerCanvas.getRed());
            this.colorPalette.getSelectedColorBox().setGreen(this.colorPickerCanvas.getGreen());
            this.colorPalette.getSelectedColorBox().setBlue(this.colorPickerCanvas.getBlue());
            this.colorPalette.paint(screenGraphics);
            this.flushGraphics(0, colorPalette.getY(), getWidth(), colorPalette.getHeight());
        } else if (sourceName.equals("fileCanvasNew")) {
            // New page: the name is dropped so the next save asks for one, and undo is set to the
            // blank page as well.
            this.fileName = null;
            this.paintGraphics.setColor(255, 255, 255);
            this.paintGraphics.fillRect(0, 0, getWidth(), getHeight());
            this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            this.undoGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // FILE became the selected tool when the file menu was opened, so this and the other
            // return paths go back to the previous drawing tool.
            this.selectedTool = this.toolBox.setToLastTool();
        } else if (sourceName.equals("fileCanvasManage")) {
            this.paintManagerList.setName(this.fileName);
            this.display.setCurrent(this.paintManagerList);
            return;
        } else if (sourceName.equals("fileCanvasUpload")) {
            try {
                // PNG-encodes the committed drawing, without overlays. If encoding throws, the
                // method returns and the file screen stays current.
                byte[] b = Encoder.toPNG(this.paintImage);
                this.uploadForm.setData(b);
                this.display.setCurrent(this.uploadForm);
                return;
            } catch (Exception e) {
                return;
            }
        } else if (sourceName.equals("fileCanvasSave")) {
            if (this.fileName == null) {
                this.display.setCurrent(this.saveAsForm);
                return;
            } else {
                // A drawing that already has a name is overwritten in place without showing the
                // form.
                RecordManager.overwriteRecord("bpplus", this.fileName, this.paintImage);
                this.selectedTool = this.toolBox.setToLastTool();
            }
        } else if (sourceName.equals("fileCanvasSaveAs")) {
            this.display.setCurrent(this.saveAsForm);
            return;
        } else if (sourceName.equals("fileCanvasHelp")) {
            this.display.setCurrent(this.helpCanvas);
            return;
        } else if (sourceName.equals("fileCanvasVibrate")) {
            // Only the flag flips; the return keeps the file screen up.
            this.vibrateEnabled = !this.vibrateEnabled;
            this.selectedTool = this.toolBox.setToLastTool();
            return;
        } else if (sourceName.equals("emailFormBack")) {
            this.display.setCurrent(this.fileCanvas);
            return;
        } else if (sourceName.equals("helpCanvasBack")) {
            this.display.setCurrent(this.fileCanvas);
            return;
        } else if (sourceName.equals("fileCanvasExit")) {
            // Settings are persisted before the application ends.
            RecordManager.overwriteRecordSettings("bpplus", this.colorPalette.getColorBoxes(), names, emails, addresses);
            this.midlet.exitApp();
        } else if (sourceName.equals("fileCanvasBack")) {
            this.selectedTool = this.toolBox.setToLastTool();
        } else if (sourceName.equals("saveAsFormSave")) {
            // When addRecord reports success, the name goes in just before the list's last entry.
            // That entry is kept at the end: listDelete refuses to remove it.
            this.fileName = this.saveAsForm.fileName();
            if (RecordManager.addRecord("bpplus", this.fileName, this.paintImage)) {
                this.paintManagerList.insert(this.paintManagerList.size() - 1, this.fileName, null);
            }
            this.selectedTool = this.toolBox.setToLastTool();
        } else if (sourceName.equals("saveAsFormBack")) {
            this.display.setCurrent(this.fileCanvas);
            return;
        } else if (sourceName.equals("listOpen")) {
            Image image;
            // A null result from openRecord leaves both the name and the picture unchanged.
            if ((image = RecordManager.openRecord("bpplus", this.paintManagerList.fileName())) != null) {
                this.fileName = this.paintManagerList.fileName();
                // The opened image is drawn over paintImage, and undo is then set to the result,
                // so undo cannot go back past the open.
                this.paintGraphics.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
                this.undoGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            this.selectedTool = this.toolBox.setToLastTool();
        } else if (sourceName.equals("listDelete")) {
            // The last index is the fixed entry noted above, so deleting it does nothing.
            if (this.paintManagerList.getSelectedIndex() == this.paintManagerList.size() - 1)
                return;
            if (this.fileName != null && this.fileName.equals(this.paintManagerList.fileName()))
                this.fileName = null;
            // The record goes first, then the list row; the list stays on screen for further
            // edits.
            RecordManager.deleteRecord("bpplus", this.paintManagerList.fileName());
            int index = this.paintManagerList.getSelectedIndex();
            this.paintManagerList.delete(index);
            return;
        } else if (sourceName.equals("listBack")) {
            this.display.setCurrent(this.fileCanvas);
            return;
        } else if (sourceName.equals("brushCanvasOK")) {
            // The brush is set and then the selection is reread, since ToolBox reports the tool
            // after the brush change.
            this.toolBox.setBrush(this.brushCanvas.getBrush());
            this.selectedTool = this.toolBox.getSelectedTool();
        }

        // Shared ending: rebuild the screen from paintImage with both overlays, then make this
        // canvas current again.
        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        this.colorPalette.paint(this.screenGraphics);
        this.toolBox.paint(this.screenGraphics);
        this.flushGraphics();
        this.display.setCurrent(this);
    }

    /**
     * Called when the canvas becomes visible, including after setCurrent(this) in callBack.
     */
    protected void showNotify() {
        if (this.state == 2) {
            this.thread = new Thread(this);
            this.thread.setPriority(Thread.MAX_PRIORITY);
            this.running = true;
            this.thread.start();
        }
    }

    /**
     * stop() saves settings and clears running, and the thread reference is dropped. The running
     * thread leaves its loop once its current pass and sleep finish.
     */
    protected void hideNotify() {
        this.stop();
        this.running = false;
        this.thread = null;
    }

    /**
     * One pass per iteration: act on the current state, then sleep sleepDelay. State changes are
     * made inside the switch, so a state takes effect on the next pass.
     */
    public void run() {

        while (this.running) {
            switch (this.state) {
                case 0:
                    try {
                        // Any failure while drawing the splash is swallowed, and the state still
                        // moves to 1.
                        Image logo = Image.createImage("/images/navigation/title.png");
                        this.screenGraphics.drawImage(logo, getWidth() / 2, 50,
                                Graphics.TOP | Graphics.HCENTER);
                        this.screenGraphics.setColor(0, 0, 0);
                        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                        this.screenGraphics.setFont(font);
                        int y = logo.getHeight() + 100;
                        this.screenGraphics.drawString("Version 3.2", getWidth() / 2, y,
                                Graphics.TOP | Graphics.HCENTER);
                        y += font.getHeight();
                        this.screenGraphics.drawString("Sample Paint Studio", getWidth() / 2, y,
                                Graphics.TOP | Graphics.HCENTER);
                        y += font.getHeight();
                        this.screenGraphics.drawString("Copyright 2009", getWidth() / 2, y,
                                Graphics.TOP | Graphics.HCENTER);
                        y += font.getHeight();
                        this.screenGraphics.drawString("All Rights Reserved.", getWidth() / 2, y,
                                Graphics.TOP | Graphics.HCENTER);
                        y += 45;
                        Image logoBanner = Image.createImage("/images/navigation/banner_logo.gif");
                        this.screenGraphics.drawImage(logoBanner, getWidth() / 2, y,
                                Graphics.VCENTER | Graphics.HCENTER);
                        this.flushGraphics();
                    } catch (Exception e) {
                    }
                    // The next pass comes only after the 2500 ms sleep, which keeps the splash on
                    // screen.
                    this.state = 1;
                    break;
                case 1:
                    try {
                        // A failure in init is swallowed, and the lines below then need
                        // colorPalette and toolBox to have been created.
                        init();
                    } catch (Exception e) {
                    }

                    this.colorPalette.paint(this.screenGraphics);
                    this.toolBox.paint(this.screenGraphics);
                    this.flushGraphics();
                    // From here on the loop polls about once per millisecond.
                    this.sleepDelay = 1;
                    this.state = 2;
                    break;
                case 2:
                    // Release handling comes first. Within it, a release on or below the toolbox
                    // top counts as a toolbox tap only when no stroke is in progress.
                    if (this.released) {
                        if (this.releaseY >= this.toolBox.getY() && !this.drawing) {
                            if (this.vibrateEnabled)
                                this.display.vibrate(50);

                            if (this.toolBox.isUndoReleased(this.releaseX, this.releaseY)) {
                                // Undo: the screen shows the snapshot, redo keeps the current
                                // picture, and paintImage becomes the snapshot. undoImage itself
                                // is not changed, so a second undo shows the same picture.
                                this.screenGraphics.drawImage(this.undoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                this.redoGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                this.paintGraphics.drawImage(this.undoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                this.colorPalette.paint(this.screenGraphics);
                                this.toolBox.paint(this.screenGraphics);
                                this.flushGraphics();
                            } else if (this.toolBox.isRedoReleased(this.releaseX, this.releaseY)) {
                                this.screenGraphics.drawImage(this.redoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                // Redo restores the picture saved by the last undo into both the
                                // screen and paintImage.
                                this.paintGraphics.drawImage(this.redoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                this.colorPalette.paint(this.screenGraphics);
                                this.toolBox.paint(this.screenGraphics);
                                this.flushGraphics();
                            } else if (this.toolBox.isReleased(this.releaseX, this.releaseY)) {
                                // Tool selection is read back from the toolbox after it hit-tests
                                // the release.
                                this.selectedTool = this.toolBox.getSelectedTool();
                            }

                            // Checked separately from the undo, redo and tool chain above, so it
                            // runs whichever of those matched.
                            if (this.toolBox.isArrowButtonReleased(this.releaseX, this.releaseY)) {
                                if (this.toolBox.getY() + (this.toolBox.getHeight() - this.toolBox.getBoxesHeight()) < getHeight()) {
                                    // Collapse: slide down 15 px every 20 ms until at most
                                    // the arrow row (height less boxesHeight) stays on screen.
                                    // Steps can overshoot. Example: screen 320, height 100, boxesHeight 40;
                                    // y goes 220, 235, 250, 265 and stops, leaving 55 px visible.
                                    while (this.toolBox.getY() + (this.toolBox.getHeight() - this.toolBox.getBoxesHeight()) < getHeight()) {
                                        this.toolBox.translateY(15);
                                        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                        this.colorPalette.paint(this.screenGraphics);
                                        this.toolBox.paint(this.screenGraphics);
                                        this.flushGraphics();
                                        try {
                                            Thread.sleep(20);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    // Expand: slide up 15 px per frame until y is no more than the
                                    // screen height minus the toolbox height. Example: screen 320,
                                    // height 100, boxesHeight 40; from y 265 it goes 250, 235, 220
                                    // and stops, because 220 + 60 is not greater than 280.
                                    while (this.toolBox.getY() + (this.toolBox.getHeight() - this.toolBox.getBoxesHeight()) > getHeight() - this.toolBox.getBoxesHeight()) {
                                        this.toolBox.translateY(-15);
                                        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                        this.colorPalette.paint(this.screenGraphics);
                                        this.toolBox.paint(this.screenGraphics);
                                        this.flushGraphics();
                                        try {
                                            Thread.sleep(20);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else if (this.selectedTool == this.FILE) {
                                // Leaving for the file menu: stop the loop and save settings,
                                // slide the file screen's image in frame by frame on this thread,
                                // then show the file screen. Its events come back through
                                // callBack.
                                this.running = false;
                                stop();
                                Transition transition = new Transition(this.screenGraphics, this.fileCanvas.getImage(), this.getWidth(), 0, -40);
                                while (transition.isTransitioning()) {
                                    transition.step();
                                    this.flushGraphics();
                                }
                                this.display.setCurrent(this.fileCanvas);
                            } else {
                                // Any other toolbox tap only repaints the toolbox strip to show
                                // the new selection.
                                this.toolBox.paint(this.screenGraphics);
                                this.flushGraphics(0, this.toolBox.getY(), this.getWidth(), this.toolBox.getHeight());
                            }
                        } else if (this.releaseY >= this.colorPalette.getY() && this.releaseY <= this.colorPalette.getY() + this.colorPalette.getHeight() && !this.drawing) {
                            if (this.vibrateEnabled)
                                this.display.vibrate(50);

                            if (this.colorPalette.isReleased(this.releaseX, this.releaseY)) {
                                this.colorPalette.paint(this.screenGraphics);
                                this.flushGraphics(0, this.colorPalette.getY(), this.getWidth(), this.colorPalette.getHeight());
                            } else if (this.colorPalette.isArrowButtonReleased(this.releaseX, this.releaseY)) {
                                // Collapse: slide up 12 px per frame until y is at most
                                // -boxesHeight, leaving only the arrow row. Example: boxesHeight
                                // 30; y goes 0, -12, -24, -36 and stops, overshooting by 6. The
                                // else branch slides back down until y reaches at least 0.
                                if (this.colorPalette.getY() > -this.colorPalette.getBoxesHeight()) {
                                    while (this.colorPalette.getY() > -this.colorPalette.getBoxesHeight()) {
                                        this.colorPalette.translateY(-12);
                                        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                        this.colorPalette.paint(this.screenGraphics);
                                        this.toolBox.paint(this.screenGraphics);
                                        this.flushGraphics();
                                        try {
                                            Thread.sleep(20);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    while (this.colorPalette.getY() < 0) {
                                        this.colorPalette.translateY(12);
                                        this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                        this.colorPalette.paint(this.screenGraphics);
                                        this.toolBox.paint(this.screenGraphics);
                                        this.flushGraphics();
                                        try {
                                            Thread.sleep(20);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        } else {
                            // Commit a stroke. The undo snapshot is taken first, then paintTo
                            // draws into paintImage. released is still true at this point, so
                            // pencil, brush and eraser replay their whole recorded lists, and
                            // shapes draw from start to the last dragged point.
                            this.undoGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            this.paintTo(this.paintGraphics);
                            // The recorded lists are emptied only after the replay, so the next
                            // stroke starts fresh.
                            if (this.selectedTool == this.PENCIL)
                                this.lines.removeAllElements();

                            if (this.selectedTool == this.BRUSH || this.selectedTool == this.ERASER)
                                this.points.removeAllElements();

                            if (this.selectedTool == this.FILL) {
                                this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                // The refresh band runs from 5 px above the palette bottom to 5 px
                                // below the toolbox top. Example: palette y 0, height 40, toolbox
                                // y 220 gives y 35, height 190. The same band is used for every
                                // stroke refresh.
                                this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                            }
                            this.drawing = false;

                            // A committed stroke makes undo available again; the toolbox is
                            // repainted when that changes the undo and redo buttons.
                            if (this.toolBox.undoRedoReset()) {
                                this.toolBox.paint(this.screenGraphics);
                                this.flushGraphics(0, this.toolBox.getY(), this.getWidth(), this.toolBox.getHeight());
                            }
                        }
                        // Cleared only after paintTo has run, because paintTo depends on released
                        // being true to replay strokes.
                        this.released = false;
                    } else {
                        if (this.pressed) {
                            // The drawing band is strictly between the palette bottom and the
                            // toolbox top, which is narrower than the 5 px-padded band that drags
                            // accept.
                            if (this.startY > this.colorPalette.getY() + this.colorPalette.getHeight() && this.startY < this.toolBox.getY()) {
                                this.drawing = true;
                                if (this.selectedTool == this.PENCIL || this.selectedTool == this.ERASER) {
                                    if (this.selectedTool == this.PENCIL)
                                        this.lines.addElement(new Line(this.startX, this.startY, this.startX, this.startY));

                                    if (this.selectedTool == this.ERASER)
                                        this.points.addElement(new Point(this.startX - 5, this.startY - 5));

                                    this.paintTo(this.screenGraphics);
                                    this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                                }
                            }

                            // long press outside the drawing area
                            this.holdCount++;
                            // Fires only for presses that did not start a stroke. Clearing pressed
                            // keeps it from firing again before the next press.
                            if (this.holdCount > 200 && !this.drawing) {
                                if (this.vibrateEnabled)
                                    this.display.vibrate(50);

                                this.holdCount = 0;
                                this.pressed = false;

                                // The palette long-press area is its top to top + boxesHeight, not
                                // the full height, so the arrow row is excluded.
                                if (this.startY >= this.colorPalette.getY() && this.startY <= this.colorPalette.getY() + this.colorPalette.getBoxesHeight()) {
                                    if (this.colorPalette.isPressed(this.startX, this.startY)) {
                                        // The picker opens with the selected box's colour; the
                                        // result comes back through callBack as
                                        // colorPickerCanvasOK.
                                        this.colorPickerCanvas.setColor(this.colorPalette.getSelectedColorBox().getRed(), this.colorPalette.getSelectedColorBox().getGreen(), this.colorPalette.getSelectedColorBox().getBlue());
                                        this.running = false;
                                        stop();
                                        Transition transition = new Transition(this.screenGraphics, this.colorPickerCanvas.getImage(), this.getWidth(), 0, -40);
                                        while (transition.isTransitioning()) {
                                            transition.step();
                                            this.flushGraphics();
                                        }
                                        this.display.setCurrent(this.colorPickerCanvas);
                                    }
                                } else if (this.startY > this.toolBox.getY() && this.toolBox.isPressed(this.startX, this.startY)) {
                                    this.selectedTool = this.toolBox.getSelectedTool();
                                    if (this.selectedTool == this.BRUSH) {
                                        this.running = false;
                                        stop();
                                        Transition transition = new Transition(this.screenGraphics, this.brushCanvas.getImage(), this.getWidth(), 0, -40);
                                        while (transition.isTransitioning()) {
                                            transition.step();
                                            this.flushGraphics();
                                        }
                                        this.display.setCurrent(this.brushCanvas);
                                    } else if (this.selectedTool == this.CLEAR) {
                                        // The picture is snapshotted before the wipe, so the clear
                                        // can be undone.
                                        this.undoGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                        this.screenGraphics.setColor(255, 255, 255);
                                        this.screenGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                                        this.paintGraphics.setColor(255, 255, 255);
                                        this.paintGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                                        this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                                        this.selectedTool = this.toolBox.setToLastTool();

                                        if (this.toolBox.undoRedoReset()) {
                                            this.toolBox.paint(this.screenGraphics);
                                            this.flushGraphics(0, this.toolBox.getY(), this.getWidth(), this.toolBox.getHeight());
                                        }
                                    } else {
                                        this.toolBox.paint(this.screenGraphics);
                                        this.flushGraphics(0, this.toolBox.getY(), this.getWidth(), this.toolBox.getHeight());
                                    }
                                }
                            }
                        } else if (this.dragging) {
                            // Freehand tools draw in pointerDragged, so the loop does nothing for
                            // them during a drag.
                            switch (this.selectedTool) {
                                case PENCIL:
                                case BRUSH:
                                case FILL:
                                case ERASER:
                                    break;
                                default:
                                    // Shape preview: restore the committed picture first, so the
                                    // previous preview is erased, then draw the shape to the
                                    // current point on the screen buffer only.
                                    this.screenGraphics.drawImage(this.paintImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                                    this.paintTo(this.screenGraphics);
                                    this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                                    break;
                            }
                        }
                    }
                    break;
            }
            try {
                // An interrupt only prints the trace; the loop continues while running is true.
                Thread.sleep(this.sleepDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before every screen switch and from hideNotify, so the palette and contact settings
     * are saved each time the loop stops.
     */
    public void stop() {
        RecordManager.overwriteRecordSettings("bpplus", this.colorPalette.getColorBoxes(), names, emails, addresses);
        this.running = false;
    }

    /**
     * Unlike showNotify this does not check the state; it unconditionally starts a fresh loop
     * thread.
     */
    public void resume() {
        this.running = true;
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();
    }

    /**
     * Draws the current tool into g using the selected palette colour. When released is true,
     * freehand tools replay their recorded lists for the commit; otherwise they draw only the
     * latest piece for live feedback. Shape tools always draw the whole shape from start to
     * current point.
     */
    public void paintTo(Graphics g) {
        g.setColor(this.colorPalette.getSelectedColorBox().getRed(), this.colorPalette.getSelectedColorBox().getGreen(), this.colorPalette.getSelectedColorBox().getBlue());
        switch (this.selectedTool) {
            case PENCIL:
                if (this.released) {
                    for (int i = 0; i < this.lines.size(); i++) {
                        Line line = (Line) this.lines.elementAt(i);
                        g.drawLine(line.getX1(), line.getY1(), line.getX2(), line.getY2());
                    }
                } else {
                    // Live pencil: only the newest segment; earlier segments are already on the
                    // screen buffer.
                    g.drawLine(this.prevX, this.prevY, this.curX, this.curY);
                }
                break;
            case BRUSH:
                if (this.released) {
                    for (int i = 0; i < this.points.size(); i++) {
                        Point point = (Point) this.points.elementAt(i);
                        // Points were stored as top-left corners, so they are stamped without
                        // further offset.
                        this.toolBox.getBrush().paintBrush(g, point.getX(), point.getY());
                    }
                } else {
                    // Live brush stamps go to screenGraphics, whatever g is, and are centred on
                    // the finger. Example: an 8×8 brush at (100,50) stamps at (96,46).
                    this.toolBox.getBrush().paintBrush(this.screenGraphics, this.curX - this.toolBox.getBrush().getBrushWidth() / 2, this.curY - this.toolBox.getBrush().getBrushHeight() / 2);
                }
                break;
            case LINE:
                g.drawLine(this.startX, this.startY, this.curX, this.curY);
                break;
            case ARC:
                // Bounding box from start to current point; the arc covers 0 to 30 degrees,
                // counter-clockwise from three o'clock as MIDP defines it.
                g.drawArc(this.startX, this.startY, this.curX - this.startX, this.curY - this.startY, 0, 30);
                break;
            case ELIPSE:
                // The top-left corner is the smaller of start and current on each axis, so
                // dragging up or left still gives positive sizes.
                int x = this.startX;
                int y = this.startY;

                if (this.startX > this.curX)
                    x = this.curX;
                if (this.startY > this.curY)
                    y = this.curY;

                if (this.toolBox.fill()) {
                    // Arc sizes equal to the box size make the rounded rectangle an ellipse.
                    g.fillRoundRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY), Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));
                } else {
                    g.drawRoundRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY), Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));
                }
                break;
            case CIRCLE:
                x = this.startX;
                y = this.startY;

                if (this.startX > this.curX)
                    x = this.curX;
                if (this.startY > this.curY)
                    y = this.curY;

                // The side is the shorter drag distance, and the square box grows from the start
                // point toward the finger. Example: start (100,100), current (60,130): side 30, x
                // = 70, y = 100.
                int min = Math.min(Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));

                if (this.curX < this.startX)
                    x = this.startX - min;
                if (this.curY < this.startY)
                    y = this.startY - min;

                if (this.toolBox.fill()) {
                    g.fillRoundRect(x, y, min, min, min, min);
                } else {
                    g.drawRoundRect(x, y, min, min, min, min);
                }
                break;
            case RECTANGLE:
                x = this.startX;
                y = this.startY;

                if (this.curX < this.startX)
                    x = this.curX;
                if (this.curY < this.startY)
                    y = this.curY;

                if (this.toolBox.fill()) {
                    g.fillRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));
                } else {
                    g.drawRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));
                }
                break;
            case SQUARE:
                x = this.startX;
                y = this.startY;

                if (this.curX < this.startX)
                    x = this.curX;
                if (this.curY < this.startY)
                    y = this.curY;

                min = Math.min(Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));

                if (this.curX < this.startX)
                    x = this.startX - min;
                if (this.curY < this.startY)
                    y = this.startY - min;

                if (this.toolBox.fill()) {
                    g.fillRect(x, y, min, min);
                } else {
                    g.drawRect(x, y, min, min);
                }
                break;
            case ROUNDED_RECTANGLE:
                x = this.startX;
                y = this.startY;

                if (this.startX > this.curX)
                    x = this.curX;
                if (this.startY > this.curY)
                    y = this.curY;

                if (this.toolBox.fill()) {
                    // Fixed 30 px corner arcs, whatever the box size.
                    g.fillRoundRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY), 30, 30);
                } else {
                    g.drawRoundRect(x, y, Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY), 30, 30);
                }
                break;
            case ROUNDED_SQUARE:
                x = this.startX;
                y = this.startY;

                if (this.startX > this.curX)
                    x = this.curX;
                if (this.startY > this.curY)
                    y = this.curY;

                min = Math.min(Math.abs(this.curX - this.startX), Math.abs(this.curY - this.startY));

                if (this.curX < this.startX)
                    x = this.startX - min;
                if (this.curY < this.startY)
                    y = this.startY - min;

                if (this.toolBox.fill()) {
                    g.fillRoundRect(x, y, min, min, 30, 30);
                } else {
                    g.drawRoundRect(x, y, min, min, 30, 30);
                }
                break;
            case ERASER:
                if (this.released) {
                    for (int i = 0; i < this.points.size(); i++) {
                        Point point = (Point) this.points.elementAt(i);
                        // Fills 10×10 squares in the current colour at the recorded corners.
                        g.fillRect(point.getX(), point.getY(), 10, 10);
                    }
                } else {
                    // The live square is centred on the finger, 5 px each side.
                    g.fillRect(this.curX - 5, this.curY - 5, 10, 10);
                }
                break;
        }
    }

    protected void pointerDragged(int x, int y) {
        // Drags are accepted only between 5 px above the palette bottom and 5 px below the toolbox
        // top. Positions outside are dropped without updating current, so the next accepted drag
        // joins from the last accepted point.
        if (y >= this.colorPalette.getY() + this.colorPalette.getHeight() - 5 && y <= this.toolBox.getY() + 5) {
            this.prevX = this.curX;
            this.prevY = this.curY;
            this.curX = x;
            this.curY = y;

            // Clearing pressed ends the loop's press handling, so long-press counting stops once
            // the finger moves.
            this.dragging = true;
            this.pressed = false;
            this.released = false;

            // Runs on the callback thread. Freehand tools are recorded and drawn to the screen at
            // once, and shape tools are previewed by the loop.
            switch (this.selectedTool) {
                case PENCIL:
                    this.lines.addElement(new Line(this.prevX, this.prevY, this.curX, this.curY));
                    this.paintTo(this.screenGraphics);
                    this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                    break;
                case BRUSH:
                    // The brush point is stored already shifted by half the brush size, so replay
                    // on release stamps at the same place as the live stamp.
                    this.points.addElement(new Point(this.curX - this.toolBox.getBrush().getBrushWidth() / 2, this.curY - this.toolBox.getBrush().getBrushHeight() / 2));
                    this.paintTo(this.screenGraphics);
                    this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                    break;
                case ERASER:
                    this.points.addElement(new Point(this.curX - 5, this.curY - 5));
                    this.paintTo(this.screenGraphics);
                    this.flushGraphics(0, this.colorPalette.getY() + this.colorPalette.getHeight() - 5, this.getWidth(), (this.toolBox.getY() + 5) - (this.colorPalette.getY() + this.colorPalette.getHeight() - 5));
                    break;
            }
        }
    }

    /**
     * Start, current and previous all take the press point, so the first drag segment begins
     * exactly where the finger went down.
     */
    protected void pointerPressed(int x, int y) {
        this.startX = x;
        this.startY = y;
        this.curX = this.startX;
        this.curY = this.startY;
        this.prevX = curX;
        this.prevY = curY;

        // The loop sees this on its next pass; a drag or release replaces it.
        this.pressed = true;
        this.released = false;
        this.dragging = false;
    }

    /**
     * Only records the release; the loop does the hit-testing and the commit, and then clears
     * released.
     */
    protected void pointerReleased(int x, int y) {
        this.releaseX = x;
        this.releaseY = y;

        this.released = true;
        this.pressed = false;
        this.dragging = false;

        // Reset here so the next press counts its hold from zero.
        this.holdCount = 0;
    }
}
