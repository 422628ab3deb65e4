/*
 * Runs the MIDlet lifecycle and places an ad step, handled by VservManager, before the drawing
 * canvas starts and after the app exits. startApp starts the canvas once VservManager.startMainApp
 * is true; otherwise it builds a start configuration and calls showAtStart. exitApp stops the
 * canvas and then, once per run, builds an end configuration and calls showAtEnd. display is
 * assigned only in constructorMainApp, so that method must run before startMainApp creates the
 * canvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point of the application. It creates the canvas where the drawing takes place
 * and shows the Vserv ads at start and at exit.
 *
 */
public class Midlet extends MIDlet {
    private Display display;
    /**
     * Null until the first successful startMainApp; this null check is what tells a first start
     * from a resume.
     */
    private MIDPCanvas canvas;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * These flags are set and never cleared in this class, so each ad request is made at most
     * once.
     */
    static  boolean isStartInstanceRunning ;
    static  boolean isEndInstanceRunning ;
    
    
    public void startMainApp(){
        try {
            if (canvas == null){
                canvas = new MIDPCanvas(this, display);
                display.setCurrent(canvas);
            } else if (canvas.isShown()) {
                // After pauseApp stopped the loop on the drawing screen, startApp starts it again.
                canvas.resume();
            }
            
        } catch (Exception e) {
            // If creating the canvas throws, canvas stays null and the next startMainApp tries
            // again.
            System.out.println("error: "+ e);
        }
    }
    
    public void pauseMainApp(){
        canvas.stop();
    }
    
    public void destroyApp(boolean unconditional){
        if (canvas != null)
            canvas.stop();
        
    }
    
    public void exitApp(){
        destroyApp(false);
        vservMidlet = this;

        if (isEndInstanceRunning) {
            return;
        }
        else{
            isEndInstanceRunning = true;
        }
       
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");        
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition","0");
        configHashTable.put("staticAdTemplate","staticAd_end.txt");
        configHashTable.put("showAds","true");        
                
        new VservManager(vservMidlet,  configHashTable).showAtEnd();
    }

    public void pauseApp() {
  
        // While VservManager.startMainApp is false, startMainApp has not run, so there is nothing
        // to pause.
        if (VservManager.startMainApp == false) {
            return;
        }
        pauseMainApp();
    }
    
    public void constructorMainApp(){  
        display = Display.getDisplay(this);
        canvas = null;
    }

    protected void startApp(){  

        // Once VservManager allows it, start the main application directly.
        if (VservManager.startMainApp == true)
        {
            startMainApp();
            return;
        }

        // startApp runs again on every resume from pause, and this flag keeps a second start ad
        // from being requested.
        if (isStartInstanceRunning) {
            return;
        }        
        else {
            isStartInstanceRunning = true;
        }
        
        // Ad configuration shown before the main application starts.
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("staticAdTemplate","staticAd_start.txt");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","true");
        configHashTable.put("staticAdPosition","0");		
        configHashTable.put("staticAdResource","Your_Resource_Name.Extention");        
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90" );        
        configHashTable.put("showAds","true");   
        
        new VservManager(this, configHashTable).showAtStart();
    }
}
