/*
 * Base for touch buttons that keep a top-left position, a size and a pressed flag; subclasses set
 * the size, draw themselves and define what press does. The hit tests compare a pointer point with
 * the button rectangle, widened by optional padding.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BBButton{
  protected int x=0, y=0, width=0, height=0;
  private int padLeft=0, padTop=0, padRight=0, padBottom=0;
  protected boolean pressed=false;
  public BBButton(){}
  public void setLocation(int x, int y){this.x=x; this.y=y;}
  public int getY(){return y;}
  public void setY(int y){this.y=y;}
  public void translateY(int i){y+=i;}
  public int getWidth(){return width;}
  public int getHeight(){return height;}
  public void setPadding(int left, int top, int right, int bottom){
    padLeft=left; padTop=top; padRight=right; padBottom=bottom;
  }
  /**
   * The comparisons are strict: with x=10, width=20 and no padding, eventX 11 to 29 hits but 10
   * and 30 miss. Each padding value widens its side by that many pixels.
   */
  public boolean isPressed(int eventX, int eventY){
    if (eventX>x-padLeft && eventX<x+width+padRight && 
      eventY>y-padTop && eventY<y+height+padBottom){

      return true;
    }
    return false;
  }
  public boolean isReleased(int eventX, int eventY){
    if (eventX>x-padLeft && eventX<x+width+padRight && 
      eventY>y-padTop && eventY<y+height+padBottom){

      return true;
    }
    return false;
  }
  public boolean pressedState(){return pressed;}
  public abstract void paintButton(Graphics g);
  public abstract void press();
}
