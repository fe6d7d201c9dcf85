/*
 * Form that asks for a new playlist name and then opens an "AddArtistToPlaylist" command carrying
 * a playlist id, an artist name and a file path. The constructor reads the id and artist from its
 * own command URL, restores any text saved under ";textValue=", and shows itself. pauseApplication
 * writes the current text back onto the trimmed URL so the same form can be rebuilt with it later.
 * Back, home and main-menu commands go through a CommandMenu that maps each command to a URL,
 * while the Add button is handled by the item listener.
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

public final class CreatePlaylistWithArtistForm
    extends Form
    implements PauseApplication, CommandListener, ItemCommandListener
{
  private static final Command submitCommand =
      new Command(Strings.instance.getAddLabel(), Command.ITEM, 1);

  private final TextField nameField;
  private final StringItem submitItem;
  public final String playlistId;
  public final String artistName;
  private final String[] reservedTokens;
  public final CommandMenu menu;
  private final String baseUrl;

  public CreatePlaylistWithArtistForm(final String url)
      throws Exception
  {
    super(Strings.instance.getCreatePlaylistTitle());
    System.out.println(url);
    // Limit 2: fewer than two tokens throws IOException, and any extra tokens are re-escaped and
    // joined with ";" into the second value, so the artist name keeps any semicolons it contains.
    final String[] embeddedIds = UrlParams.getParams("PlaylistCreateWithArtist", url, 2);
    this.playlistId = embeddedIds[0];
    this.artistName = embeddedIds[1];
    // Existing playlist names, handed to validateName when the user submits.
    this.reservedTokens = Playlist.listPlaylists();
    // Text saved by pauseApplication, unescaped; an empty string when the URL carries none.
    final String textValue = UrlParams.getParam(url, ";textValue=", "");
    // Drops ";textValue=" and the other known state suffixes, so pauseApplication can append a
    // fresh value without repeating an old one.
    this.baseUrl = url != null ? UrlParams.trimAtDelimiter(url) : url;
    this.nameField = new TextField(Strings.instance.playlistNameLabel(), textValue, 20, TextField.ANY);
    nameField.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
    nameField.setItemCommandListener(this);
    append(nameField);
    this.submitItem = new StringItem(null, Strings.instance.getAddLabel(), Item.BUTTON);
    submitItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER
        | Item.LAYOUT_CENTER);
    submitItem.setDefaultCommand(submitCommand);
    submitItem.setItemCommandListener(this);
    append(submitItem);
    this.menu = new CommandMenu(this);
    this.menu.addCommand(new Command(Strings.instance.getBackLabel(), Command.BACK, 0), "0:back");
    this.menu.addCommand(new Command(Strings.instance.getHomeLabel(), Command.SCREEN, 1), "0:HOME");
    this.menu.addCommand(new Command(Strings.instance.getMainMenuLabel(), Command.SCREEN, 2), "0:MM");
    this.menu.install();
    super.setCommandListener(this);
    JukeBox.m_this.setCurrentDisplayable(this);
  }

  public final void pauseApplication() {
    String param = null;
    try {
      // Escaped so spaces or semicolons in the name cannot split the pushed URL into extra tokens;
      // getParam unescapes it when the form is rebuilt.
      param = UrlParams.escape(nameField.getString().trim());
    } catch (final IOException e) {
      param = nameField.getString().trim();
      System.out.println("Could not escape URL token: " + param);
      JukeBox.m_this.handleException(e, "PlaylistCreateWithArtist.pauseApplication");
    }
    JukeBox.m_this.pushUrl(
        baseUrl + ";textValue=" + param);
  }

  public final void commandAction(final Command command,
      final Displayable disp) {
    System.out.println("PlaylistCreateWithArtist.commandAction " +
        command.getLabel());
    try {
      final String next_url;
      // A command with no registered URL gives null and is ignored.
      if ((next_url = menu.getUrl(command)) != null) {
        JukeBox.m_this.gotoUrl(null, next_url);
      }
    }
    catch (final Exception e) {
      JukeBox.m_this.handleException(e,
          "PlaylistCreateWithArtist.commandAction " + command.getLabel());
    }
  }

  public final void commandAction(final Command command,
      final Item item) {
    System.out.println("PlaylistCreateWithArtist.commandAction " +
        command.getLabel());
    try {
      if (command == CreatePlaylistWithArtistForm.submitCommand) {
        final String validName =
            Playlist.validateName(nameField.getString(), reservedTokens);
        // A null result means the name was rejected: the field gets a normalized version for the
        // user to retry, and nothing is navigated.
        if (validName == null) {
          nameField.setString(
              Playlist.normalizeName(nameField.getString()));
        }
        else {
          // Each part is escaped on its own so the receiving command can split on semicolons, e.g.
          // a name with ";" becomes "%3b".
          JukeBox.m_this.gotoUrl(null,
              "AddArtistToPlaylist:" +
              UrlParams.escape(playlistId) + ";" + UrlParams.escape(artistName) + ";" +
              UrlParams.escape(FileUtil.rootPath + validName));
        }
      }
    }
    catch (final Exception e) {
      JukeBox.m_this.handleException(e,
          "PlaylistCreateWithArtist.commandAction " + command.getLabel());
    }
  }

}
