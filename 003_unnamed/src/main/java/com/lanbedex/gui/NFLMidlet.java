/*
 * Starts the application and shows one MainCanvas whose start page may come from the launch URI.
 * Each startApp loads the splash image, applies server-location overrides from application
 * properties, and restores two session counters from the persistent record store. The store is
 * opened, checked for its reset flag, padded to four records and closed, all inside startApp;
 * records 3 and 4 hold the counters as decimal text. The canvas is built only on the first launch.
 * pauseApp marks the instance paused so that the next startApp restarts rendering, and destroyApp
 * writes the counters back when the first one is positive.
 */
package com.lanbedex.gui;

import com.sprintpcs.util.Muglet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.MainCanvas;
import unnamed.SessionStats;

public class NFLMidlet extends MIDlet {

	public MainCanvas canvas;
	
	private Display display;
	
    // default server location, overridable by the application properties
    public String domain = "app.example";
    public String path = "/NFL4/web";
    public String page = unnamed.AppConfig.defaultPath;
    
    /**
     * Cleared after the first startApp, so resuming from a pause reuses the existing canvas
     * instead of building another.
     */
    public static boolean firstLaunch = true;
    public boolean paused= false;
    
    /**
     * Set by the constructor; quitApp works through it and then sets it to null.
     */
    public static NFLMidlet appMIDlet = null;
    public static Image	imgSplash;
    private Muglet muglet;
    
    /** Creates the MIDlet and registers it as the running instance. */
    public NFLMidlet() {
        appMIDlet = this;
        paused = false;
    }
    
	public void startApp(){
            // load image resources
        try {
                imgSplash = Image.createImage("/splashNFL.png");
        } catch(Exception exp) {
        		imgSplash = null;
        }
        
        String pageUrl = "";
    	
    	try {
    		Runtime.getRuntime();
    	} catch (Exception e) {
    		System.out.println(e.toString());
    	}
    	unnamed.AppSettings settings = new unnamed.AppSettings(this);
    	// The validated settings value is also kept in its string form as sessionToken.
    	unnamed.AppConfig.initialState = settings.validate();
    	unnamed.AppConfig.sessionToken = unnamed.AppConfig.initialState + "";

        try{
        	if(getAppProperty("DOMAIN_NAME")!=null) domain = getAppProperty("DOMAIN_NAME");
        	if(getAppProperty("PATH_NAME")!=null) path = getAppProperty("PATH_NAME");
        	if(getAppProperty("PAGE_NAME")!=null) page = getAppProperty("PAGE_NAME");	
        }
        catch(Exception e){
        	System.out.println(e.toString());
        }
        unnamed.AppConfig.defaultPath = page;
        unnamed.AppConfig.baseUrl = "http://"+domain+path;
        
        try {
        	if(System.getProperty("microedition.locale")!=null)
        		unnamed.AppConfig.locale = System.getProperty("microedition.locale");
        } catch(Exception e) {
        	System.out.println(e.toString());
        }
        
        boolean success = true;
        long homeTeamStat = 0;
        long awayTeamStat = 0;
        RecordStore store = null;
        try
        {
            // If record 1 does not hold 0, the whole store is deleted and reopened empty, so the
            // old counters are dropped before they are read.
            if((unnamed.VarStore.getInstance(store = unnamed.VarStore.openStore())).needsReset(store)) {
            	unnamed.VarStore.getInstance(store);
            	unnamed.VarStore.deleteStore(store);
            	store = unnamed.VarStore.openStore();                    	
            }
            
            // Load session stats if they exist
            byte[] tempBuf;
            // Counters are read only when record 4 exists, and an empty record leaves its counter
            // at 0; text that is not a number throws and sets success to false.
            if (4 <= store.getNumRecords())
            {
            	//get the two stat counters
                if(null != (tempBuf = store.getRecord(3)) && tempBuf.length > 0) {
                    homeTeamStat = Long.parseLong(new String(tempBuf));    
                }
                if(null != (tempBuf = store.getRecord(4)) && tempBuf.length > 0) {
                	awayTeamStat = Long.parseLong(new String(tempBuf));    
                }
            }
            
            // Guarantee that there are at least 4 records
            while (store.getNumRecords() < 4)
            {
                tempBuf = null;
                store.addRecord(tempBuf, 0, 0);
            }
            (unnamed.VarStore.getInstance(store)).writeFlag(false, store);
            unnamed.SessionStats.restoreState(homeTeamStat, awayTeamStat);
        }
        catch(Exception e)
        {
            success = false;
        }

        unnamed.VarStore.closeStore(store);

        if(success)
        {
        	muglet = Muglet.getMuglet();
        	if (null != muglet)
        		{
          		String uri = muglet.getURI();
          		// Everything after the first "?u=" in the launch URI becomes the start page, e.g.
          		// "x?u=scores" gives "scores".
          		if (-1 != uri.indexOf("?u=")) pageUrl = uri.substring(uri.indexOf("?u=")+3);
        		}
        }
        display = Display.getDisplay(this);
  
        if (firstLaunch)
        {
            try {
                canvas = new MainCanvas(pageUrl);
            } catch(Exception ex) {
            }
            firstLaunch = false;
        }
        
        // Only pauseApp sets this flag, so rendering restarts only when the application resumes.
        if (paused) {
            MainCanvas.startRendering();
            paused = false;
        }
        display.setCurrent(canvas); //Display screen
	}

	public void pauseApp() {
            paused = true;
            MainCanvas.pause();
	}

	public void destroyApp(boolean unconditional) {
            // Save session stats
            if (0 < SessionStats.getFirstCounter()) SessionStats.saveToRecordStore();
	}
	
	public void quitApp() {
		appMIDlet.destroyApp(true);
		appMIDlet.notifyDestroyed();
		appMIDlet= null;
	}
}
