/*
 * Timer task that blinks a busy indicator at (10,10), drawing the on and off images in turn on the
 * Graphics passed to setGraphics, which must be set before the task first runs.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BusyLight extends TimerTask{
  private Graphics g;
  private Image onImage, offImage;
  private boolean lightOn;
  public BusyLight(){
    try {
      onImage = Image.createImage("/images/navigation/busy_on.png");
      offImage = Image.createImage("/images/navigation/busy_off.png");
    }
    catch (Exception e){}
    lightOn=false;
  }
  public void setGraphics(Graphics ng){g=ng;}
  public void run(){
    if (lightOn){
      g.drawImage(onImage, 10, 10, Graphics.LEFT|Graphics.TOP);
    }
    else {
      g.drawImage(offImage, 10, 10, Graphics.LEFT|Graphics.TOP);
    }
    lightOn = !lightOn;
  }
}
