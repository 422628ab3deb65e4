/*
 * Collects a name for saving the current picture and checks it before telling the canvas to save.
 * Save rejects an empty trimmed name, or one that recordExists finds in the bpplus store, and
 * shows the reason in the status line. Otherwise it calls callBack, and the canvas can read the
 * name through fileName.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SaveAsForm extends Form implements CommandListener
{
    private MIDPCanvas canvas;
    private TextField nameField;
    private StringItem status;

    public SaveAsForm(MIDPCanvas canvas, List list)
    {
        super("Save As");
        this.canvas = canvas;
        try
        {
            // Add the name field and the status line.
            nameField = new TextField("Name",null, 16, TextField.ANY);
            append(nameField);
            status = new StringItem(null, "");
            append(status);
            
            // Add the commands with their listener.
            addCommand(new Command("Save", Command.OK, 1));
            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);
            return;
		}
        catch (Exception e)
        {
            return;
        }
    }

    public String fileName()
    {
        // Trimmed the same way as in the checks in commandAction, so the saved name is the one
        // that was checked.
        return nameField.getString().trim();
    }


    public void commandAction(Command c, Displayable d)
    {
        if (c.getLabel().equals("Back"))
        {
            canvas.callBack("saveAsFormBack");
            return;
        }
        else if (c.getLabel().equals("Save"))
        {
            if (nameField.getString().trim().equals(""))
            {
                status.setText("Please enter a file name.");
                return;
            }
            else if (RecordManager.recordExists("bpplus", nameField.getString().trim()))
            {
                status.setText("A file with this name already exists.");
                return;
            }
            // Reached only after both checks pass; if the store cannot be opened, recordExists
            // returns false, so the save goes ahead.
            canvas.callBack("saveAsFormSave");
        }
    }
}
