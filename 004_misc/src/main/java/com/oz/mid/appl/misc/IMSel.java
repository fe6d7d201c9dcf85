package com.oz.mid.appl.misc;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * This class is the main application class.
 * It is responsible for showing the provider selection canvas 
 * and launching the browser
 * 
 */
public class IMSel extends MIDlet implements CommandListener {
	
	// These strings are from the midlet's application descriptor
	// They are used as it is easier to edit the midlet's 
	// descriptor for customization
	private String interactiveURL;
	private String messengerURL;
	private String searchURL;
	
	// Attributes from the midlet's application descriptor
	// They are used as it is easier to edit the midlet's descriptor for customization
	public short providerImageWidth;
	public short providerImageHeight;	
	public short providerImageVertOffset;
	public short providerInteractiveX;
	public short providerMessengerX;
	public short providerSearchX;
	public short selectorWidth;
	public short providerYBase;
	
	private Display display;
	private ProviderMenu menu;
	private Form infoForm;
	
	// Commands for use by the MIDlet
	private static final Command goCommand = 
		new Command("Go", Command.EXIT, 1);
	private static final Command moreCommand = 
		new Command("More", Command.SCREEN, 2);
	private static final Command infoCommand = 
		new Command("More", Command.SCREEN, 2);
	private static final Command cancelCommand =
		new Command("Cancel", Command.SCREEN, 2);
	private static final Command backCommand = 
		new Command("Back", Command.SCREEN, 1);

	/**
	 * Initialize the links and the variables.  
	 */
	public IMSel() throws Exception {
		
		display = Display.getDisplay(this);
		
		// Initialize the attributes from the midlet's application descriptor
		interactiveURL = this.getAppProperty("AOL_URL");
		messengerURL = this.getAppProperty("MSN_URL");
		searchURL = this.getAppProperty("Yahoo_URL");
				
		// The image for the front page.
		// The image height and width would change if 
		// the midlet is run on a cell phone 
		// with a screen different from that of the reference phone.
		providerImageWidth = Short.parseShort( 
				this.getAppProperty("PROVIDER_IMAGE_WIDTH"));
		
		providerImageHeight = Short.parseShort(
				this.getAppProperty("PROVIDER_IMAGE_HEIGHT"));
		
		providerImageVertOffset = Short.parseShort(
				this.getAppProperty("PROVIDER_IMAGE_VERT_OFFSET"));
		
		// The x positions for the providers on the front page.
		// These values would change if this midlet is run 
		// on a cell phone with larger or smaller screen.
		providerInteractiveX = Short.parseShort(
				this.getAppProperty("PROVIDER_AOL_X"));
		
		providerMessengerX = Short.parseShort(
				this.getAppProperty("PROVIDER_MSN_X"));
		
		providerSearchX = Short.parseShort(
				this.getAppProperty("PROVIDER_YAHOO_X"));
		
		// The thickness of the box used for highlighting 
		// the provider image on the front page.
		selectorWidth = Short.parseShort(
				this.getAppProperty("SELECTOR_WIDTH"));
		
		// The y coordinate of the provider names on the front page.
		// The value may change if this midlet is run 
		// on a phone with larger or smaller screen.
		providerYBase = Short.parseShort(
				this.getAppProperty("STR_PROVIDER_Y_BASE"));
		
	}
	
	/**
	 * Start creating and executing the application 
	 */
	public final void startApp() { 
		
		try  {
			// Create the provider menu canvas i.e. the front page
			try {
				menu = new ProviderMenu(this);
			} catch (Exception e) {
				System.out.print("Error in creating canvas!");
				e.printStackTrace();
			}
			
			// Add the "More" and "Cancel" commands 		
			menu.addCommand(moreCommand);
			menu.addCommand(cancelCommand);
			
			// create the form to be displayed 
			// when the user selects the "More" command
			infoForm = new Form(null);
			infoForm.append(Image.createImage("/icons/more_info.png"));			
			infoForm.addCommand(backCommand);			
			menu.setCommandListener(this); 
			display.setCurrent(menu);
		} catch (Exception e) {
			System.out.print("Error in start!");
			e.printStackTrace();
		} // end of try-catch
	} // end of startApp
	
	/**
	 * Pause the MIDlet
	 */
	public final void pauseApp() {}
	
	/**
	 * Destroy the MIDlet
	 */
	public final void destroyApp(boolean unconditional) {}
	
	/**
	 * Take the appropriate action corresponding to the
	 * command action
	 *
	 * @param cmd  The command that needs to be executed
	 * @param d  The screen where the command was issued
	 */
	public final void commandAction(Command cmd, Displayable d) {
		
		String url = null;
		
		if (cmd == goCommand || cmd == List.SELECT_COMMAND) {
			switch (menu.selectedProvider) {
				case 0:
					url = interactiveURL;
					break;
				case 1:
					url = messengerURL;
					break;
				case 2:
					url = searchURL;
					break;
				default:
					break;
			} // end of switch
			if (url != null) {
				try {
					platformRequest(url);
				} catch (Exception e) {
					System.out.print("Error in trying to launch browser!");
					e.printStackTrace();
				} // end of try-catch
			} //end of if
			notifyDestroyed();
		} else if (cmd == infoCommand || cmd == moreCommand) {
			infoForm.setCommandListener(this);
			display.setCurrent(infoForm);
		} else if (cmd == cancelCommand || cmd == ProviderMenu.clearCommand) {	//Cancel
			notifyDestroyed();
		} else if (cmd == backCommand) {
			menu.setCommandListener(this);
			display.setCurrent(menu);
		} //end of if-else
	} //end of commandAction
	
	/**
	 * Show the go and info commands
	 */	
	public final void showProviderCommands() {
		menu.removeCommand(moreCommand);
		menu.removeCommand(cancelCommand);
		menu.addCommand(goCommand);
		menu.addCommand(infoCommand);
		menu.addCommand(cancelCommand);
	}

}
