package unnamed;

import java.io.IOException;

/**
 * The texts of the application. Methods named ...Message, ...Page and ...Url (except getGotoUrl's
 * and getPlaybackUrl's links inside them) return catalog text: "[NAME]\n" items rows "[/NAME]\n".
 */
public abstract class Brand {
    public abstract String getBaseUrl();

    public abstract String getSplashImage(int screenWidth);

    public abstract String getPasswordLabel();

    public abstract boolean isRegistrationRequired();

    /** One catalog page: a title, a Back key (unless back is null) and rows given as tab separated lines. */
    protected static String page(final String name, final String title, final String back, final String rows) {
        return "[" + name + "]\n" + "PAGETITLE=\t" + title + "\n"
                + (back != null ? "BACK=\t" + Strings.instance.getBackLabel() + "\t" + back + "\n" : "NOBACK=\t1\n")
                + rows + "[/" + name + "]\n";
    }

    /** A text row; tabs and line ends in the text become spaces. */
    protected static String text(final String s) {
        return "5\t" + s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ') + "\n";
    }

    public String getServerPreamble() { return getBaseUrl(); }
    public String getBackLabel() { return "Back"; }
    public String getHomeLabel() { return "Home"; }
    public String getMainMenuLabel() { return "My Music"; }
    public String getCreatePlaylistTitle() { return "New Playlist"; }
    public String renamePlaylistTitle() { return "Rename Playlist"; }
    public String playlistNameLabel() { return "Playlist name"; }
    public String renameNameLabel() { return "New name"; }
    public String submitLabel() { return "Create"; }
    public String okLabel() { return "OK"; }
    public String createLabel() { return "Create"; }
    public String getAddLabel() { return "Add"; }
    public String getUnknownLabel() { return "Unknown"; }
    public String getAllMyMusicName() { return "All My Music"; }
    public String[] getTabs() { return new String[] { "Songs", "Artists", "Genres" }; }
    public String getDeleteLabel() { return "Delete"; }
    public String getRemoveLabel() { return "Remove"; }
    public String getPlaylistModifyLabel() { return "Move"; }
    public String getPlaylistLabel() { return "Playlist"; }
    public String getPopupTitle() { return "Cannot play"; }
    public String getPopupMessage() { return "No playable songs."; }
    public String getInvalidNameTitle() { return "Invalid name"; }
    public String getInvalidNameMessage() { return "Please enter a name."; }
    public String getNameMismatchTitle() { return "Invalid name"; }
    public String getNameMismatchMessage() { return "The name has characters that cannot be used."; }
    public String getDuplicateNameTitle() { return "Name in use"; }
    public String getDuplicateNameMessage() { return "A playlist with this name exists."; }
    public String getDeleteSongTitle() { return "Delete Song"; }
    public String getDeleteArtistTitle() { return "Delete Artist"; }
    public String getDeleteGenreTitle() { return "Delete Genre"; }
    public String getSongNotIndexedMessage() { return "This song is not indexed."; }
    public String getNotAllIndexedMessage() { return "Some songs are not indexed."; }
    public String getCancelLabel() { return "Cancel"; }
    public String getConfirmSongDeleteLabel() { return "Delete song"; }
    public String getConfirmDeleteLabel() { return "Delete songs"; }
    public String getAddSongTitle() { return "Add Song"; }
    public String getAddToPlaylistTitle() { return "Add to Playlist"; }
    public String getChoosePlaylistPrompt() { return "Choose a playlist:"; }
    public String getChooseTargetPlaylistPrompt() { return "Add the songs to:"; }
    public String getCreatePlaylistLabel() { return "New playlist"; }
    public String getDefaultLabel() { return "Continue"; }
    public String getSourceLabel() { return "Back to My Music"; }
    public String getEditorLabel() { return "Back to playlist"; }
    public String getWaitMessage() { return "Please wait"; }
    public String getDownloadTitle() { return "Download"; }
    public String getDownloadStatus() { return "Downloading"; }

    public String getAddedSongMessage(final String playlist) { return "The song was added to " + playlist + "."; }
    public String getAddedSongsMessage(final String playlist) { return "The songs were added to " + playlist + "."; }
    public String getConfirmSongText(final String title) { return "Delete " + title + " from the phone?"; }
    public String getConfirmArtistText(final String artist) { return "Delete the songs of " + artist + " from the phone?"; }
    public String getConfirmGenreText(final String genre) { return "Delete the songs of " + genre + " from the phone?"; }
    public String getSongCountMessage(final int n) { return n == 1 ? "1 song" : n + " songs"; }
    public String getGenreCountMessage(final int n) { return n == 1 ? "1 song" : n + " songs"; }

    public String getErrorMessage(final String message) { return page("ERROR", "Error", "0:back", text(message)); }
    public String exitMessage(final String message) { return page("EXIT", "Goodbye", null, text(message) + "exit\tExit\t1\n"); }
    public String getMessage(final String message) { return page("MESSAGE", "Message", "0:back", text(message)); }
    public String httpErrorMessage(final String message) { return page("ERROR", "Network error", "0:back", text(message)); }
    public String redirectMessage(final String location) { return page("ERROR", "Network error", "0:back", text("Redirected to " + location)); }
    public String networkUnavailableMessage() { return page("NONETWORK", "No network", "0:back", text("The network is not available.")); }
    public String getNoNetworkMessage() { return page("NONETWORK", "No network", "0:back", text("The network is not available. Please try again later.")); }
    public String getNoNetworkHomeMessage() { return page("NONETWORK", "No network", "0:back", text("The network is not available.") + "ShowPlaylists\t" + getMainMenuLabel() + "\t0\n"); }
    public String getBusyMessage() { return page("BUSY", "Busy", "0:back", text("Please wait until the download or playback ends.")); }
    public String localize(final String name) { return page("CANNOTPLAY", "Cannot play", "0:back", text(name + " cannot be played.")); }
    public String getNotEnoughSpace(final String title, final String label) {
        return page("NOSPACE", "Not enough space", "0:back", text("There is not enough space for " + title + ".") + "0\t" + label + "\tback\n");
    }

    /** The playlists, each with rename and delete keys (All My Music has neither). */
    public String getPlaylistsPage(final String[] paths) throws IOException {
        final StringBuffer rows = new StringBuffer();
        for (int i = 0; i < paths.length; i++) {
            final String p = UrlParams.escape(paths[i]);
            rows.append("PlaylistEditor\t").append(Playlist.getPlaylistName(paths[i])).append('\t').append(p);
            if (!paths[i].equalsIgnoreCase(Playlist.allMyMusicPath)) {
                rows.append("\tSOFTKEY1\tRename\tPlaylistRename:").append(p);
                rows.append("\tSOFTKEY2\t").append(getDeleteLabel()).append("\tPlaylistDelete:").append(p);
            }
            rows.append("\tSOFTKEY3\tPlay\tPlayPlaylist:").append(p).append('\n');
        }
        return page("PLAYLISTS", "Playlists", "0:back", rows.toString());
    }

    public String getDeletePlaylistPage(final String path) throws IOException {
        return page("PLAYLISTDELETE", "Delete Playlist", "0:back",
                text("Delete the playlist \\B" + Playlist.getPlaylistName(path) + "\\b?") + "10\n"
                + "0\t\\B" + getCancelLabel() + "\tback\n"
                + "nopush:DeletePlaylist\t\\B" + getDeleteLabel() + "\t" + UrlParams.escape(path) + "\n");
    }

    public String getEmptyAllMusicUrl(final String name) { return page("EMPTY", name, "0:back", text("There is no music on the phone.")); }
    public String getEmptyPlaylistUrl(final String name) { return page("EMPTY", name, "0:back", text("This playlist is empty.")); }

    /** The page shown when a download has ended. */
    public String getDownloadUrl(final String title, final String path, final String label) {
        return page("DOWNLOAD", getDownloadTitle(), "0:back", text(title + " is on the phone.") + "0\t" + label + "\tback\n");
    }

    /** The page shown when a download was stopped: it can be resumed from here. */
    public String getGotoUrl(final String title, final String escapedPaths) {
        return page("DOWNLOADSTOPPED", getDownloadTitle(), "0:back", text("The download of " + title + " was stopped.")
                + "ResumeDownload\tResume download\t" + escapedPaths + "\n");
    }

    /** The page shown before playing a song that is not fully downloaded: it offers to resume the downloads. */
    public String getPlaybackUrl(final String artist, final String title, final String[] files, final String playlistName) throws IOException {
        return page("RESUME", playlistName, "0:back", text(title + " - " + artist + " is not fully downloaded.")
                + "ResumeDownload\tResume download\t" + UrlParams.joinEscaped(files) + "\n");
    }
}
