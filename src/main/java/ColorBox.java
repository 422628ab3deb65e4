/*
 * Colour swatch that paints itself, can show a selected state and tests whether a pointer point
 * lies inside it; its colour components can be read and changed.
 */
import javax.microedition.lcdui.Graphics;

public class ColorBox{
  private int red, green, blue, x, y, width, height;
  private boolean selected;
  public ColorBox(int r, int g, int b, int nx, int ny, int w, int h){
    red=r; green=g; blue=b; x=nx; y=ny; width=w; height=h;
    selected=false;
  }
  public void translateY(int i){y+=i;}
  /**
   * Selection shows as a grey fill behind the swatch. Black top and left edges give a sunken look,
   * and the colour fills a rounded rect inset by 2, so a 24x24 box shows an 18x18 swatch.
   */
  public void paint(Graphics g){
    if (selected){
      g.setColor(150,150,150);
      g.fillRect(x+1, y+1, width-2, height-2);
    }
    g.setColor(0,0,0);
    g.drawLine(x, y, x+width-2, y);
    g.drawLine(x, y, x, y+height-2);
    g.setColor(red, green, blue);
    g.fillRoundRect(x+2, y+2, width-6, height-6, 5, 5);
  }
  public void setSelected(boolean b){selected=b;}
  /**
   * Uses the same strict test as isPressed, so a point on the box edge misses.
   */
  public boolean isReleased(int ex, int ey){
    if (ex>x && ex<x+width &&
        ey>y && ey<y+height){
        return true;
      }
    return false;
  }
  public boolean isPressed(int ex, int ey){
    if (ex>x && ex<x+width &&
        ey>y && ey<y+height){
        return true;
      }
    return false;
  }
  public int getRed(){return red;}
  public void setRed(int r){red=r;}
  public int getGreen(){return green;}
  public void setGreen(int g){green=g;}
  public int getBlue(){return blue;}
  public void setBlue(int b){blue=b;}
}
