/*
 * Full-screen colour picker on a GameCanvas. Three vertical gradients set the red, green and blue
 * components, a swatch at the top previews the mix, and OK and cancel buttons report to the owning
 * MIDPCanvas by callback name. Every change redraws the whole screen into the GameCanvas buffer
 * through paintTo, which then flushes it; getImage reuses paintTo on an off-screen image. Callers
 * read the chosen colour from the gradients, not from the preview fields.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class ColorPickerCanvas extends GameCanvas{
  private MIDPCanvas midpCanvas;
  /**
   * Buffer Graphics of the GameCanvas, obtained once and reused for every repaint.
   */
  private Graphics g;
  private int red, green, blue;
  private VerticalColorGradient redGradient, greenGradient, blueGradient;
  private BBImageButton okButton, cancelButton;
  public ColorPickerCanvas(MIDPCanvas mc) throws IOException{
    super(true);
    setFullScreenMode(true);
    midpCanvas=mc;
    red=0; green=0; blue=0;
    g=getGraphics();
    redGradient = new VerticalColorGradient(0, 100, 15, 55, 60, 255);
    greenGradient = new VerticalColorGradient(1, 100, 90, 55, 60, 255);
    blueGradient = new VerticalColorGradient(2, 100, 165, 55, 60, 255);
    Image oki = Image.createImage("/images/navigation/ok_button.png");
    Image ci = Image.createImage("/images/navigation/cancel_button.png");
    // OK sits left of cancel with a 4-pixel gap, because cancel starts at width-cw-14 and OK ends
    // at width-cw-18.
    okButton = new BBImageButton(oki, null, getWidth()-oki.getWidth()-ci.getWidth()-18,
                                               getHeight()-oki.getHeight()-14);
    cancelButton = new BBImageButton(ci, null, getWidth()-ci.getWidth()-14,
                                               getHeight()-ci.getHeight()-14);
  }
  /**
   * Sets both the preview fields and the gradients so the two agree, then redraws at once.
   */
  public void setColor(int r, int gr, int b){
    red=r; green=gr; blue=b;
    redGradient.setValue(red);
    greenGradient.setValue(green);
    blueGradient.setValue(blue);
    paintTo(g);
  }
  public int getRed(){return redGradient.getValue();}
  public int getGreen(){return greenGradient.getValue();}
  public int getBlue(){return blueGradient.getValue();}
  public Image getImage(){
    Image image = Image.createImage(getWidth(), getHeight());
    paintTo(image.getGraphics());
    return image;
  }
  private void paintTo(Graphics g){
    g.setColor(245, 245, 245);
    g.fillRect(0, 0, getWidth(), getHeight());
    // The frame is ten nested rectangles, each 1 pixel further in and 2 pixels smaller, shading
    // from grey 50 to 230 in steps of 20.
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
    g.setColor(this.red,this.green,this.blue);
    g.drawRect(15, 15, 210, 30);
    g.fillRect(15, 15, 210, 30);
    redGradient.render(g);
    greenGradient.render(g);
    blueGradient.render(g);
    okButton.paintButton(g);
    cancelButton.paintButton(g);
    flushGraphics();
  }
  /**
   * Each gradient is checked on its own; a matching one updates its preview component and triggers
   * a full redraw.
   */
  protected void pointerDragged(int ex, int ey){
    if (redGradient.isDragged(ex, ey)){
      red = redGradient.getValue();
      paintTo(g);
    }
    if (greenGradient.isDragged(ex, ey)){
      green = greenGradient.getValue();
      paintTo(g);
    }
    if (blueGradient.isDragged(ex, ey)){
      blue = blueGradient.getValue();
      paintTo(g);
    }
  }
  protected void pointerPressed(int ex, int ey){
    if (redGradient.isPressed(ex, ey)){
      red = redGradient.getValue();
      paintTo(g);
    }
    if (greenGradient.isPressed(ex, ey)){
      green = greenGradient.getValue();
      paintTo(g);
    }
    if (blueGradient.isPressed(ex, ey)){
      blue = blueGradient.getValue();
      paintTo(g);
    }
  }
  protected void pointerReleased(int ex, int ey){
    if (okButton.isPressed(ex, ey))
      midpCanvas.callBack("colorPickerCanvasOK");
    if (cancelButton.isPressed(ex, ey))
      midpCanvas.callBack("colorPickerCanvasCancel");
  }
}
