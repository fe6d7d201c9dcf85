package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Link or command item, and the base of the button, label and image items. UR is the page it
 * links to (with the texts of the widgets named by URLA added as parameters), CMD makes it run a
 * command, CFT asks the user to confirm before leaving for the link, PURL and TMT name the clip
 * and its caption that the linked page plays. The item runs when the select key is released.
 */
public class PromoScreen extends GridMenu {

    // the label, or the product name of a confirmed link
    public String dialogTitle;
    public String defaultTitle;

    public String url;
    private Command command;
    private boolean confirm = false;
    private Vector urlParams = new Vector();
    private String clipUrl;
    private String clipTitle;

    public void onCommand(String name, String value) {
        if (name.equals("UR")) {
            url = value;
        } else if (name.equals("URLA")) {
            if (!urlParams.contains(value)) {
                urlParams.addElement(value);
            }
        } else if (name.equals("CMD")) {
            if (value.equals("Exit")) {
                command = new Command(value, Command.EXIT, 1);
            } else {
                command = new Command(value, Command.SCREEN, 1);
                if (value.equals("Upgrade")) {
                    MainCanvas.lockAndShow();
                }
            }
        } else if (name.equals("CFT")) {
            if (!value.equals("F")) {
                confirm = true;
            }
        } else if (name.equals("PURL")) {
            clipUrl = value;
        } else if (name.equals("TMT")) {
            clipTitle = value;
        }
    }

    public boolean handleActionKey(int key) {
        return true;
    }

    public boolean handleSecondaryKey(int key) {
        if (null != command) {
            MainCanvas.dispatchCommand(command, null);
        } else if (null != url) {
            String link = url;
            Enumeration e = urlParams.elements();
            while (e.hasMoreElements()) {
                String param = (String) e.nextElement();
                Widget w = Widget.findWidget(param);
                link = link + (link.indexOf("?") >= 0 ? "&" : "?") + param + "=" + (null != w ? w.getText() : "");
            }
            if (confirm) {
                if (link.startsWith("http")) {
                    MainCanvas.setRedirect(link, "");
                } else {
                    MainCanvas.setAltUrl(link);
                }
                String message = "Are you sure you want to quit Power View to and buy this product?  Press back to cancel.";
                if (null != dialogTitle && dialogTitle.trim().toLowerCase().startsWith("buy")) {
                    MainCanvas.showTitleMessageAlt(dialogTitle + "?", message);
                } else {
                    MainCanvas.showTitleMessage("Buy " + dialogTitle + "?", message);
                }
            } else {
                if (null != clipUrl) {
                    VideoPlayerWidget.setCurrentUrl(clipUrl);
                    if (null != clipTitle) {
                        VideoPlayerWidget.setPendingUrl(clipTitle);
                    }
                }
                MainCanvas.loadUrl(link);
            }
        }
        return true;
    }
}
