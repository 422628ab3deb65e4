/*
 * Full-screen file menu: a centred column of image buttons, plus exit at bottom left and back at
 * bottom right, where each release sends a named callback to the owning MIDPCanvas. Email and save
 * take two steps. A press on either shows a processing message, and only a release on the same
 * button while that message is showing sets busy and sends the callback. While busy, every release
 * is ignored until showNotify clears both flags when the canvas is shown again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FileCanvas extends Canvas{
  private MIDPCanvas midpCanvas;
  private BBImageButton newButton, manageButton, emailButton,
    saveButton, saveAsButton, backButton, helpButton, vibrateButton, exitButton;
  /**
   * processing means the wait message is showing; busy means a save or upload callback has been
   * sent and input is locked.
   */
  private boolean processing, busy;
  public FileCanvas(MIDPCanvas mpc) throws IOException{
    midpCanvas=mpc;
    setFullScreenMode(true);
    Image ni = Image.createImage("/images/navigation/new_button.png");
    // The column step is the new button's height plus 4 and is used for every button; with a
    // 40-pixel image, new sits at y 40 and manage at y 84.
    int buttonSpacing=ni.getHeight()+4;
    int x=getWidth()/2-ni.getWidth()/2;
    int y=0;
    newButton = new BBImageButton(ni, null, x, 40);
    y+=40+buttonSpacing;
    Image mi = Image.createImage("/images/navigation/manage_button.png");
    manageButton = new BBImageButton(mi, null, x, y);
    y+=buttonSpacing;
    Image ei = Image.createImage("/images/navigation/email_button.png");
    emailButton = new BBImageButton(ei, null, x, y);
    y+=buttonSpacing;
    Image si = Image.createImage("/images/navigation/save_button.png");
    saveButton = new BBImageButton(si, null, x, y);
    y+=buttonSpacing;
    Image sai = Image.createImage("/images/navigation/save_as_button.png");
    saveAsButton = new BBImageButton(sai, null, x, y);
    y+=buttonSpacing;
    Image vi = Image.createImage("/images/navigation/vibrate_on_button.png");
    Image vi2 = Image.createImage("/images/navigation/vibrate_off_button.png");
    vibrateButton = new BBImageButton(vi, vi2, x, y);
    y+=buttonSpacing;
    Image hi = Image.createImage("/images/navigation/help_button.png");
    helpButton = new BBImageButton(hi, null, x, y);
    Image ei2 = Image.createImage("/images/navigation/exit_button.png");
    // Exit and back are placed 14 pixels in from the bottom corners, outside the column.
    exitButton = new BBImageButton(ei2, null, 14, getHeight()-ei2.getHeight()-14);
    Image bi = Image.createImage("/images/navigation/back_button.png");
    backButton = new BBImageButton(bi, null, getWidth()-bi.getWidth()-14,
                                               getHeight()-bi.getHeight()-14);
    processing=busy=false;
  }
  protected void showNotify(){processing=busy=false; repaint();}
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
    // The message appears in red at the top left while an email or save press is pending.
    if (processing) {
      g.setColor(255,0,0);
      g.drawString("Processing. Please wait...", 10, 10, Graphics.LEFT|Graphics.TOP);
    }
    newButton.paintButton(g);
    manageButton.paintButton(g);
    emailButton.paintButton(g);
    saveButton.paintButton(g);
    saveAsButton.paintButton(g);
    vibrateButton.paintButton(g);
    helpButton.paintButton(g);
    exitButton.paintButton(g);
    backButton.paintButton(g);
  }
  protected void pointerDragged(int ex, int ey){
  }
  protected void pointerPressed(int ex, int ey){
    if (emailButton.isPressed(ex, ey) || saveButton.isPressed(ex, ey)) {
      processing=true;
      repaint();
    }
  }
  protected void pointerReleased(int ex, int ey){
    // Ignores all input until showNotify resets busy, so no second save or upload starts from this
    // screen in the meantime.
    if (busy) return;
    // The branches are tried in order, and only the first button hit acts.
    if (backButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasBack");
    else if (newButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasNew");
    else if (manageButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasManage");
    else if (emailButton.isReleased(ex, ey) && processing) {
      busy=true;
      midpCanvas.callBack("fileCanvasUpload");
    }
    else if (saveButton.isReleased(ex, ey) && processing) {
      busy=true;
      midpCanvas.callBack("fileCanvasSave");
    }
    else if (saveAsButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasSaveAs");
    else if (helpButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasHelp");
    else if (vibrateButton.isReleased(ex, ey)){
      // The toggle swaps the vibrate image before the callback, so the screen shows the new state.
      vibrateButton.press();
      repaint();
      midpCanvas.callBack("fileCanvasVibrate");
    }
    else if (exitButton.isReleased(ex, ey))
      midpCanvas.callBack("fileCanvasExit");
    else { // released outside every button: clear the processing state
      busy=false; processing=false;
      repaint();
    }
  }
}
