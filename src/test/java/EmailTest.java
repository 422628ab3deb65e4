/*
 * Drives the email upload form opened from the File menu, reaching its fields by item index and
 * issuing its commands as new Command objects that carry the expected labels. Each test first
 * empties the address list, because the MIDlet and its stored list last for the whole class.
 * Sending runs on the form's own thread, which sent() waits out before the status item is read.
 * For a real send, EmailUploadServer listens on a free port that is set as the HTTP proxy, and
 * writes each message and picture into a temporary outbox.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import net.sourceforge.mobilebio.png.Encoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 17: File menu, Email. The program keeps its upload URL; the JVM's proxy properties point it
 * at the stand-in server on this machine.
 */
public class EmailTest {
    MIDPCanvas c;
    UploadForm form;

    /**
     * Port 0 lets the system choose a free port; closing the socket leaves that port for a server,
     * or with nothing listening on it.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * These are system properties, so they hold for the rest of this JVM.
     */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Before
    public void openEmailForm() throws Exception {
        c = Harness.canvas();
        // (120, 123) is the File menu's Email button, one 34 px step below FileMenuTest's MANAGE.
        Harness.tap(Harness.file(c), 120, 123);
        form = (UploadForm) Harness.screen(UploadForm.class);
        ChoiceGroup addresses = choice();
        for (int i = 0; i < addresses.size(); i++)
            addresses.setSelectedIndex(i, true);
        command("Delete");
    }

    @After
    public void back() throws Exception {
        // Back returns to the File menu, whose Back corner at (196, 371) leads to the drawing
        // screen that the next test expects.
        command("Back");
        FileCanvas file = (FileCanvas) Harness.screen(FileCanvas.class);
        file.pointerReleased(196, 371);
        Harness.canvas();
    }

    void command(String label) {
        form.commandAction(new Command(label, Command.SCREEN, 1), form);
    }

    /**
     * Item 0 is the name, 1 the sender's address, 2 the address list, 3 the address to add and 4
     * the status text.
     */
    void set(int item, String text) {
        ((TextField) form.get(item)).setString(text);
    }

    ChoiceGroup choice() {
        return (ChoiceGroup) form.get(2);
    }

    String status() {
        return ((StringItem) form.get(4)).getText();
    }

    /** Waits until the send thread has ended. */
    void sent() throws Exception {
        Harness.waitFor(() -> !((Thread) Harness.field(form, "sendThread")).isAlive());
    }

    void addAndSelect(String... addresses) {
        for (String address : addresses) {
            set(3, address);
            command("Add");
            choice().setSelectedIndex(choice().size() - 1, true);
        }
    }

    @Test
    public void sendMailsThePictureToEachSelectedAddress() throws Exception {
        File outbox = Files.createTempDirectory("outbox").toFile();
        int port = freePort();
        EmailUploadServer.main(new String[] {String.valueOf(port), outbox.getPath()});
        proxy(port);
        set(0, "Ann");
        set(1, "ann@example.org");
        addAndSelect("bob@example.org", "cy@example.org");
        command("Send");
        sent();

        assertEquals("Sent mypainting.png to bob@example.org, cy@example.org.", status());
        byte[] picture = Encoder.toPNG(c.getImage());
        String[] to = {"bob@example.org", "cy@example.org"};
        for (int i = 0; i < 2; i++) {
            String message = new String(Files.readAllBytes(new File(outbox, "message-" + (i + 1) + ".txt").toPath()), "UTF-8");
            assertTrue(message, message.contains("From: Ann <ann@example.org>\nTo: " + to[i] + "\n"));
            assertTrue(message, message.contains("Attachment: mypainting.png"));
            assertArrayEquals(picture, Files.readAllBytes(new File(outbox, "message-" + (i + 1) + ".png").toPath()));
        }
        // Each message leaves two files, so there are exactly two messages.
        assertEquals(2, outbox.list().length / 2);
        // getSelectedFlags returns how many rows are ticked: none after a success, unlike the
        // failure test, which keeps its tick.
        assertEquals(0, choice().getSelectedFlags(new boolean[2]));
    }

    @Test
    public void formChecksItsFieldsAndAddresses() throws Exception {
        set(0, " ");
        set(1, "");
        // A single space counts as no name.
        command("Send");
        assertEquals("Please enter your name.", status());
        set(0, "Ann");
        command("Send");
        assertEquals("Please enter your email address.", status());
        set(1, "ann@example.org");
        command("Send");
        assertEquals("Please select at least one email address to send to.", status());

        set(3, " ");
        command("Add");
        assertEquals("Please enter an email address.", status());
        assertEquals(0, choice().size());
        for (int i = 0; i < 10; i++) {
            set(3, "friend" + i + "@example.org");
            command("Add");
        }
        set(3, "eleventh@example.org");
        // The list already holds ten, so the eleventh address is refused and the size stays 10.
        command("Add");
        assertEquals("Maximum 10 emails allowed. Please delete some to add new ones.", status());
        assertEquals(10, choice().size());

        command("Delete");
        assertEquals("Please select at least one email address to delete.", status());
        // Deleting rows 0 and 2 of friend0 to friend9 leaves eight rows, with friend1 and friend3
        // at the front.
        choice().setSelectedIndex(0, true);
        choice().setSelectedIndex(2, true);
        command("Delete");
        assertEquals(8, choice().size());
        assertEquals("friend1@example.org", choice().getString(0));
        assertEquals("friend3@example.org", choice().getString(1));
    }

    @Test
    public void failedSendAsksToTryAgainAndKeepsTheSelection() throws Exception {
        proxy(freePort()); // nothing listens there
        set(0, "Ann");
        set(1, "ann@example.org");
        addAndSelect("bob@example.org");
        command("Send");
        sent();
        assertEquals("Your painting failed to send. Please try again.", status());
        assertTrue(choice().isSelected(0));
    }

    @Test
    public void deleteRemovesTheTickedAddressWhenABlankOneIsStored() {
        Vector stored = new Vector();
        stored.addElement("a@example.org");
        stored.addElement("");
        stored.addElement("b@example.org");
        UploadForm other = new UploadForm(c, null, new String[] {""}, new String[] {""}, stored);
        ChoiceGroup list = (ChoiceGroup) other.get(2);
        // After ticked index 1 is deleted, one row is left and the Vector holds only the first
        // address, so both the ticked address and the blank entry are gone.
        list.setSelectedIndex(1, true);
        other.commandAction(new Command("Delete", Command.SCREEN, 1), other);
        assertEquals(1, list.size());
        assertEquals("[a@example.org]", stored.toString());
    }
}
