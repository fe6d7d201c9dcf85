package unnamed;

/**
 * Message for the GUI queue: kind 1 info alert, 2 error alert, 3 repaint, 4 network failure.
 */
public final class DialogMessage extends Message {
    public int kind;
    public String title;
    public String message;
    public int level = 0;

    public DialogMessage(int kind, String title, String message) {
        this.type = 6;
        this.kind = kind;
        this.title = title;
        this.message = message;
    }
}
