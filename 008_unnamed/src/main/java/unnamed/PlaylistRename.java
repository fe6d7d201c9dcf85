/*
 * Shows a form for a playlist's new name and, on submit, goes to a "RenamePlaylist:" URL carrying
 * the escaped playlist id and the validated name. The field starts with the current playlist name,
 * or with the text saved by an earlier pause: pauseApplication pushes the base URL plus a
 * ";textValue=" parameter, which the constructor reads back. Screen commands go through the
 * CommandMenu, while the submit button is handled by the item listener.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class PlaylistRename extends Form implements PauseApplication, CommandListener, ItemCommandListener
{
  private final TextField nameField;
  private final StringItem submitItem;
  /**
   * Shared by all instances and matched by identity; creating it at class load needs
   * Strings.instance to be ready.
   */
  private static final Command submitCommand = new Command (Strings.instance.okLabel (), Command.ITEM, 1);
  public         final CommandMenu menu;
  
  private final String playlistId, baseUrl;
  public  final String [] reservedTokens;
  
  public PlaylistRename (final String url) throws Exception
  {
    super (Strings.instance.renamePlaylistTitle ());
    System.out.println (url);
    // The single parameter following the "PlaylistRename" prefix is the id of the playlist being
    // renamed.
    this.playlistId = UrlParams.getParams ("PlaylistRename", url, 1) [0];
    // Saved text wins over the current playlist name, so a resumed screen shows what the user had
    // typed.
    final String queryName = UrlParams.getParam (url, ";textValue=", Playlist.getPlaylistName (this.playlistId));
    
    // Cut at the parameter delimiter so that each pause appends exactly one textValue parameter.
    this.baseUrl = url != null? UrlParams.trimAtDelimiter (url): url;
    // Names taken at construction time; validation rejects a new name that collides with one of
    // them.
    this.reservedTokens = Playlist.listPlaylists ();
    
    // title and name field
    this.nameField = new TextField (Strings.instance.renameNameLabel (), queryName, 20, TextField.ANY);
    this.nameField.setLayout (Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
    this.nameField.setItemCommandListener (this);
    this.append (this.nameField);
    
    // add submit item
    this.submitItem = new StringItem (null, Strings.instance.submitLabel (), StringItem.BUTTON);
    this.submitItem.setLayout (Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER);
    this.submitItem.setDefaultCommand (submitCommand);
    this.submitItem.setItemCommandListener (this);
    this.append (this.submitItem);
    
    // set up command menu
    this.menu = new CommandMenu (this);
    menu.addCommand (new Command (Strings.instance.getBackLabel (), Command.BACK, 0), "0:back");
    menu.addCommand (new Command (Strings.instance.getHomeLabel(), Command.SCREEN, 1), "0:HOME");
    menu.addCommand (new Command (Strings.instance.getMainMenuLabel(), Command.SCREEN , 2), "0:MM");
    menu.install ();
    // finish initialization process
    this.setCommandListener (this);
    JukeBox.m_this.setCurrentDisplayable (this);
  } // end PlaylistRename constructor
  
  public final void pauseApplication ()
  {
    String textToken;
    try
    {
      // The trimmed name is escaped for the URL. On an IOException the raw text is kept, the error
      // is reported, and the URL is still pushed.
      textToken = UrlParams.escape (this.nameField.getString ().trim ());
    }
    catch (IOException ioe)
    {
      textToken = this.nameField.getString ().trim ();
      System.out.println ("Could not escape URL token: " + textToken);
      JukeBox.m_this.handleException (ioe, "PlaylistRename.pauseApplication");
    }
    JukeBox.m_this.pushUrl (this.baseUrl + ";textValue=" + textToken);
  } // end pauseApplication method
  
  public final void commandAction (final Command command, final Displayable displayable)
  {
    System.out.println ("PlaylistRename.commandAction " + command.getLabel ());
    try
    {
      // Commands without a menu URL are ignored.
      String url = null;
      // check command menu
      if ((url = this.menu.getUrl (command)) != null)
        JukeBox.m_this.gotoUrl (null, url);
    }
    catch (final Exception e)
    {
      JukeBox.m_this.handleException (e, "PlaylistRename.commandAction " + command.getLabel ());
    }
  } // end commandAction method
  
  public final void commandAction (final Command command, final Item item)
  {
    System.out.println ("PlaylistRename.commandAction " + command.getLabel ());
    try
    {
      if (command == submitCommand)
      {
        String validName = null;
        // A null from validateName means the name is rejected: the field is reset to the
        // normalized text and the screen remains. Otherwise the name is passed without a root-path
        // prefix.
        if ((validName = Playlist.validateName (this.nameField.getString (), this.reservedTokens)) == null)
          this.nameField.setString (Playlist.normalizeName (this.nameField.getString ()));
        else
          JukeBox.m_this.gotoUrl (null, "RenamePlaylist:" + UrlParams.escape (this.playlistId) + ";" + UrlParams.escape (validName));
      }
    }
    catch (final Exception e)
    {
      JukeBox.m_this.handleException (e, "PlaylistRename.commandAction " + command.getLabel ());
    }
  } // end commandAction method
} // end PlaylistRename class
