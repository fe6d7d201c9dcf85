package com.lanbedex.gui;

import com.sprintpcs.util.Muglet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.MovieCanvas;
import unnamed.RecordStoreHolder;
import unnamed.SessionStats;

/**
 * Starts the application: settings and server location from the application properties, the
 * persistent store (reset when flagged, padded to four records, client id and session statistics
 * restored), then one MovieCanvas, whose start page may come from the launch URI. Pausing stops the
 * canvas engine and resuming restarts it; destroying saves the session statistics.
 */
public class NFLMidlet extends MIDlet {
    public static NFLMidlet appMIDlet = null;
    public static Image imgSplash;
    public static boolean firstLaunch = true;
    public boolean paused = false;
    public MovieCanvas canvas;

    public String domain = "vod.streaming.example";
    public String path = "/VOD/web";
    public String page = AppConfig.pagePath;

    public NFLMidlet() {
        appMIDlet = this;
    }

    public void startApp() {
        try {
            imgSplash = Image.createImage("/splash.png");
        } catch (Exception e) {
            imgSplash = null;
        }
        AppSettings settings = new AppSettings(this);
        AppConfig.sessionId = "" + settings.validate();
        if (getAppProperty("DOMAIN_NAME") != null) domain = getAppProperty("DOMAIN_NAME");
        if (getAppProperty("PATH_NAME") != null) path = getAppProperty("PATH_NAME");
        if (getAppProperty("PAGE_NAME") != null) page = getAppProperty("PAGE_NAME");
        AppConfig.pagePath = page;
        AppConfig.baseUrl = "http://" + domain + path;

        String startPage = "";
        boolean success = true;
        long start = 0;
        long counter = 0;
        RecordStore store = null;
        try {
            if (RecordStoreHolder.prepare(store = RecordStoreHolder.openStore()).needsReset(store)) {
                RecordStoreHolder.deleteStore(store);
                store = RecordStoreHolder.openStore();
                RecordStoreHolder.instance.clientId = "";
            }
            byte[] data;
            if (4 <= store.getNumRecords()) {
                if (null != (data = store.getRecord(3)) && data.length > 0) start = Long.parseLong(new String(data));
                if (null != (data = store.getRecord(4)) && data.length > 0) counter = Long.parseLong(new String(data));
            }
            while (store.getNumRecords() < 4) {
                store.addRecord(null, 0, 0);
            }
            RecordStoreHolder.instance.update(false, store);
            SessionStats.restore(start, counter);
        } catch (Exception e) {
            success = false;
        }
        RecordStoreHolder.closeStore(store);

        if (success) {
            Muglet muglet = Muglet.getMuglet();
            if (null != muglet) {
                String uri = muglet.getURI();
                if (-1 != uri.indexOf("?u=")) startPage = uri.substring(uri.indexOf("?u=") + 3);
            }
        }
        if (firstLaunch) {
            canvas = new MovieCanvas(startPage);
            firstLaunch = false;
        }
        if (paused) {
            MovieCanvas.resumeEngine();
            paused = false;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
        paused = true;
        MovieCanvas.pauseEngine();
    }

    public void destroyApp(boolean unconditional) {
        if (0 < SessionStats.getCounter()) SessionStats.saveToRecordStore();
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
