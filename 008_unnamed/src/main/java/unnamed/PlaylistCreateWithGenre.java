/*
 * Shows a form for naming a new playlist that a given genre will be added to, and turns a valid
 * submitted name into an AddGenreToPlaylist navigation URL. The constructor takes the playlist id
 * and genre name from the first two URL parameters and restores any text saved under
 * ";textValue=". It then builds the field, the button and the back, home and main-menu commands,
 * and makes itself the current screen. pauseApplication pushes the trimmed base URL plus the
 * current text, so reopening that URL rebuilds the form with the typed name. Menu commands
 * navigate through the CommandMenu's URL table, while only the button validates and moves on.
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

public final class PlaylistCreateWithGenre extends Form implements PauseApplication, CommandListener, ItemCommandListener {

    public final String playlistId;
    public final String genreName;

    private final String[] reservedTokens;
    public final CommandMenu menu;
    private final String baseUrl;
    private final TextField textField;
    private final StringItem submitItem;
    /**
     * Static and compared by identity in commandAction(Command, Item), so only the button's
     * default command triggers submission.
     */
    private static final Command submitCommand = new Command(Strings.instance.submitLabel(),
            Command.ITEM, 1);
    public PlaylistCreateWithGenre(final String url) throws Exception {

        super(Strings.instance.getCreatePlaylistTitle());

        System.out.println(url);

        String[] parms = UrlParams.getParams(
                "PlaylistCreateWithGenre", url, 2
        );

        this.playlistId = parms[0];
        this.genreName = parms[1];
        // This list is handed to Playlist.validateName on every submit; it is read once here, so
        // playlists created after the form opens are not in it.
        this.reservedTokens = Playlist.listPlaylists();


        // Empty when the URL carries no saved text; pauseApplication writes this parameter so a
        // resumed form keeps the typed name.
        final String textValue = UrlParams.getParam(url, ";textValue=", "");
        baseUrl = (url != null) ? UrlParams.trimAtDelimiter(url) : url;
        this.textField = new TextField(Strings.instance.playlistNameLabel(), textValue, 20, TextField.ANY);
        this.textField.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE);
        this.textField.setItemCommandListener(this);
        this.append(this.textField);

        this.submitItem = new StringItem(null, Strings.instance.submitLabel(), StringItem.BUTTON);
        this.submitItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE
                | Item.LAYOUT_CENTER);
        this.submitItem.setDefaultCommand(submitCommand);
        this.submitItem.setItemCommandListener(this);
        this.append(submitItem);

        menu = new CommandMenu(this);
        // The second argument is the URL that commandAction gets back from menu.getUrl and passes
        // to gotoUrl when this command is chosen.
        menu.addCommand(new Command(Strings.instance.getBackLabel(), Command.BACK, 0), "0:back");
        menu.addCommand(new Command(Strings.instance.getHomeLabel(), Command.SCREEN, 1), "0:HOME");
        menu.addCommand(new Command(Strings.instance.getMainMenuLabel(), Command.SCREEN, 2), "0:MM");
        menu.install();
        this.setCommandListener(this);
        JukeBox.m_this.setCurrentDisplayable(this);
    }

    public final void pauseApplication() {
        String escaped;
        try {
            // Escaped before being appended as a URL parameter; if escaping throws, the raw
            // trimmed text is saved instead, the error is reported, and the URL is still pushed.
            escaped = UrlParams.escape(this.textField.getString().trim());
        } catch (IOException e) {
            escaped = this.textField.getString().trim();
            System.out.println("Could not escape URL token: " + escaped);
            JukeBox.m_this.handleException(e,
                    "PlaylistCreateWithGenre.pauseApplication");
        }
        JukeBox.m_this.pushUrl(baseUrl +  ";textValue=" + escaped);
    }

    public final void commandAction(final Command c, final Displayable d) {
        System.out.println("PlaylistCreateWithGenre.commandAction " +
                c.getLabel());
        final String url;
        try {
            // A null URL means the command has no menu entry, so nothing happens.
            if ((url = menu.getUrl(c)) != null) {
                JukeBox.m_this.gotoUrl(null, url);
            }
        } catch (Exception e) {
            JukeBox.m_this.handleException(e,
                    "PlaylistCreateWithGenre.commandAction " +
                    c.getLabel());
        }
    }
    public final void commandAction(final Command c, final Item i) {
        System.out.println("PlaylistCreateWithGenre.commandAction " +
                c.getLabel());
        try {
            if (c == submitCommand) {
                final String name;
                // A null result rejects the name: the field is rewritten with its normalized form
                // and the form stays open for another try.
                if ((name = Playlist.validateName(
                        textField.getString(), reservedTokens)) == null) {
                    textField.setString(
                            Playlist.normalizeName(textField.getString()));
                } else {
                    // The playlist id, the genre and the root-prefixed name are escaped one by one
                    // and joined with ';' after the AddGenreToPlaylist: prefix.
                    JukeBox.m_this.gotoUrl(null, "AddGenreToPlaylist:" + 
                            UrlParams.escape(this.playlistId) + ";" + 
                            UrlParams.escape(this.genreName) + ";" + 
                            UrlParams.escape(FileUtil.rootPath + name));
                }
            }
    
        } catch (Exception e) {
            JukeBox.m_this.handleException(e,
                    "PlaylistCreateWithGenre.commandAction " +
                    c.getLabel());
        }
    }
}
