/*
 * Form for emailing a painting: it collects the sender's name and email, keeps a list of recipient
 * addresses, and uploads the image as a multipart HTTP request on a background thread. The names
 * and emails arrays and the addresses vector are shared with the caller, and the first slot of
 * each array is written back on Back and Send. setData must supply the image bytes before Send
 * does anything. commandAction dispatches on command labels and starts run on sendThread once a
 * recipient is checked.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class UploadForm extends Form implements Runnable, CommandListener
{

	private Thread sendThread;

	private MIDPCanvas canvas;

	private String fileName;
	private byte[] imageData;

	private String names[];
	private String emails[];

	private TextField nameField;
	private TextField emailField;
	private TextField sendToAddressField;

	private ChoiceGroup addressChoice;

	private boolean selectedFlags[];

	/**
	 * Mirrors addressChoice entry for entry, so one index names the same address in both; the
	 * constructor, Add and Delete keep them aligned.
	 */
	private Vector addresses;

	private StringItem statusItem;


	/**
	 * names and emails need at least one element, because their first entries prefill the sender
	 * fields.
	 */
	public UploadForm(MIDPCanvas c, String fname, String n[], String nemails[],Vector addrs)
	{
		super("Email");

		canvas = c;

		fileName = fname;
		names = n;
		emails = nemails;
		addresses = addrs;

		imageData = null;

		addressChoice = new ChoiceGroup("Send To Email Addresses:", ChoiceGroup.MULTIPLE);

		try
		{
			nameField = new TextField("Your name", names[0], 64, TextField.ANY);
			append(nameField);

			emailField = new TextField("Your email", emails[0], 64, TextField.EMAILADDR );
			append(emailField);

			String emailString;
			for(int i=0;i<addresses.size();i++)
			{
				// Blank stored addresses are not listed, and are dropped so that index i names the
				// same entry in the list and in addresses.
				emailString = (String)addresses.elementAt(i);
				if(!emailString.equals(""))
					addressChoice.append(emailString, null);
				else
					addresses.removeElementAt(i--);
		 	}

			append(addressChoice);

			sendToAddressField = new TextField("Send To Address", null, 64, TextField.EMAILADDR);
			append(sendToAddressField);

			statusItem = new StringItem(null, "Enter an email address then press Menu->Add. "+
										"Repeat to add more (up to 10). "+
										"To send a picture check off the emails you want then press Menu->Send. "+
										"To delete an email check off the emails you want then press Menu->Delete.");
			append(statusItem);

			addCommand(new Command("Add", Command.SCREEN, 1));
			addCommand(new Command("Delete", Command.SCREEN, 1));
			addCommand(new Command("Send", Command.SCREEN, 1));
			addCommand(new Command("Back", Command.BACK, 2));

			setCommandListener(this);
		}
		catch(Exception e)
		{
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		// Commands are matched by label text, so these strings must equal the labels added in the
		// constructor.
		if(c.getLabel().equals("Back"))
		{

			names[0] = nameField.getString().trim();
			emails[0] = emailField.getString().trim();

			canvas.callBack("emailFormBack");
		}
		else if(c.getLabel().equals("Send"))
		{
			// must select at least one email

			if(imageData == null)
				return;

			// A send still running reads selectedFlags and the list, so Send and Delete do nothing
			// until it ends.
			if(sendThread != null && sendThread.isAlive())
				return;

			if(nameField.getString().trim().equals(""))
			{
				statusItem.setText("Please enter your name.");
			}
			else if(emailField.getString().trim().equals(""))
			{
				statusItem.setText("Please enter your email address.");
			}
			else
			{
				selectedFlags = new boolean[addressChoice.size()];
				int nselected = addressChoice.getSelectedFlags(selectedFlags);

				if(nselected > 0)
				{
					names[0] = nameField.getString().trim();
					emails[0] = emailField.getString().trim();

					sendThread = new Thread(this);
					sendThread.start();
				}
				else
				{
					statusItem.setText("Please select at least one email address to send to.");
				}
			}

		}
		else if(c.getLabel().equals("Add"))
		{
			// Checks the stored list, not the input, so an eleventh Add is refused until something
			// is deleted.
			if(addresses.size() == 10)
			{
				statusItem.setText("Maximum 10 emails allowed. Please delete some to add new ones.");
				return;
			}

			if(sendToAddressField.getString().trim().equals(""))
			{
				statusItem.setText("Please enter an email address.");
				return;
			}

			addressChoice.append(sendToAddressField.getString().trim(),null);
			addresses.addElement(sendToAddressField.getString().trim());
		}
		else if(c.getLabel().equals("Delete"))
		{
			if(sendThread != null && sendThread.isAlive())
				return;

			selectedFlags = new boolean[addressChoice.size()];
			int nselected = addressChoice.getSelectedFlags(selectedFlags);

			if(nselected > 0)
			{
				// Deletes from the end so that removing index i does not shift the lower indexes
				// still to be checked.
				for(int i=selectedFlags.length-1;i>=0;i--)
			 	{
					if(selectedFlags[i])
					{
						addressChoice.delete(i);
						addresses.removeElementAt(i);
					}
				}

			}
			else
			{
				statusItem.setText("Please select at least one email address to delete.");
			}
		}

	}

	public void setData(byte[] data)
	{
		imageData = data;
	}

	/**
	 * Runs on sendThread and reads the selectedFlags built by Send.
	 */
	public void run()
	{
		try
		{
			/*
			   my_name: the name of the person sending the email
			   my_email: the email address of the person sending the email
			   email1, email2, ...: the selected recipients' email addresses
			   file_name: name of the image file
			 */

			if(fileName == null)
				fileName = "mypainting";

			statusItem.setText("Sending...");

			Hashtable h = new Hashtable();

			h.put("id", "YOUR_APP_ID");
			h.put("my_name", names[0]);
			h.put("my_email", emails[0]);

			// Recipients are numbered from 1 in list order: flags false, true, true give email1 as
			// entry 1 and email2 as entry 2.
			int countSelected = 1;

		 	for(int i=0;i<selectedFlags.length;i++)
		 	{
				if(selectedFlags[i])
				{
					h.put("email"+countSelected, addressChoice.getString(i));
					countSelected++;
				}
		 	}

			h.put("file_name", fileName);

			HttpMultipartRequest request = new HttpMultipartRequest("http://m.paintapp.example/upload/email.php", h, "upload_field", fileName+".png", "image/png", imageData);
			byte[] upload_result =  request.send();
			// The server's reply body becomes the status text.
			String response = new String(upload_result);
			statusItem.setText(response);

			// After a completed send, the checks are cleared so the next Send starts with no
			// recipients selected.
			for(int i=0;i<selectedFlags.length;i++)
			 	selectedFlags[i] = false;

			addressChoice.setSelectedFlags(selectedFlags);
		}
		catch(Exception e)
		{
			// Any failure leaves the checks in place and shows a retry message.
			statusItem.setText("Your painting failed to send. Please try again.");
		}
	}



}
