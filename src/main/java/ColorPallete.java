/*
 * Palette strip of two rows of ten 24-pixel ColorBox swatches, with an arrow toggle button below
 * them at the canvas's right edge. Exactly one box is selected at a time, starting with the first.
 * The press and release hit tests move the selection to the box under the pointer. translateY
 * moves the strip, its boxes and the arrow together, so the whole palette slides vertically as
 * one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ColorPallete{
  private MIDPCanvas midpCanvas;
  private int x, y, height;
  private int selectedIndex;
  private ColorBox[] boxes;
  private BBImageButton arrowButton;
  public ColorPallete(MIDPCanvas mpc, int nx, int ny){
    midpCanvas=mpc;
    x=nx; y=ny;
    int xi=x, yi=y;
    boxes = new ColorBox[20];
    boxes[0] = new ColorBox(0,0,0, xi, yi, 24, 24);
    xi+=24;
    boxes[1] = new ColorBox(100,100,100, xi, yi, 24, 24);
    xi+=24;
    boxes[2] = new ColorBox(200,200,200, xi, yi, 24, 24);
    xi+=24;
    boxes[3] = new ColorBox(255,0,0, xi, yi, 24, 24);
    xi+=24;
    boxes[4] = new ColorBox(255,255,0, xi, yi, 24, 24);
    xi+=24;
    boxes[5] = new ColorBox(255,0,255, xi, yi, 24, 24);
    xi+=24;
    boxes[6] = new ColorBox(0,255,0, xi, yi, 24, 24);
    xi+=24;
    boxes[7] = new ColorBox(0,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[8] = new ColorBox(0,0,255, xi, yi, 24, 24);
    xi+=24;
    boxes[9] = new ColorBox(125,0,0, xi, yi, 24, 24);
    // The second row starts 24 pixels lower; its ten boxes all start white and can be recoloured
    // through getColorBoxes.
    xi=x; yi=y+24;
    boxes[10] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[11] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[12] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[13] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[14] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[15] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[16] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[17] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[18] = new ColorBox(255,255,255, xi, yi, 24, 24);
    xi+=24;
    boxes[19] = new ColorBox(255,255,255, xi, yi, 24, 24);
    selectedIndex=0;
    boxes[selectedIndex].setSelected(true);
    try {
      Image ai = Image.createImage("/images/navigation/arrow_up_button.png");
      Image ai2 = Image.createImage("/images/navigation/arrow_down_button.png");
      // The arrow sits at the right edge just below the 48-pixel box area, and a bottom padding of
      // 10 extends its touch area downward.
      arrowButton = new BBImageButton(ai, ai2, midpCanvas.getWidth()-ai.getWidth(), y+49);
      arrowButton.setPadding(0,0,0,10);
    } catch (Exception e){}
    // The total height is the 48 pixels of boxes plus the arrow's height, which getBoxesHeight
    // subtracts again.
    height = 48+arrowButton.getHeight();
  }
  public int getY(){return y;}
  public void translateY(int i){
    y+=i; 
    for (int ii=0; ii<boxes.length; ii++){
      boxes[ii].translateY(i);
    }
    arrowButton.translateY(i);
  }
  public int getHeight(){return height;}
  public int getBoxesHeight(){return height-arrowButton.getHeight();}
  public void paint(Graphics g){
    g.setColor(255,255,255);
    // A white band as wide as the canvas and 48 pixels high lies under both rows, with a black
    // separator line drawn along its lower edge.
    g.fillRect(x, y, midpCanvas.getWidth(), 48);
    for (int i=0; i<boxes.length; i++){
      boxes[i].paint(g);
    }
    g.setColor(0,0,0);
    g.drawLine(x+2, y+48, midpCanvas.getWidth()-2, y+48);
    arrowButton.paintButton(g);
  }
  /**
   * Returns true only when the point hits a box, and in that case the selection moves to that box;
   * a miss leaves the selection unchanged.
   */
  public boolean isReleased(int ex, int ey){
    for (int i=0; i<boxes.length; i++){
      if (boxes[i].isReleased(ex, ey)){
        boxes[selectedIndex].setSelected(false);
        selectedIndex=i;
        boxes[selectedIndex].setSelected(true);
        return true;
      }
    }
    return false;
  }
  public boolean isArrowButtonReleased(int ex, int ey){
    if (arrowButton.isReleased(ex, ey)){
      // Each release on the arrow toggles its image between up and down.
      arrowButton.press();
      return true;
    }
    return false;
  }
  public boolean isPressed(int ex, int ey){
    for (int i=0; i<boxes.length; i++){
      if (boxes[i].isPressed(ex, ey)){
        boxes[selectedIndex].setSelected(false);
        selectedIndex=i;
        boxes[selectedIndex].setSelected(true);
        return true;
      }
    }
    return false;
  }
  public ColorBox getSelectedColorBox(){return boxes[selectedIndex];}
  public ColorBox[] getColorBoxes(){return boxes;}
}
