package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/** The commands of a Displayable and the URL each one leads to (null: the screen handles it). */
public final class CommandMenu {
    private final Displayable displayable;
    private final Vector commands = new Vector();
    private final Vector urls = new Vector();

    public CommandMenu(final Displayable displayable) {
        this.displayable = displayable;
    }

    public final void addCommand(final Command c, final String url) {
        commands.addElement(c);
        urls.addElement(url == null ? "" : url);
        displayable.addCommand(c);
    }

    /** Puts every command on the screen. */
    public final void install() {
        for (int i = 0; i < commands.size(); i++) {
            displayable.addCommand((Command) commands.elementAt(i));
        }
    }

    /** Takes the commands off the screen (they stay known). */
    public final void hide() {
        for (int i = 0; i < commands.size(); i++) {
            displayable.removeCommand((Command) commands.elementAt(i));
        }
    }

    public final void refresh() {
        install();
    }

    /** Takes the commands off the screen and forgets them. */
    public final void clear() {
        hide();
        commands.removeAllElements();
        urls.removeAllElements();
    }

    public final String getUrl(final Command c) {
        final int i = commands.indexOf(c);
        if (i == -1) {
            return null;
        }
        final String url = (String) urls.elementAt(i);
        return url.length() == 0 ? null : url;
    }
}
