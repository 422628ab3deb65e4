import javax.microedition.lcdui.Graphics;

public class RectangularBrush implements Brush
{
    private int width, height;
    
    // Constructs a rectangular brush object with width w and height h.
    public RectangularBrush(int w, int h)
    {
        width = w;
        height = h;
        
    }
    
    public int getBrushWidth()
    {
        return width;
    }
    
    public int getBrushHeight()
    {
        return height;
    }
    /**
     * (x, y) is the top-left corner of the filled rectangle, not its centre.
     */
    public void paintBrush(Graphics g, int x, int y)
    {
        g.fillRect(x, y, width, height);
    }
}
