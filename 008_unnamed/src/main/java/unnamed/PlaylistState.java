package unnamed;

/**
 * Where the user is in the views of the playlist being edited: the line and scroll of the songs,
 * artists and genres tabs (recorded by each view after it paints), and the move made on the
 * re-order view.
 */
public final class PlaylistState {
    private static String playlistPath = null;
    private static int songsLine, songsY, artistsLine, artistsY, genresLine, genresY;
    private static int moveFrom = -1, moveTo = -1;

    /** Makes a playlist current; another playlist starts its views at the top. */
    public static void select(final String path) {
        if (!path.equals(playlistPath)) {
            playlistPath = path;
            songsLine = songsY = artistsLine = artistsY = genresLine = genresY = 0;
        }
        clearMove();
    }

    public static String getPageUrl(final String caller) {
        return withPosition(caller, songsLine, songsY);
    }

    public static String getArtistsPageUrl(final String caller) {
        return withPosition(caller, artistsLine, artistsY);
    }

    public static String getGenresPageUrl(final String caller) {
        return withPosition(caller, genresLine, genresY);
    }

    /** A URL that already names its line keeps it. */
    private static String withPosition(final String caller, final int line, final int y) {
        return caller.indexOf(";line=") != -1 ? caller : caller + ";line=" + line + ";windowStartY=" + y;
    }

    /** Songs tab position. */
    public static void songsPainted(final int line, final int windowStartY) {
        songsLine = line;
        songsY = windowStartY;
    }

    /** Artists tab position. */
    public static void artistsPainted(final int line, final int windowStartY) {
        artistsLine = line;
        artistsY = windowStartY;
    }

    /** Genres tab position. */
    public static void genresPainted(final int line, final int windowStartY) {
        genresLine = line;
        genresY = windowStartY;
    }

    /** Re-order view: the first line painted is the song being moved, the latest is where it goes. */
    public static void setSelection(final int line, final int windowStartY) {
        if (moveFrom == -1) {
            moveFrom = line;
        }
        moveTo = line;
    }

    public static int getMoveFrom() {
        return moveFrom;
    }

    public static int getMoveTo() {
        return moveTo;
    }

    public static void clearMove() {
        moveFrom = moveTo = -1;
    }
}
