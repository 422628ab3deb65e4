/*
 * Full-screen chooser that shows 32 brush buttons in a four-column grid plus a cancel button, and
 * reports the outcome to the owning MIDPCanvas by callback name. A pointer press selects one
 * button and clears the previous one, and the following release sends the OK callback. A release
 * on cancel sends the cancel callback. paintTo serves both on-screen painting and getImage, which
 * renders the same picture into an off-screen image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BrushCanvas extends Canvas{
  private MIDPCanvas midpCanvas;
  private BrushBBButton[] brushButtons;
  /**
   * Index of the selected button, or -1 until the first press; getBrush relies on a selection
   * having been made.
   */
  private int selectedIndex;
  private BBImageButton cancelButton;
  /**
   * Set by a press that selects a brush, and cleared when the release sends the OK callback.
   */
  private boolean changed;
  public BrushCanvas(MIDPCanvas mc) throws IOException{
    midpCanvas=mc;
    setFullScreenMode(true);
    changed=false;
    selectedIndex=-1;
    int xi=48;
    int yi=50;
    brushButtons = new BrushBBButton[32];
    int index=0;
    for (int i=0; i<8; i++){
      Brush b = new RectangularBrush(i+2, i+2);
      brushButtons[index] = new BrushBBButton(xi, yi, 30, 30, true, b);
      xi+=34;
      // Column wrap: x runs 48, 82, 116, 150, and reaching 184 starts a new row 34 lower, so the
      // 32 buttons fill 8 rows from y 50 to 288.
      if (xi==184){xi=48; yi+=34;}
      index++;
    }
    int bWidth=4;
    int bHeight=2;
    // Second group: rectangles 4x2, 6x3, 8x4 and so on up to 18x9, each half as high as it is
    // wide.
    for (int i=0; i<8; i++){
      Brush b = new RectangularBrush(bWidth, bHeight);
      bWidth+=2;
      bHeight = bWidth/2;
      brushButtons[index] = new BrushBBButton(xi, yi, 30, 30, true, b);
      xi+=34;
      if (xi==184){xi=48; yi+=34;}
      index++;
    }
    bWidth=2;
    // Third group: circles with diameters 2 through 16, in steps of 2.
    for (int i=0; i<8; i++){
      Brush b = new ElipticalBrush(bWidth, bWidth);
      bWidth+=2;
      brushButtons[index] = new BrushBBButton(xi, yi, 30, 30, true, b);
      xi+=34;
      if (xi==184){xi=48; yi+=34;}
      index++;
    }
    bWidth=4;
    bHeight=2;
    for (int i=0; i<8; i++){
      Brush b = new ElipticalBrush(bWidth, bHeight);
      bWidth+=2;
      bHeight = bWidth/2;
      brushButtons[index] = new BrushBBButton(xi, yi, 30, 30, true, b);
      xi+=34;
      if (xi==184){xi=48; yi+=34;}
      index++;
    }
    Image ci = Image.createImage("/images/navigation/cancel_button.png");
    cancelButton = new BBImageButton(ci, null, getWidth()-ci.getWidth()-14,
                                               getHeight()-ci.getHeight()-14);
  }
  public Brush getBrush(){return brushButtons[selectedIndex].getBrush();}
  public void paint(Graphics g){
    paintTo(g);
  }
  public Image getImage(){
    Image image = Image.createImage(getWidth(), getHeight());
    paintTo(image.getGraphics());
    return image;
  }
  public void paintTo(Graphics g){
    g.setColor(245, 245, 245);
    g.fillRect(0, 0, getWidth(), getHeight());
    int red=50, green=50, blue=50;
    int xi=getWidth(), yi=getHeight();
    for (int i=0; i<10; i++){
      g.setColor(red,green,blue);
      g.drawRect(i, i, xi, yi);
      xi-=2;
      yi-=2;
      red+=20;
      green+=20;
      blue+=20;
    }
    for (int i=0; i<brushButtons.length; i++){
      brushButtons[i].paintButton(g);
    }
    cancelButton.paintButton(g);
  }
  protected void pointerDragged(int ex, int ey){
  }
  protected void pointerPressed(int ex, int ey){
    for (int i=0; i<brushButtons.length; i++){
      if (brushButtons[i].isPressed(ex, ey)){
        // Pressing the button that is already selected toggles it off and straight back on, so it
        // stays selected.
        if (selectedIndex>-1) {
          brushButtons[selectedIndex].press();
        }
        brushButtons[i].press();
        selectedIndex=i;
        changed=true;
        repaint();
      }
    }
  }
  protected void pointerReleased(int ex, int ey){
    // The cancel test and the changed test are independent checks.
    if (cancelButton.isReleased(ex, ey)){
      midpCanvas.callBack("brushCanvasCancel");
    }
    if (changed) {
      changed=false;
      midpCanvas.callBack("brushCanvasOK");
    }
  }
}
