/*
 * Markup item that acts on the select key: it runs a configured LCDUI command, opens a URL, or
 * first asks the user to confirm a purchase URL.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class CommandItem extends ChildGrid {

  private javax.microedition.lcdui.Command cmd;
  public String url;
  public String productName;
  private boolean confirm = false;

  /**
   * Only UR, CMD and CFT set anything; TX and unknown parameters are ignored.
   */
  public void onCommand(String param, String value) {
    // confirm unless CFT == F

    if (param.equals("UR")) {
      url = value;
    } else if (param.equals("CMD")) {

      if (value.equals("Exit")) {
        cmd = new javax.microedition.lcdui.Command(value, Command.EXIT, 1);
      } else {
        cmd = new javax.microedition.lcdui.Command(value, Command.SCREEN, 1);
        if (value.equals("Upgrade")) {
          // Shutdown starts when the markup is read, not when the command is selected.
          MainCanvas.beginShutdown();
        }
      }
    } else if (param.equals("TX")) {
      // ignored
    } else if (param.equals("CFT")) {
      // Any value other than "F", including an empty one, turns confirmation on.
      if (!value.equals("F")) {
        confirm = true;
      }
    }
  }

  public CommandItem() {}

  public boolean onSoftKey(int index) {
    return true;
  }

  public boolean onSelectKey(int index) {

    // A command wins over a URL when both were given.
    if (null != cmd) {

      MainCanvas.dispatchCommand(cmd, null);

    } else if (null != url) { // if its a url
      if (confirm) { // then do a confirmation
        MainCanvas.setPlatformURL(url);
        // productName must be set whenever a confirmed URL is selected; "Buy Tickets" gives "Buy
        // Tickets?" and "Tickets" gives "Buy Tickets?".
        if (productName.trim().toLowerCase().startsWith("buy")) {
          // 1st line from item name
          String message1 = productName + "?";
          String message2 = "Are you sure you want to quit " + "Acme Mobile" + " to and buy this product?  Press back to cancel.";
          MainCanvas.showMessage(message1, message2);

        } else {

          // 1st line from item name
          String message1 = "Buy " + productName + "?";
          String message2 = "Are you sure you want to quit " + "Acme Mobile" + " to and buy this product?  Press back to cancel.";
          MainCanvas.showMessage(message1, message2);

        }

      } else MainCanvas.loadUrl(url);
    }

    return true;
  }

}
