/*
 * Shape that reports its size and paints itself with its top-left corner at a given point.
 */
import javax.microedition.lcdui.Graphics;

public interface Brush{
  public abstract int getBrushWidth();
  public abstract int getBrushHeight();
  public abstract void paintBrush(Graphics g, int x, int y);
}
