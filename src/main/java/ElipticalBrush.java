/*
 * Brush that fills an ellipse, drawn as a round rect whose arc sizes equal its full width and
 * height.
 */
import javax.microedition.lcdui.Graphics;

public class ElipticalBrush implements Brush{
  private int width, height;
  public ElipticalBrush(int w, int h){width=w; height=h;}
  public int getBrushWidth(){return width;}
  public int getBrushHeight(){return height;}
  public void paintBrush(Graphics g, int x, int y){
    g.fillRoundRect(x, y, width, height, width, height);
  }
}
