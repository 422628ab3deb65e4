/*
 * A full-screen help screen shows a tall image that the user scrolls by dragging, under a white
 * footer bar holding a hint and a back button. A press records the start Y, each drag sets a live
 * offset that paint adds to the committed offset, and release commits that offset, clamps it, then
 * repaints.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpCanvas extends Canvas {
  private MIDPCanvas midpCanvas;
  private Display display;
  private BBImageButton backButton;
  private Image helpImage;
  /**
   * offsetY is the committed scroll position; dragOffset is the live change during the current
   * drag.
   */
  private int helpImageHeight, offsetY, dragOffset, pressY;

  public HelpCanvas(MIDPCanvas midpCanvas, Display display) throws IOException {
    super();

    this.midpCanvas = midpCanvas;
    this.display = display;

    setFullScreenMode(true);

    helpImage = Image.createImage("/images/navigation/help.png");
    helpImageHeight = helpImage.getHeight();

    pressY = 0;
    offsetY = 0;
    dragOffset = 0;

    Image backImage = Image.createImage("/images/navigation/back_button.png");
    backButton = new BBImageButton(backImage, null,
        getWidth() - backImage.getWidth() - 4,
        getHeight() - backImage.getHeight() - 4);
  }

  public void paint(Graphics g) {
    paintTo(g);
  }

  public void paintTo(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(helpImage, 0, offsetY + dragOffset, Graphics.TOP
        | Graphics.LEFT);

    // The colour is still white, and the bar is drawn after the image so it hides the image's
    // lowest 40 pixels.
    g.fillRect(0, getHeight() - 40, getWidth(), 40);

    g.setColor(0x000000);
    g.drawString("Press and drag.", 4, getHeight() - 20, Graphics.BASELINE
        | Graphics.LEFT);

    backButton.paintButton(g);
  }

  protected void pointerDragged(int x, int y) {
    // The offset is measured from the press point, not from the last drag event, so each event
    // replaces it instead of adding to it.
    dragOffset = y - pressY;
    repaint();
  }

  protected void pointerPressed(int x, int y) {
    pressY = y;
  }

  protected void pointerReleased(int x, int y) {
    if (backButton.isReleased(x, y)) {
      midpCanvas.callBack("helpCanvasBack");
    }

    offsetY = offsetY + dragOffset;
    dragOffset = 0;

    // Keep the help image within the visible area above the bottom bar,
    // vibrating when the scroll hits either end.
    if (offsetY > 0) {
      offsetY = 0;
      display.vibrate(30);
      display.vibrate(50);
    }
    // For example, with a 320-pixel screen and a 600-pixel image the limit is -320, which puts the
    // image's bottom edge on the top of the bar.
    if (offsetY < getHeight() - helpImageHeight - 40) {
      offsetY = getHeight() - helpImageHeight - 40;
      display.vibrate(30);
      display.vibrate(50);
    }
    repaint();
  }
  
}
