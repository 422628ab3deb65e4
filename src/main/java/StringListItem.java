import javax.microedition.lcdui.Font;

// A small class for easy handling of grid items.
public class StringListItem
{
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;

    // Constructs a StringListItem with location (x, y), width w, text txt, and
    // font f.
    public StringListItem(int x, int y, int w, String txt, Font f)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.text = txt;
        // The height follows the font, so each row is one text line tall.
        this.height = f.getHeight();
    }

    public String getString()
    {
        return text;
    }
    
    public void setString(String str)
    {
        this.text = str;
    }

    // If the current StringListItem is pressed return the y position of the
    // StringListItem.  Otherwise return -1.
    public int isPressed(int tx, int ty)
    {
        // The bounds are strict, so a tap exactly on an edge counts as outside. The caller tells
        // rows apart by the returned y.
        if (tx > x && tx < x + width && ty > y && ty < y + height)
        {
            return y;
        }
        else
        {
            return -1;
        }
    }
}
