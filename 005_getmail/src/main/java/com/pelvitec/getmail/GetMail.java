/*
 * Shows a bundled picture on a full canvas offering Go and Exit commands, with the midlet as the
 * command listener. Go, or the canvas's FIRE key, asks the platform to open a fixed web address
 * and then ends the midlet. If that request throws, an alert that stays until dismissed explains
 * the failure and then returns to the canvas.
 */
package com.pelvitec.getmail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GetMail extends MIDlet implements CommandListener{
    Display display;

    Command exitCmd, buyCmd;

    Canvas imageC;

    private String moreInfo;

    private String intro;

    public GetMail() {
	display = Display.getDisplay(this);

	imageC = new ImageCanvas(this);

	exitCmd = new Command("Exit", Command.EXIT, 5);
	// Priority 1 against Exit's 5 ranks Go as the more important command, since lower MIDP
	// priority values rank higher.
	buyCmd = new Command("Go", Command.OK, 1);

	imageC.addCommand(buyCmd);
	imageC.addCommand(exitCmd);

	imageC.setCommandListener(this);
    }

    protected void startApp() throws MIDletStateChangeException {
	display.setCurrent(imageC);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
	if (c == exitCmd) {
	    destroyApp(false);
	    notifyDestroyed();
	} else if (c == buyCmd) {
	    try {
		String url = "http://vm.carrier.example/redirect?product=PCS19327";
		platformRequest(url);
		destroyApp(true);
		notifyDestroyed();
	    } catch (Exception e) {
		Alert alert = new Alert("Please try again",
				    "Unable to process request at this time. Please try again later.",
				    null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		// The alert needs manual dismissal because of FOREVER, after which the display goes back
		// to the canvas.
		display.setCurrent(alert, imageC);
	    }
	}
    }

    static class ImageCanvas extends Canvas {
	Image snapShot;
	private final GetMail midlet;
	public ImageCanvas(GetMail midlet) {
	    this.midlet = midlet;
	    snapShot = null;
	    try {
		// Any load failure is swallowed, leaving snapShot null so that paint draws the fallback
		// text.
		snapShot = Image.createImage("/images/snapshot.png");
	    } catch (Exception e) {
	    }
	}

	public void paint(Graphics g) {
	    if (snapShot != null) {
		g.drawImage(snapShot, 0, 0,
			    Graphics.TOP | Graphics.LEFT);
	    } else {
		// TOP with HCENTER centres the text horizontally and puts its top edge at mid-height.
		g.drawString("Sorry!", this.getWidth() / 2,
			     this.getHeight() / 2,
			     Graphics.TOP | Graphics.HCENTER);
	    }
	}
	protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case FIRE:
		    // FIRE follows the same path as the Go command.
		    midlet.commandAction(midlet.buyCmd, this);
		    break;
	       
		default:
		    super.keyPressed(keyCode);
		    break;
		}
	}
    }
}
