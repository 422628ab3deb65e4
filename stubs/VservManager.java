import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the Vserv ad service (VservManager), which is not part of this project and is not
 * rebuilt here. It shows no ad: showAtStart hands over at once, as the ad flow does when its start
 * ad ends, and showAtEnd ends the MIDlet as the flow does after its exit ad.
 */
public class VservManager {
    /**
     * Set once the start ad flow has handed over to the application; Midlet.startApp and
     * Midlet.pauseApp read it.
     */
    public static boolean startMainApp;

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        // constructorMainApp sets the display that startMainApp hands to the canvas, so it runs
        // first.
        ((Midlet) midlet).constructorMainApp();
        ((Midlet) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
