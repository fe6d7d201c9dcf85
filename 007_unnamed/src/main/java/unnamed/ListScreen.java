package unnamed;

/**
 * A dialog page (options menu, message box, loading box) built from markup like the page itself.
 */
public final class ListScreen extends FormParser {

    // set by the SDT attribute: the options menu opens by itself
    public static boolean initialized = false;

    public ListScreen(String url) {
        super(url);
    }

    // focuses the first item of the first row
    public final void onShow() {
        focusFirst();
    }

    public final void onEvent(StringSlice source) {
        parseBody(source);
    }
}
