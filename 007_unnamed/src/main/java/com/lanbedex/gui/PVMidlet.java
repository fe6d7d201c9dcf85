/*
 * Starts the application and shows one MainCanvas. Each startApp loads the splash image, takes the
 * version and licence value, the server location from the application properties and the locale;
 * the canvas is built only on the first launch. pauseApp marks the instance paused so that the
 * next startApp restarts the engine.
 */
package com.lanbedex.gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.MainCanvas;

public class PVMidlet extends MIDlet {

    public MainCanvas canvas;

    public static boolean firstLaunch = true;
    public boolean paused = false;

    public static PVMidlet appMIDlet = null;
    public static Image imgSplash;

    public PVMidlet() {
        appMIDlet = this;
    }

    public void startApp() {
        try {
            imgSplash = Image.createImage("/splash.png");
        } catch (Exception e) {
            imgSplash = null;
        }

        new AppInfo(this);
        AppConfig.sessionId = "" + AppInfo.instance.validate();

        if (null != getAppProperty("DOMAIN_NAME")) {
            String path = getAppProperty("PATH_NAME");
            AppConfig.baseUrl = "http://" + getAppProperty("DOMAIN_NAME") + (null != path ? path : "");
        }
        if (null != getAppProperty("PAGE_NAME")) {
            AppConfig.mainPagePath = getAppProperty("PAGE_NAME");
        }
        if (null != System.getProperty("microedition.locale")) {
            AppConfig.locale = System.getProperty("microedition.locale");
        }

        if (firstLaunch) {
            canvas = new MainCanvas("");
            firstLaunch = false;
        }
        if (paused) {
            MainCanvas.appResumed();
            paused = false;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
        paused = true;
        MainCanvas.appPaused();
    }

    public void destroyApp(boolean unconditional) {
    }

    public void quitApp() {
        appMIDlet.destroyApp(true);
        appMIDlet.notifyDestroyed();
        appMIDlet = null;
    }
}
