/*
 * Shows a form asking for a new playlist name and, on submit, goes to an "AddSongToPlaylist:" URL
 * built from the playlist id in the incoming URL and the validated name. The typed text survives
 * pauses: pauseApplication pushes the base URL with a ";textValue=" parameter, and the constructor
 * reads that parameter back as the field's initial text. Screen commands are routed through the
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

public final class PlaylistCreateWithSong extends Form implements PauseApplication, CommandListener, ItemCommandListener
{
  private final TextField nameField;
  private final StringItem submitItem;
  /**
   * Static and compared by identity in the item listener. It is built when the class loads, so
   * Strings.instance must already exist by then.
   */
  private static final Command submitCommand = new Command (Strings.instance.createLabel (), Command.ITEM, 1);
  public         final CommandMenu menu;
  
  public   final String playlistId;
  private  final String baseUrl;
  private  final String [] reservedTokens;
  
  public PlaylistCreateWithSong (final String url) throws Exception
  {
    super (Strings.instance.getCreatePlaylistTitle());

    System.out.println (url);

    // Takes the single parameter following the "PlaylistCreateWithSong" prefix of the URL as the
    // playlist id.
    this.playlistId = UrlParams.getParams ("PlaylistCreateWithSong", url, 1) [0];

    // Existing playlist names are captured once, at construction, and handed to validation so
    // names already in use are rejected.
    this.reservedTokens = Playlist.listPlaylists ();

    // Empty unless an earlier pause stored text in the URL.
    final String queryName = UrlParams.getParam (url, ";textValue=", "");
    // Drops everything from the parameter delimiter on, so repeated pauses do not stack textValue
    // parameters.
    this.baseUrl = url != null? UrlParams.trimAtDelimiter (url): url;
    
    // title and name field
    this.nameField = new TextField (Strings.instance.playlistNameLabel(), queryName, 20, TextField.ANY);
    this.nameField.setLayout (Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
    this.nameField.setItemCommandListener (this);
    this.append (this.nameField);
    
    // add submit item
    this.submitItem = new StringItem (null, Strings.instance.createLabel (), StringItem.BUTTON);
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
  } // end PlaylistCreateWithSong constructor
  
  public final void pauseApplication ()
  {
    String textToken;
    try
    {
      // Escapes the name so it can sit inside a URL. If escaping throws, the raw trimmed text is
      // used and the error is reported, but the URL is still pushed.
      textToken = UrlParams.escape (this.nameField.getString ().trim ());
    }
    catch (final IOException ioe)
    {
      textToken = this.nameField.getString ().trim ();
      System.out.println ("Could not escape URL token: " + textToken);
      JukeBox.m_this.handleException (ioe, "PlaylistCreateWithSong.pauseApplication");
    }
    JukeBox.m_this.pushUrl (this.baseUrl + ";textValue=" + textToken);
  } // end pauseApplication method
  
  public final void commandAction (final Command command, final Displayable displayable)
  {
    System.out.println ("PlaylistCreateWithSong.commandAction " + command.getLabel ());
    try
    {
      String url = null;
      // check command menu
      if ((url = this.menu.getUrl (command)) != null)
        JukeBox.m_this.gotoUrl (null, url);
    }
    catch (final Exception e)
    {
      JukeBox.m_this.handleException (e, "PlaylistCreateWithSong.commandAction " + command.getLabel ());
    }
  } // end commandAction method
  
  public final void commandAction (final Command command, final Item item)
  {
    System.out.println ("PlaylistCreateWithSong.commandAction " + command.getLabel ());
    try
    {
      if (command == submitCommand)
      {
        String validName = null;
        // validateName returns null for an unacceptable name, in which case the field shows its
        // normalized form and the form stays open for another try. Otherwise the escaped id and
        // the escaped root-path-prefixed name form the target URL.
        if ((validName = Playlist.validateName (this.nameField.getString (), this.reservedTokens)) == null)
          this.nameField.setString (Playlist.normalizeName (this.nameField.getString ()));
        else
          JukeBox.m_this.gotoUrl (null, "AddSongToPlaylist:" + UrlParams.escape (this.playlistId) + ";" + UrlParams.escape (FileUtil.rootPath + validName));
      }
    }
    catch (final Exception e)
    {
      JukeBox.m_this.handleException (e, "PlaylistCreateWithSong.commandAction " + command.getLabel ());
    }
  } // end commandAction method
} // end PlaylistCreateWithSong class
