package com.oz.mid.appl.misc;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * This class implements a Canvas and displays the IM providers.
 * The user can select the provider using four directional keys.
 * It also handles the selection of the providers
 * by pressing the select key. 
 * The name of the highlighted provider is drawn from the image
 * /icons/provider_name&lt;n&gt;.png, where n is the provider index.
 */
final public class ProviderMenu extends Canvas {
	
	private Image selMenuImage;
	
	// RGB color values for the provider names
	private static short normalRed = 255;
	private static short normalGreen = 255;
	private static short normalBlue = 255;
	private static short highlightRed = 255;
	private static short highlightGreen = 255;
	private static short highlightBlue = 255;
	
	private static String imagePathPrefix = "/icons/provider_name"; 
	private static String imageExtension = ".png";
	
	// This is the x coordinate of the highlighted provider 
	// that the user can either select or change.
	// assumption: All providers are at the same y coordinate. 
	private short highlightX;
	// Specifies which provider is currently selected?
	//-1 => No provider has been selected 
	public short selectedProvider;
	
	public static Command clearCommand;
	
	private static IMSel midlet;
	
	/**
	 * Takes as parameter the MIDlet and 
	 * initializes all the appropriate links
	 * and the variables for the canvas.
	 * It reads the images from the /icons folder 
	 */
	public ProviderMenu(IMSel midlet) {
		super();
		try {
			// read the selection menu image from the /icons folder
			selMenuImage = Image.createImage("/icons/sel_menu.png");
			clearCommand = new Command("", Command.SCREEN, 1);
		} catch (Exception ex) {
			System.out.print("Error in creating SelMenu!");
			ex.printStackTrace();
		}		
		this.midlet = midlet;		
		highlightX = -1;
		selectedProvider = -1;
	} // end of constructor
	
	/**
	 * This function is responsible for painting the screen.
	 * It paints the screen with black background,
	 * puts the SelMenuImage in the center of the screen,
	 * and draws the highlighted provider, if any.
	 * 
	 * @param g  The graphics canvas for the screen
	 */
	public final void paint(Graphics g) {
		
		int centerWidth  = selMenuImage.getWidth() / 2;
		
		// fill the screen with black background color
		g.setColor(0, 0, 0);	
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		// Get the SelectMenuImage to the center of the screen
		g.translate((this.getWidth() - selMenuImage.getWidth()) / 2, 
				    (this.getHeight() - selMenuImage.getHeight()) / 2);
		// draw SelectMenuImage on screen
		g.drawImage(selMenuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// set the color of providers to white when not highlighted.
		g.setColor(normalRed, normalGreen, normalBlue);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
							   Font.STYLE_PLAIN, 
							   Font.SIZE_SMALL));
		
		// if any provider is highlighted, 
		// draw its box and its name.
		if (highlightX != -1) {
			// highlight the active provider	
			g.setColor(highlightRed, highlightGreen, highlightBlue);
			drawHighlightBox(g, 									// Graphics 
							 highlightX, 							// x position of the provider image
							 midlet.providerImageVertOffset,		// y position of the provider image
							 midlet.providerImageWidth, 			// width of the provider image
							 midlet.providerImageHeight);			// height of the provider image
			drawProviderImage(g, selectedProvider, centerWidth);
		} //end of if
	} // end of "paint"
	
	/**
	 * This function draws a rectangular area around the selected provider.
	 * 
	 * @param g  The graphics where to draw the rectangle
	 * @param x  The x coordinate of the rectangle
	 * @param y  The y coordinate of the rectangle
	 * @param w  The width of the rectangle
	 * @param h  The height of the rectangle
	 */
	protected final void drawHighlightBox(Graphics g, int x, int y, int w, int h) {
		for(int i = 0; i < midlet.selectorWidth; i++)
			g.drawRect(x - i, y - i, w + 2 * i, h + 2 * i);
	}
	
	/**
	 * Draws the image corresponding to the selected provider
	 * 
	 * @param g  The graphics to use for drawing the provider image
	 * @param selectedProvider  The provider selected by the user
	 * @param centerWidth  The x position of the image
	 */
	protected final void drawProviderImage(Graphics g, short selectedProvider, int centerWidth) {
		try {
			Image headerImage = Image.createImage(imagePathPrefix + 
												  Integer.toString(selectedProvider) +
												  imageExtension);
			g.drawImage(headerImage, 
						centerWidth, 
						midlet.providerYBase, 
						Graphics.TOP | Graphics.HCENTER);
		} catch (Exception ex) {
			System.out.print("Error in creating image!");
			ex.printStackTrace();	
		} // end of try-catch
	}
	
	/**
	 * This function implements the
	 * navigation between IM Provider as well as the selection process
	 * 
	 * @param keyCode  The key pressed by the user
	 */
	protected final void keyPressed(int keyCode) {
		if (highlightX == -1) {
			// No provider is selected, so make the selection
			switch (translateKeyCode(this, keyCode)) {		
				case Canvas.UP:
				case Canvas.DOWN:					
					selectedProvider = 1;
					highlightX = midlet.providerMessengerX;
					midlet.showProviderCommands();
					break;
				case Canvas.LEFT:
					selectedProvider = 0;
					highlightX = midlet.providerInteractiveX;
					midlet.showProviderCommands();
					break;
				case Canvas.RIGHT:
					selectedProvider = 2;
					highlightX = midlet.providerSearchX;
					midlet.showProviderCommands();
					break;
				case 996:	// translated soft key -8
					midlet.commandAction(clearCommand, null);
					break;
				default:
					break;	
			} //end of switch-case			
		} else {
			// Some provider is already selected.
			// Allow to navigate through provider names, wrapping around.
			// translate top to prev and bottom to next.
			switch (translateKeyCode(this, keyCode)) {		
				case Canvas.UP:
				case Canvas.LEFT:
					if(highlightX == midlet.providerInteractiveX) {
						highlightX = midlet.providerSearchX;
						selectedProvider = 2;
					} else if(highlightX == midlet.providerMessengerX) {
						highlightX = midlet.providerInteractiveX;
						selectedProvider = 0;
					} else {
						highlightX = midlet.providerMessengerX;
						selectedProvider = 1;
					}
					break;
				case Canvas.DOWN:
				case Canvas.RIGHT:
					if(highlightX == midlet.providerInteractiveX) {
						highlightX = midlet.providerMessengerX;
						selectedProvider = 1;
					} else if(highlightX == midlet.providerMessengerX) {
						highlightX = midlet.providerSearchX;
						selectedProvider = 2;
					} else {
						highlightX = midlet.providerInteractiveX;
						selectedProvider = 0;
					}
					break;
				case Canvas.FIRE:
					midlet.commandAction(List.SELECT_COMMAND, null);
					break;
				case 996:	// translated soft key -8
					midlet.commandAction(clearCommand, null);
					break;
				default:
					break;	
			} //end of switch-case
		} // end of if-else
		repaint();
	} // end of "keyPressed"
	
	/**
	 * This function translates the keycode received from the phone.
	 * Keys that are not mapped to a game action are mapped to
	 * 996, 998 or 999 for the key codes -8, -7 and -6.
	 * 
	 * @param c  The canvas on which the user presses a key
	 * @param keyCode  The keyCode corresponding to the key pressed
	 * @return   The translated keyCode: a game action
	 * or one of 996, 998, 999.
	 */
	public static final int translateKeyCode(Canvas c, int keyCode) {
		int action = c.getGameAction(keyCode);
		if (action == 0) { 
			// Key is not mapped to Game Action
			switch (keyCode) {
				case -8:
					return 996;
				case -7:
					return 998;
				case -6:
					return 999;
			}
		}
		return action;
	}	
}
