/*
 * Draws a vertical slider for one color channel and turns touches into a value. render draws one
 * line per pixel row, with intensity falling from height at the top to 1 at the bottom, then marks
 * the value in yellow and prints it below. isPressed and isDragged map a touch y back to a value
 * with the same rule.
 */
import javax.microedition.lcdui.Graphics;

public class VerticalColorGradient
{

	private int channel;
	private int value;

	private int x, y;
	private int width, height;

	public VerticalColorGradient(int c, int v, int xpos, int ypos, int w, int h)
	{
		channel = c;
		value = v;

		x = xpos;
		y = ypos;
		width = w;
		height = h;
	}

	public void render(Graphics g)
	{
 		int yp = y;

 		// Row y+k gets intensity height-k, so height must stay within setColor's 0 to 255;
 		// channels other than 0 to 2 keep the previous color.
 		for(int i=height;i>0;i--)
 		{
 			switch(channel)
 			{
 				case 0: g.setColor(i, 0, 0);break;
 				case 1: g.setColor(0, i, 0);break;
 				case 2: g.setColor(0, 0, i);break;
 			}

 			g.drawLine(x,yp,x+width,yp);

 			yp++;
 		}

        // draw current value
 		g.setColor(255, 255, 0);
        g.drawRect(x, y+height-value, width, 3);

        g.setColor(0, 0, 0);
        g.drawString(value+"", x+(width/2), y+height + 8, Graphics.TOP|Graphics.HCENTER);
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int v)
	{
		value = v;
	}

	public boolean isPressed(int xpos, int ypos)
	{
		if(xpos >= x && xpos <= x + width &&
		   ypos >= y && ypos <= y + height)
		{
			// This inverts the drawing rule: with y 20 and height 255, a touch at 120 gives 155,
			// the intensity drawn on that row. Inclusive edges give values from 0 to height.
			value = height - (ypos - y);

			return true;
		}

		return false;
	}

	public boolean isDragged(int xpos, int ypos)
	{
		if(xpos >= x && xpos <= x + width &&
		   ypos >= y && ypos <= y + height)
		{
			value = height - (ypos - y);

			return true;
		}

		return false;
	}

}
