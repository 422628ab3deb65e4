/*
 * Slides an image horizontally: each step draws it at x on row 0, adds speed and sleeps 30 ms.
 * isTransitioning stays true while x is right of endX, so speed must be negative; for example, 240
 * to 0 at -40 takes six steps.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Transition
{

	private Graphics graphics;

	private Image image;

	private int x;
	private int endX;
	private int speed;

	public Transition(Graphics g, Image img, int xpos, int end, int accel)
	{
		graphics = g;

		image = img;

		x = xpos;
		endX = end;
		speed = accel;
	}

	public boolean isTransitioning()
	{
		if(x > endX)
			return true;

		return false;
	}

	public void step()
	{
		graphics.drawImage(image, x, 0, Graphics.LEFT|Graphics.TOP);

		x = x + speed;

		try
		{
			Thread.sleep(30);
		}
		catch(Exception e)
		{
		}
	}

}
