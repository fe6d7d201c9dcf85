/*
 * Grid cell that acts when the fire key is released, driven by name/value attributes. setAttribute
 * records a target URL, widget names whose text becomes query parameters, a command, two SMS
 * widget names and a purchase flag. onFireRelease runs the first that applies: the command (a help
 * command opens the URL with the current page name appended), an SMS built from the two widgets,
 * or navigation to the URL with widget values appended. When the purchase flag is on, that last
 * step shows a confirmation message instead of navigating.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public class UrlCommandItem extends GridPanel {
    public String buyProductName;
    public String url;
    public String smsBody = null;
    public String smsDestination = null;
    public String smsMessage = "";
    private boolean purchaseFlow = false;
    /**
     * Widget names, kept without duplicates, whose text is appended to the URL as name=text.
     */
    private Vector urlParams = new Vector();
    private Command command;
    /**
     * Unmodified UR value, copied back into url on every fire release, so parameters appended by
     * an earlier press do not pile up.
     */
    private String baseUrlOverride;

    /**
     * Unknown names are ignored, and TX is accepted without effect.
     */
    public void setAttribute(String name, String value) {
        if (name.equals("UR")) {
            this.url = value;
            baseUrlOverride = value;
            return;
        }
        if (name.equals("URLA")) {
            if (!urlParams.contains(value)) {
                urlParams.addElement(value);
            }
            return;
        }

        // Exit and Help map to the EXIT and HELP command types, and anything else to SCREEN; an
        // Upgrade command also suspends the canvas.
        if (name.equals("CMD")) {
            if (value.equals("Exit")) {
                command = new Command(value, Command.EXIT, 1);
                return;
            }
            if (value.equals("Help")) {
                command = new Command(value, Command.HELP, 1);
                return;
            }

            command = new Command(value, Command.SCREEN, 1);

            if (value.equals("Upgrade")) {
                MovieCanvas.suspend();
            }

            return;
        }

        // The value holds two widget names split at '|', e.g. "a|b". In onFireRelease, the text of
        // the second widget is the phone number, and the text of the first starts the message.
        if (name.equals("SMS")) {
            Tokenizer tokenizer = new Tokenizer(value, '|');
            smsDestination = tokenizer.nextToken();
            smsBody = tokenizer.nextToken();
            return;
        }

        if (name.equals("SMSMSG")) {
            smsMessage = value;
            return;
        }

        if (name.equals("TX")) {
            return;
        }

        // Any value other than F turns the purchase flow on, and nothing in this class turns it
        // off.
        if (name.equals("CFT")) {
            if (!value.equals("F")) {
                purchaseFlow = true;
            }
        }
    }

    /**
     * Sends synchronously and reports the outcome in an info alert; any exception gives the error
     * alert.
     */
    public static void sendSms(String destination, String message) {
        try {
            SmsSender sender = new SmsSender(destination, message);
            sender.send();
            MovieCanvas.showInfoAlert("Success", "Message sent successfully", 0);
        } catch (Exception error) {
            MovieCanvas.showInfoAlert("Error", "Message not sent", 0);
        }
    }

    /**
     * The press is consumed, and the action runs on release.
     */
    public boolean onFire(int key) {
        return true;
    }

    public boolean onFireRelease(int key) {
        if (baseUrlOverride != null) {
            url = baseUrlOverride;
        }
        if (null != command) {
            // A help command appends cURL with the current page name, using ? or & depending on
            // whether the URL already has a query, e.g. "help.php" becomes "help.php?cURL=home".
            if (command.getCommandType() == Command.HELP) {
                String pageName = MovieCanvas.getPageName();

                if (url != null) {
                    if (url.indexOf("?") == -1) {
                        url = new StringBuffer().append(url).append("?cURL=").append(pageName).toString();
                    } else {
                        url = new StringBuffer().append(url).append("&cURL=").append(pageName).toString();
                    }

                    MovieCanvas.navigateTo(url);
                }
            } else {
                MovieCanvas.dispatchCommand(command, null);
            }
        } else if (smsBody != null && smsDestination != null) {
            Widget destWidget = Widget.findWidget(smsDestination);
            Widget bodyWidget = Widget.findWidget(smsBody);

            // Sends only when the second widget's text is exactly 10 characters. That text is the
            // number, and the message is the first widget's text, a space, then smsMessage.
            if (bodyWidget.getText().length() == 10) {
                sendSms(bodyWidget.getText(), new StringBuffer().append(destWidget.getText()).append(" ").append(smsMessage).toString());
            }
        } else if (null != url) {
            Enumeration enumeration = urlParams.elements();
            String param;

            // Each listed widget adds param=text, with ? when the URL has no query yet and & after
            // that, e.g. a.php with q and p gives "a.php?q=x&p=y".
            while (enumeration.hasMoreElements()) {
                Widget paramWidget = Widget.findWidget(param = (String) enumeration.nextElement());

                if (url.indexOf("?") >= 0) {
                    url = new StringBuffer().append(url).append("&").append(param).append("=").append(paramWidget.getText()).toString();
                } else {
                    url = new StringBuffer().append(url).append("?").append(param).append("=").append(paramWidget.getText()).toString();
                }
            }

            // The purchase flow hands the URL to the canvas and shows a confirmation instead of
            // navigating. The title gets a "Buy " prefix unless the product name already starts
            // with "buy", in any letter case.
            if (purchaseFlow) {
                MovieCanvas.setExternalUrl(url);

                if (buyProductName.trim().toLowerCase().startsWith("buy")) {
                    MovieCanvas.showMessage(new StringBuffer().append(buyProductName).append("?").toString(), "Are you sure you want to quit Film Hub to and buy this product?  Press back to cancel.");
                } else {
                    MovieCanvas.showMessage(new StringBuffer().append("Buy ").append(buyProductName).append("?").toString(), "Are you sure you want to quit Film Hub to and buy this product?  Press back to cancel.");
                }
            } else {
                MovieCanvas.navigateTo(url);
            }
        }
        return true;
    }
}
