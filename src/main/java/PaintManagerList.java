/*
 * Shows saved picture names in an implicit list and forwards Open, Back and Delete to the canvas
 * as callBack strings. The list ends with a placeholder entry, and RecordManager.recordList
 * inserts names just before it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// For viewing, opening, and deleting the pictures saved in the record store.
public class PaintManagerList extends List implements CommandListener
{
    private MIDPCanvas canvas;

    private boolean deleted;

    public PaintManagerList(MIDPCanvas canvas)
    {
        super("Open or Delete?", List.IMPLICIT);
        this.canvas = canvas;
        deleted = false;

        addCommand(new Command("Open", Command.OK, 1));
        addCommand(new Command("Back", Command.BACK, 1));
        addCommand(new Command("Delete", Command.ITEM, 1));
        setCommandListener(this);
        // This placeholder is kept as the last entry, and names are inserted before it.
        append("...", null);
    }

    public void setName(String name)
    {
        return;
    }

    public String fileName()
    {
        // The last index is the placeholder, so selecting it yields null, just as having no
        // selection does.
        if (getSelectedIndex() >= 0 && getSelectedIndex() < size() - 1)
        {
            return getString(getSelectedIndex());
        }
        else
        {
            return null;
        }
    }
    
    public boolean deletedOpen()
    {
        return false;
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c.getLabel().equals("Back"))
        {
            canvas.callBack("listBack");
        }
        else if (c.getLabel().equals("Open"))
        {
            if (getSelectedIndex() >= 0 && getSelectedIndex() < size() - 1)
            {
                canvas.callBack("listOpen");
            }
        }
        else if (c.getLabel().equals("Delete"))
        {
            // Delete is forwarded even when the placeholder is selected; fileName then returns
            // null.
            canvas.callBack("listDelete");
        }
    }
}
