package com.ixvovio.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SprintCanvas;

public class SprintDemoMIDlet extends MIDlet {

    public SprintCanvas canvas;

    public SprintDemoMIDlet()
    {
        System.out.println("Finished constructor");
        instance=this;
        loadAppProperties();
        canvas=new SprintCanvas();
    }

    public final void startApp()
    {
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public static SprintDemoMIDlet instance;

    public static String downloadUrl;
    public static boolean placementEnabled=false;

    public static final void downloadDemo()
    {
        try {
            instance.platformRequest(downloadUrl);
        } catch (Exception e) {
            // Do nothing
        }
        instance.destroyApp(true);
    }

    public static final void exitApp()
    {
        instance.destroyApp(true);
    }


	public final void loadAppProperties() {
        String t;

        if ((t = readAppProperty("Demo-url")) != null) {
            downloadUrl = t;
        }

        if ((t = readAppProperty("JAD_SK_PLACEMENT")) != null) {
            if (t.equals("1")) {
                placementEnabled = true;
            } else {
                placementEnabled = false;
            }
        } else {
            placementEnabled = false;
        }
	}
    
    public static final String readAppProperty(String key)
    {
        String value = instance.getAppProperty(key);
        if (value != null)
            return value.trim();
        return null;
    }
}
