/*
 * Image button that shows an off image or an on image as its pressed flag changes, with its size
 * taken from the off image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BBImageButton extends BBButton{
  private Image offImage, onImage, currentImage;
  public BBImageButton(Image offImage, Image onImage, int nx, int ny){
    this.offImage=offImage;
    currentImage=this.offImage;
    this.onImage=onImage;
    x=nx; y=ny;
    width = currentImage.getWidth();
    height = currentImage.getHeight();
  }
  /**
   * Toggles, so two presses bring the button back to the off image; setState instead forces a
   * given state.
   */
  public void press(){
    pressed=!pressed;
    if (pressed){currentImage=onImage;}
    else {currentImage=offImage;}
  }
  public void setState(boolean newPressed){
    pressed=newPressed;
    if (pressed){currentImage=onImage;}
    else {currentImage=offImage;}
  }
  public void paintButton(Graphics g){
    g.drawImage(currentImage, x, y, Graphics.LEFT|Graphics.TOP);
  }
}
