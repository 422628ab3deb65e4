/*
 * Button that shows a brush centred in its box, with a grey rounded fill while pressed and an
 * optional three-line grey border.
 */
import javax.microedition.lcdui.Graphics;

public class BrushBBButton extends BBButton{
  private boolean bordered;
  private Brush brush;
  public BrushBBButton(int nx, int ny, int nw, int nh, boolean b, Brush nb){
    x=nx; y=ny; width=nw; height=nh; bordered=b; brush=nb;
  }
  public Brush getBrush(){return brush;}
  public void setBrush(Brush nb){brush=nb;}
  public void press(){
    pressed=!pressed;
  }
  public void paintButton(Graphics g){
    if (pressed){
      g.setColor(192,192,192);
      g.fillRoundRect(x, y, width, height, 20, 20);
    }
    if (bordered){
      g.setColor(192,192,192);
      g.drawRect(x,y,width,height);
      g.drawRect(x+1,y+1,width-1,height-1);
      g.drawRect(x+2,y+2,width-2,height-2);
    }
    g.setColor(0,0,0);
    // Centres the brush, so a 10-wide brush in a 30-wide box starts 10 pixels in; the black set
    // just above is the colour the brush fills with.
    brush.paintBrush(g, x+(width-brush.getBrushWidth())/2, y+(height-brush.getBrushHeight())/2);
  }
}
