package unnamed;

/**
 * Message for the user interface: an action with a title, a text and a level (-1 when not given).
 */
public final class ActionMessage extends Message {

    public int action;
    public String title;
    public String text;
    public int level = -1;

    public ActionMessage(int action, String title, String text) {
        this.type = 6;
        this.action = action;
        this.title = title;
        this.text = text;
    }

    public ActionMessage(int action, String title, String text, int level) {
        this(action, title, text);
        this.level = level;
    }
}
