/*
 * Screen that downloads one or more encrypted tracks to local files while showing track details,
 * cover art and a progress bar. The constructor runs the whole download on the calling thread: a
 * "2:" request buys and fetches a new track, while a "ResumeDownload" request continues each
 * listed partial file in turn. On success it navigates to a completion URL. Each path gets the
 * track header and key block, from the network or from the partial file, and writes them to a file
 * with the partial extension. finishDownload then streams the body, renames the file to its
 * complete extension and reports completion. currentPath, tokenIndex and progress are shared with
 * pauseApplication and the Back command, which stop the worker and push or open a URL that
 * continues from the unfinished file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.file.ConnectionClosedException;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DownloadScreen
    extends ScreenBase
{
  private FormattedLabel trackInfo;
  private Image artwork;
  /**
   * Always null, so getArtwork is given null as its fallback image.
   */
  private static final Image placeholderImage = null;
  /**
   * Colours and stops handed to drawProgress for the progress bar fill.
   */
  private final int[] gradientColors = Strings.getGradientColors();
  private final int[] gradientStops = Strings.getGradientStops();
  private String songTitle;
  /**
   * Thread running the download; stopAndCleanup interrupts it only when called from another
   * thread.
   */
  private Thread workerThread = null;
  /**
   * Percent complete reported by the HTTP stream; 100 switches paint to the finished layout and
   * makes Back simply go back.
   */
  private int progress = 0;
  /**
   * File name under FileUtil.rootPath of the track being written: partial extension while
   * streaming, complete extension after the rename, empty before any file is known.
   */
  private String currentPath = "";
  /**
   * Scaled artwork kept between paints and passed back into fitImage.
   */
  private Image coverImage = null;
  private final String request;
  private final String[] requestTokens;
  /**
   * Index into requestTokens of the file being resumed; pause and Back rebuild the remaining list
   * from it.
   */
  private int tokenIndex = 0;
  private String statusText;
  private static final Command backCommand =
      new Command(Strings.instance.getBackLabel(), Command.BACK, 0);

  public DownloadScreen(final String request)
      throws Exception
  {
    super();
    this.request = request;
    // Limit -1 keeps every token; getPrefix picks the text before ":" as the prefix to skip.
    this.requestTokens = UrlParams.getParams(UrlParams.getPrefix(this.request), this.request, -1);
    if (this.request.startsWith("2:") && requestTokens.length > 0) {
      // False means the server answered with a page instead of media and navigation already
      // happened, so no completion screen follows.
      if (!this.startNewDownload(this.requestTokens[0])) {
        return;
      }
      new Navigator(null, Catalog.parse(
          Strings.instance.getDownloadUrl(this.songTitle,
              FileUtil.rootPath + currentPath, Strings.instance.getDefaultLabel())));
    }
    else if (this.request.startsWith("ResumeDownload") && requestTokens.length > 0) {
      // The label depends on the screen beneath this one and is used in the out-of-space message
      // and the completion URL.
      String next_url = JukeBox.m_this.topOfStack();
      final String behaviorLabel;
      if (next_url.startsWith("0:MM")) {
        behaviorLabel = Strings.instance.getSourceLabel();
      }
      else if (next_url.startsWith("PlaylistEditor") ||
          next_url.startsWith("ArtistsPlaylistEditor") ||
          next_url.startsWith("GenresPlaylistEditor")) {
        behaviorLabel = Strings.instance.getEditorLabel();
      }
      else {
        behaviorLabel = Strings.instance.getDefaultLabel();
      }
      // Files are resumed one after another on this thread; tokenIndex stays in the field so a
      // pause knows which file was in progress.
      for (this.tokenIndex = 0; this.tokenIndex < requestTokens.length; this.tokenIndex++) {
        if (!resumeDownload(this.requestTokens[tokenIndex], behaviorLabel)) {
          return;
        }
      }
      new Navigator(null, Catalog.parse(
          Strings.instance.getDownloadUrl(this.songTitle,
              FileUtil.rootPath + currentPath, behaviorLabel)));
    }
    else {
      // Any other request prefix is rejected.
      throw new IOException("DownloadManager unknown InputStream type: " +
          this.request);
    }
  }

  private boolean startNewDownload(final String requestId)
      throws Exception
  {
    System.out.println("DownloadManager " + requestId);
    workerThread = Thread.currentThread();
    final long available_space;
    final long reserved_space;
    // Keeps 100000 bytes free: e.g. 350000 available reserves 250000, while anything at or below
    // 100000 reserves 1, never zero or negative.
    if ((available_space = FileUtil.availableSpace()) > 100000L) {
      reserved_space = available_space - 100000L;
    }
    else {
      reserved_space = 1L;
    }
    final ScreenBase loading_screen;
    if ((loading_screen = JukeBox.m_this.m_waitScreen) != null) {
      loading_screen.setBusy(false);
      loading_screen.waitMessage = Strings.instance.getWaitMessage();
    }
    // The reserve goes to the server as part of the purchase request.
    final PListManager purchase_catalog = new PListManager(
        RequestUrls.getPurchaseUrlWithFilespace(requestId, reserved_space));
    // A non-empty songs list is a page to show rather than media; showing its first entry ends
    // this download with false.
    if (purchase_catalog.songs.length > 0) {
      new Navigator(null, purchase_catalog.songs[0]);
      return false;
    }
    else {
      RobustHttpInputStream http_input = null;
      FileConnection out_file = null;
      OutputStream out_content = null;
      try {
        http_input = new RobustHttpInputStream(
            purchase_catalog.getMediaUrl(), 0);
        // The header and then the key block are read in stream order and written out before the
        // body, so the local file keeps the same layout.
        final GenreTable file_header = new GenreTable(http_input);
        this.songTitle = file_header.getTitle("");
        this.trackInfo = new FormattedLabel(this.songTitle,
            file_header.getArtist(""),
            file_header.getAlbum(""),
            file_header.getDuration());
        this.artwork = file_header.getArtwork(DownloadScreen.placeholderImage);
        final KozHeader content_key = new KozHeader(http_input);
        StateReset.reset();
        JukeBox.m_this.m_songCache.clear();
        final String finished_path;
        out_file = FileUtil.openFileConnection(FileUtil.rootPath +
            Song.withKziExtension(finished_path =
            FileUtil.buildFileName(file_header)));
        out_file.create();
        out_content = out_file.openOutputStream();
        file_header.write(out_content);
        content_key.write(out_content);
        this.statusText = purchase_catalog.getDownloadMarquee();
        this.finishDownload(finished_path,
            requestId, GCrypt.decryptKtid(file_header, content_key),
            http_input, out_content, out_file);
      }
      catch (final ConnectionClosedException e) {
        // stopAndCleanup runs before rethrowing so the menu is hidden; a closed connection becomes
        // a PListException with a localized message.
        this.stopAndCleanup();
        throw new PListException(e,
            Strings.instance.getErrorMessage(e.toString()));
      }
      catch (final Exception e) {
        this.stopAndCleanup();
        throw e;
      }
      finally {
        // Each close has its own guard so one failure does not skip the rest.
        if (out_content != null) {
          try {
            out_content.close();
          }
          catch (final Exception e) {}
        }
        if (out_file != null) {
          try {
            out_file.close();
          }
          catch (final Exception e) {}
        }
        try {
          http_input.close();
        }
        catch (final Exception e) {}
      }
      return true;
    }
  }

  private boolean resumeDownload(final String path,
      final String behavior_label)
      throws Exception
  {
    System.out.println("DownloadManager " + path);
    workerThread = Thread.currentThread();
    // this track's partial file, so that a pause from here on resumes this track
    currentPath = FileUtil.getFileName(path);
    final long available_space;
    final long reserved_space;
    if ((available_space = FileUtil.availableSpace()) > 100000L) {
      reserved_space = available_space - 100000L;
    }
    else {
      reserved_space = 1L;
    }
    RobustHttpInputStream http_input = null;
    // Resumes one partial file: its stored key asks the server for the stream, then the file is
    // either rewritten from zero or appended to.
    FileConnection out_file = null;
    OutputStream out_content = null;
    try {
      final GenreTable file_header;
      final String track_key = this.readTrackKey(path);
      final PListManager stream_catalog;
      if ((stream_catalog = new PListManager(
          RequestUrls.getStreamUrl(track_key))).songs.length > 0) {
        new Navigator(null, stream_catalog.songs[0]);
        return false;
      }
      StateReset.reset();
      JukeBox.m_this.m_songCache.clear();
      // A non-null flush value restarts the file: header and key are fetched again, and the file
      // is truncated and rewritten from byte zero.
      if (stream_catalog.getFlushCache() != null) {
        http_input = new RobustHttpInputStream(
            stream_catalog.getMediaUrl(), 0);
        file_header = new GenreTable(http_input);
        final KozHeader content_key = new KozHeader(http_input);
        StateReset.reset();
        out_file = FileUtil.openFileConnection(path);
        out_file.truncate(0L);
        out_content = out_file.openOutputStream();
        file_header.write(out_content);
        content_key.write(out_content);
      }
      else {
        final int pre_download;
        // Otherwise append: the current file size is both the write offset and the byte offset
        // asked of the server, e.g. a 1,200,000-byte file requests data from byte 1,200,000.
        pre_download = (int) (out_file = FileUtil.openFileConnection(path)).fileSize();
        out_content = out_file.openOutputStream(pre_download);
        StateReset.reset();
        http_input = new RobustHttpInputStream(
            stream_catalog.getMediaUrl(), pre_download);
      }
      // The remaining bytes must fit in the reserve: total 5,000,000 at position 1,200,000 needs
      // 3,800,000, so a 250,000 reserve throws.
      if (reserved_space < http_input.totalLength - http_input.position) {
        throw new PListException(null,
            Strings.instance.getNotEnoughSpace(this.songTitle, behavior_label));
      }
      StateReset.reset();
      this.statusText = stream_catalog.getDownloadMarquee();
      // Resumed files use the display name from the path and the media id from the reply in place
      // of a request id.
      this.finishDownload(FileUtil.getDisplayName(path),
          stream_catalog.getMediaId(), track_key, http_input, out_content, out_file);
    }
    catch (final ConnectionClosedException e) {
      this.stopAndCleanup();
      throw new PListException(e,
          Strings.instance.getErrorMessage(e.toString()));
    }
    catch (final Exception e) {
      this.stopAndCleanup();
      throw e;
    }
    finally {
      if (http_input != null) {
        try {
          http_input.close();
        }
        catch (final Exception e) {}
      }
      if (out_content != null) {
        try {
          out_content.close();
        }
        catch (final Exception e) {}
      }
      if (out_file != null) {
        try {
          out_file.close();
        }
        catch (final Exception e) {}
      }
    }
    return true;
  }

  public final void pauseApplication() {
    System.out.println("DownloadManager.pauseApplication");
    try {
      this.stopAndCleanup();
      if (this.request.startsWith("2:")) {
        // While the file is still partial the pushed URL resumes it; otherwise the completion
        // screen URL is pushed.
        if (Song.isKziFile(currentPath)) {
          JukeBox.m_this.pushUrl(
              "ResumeDownload:" +
              UrlParams.escape(FileUtil.rootPath + currentPath));
        }
        else {
          JukeBox.m_this.pushUrl(
              Strings.instance.getDownloadUrl(this.songTitle, FileUtil.rootPath + currentPath, Strings.instance.getDefaultLabel()));
        }
      }
      else if (this.request.startsWith("ResumeDownload")) {
        // The resume list restarts at the current file while it is partial, moves to the next file
        // once it is complete, and falls back to the completion URL after the last one.
        if (Song.isKziFile(currentPath)) {
          JukeBox.m_this.pushUrl("ResumeDownload:" +
              UrlParams.joinEscaped(requestTokens, tokenIndex));
        }
        else if (tokenIndex + 1 < requestTokens.length) {
          JukeBox.m_this.pushUrl(
              "ResumeDownload:" +
              UrlParams.joinEscaped(requestTokens, tokenIndex + 1));
        }
        else {
          JukeBox.m_this.pushUrl(
              Strings.instance.getDownloadUrl(this.songTitle, FileUtil.rootPath + currentPath, Strings.instance.getDefaultLabel()));
        }
      }
    }
    catch (final Exception e) {
      JukeBox.m_this.handleException(e,
          "DownloadManager.pauseApplication");
    }
  }

  public final void commandAction(final Command command,
      final Displayable disp) {
    System.out.println("DownloadManager.commandAction " +
        command.getLabel());
    try {
      if (command == DownloadScreen.backCommand) {
        this.stopAndCleanup();
        // A finished download just leaves; an unfinished one opens a URL built from the song title
        // and the partial path or remaining token list.
        if (this.progress == 100) {
          JukeBox.m_this.backUrl();
        }
        else {
          if (this.request.startsWith("2:")) {
            JukeBox.m_this.gotoUrl(null,
                Strings.instance.getGotoUrl(this.songTitle, UrlParams.escape(FileUtil.rootPath + currentPath)));
          }
          else if (this.request.startsWith("ResumeDownload")) {
            JukeBox.m_this.gotoUrl(null,
                Strings.instance.getGotoUrl(this.songTitle, UrlParams.joinEscaped(requestTokens, tokenIndex)));
          }
        }
      }
    }
    catch (final Exception e) {
      JukeBox.m_this.handleException(e,
          "DownloadManager.commandAction " + command.getLabel());
    }
  }

  public final void paint(final Graphics painter) {
    painter.setColor(ScreenBase.backgroundColor);
    final int display_height;
    final int display_width;
    ScreenBase.drawBackground(painter, display_width =
        this.getWidth(), display_height = this.getHeight());
    final int font_spacing = ScreenBase.titleFont.getHeight();
    // Header height is two title-font lines plus 13 pixels.
    final int header_height = font_spacing * 2 + 13;
    final int gutter;
    // The returned gutter is used as the top of the progress and status area.
    gutter = ScreenBase.drawHeader(painter, display_width,
        display_height, header_height,
        ScreenBase.accentColor);
    painter.setFont(ScreenBase.titleFont);
    int info_bottom;
    info_bottom = this.drawTitle(painter,
        Strings.instance.getDownloadTitle(), 0, 0, display_width, 0);
    if (this.progress < 100) {
      info_bottom = this.drawLabel(painter, this.trackInfo.bold, 5,
          info_bottom, display_width - 5, 2);
      info_bottom = this.drawLabel(painter, this.trackInfo.formatted, 5, info_bottom,
          display_width, 1);
      if (this.artwork != null) {
        final int max_art_height;
        // Artwork fills the space between the labels and the gutter with 5-pixel margins: gutter
        // 200 and info_bottom 100 give 90.
        max_art_height = gutter - (info_bottom + 5) - 5;
        this.coverImage = ScreenBase.fitImage(this.coverImage,
            this.artwork, display_width - 25, max_art_height);
        ScreenBase.drawImage(painter, 5, info_bottom + 5, this.coverImage);
      }
      this.drawProgress(painter, 5, gutter + 2,
          display_width - 5 - 5, font_spacing, this.progress,
          Strings.instance.getDownloadStatus(), this.gradientColors, this.gradientStops);
    }
    else {
      info_bottom = this.drawLabel(painter, this.trackInfo.bold, 5, info_bottom,
          display_width - 5, 1);
      final int rule_y;
      // The finished layout draws a rule half a line below the title label.
      rule_y = info_bottom + font_spacing / 2;
      painter.drawLine(2, rule_y, display_width - 4, rule_y);
    }
    if (this.statusText != null && this.statusText.length() > 0) {
      this.drawStatus(painter, this.statusText, 5,
          gutter + font_spacing + 8,
          display_width, true);
    }
  }

  public final void keyRepeated(final int key_code) {
    // Only UP and DOWN repeats are forwarded, to keyPressed, which only logs.
    switch (this.getGameAction(key_code)) {
      case UP:
      case DOWN:
        this.keyPressed(key_code);
        break;
      default:
        break;
    }
  }

  public final void keyPressed(final int key_code) {
    System.out.println("DownloadManager.keyPressed " + key_code);
  }

  /**
   * Reads the header and key block from the start of a local partial file, fills songTitle,
   * trackInfo and artwork from the header, and returns the decrypted key used for the stream
   * request.
   */
  private String readTrackKey(final String file_path)
      throws Exception
  {
    FileConnection file_access_2 = null;
    InputStream file_content_2 = null;
    GenreTable file_header_2 = null;
    KozHeader content_key_2 = null;
    try {
      file_access_2 = FileUtil.openFileConnection(file_path);
      file_content_2 = file_access_2.openInputStream();
      file_header_2 = new GenreTable(file_content_2);
      this.songTitle = file_header_2.getTitle("");
      this.trackInfo = new FormattedLabel(this.songTitle,
          file_header_2.getArtist(""),
          file_header_2.getAlbum(""),
          file_header_2.getDuration());
      this.artwork = file_header_2.getArtwork(DownloadScreen.placeholderImage);
      content_key_2 = new KozHeader(file_content_2);
    }
    finally {
      try {
        file_content_2.close();
      }
      catch (final Exception e) {
      }
      try {
        file_access_2.close();
      }
      catch (final Exception e) {
      }
    }
    StateReset.reset();
    final String track_key;
    track_key = GCrypt.decryptKtid(file_header_2, content_key_2);
    System.out.println("cuid=" +
        VariableCache.getVariable("CUID") +
        " ktid=" + file_header_2.getValue("KTID", null) + " tskp=" + track_key);
    return track_key;
  }

  private void finishDownload(final String file_path,
      final String request_id, final String track_key,
      final RobustHttpInputStream http_input,
      final OutputStream out_content,
      final FileConnection out_file)
      throws Exception
  {
    // Set before streaming so that a pause mid-download resumes this partial file.
    currentPath = Song.withKziExtension(file_path);
    // Back command and screen are installed only once the header is written and the body is about
    // to stream.
    super.menu.addCommand(DownloadScreen.backCommand, null);
    super.menu.install();
    super.setCommandListener(this);
    super.layout();
    JukeBox.m_this.setCurrentDisplayable(this);
    // Body copied in 1024-byte chunks, with progress refreshed after each write.
    final byte[] buffer = new byte[1024];
    int num_bytes;
    while ((num_bytes = http_input.read(buffer)) != -1) {
      out_content.write(buffer, 0, num_bytes);
      this.progress = http_input.getPercentComplete();
    }
    // Renamed only after the stream ends, so an interrupted download keeps the partial name that
    // pause and resume look for.
    out_file.rename(Song.withKozExtension(file_path));
    currentPath = Song.withKozExtension(file_path);
    // Completion report; its reply is not used.
    new PListManager(RequestUrls.getPurchaseDoneUrl(request_id, track_key));
  }

  private void stopAndCleanup()
      throws Exception
  {
    System.out.println("DownloadManager.stop_and_cleanup");
    super.menu.hide();
    if (this.workerThread != null) {
      // Interrupts only from another thread, such as a pause or Back; on the worker's own error
      // path the thread is left alone and the field kept.
      if (this.workerThread != Thread.currentThread()) {
        this.workerThread.interrupt();
        this.workerThread = null;
      }
    }
  }

}
