/*
 * Drives a full-screen page browser and timed image player on a single canvas: a timer calls tick,
 * which drains two message queues, repaints when needed and triggers periodic page refreshes. Page
 * and stream requests leave as messages on queue 3, and the responses come back on the data queue,
 * where parseResponse turns them into a page, up to three overlay dialogs and undo/redo history
 * entries. Nearly all state is static and is shared by the tick path, the key and command handlers
 * and paint. Flags such as parsing, navigating, menuOpen, messageOpen, listOpen, waiting and
 * playing decide which handler acts. The constructor must run first because it sets instance, the
 * screen size, the styles and the queues that every other method relies on.
 */
package unnamed;

import com.lanbedex.gui.PVMidlet;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Has two rendering modes. When playing is false, the page or the top overlay is composed in an
 * off-screen buffer and then copied to the screen. When playing is true, the player widget and any
 * message dialog paint straight onto the screen, and timestamped frames are taken from
 * ResourceQueue in step with a media clock.
 */
public final class MainCanvas extends Canvas implements CommandListener {

     public static TickScheduler engine;
     /**
      * Milliseconds between ticks, as last set by setDelay: 80 when idle, 300 while loading or
      * streaming, and 1500 while playing. checkRefresh subtracts this value from refreshCountdown
      * on each tick, so it has to match the real timer period or refreshes drift.
      */
     private static int pollInterval = 80;
     public static MainCanvas instance;
     private static FormParser currentPage;
     /**
      * True from construction until the first page body has been parsed and shown. While it is
      * true, paint only draws the splash image once and returns, and the finally block of
      * parseResponse leaves the loading overlay in place.
      */
     private static boolean splashDone;
     /**
      * When set, the next non-playing paint fills the back buffer with black before drawing, so a
      * freshly loaded page does not show remains of the previous one.
      */
     private static boolean needsClear;
     /**
      * Page URL passed to the constructor. It is loaded once, after the first response has been
      * parsed, and then set to null so it is not loaded again.
      */
     private static String pendingUrl;
     public static boolean showSplash = true;
     private static int screenWidth;
     private static int screenHeight;
     /**
      * tick returns at once while this is true. The constructor clears it only after every queue
      * and style exists.
      */
     public static boolean loading = true;
     private static boolean menuOpen;
     private static ListScreen optionsDialog;
     /**
      * Snapshot of the back buffer, taken the first time an overlay paints. Later frames restore
      * it underneath the overlay. Closing an overlay nulls it so the next overlay takes a new
      * snapshot.
      */
     private static Image dialogBackdrop;
     private static boolean messageOpen;
     private static ListScreen messageDialog;
     private static boolean listOpen;
     private static ListScreen listDialog;
     private static UndoHistory history;
     /**
      * URL of the page whose body is currently shown. Refreshes and history snapshots use it, and
      * when it equals a requested URL, loadUrl refreshes instead of navigating. currentUrl holds
      * the URL most recently requested.
      */
     private static String homeUrl = "";
     private static String currentUrl = "";
     /**
      * Suffix that buildUrl appends to every request URL. It is replaced at startup with the
      * version parameter and cleared once a newly loaded body has been recorded in history.
      */
     private static String sessionParams = "";
     private static String redirectUrl = "";
     private static String redirectPostUrl = "";
     private static String altUrl = "";
     /**
      * Refresh period in milliseconds. A response's SRT tag sets it in seconds, so a value of 30
      * gives 30000.
      */
     private static int refreshDelay = 30000;
     /**
      * Milliseconds left before checkRefresh re-requests homeUrl. Setting it to 0 makes the
      * refresh fire on the next eligible tick.
      */
     private static int refreshCountdown = 30000;
     /**
      * Sequence number sent as s= on refresh requests. Zero turns automatic refresh off, and
      * parseResponse resets it to 0 until an SST tag supplies a new value.
      */
     private static int pageSequence = 0;
     public static Command backCommand;
     public static Command optionsCommand;
     public static Command deleteCommand;
     /**
      * Soft-key slots, filled left first and then right by setSoftKey. Key codes -6 and -8 run the
      * left command and -7 runs the right one.
      */
     private static Command leftSoftCommand = null;
     private static Command rightSoftCommand = null;
     /**
      * When true, the next image chunk becomes audioImage directly instead of being queued with a
      * timestamp.
      */
     private static boolean firstImage = true;
     /**
      * Set when a frame has been taken and is ready to draw. Each paint clears it again while
      * playing, so a frame is drawn only once it has been taken or re-taken.
      */
     private static boolean imageLoaded = false;
     private static boolean needsRepaint;
     private static boolean fullRepaint;
     /**
      * True while parseResponse runs. Navigation, keys and the Back or Options commands are
      * ignored during that time.
      */
     private static boolean parsing = false;
     /**
      * True from the moment loadUrl sends a request until a response starts being parsed or the
      * user cancels.
      */
     private static boolean navigating = false;
     /**
      * True while a background refresh is outstanding. It keeps checkRefresh from sending a second
      * one and tells parseResponse not to push the refreshed page into history.
      */
     private static boolean pendingFetch = false;
     /**
      * Once lockAndShow sets this, the Back and Options commands are ignored. This private flag is
      * never set back to false in this class.
      */
     private static boolean locked = false;
     public static boolean playing = false;
     public static boolean waiting = false;
     public static DeleteHandler deleteHandler = null;
     /**
      * Mark a history step that has to reload from the network, so the PBS branch of parseResponse
      * moves through history with undo or redo instead of pushing a new entry.
      */
     private static boolean reloadingBack = false;
     private static boolean reloadingForward = false;
     /**
      * Set when soft-key labels change, so the next paint redraws the SLID and SRID widgets.
      */
     private static boolean labelsDirty = false;
     /**
      * showError and showInfo display a message only when its priority is at most this level. The
      * constructor sets it to 0, so only priority-0 messages appear.
      */
     public static int logLevel = 1;
     public static Font whiteStyle;
     public static Font grayStyle;
     public static Font darkGrayStyle;
     public static Font yellowStyle;
     public static Font blackStyle;
     public static Font boldWhiteStyle;
     public static Font boldGrayStyle;
     public static Font boldYellowStyle;
     public static Font boldBlackStyle;
     public static Font smallWhiteStyle;
     public static Font largeWhiteStyle;
     public static VideoPlayerWidget audioData = null;
     public static Image audioImage = null;
     public static Image audioFrame = null;
     /**
      * Media time of the first frame, given by startFrameClock. The value -1 means no clock has
      * been started.
      */
     public static long frameStartTime = -1L;
     /**
      * Wall-clock millisecond at which frameStartTime applied. The current media time is
      * frameStartTime + (now - frameStartWall).
      */
     public static long frameStartWall = 0L;
     public static int imagesLoaded = 0;
     public static int imageFailures = 0;
     public static int audioFrameCount = 0;
     public static int expectedFrameCount = 0;
     public static int frameCount = 0;
     /**
      * Key held down for auto-repeat, and the moment its hold began. Zero means no key is held.
      * keyReleased clears both.
      */
     private static int heldKey = 0;
     private static long keyHoldStart = 0L;
     /**
      * Off-screen image the size of the screen. Page and overlay painting happens here before it
      * is copied to the display.
      */
     private Image backBuffer;

     public MainCanvas(String initialUrl) {
          instance = this;
          // Screen size is read only after full-screen mode is on, so the back buffer and every
          // page cover the whole display.
          this.setFullScreenMode(true);
          needsRepaint = true;
          fullRepaint = true;
          logLevel = 0;
          // Starting in splash mode makes paint show the splash image until the first page body
          // has been parsed.
          splashDone = true;

          // A null argument becomes an empty string, which parseResponse treats as having no deep
          // link to load.
          if (null != initialUrl) {
               pendingUrl = initialUrl;
          } else {
               pendingUrl = "";
          }

          screenWidth = instance.getWidth();
          screenHeight = instance.getHeight();
          instance.repaint();

          // Must come after screenWidth and screenHeight are set, because the buffer is created at
          // exactly that size.
          this.backBuffer = Image.createImage(
               screenWidth, screenHeight);

          // Buffer pool, resource queue and message queue are set up before anything is enqueued.
          // The first request is sent further down in this constructor.
          BufferPool.initialize();
          ResourceQueue.init();
          new MessageQueue();

          history = new UndoHistory();

          whiteStyle =
               Font.load("white");
          yellowStyle =
               Font.load("yellow");
          grayStyle =
               Font.load("gray");
          darkGrayStyle =
               Font.load("darkgray");
          blackStyle =
               Font.load("black");
          boldWhiteStyle =
               Font.load("boldwhite");
          boldGrayStyle =
               Font.load("boldgray");
          boldYellowStyle =
               Font.load("boldyellow");
          boldBlackStyle =
               Font.load("boldblack");
          smallWhiteStyle =
               Font.load("smallwhite");
          largeWhiteStyle =
               Font.load("largewhite");

          backCommand =
               new Command("Back", Command.SCREEN, 1);
          optionsCommand =
               new Command("Options", Command.SCREEN, 1);
          deleteCommand =
               new Command("Delete", Command.SCREEN, 1);
          new Command("Close", Command.SCREEN, 1);

          // Back goes into the empty left slot and Options into the right slot, following
          // setSoftKey's fill order.
          setSoftKey(backCommand);
          setSoftKey(optionsCommand);

          // The first page request joins the base URL, the main page path and buildStartUrl's
          // suffix. With homeUrl empty, that suffix is "?s=0" followed by the version parameter.
          ListEntry startEvent =
               new ListEntry(6);
          startEvent.url =
               new StringBuffer().append(
               AppConfig.baseUrl).
               append(AppConfig.mainPagePath).
               append(buildStartUrl()).toString();
          MessageQueue.enqueue(3, startEvent);

          // Ticks start doing work only from this point, after every queue, style and command
          // exists.
          loading = false;
          engine = new TickScheduler();
     }

     /**
      * If playback or stream setup is under way, the session is reset and all overlays are closed.
      * In every case queued frames are dropped and the timer is stopped until appResumed.
      */
     public static void appPaused() {
          if (playing || waiting) {
               restartSession();
               closeSecondary();
               closeDialog();
               closeMenu();
          }
          ResourceQueue.clear();
          TickScheduler.stopTimer();
     }

     public static void appResumed() {
          TickScheduler.startTimer();
     }

     private static void pauseEngine() {
          TickScheduler.pause();
     }

     private static void resumeEngine() {
          TickScheduler.resume();
     }

     /**
      * Maps a style name used in widget commands to a loaded font. MEDBL and MEDW reuse the bold
      * black and bold white fonts, and an unknown name returns null.
      */
     public static Font styleByName(String name) {
          Font style = null;
          if (name.equals("WHITE")) {
               style = whiteStyle;
          } else if (name.equals("GRAY")) {
               style = grayStyle;
          } else if (name.equals("DARKGY")) {
               style = darkGrayStyle;
          } else if (name.equals("YELLOW")) {
               style = yellowStyle;
          } else if (name.equals("BLACK")) {
               style = blackStyle;
          } else if (name.equals("BOLDW")) {
               style = boldWhiteStyle;
          } else if (name.equals("BOLDB")) {
               style = boldBlackStyle;
          } else if (name.equals("BOLDG")) {
               style = boldGrayStyle;
          } else if (name.equals("BOLDY")) {
               style = boldYellowStyle;
          } else if (name.equals("SMALLW")) {
               style = smallWhiteStyle;
          } else if (name.equals("LARGEW")) {
               style = largeWhiteStyle;
          } else if (name.equals("MEDBL")) {
               style = boldBlackStyle;
          } else if (name.equals("MEDW")) {
               style = boldWhiteStyle;
          }
          return style;
     }

     public static int mapKey(int keyCode) {
          // key code 99 is treated as the fire action
          if (99 == keyCode) {
               return(8);
          }
          // Any other key code goes to the platform's game-action mapping for this canvas.
          return instance.getGameAction(keyCode);
     }

     /**
      * Called on each timer period. It counts the tick, handles GUI messages, then incoming data,
      * then repaint, then refresh. Nothing happens while the constructor is still running.
      */
     public static void tick() {
          frameCount++;
          if (loading) {
               return;
          }

          processGuiQueue();
          processGuiDataQueue();
          repaintIfNeeded();
          checkRefresh();

          // auto-repeat a held key
          if (0L < keyHoldStart) {
               long now = System.currentTimeMillis();
               if (500L < (now - keyHoldStart)) {
                    keyHoldStart = (now - 250L);
                    sendKey(heldKey);
               }
          }
     }

     /**
      * Keeps pollInterval and the running timer in step, which keeps checkRefresh's countdown
      * accurate.
      */
     private static void setDelay(int delay) {
          pollInterval = delay;
          TickScheduler.restartTimer(delay);
     }

     /**
      * A partial repeat request never clears a pending full one, because fullRepaint is only ever
      * set here and is cleared by paint.
      */
     public static void requestRepaint(boolean full) {
          needsRepaint = true;
          if (full) {
               fullRepaint = true;
          }
     }

     /**
      * Prepares stream playback: slower polling, waiting mode, a cleared frame queue, and
      * firstImage set so the first chunk shows at once. A PlayerState(3) message is then sent on
      * queue 1 and a ListEntry(1) with the URL, file and resume flag on queue 3.
      */
     private static void startStream(String url, String file, boolean resume) {
          setDelay(300);
          instance.repaint();

          waiting = true;
          firstImage = true;
          audioImage = null;
          ResourceQueue.clear();

          MessageQueue.enqueue(1,
               new PlayerState(3));

          ListEntry entry = new ListEntry(1);
          entry.url = url;
          entry.resume = resume;
          entry.file = file;
          MessageQueue.enqueue(3, entry);

          TickScheduler.setDelay(300);
     }

     public static void showContent(String title, String text,
          VideoPlayerWidget content) {

          audioData = content;
          startStream(title, text, false);
     }

     public static void showContentLater(String title, String text,
          VideoPlayerWidget content) {

          audioData = content;
          startStream(title, text, false);
     }

     /**
      * Ends playback on the canvas side. It returns to 80 ms polling, releases the widget, frees
      * queued frames and pooled buffers, and zeroes every frame counter and clock value so the
      * next stream starts clean.
      */
     private static void resetState() {
          setDelay(80);

          if (null != audioData) {
               audioData.started = false;
          }

          audioData = null;
          ResourceQueue.clear();
          BufferPool.reset();

          audioImage = null;
          audioFrame = null;
          imageLoaded = false;
          firstImage = false;
          frameStartTime = -1L;
          frameStartWall = 0L;
          imagesLoaded = 0;
          imageFailures = 0;
          audioFrameCount = 0;
          expectedFrameCount = 0;
          frameCount = 0;

          System.gc();
     }

     /**
      * Before the reset, the player's own URL is loaded if it has one, because resetState nulls
      * audioData. Then IntMessage(0) is sent on queue 0 and ListEntry(2) on queue 3.
      */
     public static void goHome() {
          if (null != audioData && audioData.urlSet) {
               loadUrl(audioData.url);
          }
          resetState();

          MessageQueue.enqueue(0,
               new IntMessage(0));
          MessageQueue.enqueue(3,
               new ListEntry(2));
     }

     /**
      * Sends PlayerState(18) on queue 1 before returning home.
      */
     public static void restartSession() {
          MessageQueue.enqueue(1,
               new PlayerState(18));
          goHome();
     }

     private static int getScreenWidth() {
          return(screenWidth);
     }

     private static int getScreenHeight() {
          return(screenHeight);
     }

     /**
      * Drains queue 4 completely on each tick. Every message is handled inside its own try block,
      * so one failing message is skipped and does not stop the rest.
      */
     private static void processGuiQueue() {
          while (0 < MessageQueue.count(4)) {

               try {
                    Message message =
                         MessageQueue.dequeue(4);

                    switch (message.type) {

                    // Message type decides the cast: 1 is PlayerState, 2 is AudioEvent, 4 is
                    // ListEntry, 5 is BaseBlock and 6 is ActionMessage. Player, list and content
                    // messages are not expected on this queue and are only reported.
                    case 1:
                         PlayerState playerMessage =
                              (PlayerState) message;

                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUI Message Queue " +
                              "recieved an Audio Message - ").
                              append(playerMessage.code).toString(), 0);
                         continue;

                    case 2:
                         AudioEvent event =
                              (AudioEvent) message;

                         switch (event.eventType) {
                         case 1:
                              currentPage.handleCommand(event.eventType);
                              continue;

                         // Leaves playback. Polling returns to 80 ms, the widget is marked
                         // unstarted and selected, and either its URL is loaded or history steps
                         // back. All playback state is then reset before the page is told.
                         case 2:
                              setDelay(80);

                              if (null != audioData) {
                                   audioData.started = false;
                                   audioData.setSelected(true);
                                   playing = false;

                                   if (audioData.urlSet) {
                                        loadUrl(audioData.url);
                                   } else {
                                        goBack();
                                   }
                              }
                              resetState();
                              currentPage.handleCommand(event.eventType);
                              continue;

                         // If neither playing nor waiting, this cleans up like event 2. Otherwise
                         // the whole session is restarted through restartSession.
                         case 3:
                              closeSecondary();
                              closeMenu();

                              if (!playing && !waiting) {
                                   if (null != audioData) {
                                        if (audioData.urlSet) {
                                             loadUrl(audioData.url);
                                        } else {
                                             goBack();
                                        }
                                   }
                                   resetState();
                                   currentPage.handleCommand(event.eventType);
                                   continue;
                              }
                              restartSession();
                              continue;

                         case 4:
                              currentPage.handleCommand(event.eventType);
                              continue;

                         // Playback starts. The return leaves the loop when already playing, so
                         // any remaining messages wait for the next tick. Otherwise polling slows
                         // to 1500 ms and the state changes from waiting to playing.
                         case 5:
                              closeSecondary();
                              closeDialog();
                              closeMenu();

                              if (playing) {
                                   return;
                              }

                              setDelay(1500);
                              waiting = false;
                              playing = true;

                              if (null != audioData) {
                                   audioData.setSelected(false);
                                   audioData.refresh2();
                              }
                              currentPage.handleCommand(event.eventType);
                              continue;

                         // Event value is handed to the widget as the seek position.
                         case 6:
                              if (null != audioData) {
                                   audioData.seekTo(event.value);
                              }
                              currentPage.handleCommand(event.eventType);
                              continue;

                         case 7:
                              instance.repaint();
                              continue;

                         // Stop. With a widget present, it leaves playback as event 2 does. With
                         // no widget, overlays close, and a page under /VideoClip.php steps back
                         // in history. A session that was playing or waiting is then restarted.
                         case 8:
                              instance.repaint();
                              setDelay(80);

                              if (null != audioData) {
                                   audioData.started = false;
                                   audioData.setSelected(true);

                                   if (audioData.urlSet) {
                                        loadUrl(audioData.url);
                                   } else {
                                        goBack();
                                   }
                              } else {
                                   closeSecondary();
                                   closeDialog();
                                   closeMenu();

                                   if (homeUrl.startsWith("/VideoClip.php")) {
                                        goBack();
                                   }
                              }

                              if (!playing && !waiting) {
                                   continue;
                              }
                              waiting = false;
                              playing = false;
                              restartSession();
                              continue;

                         default:
                              showError("GUI MESSAGE",
                                   new StringBuffer().
                                   append("GUI Message Queue " +
                                   "recieved an unhandled Audio Event - ").
                                   append(event.eventType).toString(), 0);
                              continue;
                         }

                    case 4:
                         ListEntry listMessage =
                              (ListEntry) message;

                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUI Message Queue " +
                              "recieved a Data Message - ").
                              append(listMessage.command).toString(), 0);
                         continue;

                    case 5:
                         BaseBlock dataMessage =
                              (BaseBlock) message;

                         switch (dataMessage.blockType) {
                         case 1:
                         case 2:
                         case 3:
                         case 4:
                         case 5:
                         case 6:
                         case 7:
                         case 8:
                         case 9:
                         case 10:
                         case 12:
                         case 13:
                              showError("GUI MESSAGE",
                                   new StringBuffer().
                                   append("GUI Message Queue " +
                                   "recieved a Content Element - ").
                                   append(dataMessage.blockType).toString(), 0);
                              continue;
                         default:
                              showError("GUI MESSAGE",
                                   new StringBuffer().
                                   append("GUI Message Queue " +
                                   "recieved an unhandled Content Event - ").
                                   append(dataMessage.blockType).toString(), 0);
                              continue;
                         }

                    case 6:
                         ActionMessage guiMessage =
                              (ActionMessage) message;

                         switch (guiMessage.action) {
                         case 1:
                              showInfo(guiMessage.title,
                                   guiMessage.text, guiMessage.level);
                              continue;

                         case 2:
                              showError(guiMessage.title,
                                   guiMessage.text, guiMessage.level);
                              continue;

                         case 3:
                              requestRepaint(true);
                              continue;

                         // Action 4 closes the list overlay, which also sets polling back to 80 ms
                         // unless a stream is being set up.
                         case 4:
                              closeSecondary();
                              continue;

                         default:
                              showError("GUI MESSAGE",
                                   new StringBuffer().
                                   append("GUI Message Queue " +
                                   "recieved an unhandled GUI message - ").
                                   append(guiMessage.action).toString(), 0);
                              continue;
                         }

                    default:
                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUI Message Queue " +
                              "recieved an unhandled Message - ").
                              append(message.type).toString(), 0);
                         continue;
                    }

               } catch (Throwable t) {
                    continue;
               }
          }
     }

     /**
      * Drains queue 5, which carries timing records, image chunks and page markup. Each message is
      * handled on its own, and a failure in one is skipped.
      */
     private static void processGuiDataQueue() {
          while (0 < MessageQueue.count(5)) {

               try {
                    Message message =
                         MessageQueue.dequeue(5);

                    switch (message.type) {
                    case 1:
                         PlayerState playerEvent =
                              (PlayerState) message;

                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUIDATA Message Queue " +
                              "recieved a Audio Message - ").
                              append(playerEvent.code).toString(), 0);
                         continue;

                    case 2:
                         AudioEvent event =
                              (AudioEvent) message;

                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUIDATA Message Queue " +
                              "recieved an Audio Event - ").
                              append(event.eventType).toString(), 0);
                         continue;

                    case 4:
                         ListEntry listMessage =
                              (ListEntry) message;

                         showError("GUI MESSAGE",
                              new StringBuffer().
                              append("GUIDATA Message Queue " +
                              "recieved a Data Message - ").
                              append(listMessage.command).toString(), 0);
                         continue;

                    case 5:
                         BaseBlock dataMessage =
                              (BaseBlock) message;

                         switch (dataMessage.blockType) {
                         case 1:
                         case 4:
                         case 5:
                         case 6:
                         case 7:
                         case 8:
                         case 9:
                         case 12:
                              showError("GUI MESSAGE",
                                   new StringBuffer().
                                   append("GUIDATA Message Queue " +
                                   "recieved a Content Element - ").
                                   append(dataMessage.blockType).toString(), 0);
                              continue;

                         // Block type 2 carries timing name/value pairs, which are parsed into the
                         // current player widget when one exists.
                         case 2:
                              KeyValueRecord nameValue =
                                   (KeyValueRecord) dataMessage;
                              if (null != audioData) {
                                   audioData.parseTimings(nameValue);
                              }
                              continue;

                         case 3:
                              DataChunk dataBuffer =
                                   (DataChunk) dataMessage;

                              // First chunk of a stream is shown at once. Its pooled buffer is
                              // unlocked after decoding, and the loading overlay is closed.
                              if (firstImage) {
                                   byte[] imageData =
                                        BufferPool.getBuffer(dataBuffer.id).data;
                                   audioImage =
                                        Image.createImage(imageData,
                                             dataBuffer.offsetBefore,
                                             dataBuffer.length);
                                   BufferPool.unlock(dataBuffer.id);
                                   firstImage = false;

                                   imagesLoaded++;
                                   imageLoaded = true;

                                   closeSecondary();

                              } else {

                                   // Later chunks are decoded only if at least 15000 bytes are
                                   // free after a collection. Otherwise the frame is counted as a
                                   // failure, but the pooled buffer is unlocked in both cases.
                                   System.gc();
                                   long memory =
                                        Runtime.getRuntime().freeMemory();

                                   // queue further frames only while memory allows
                                   if (memory > 15000L) {

                                        byte[] imageData =
                                             BufferPool.getBuffer(dataBuffer.id).data;
                                        Image thisImage =
                                             Image.createImage(imageData,
                                                  dataBuffer.offsetBefore,
                                                  dataBuffer.length);

                                        if (null != thisImage) {
                                             // Image, timestamp and flags are queued as a triple.
                                             // paint reads them back in the same order: image,
                                             // long, int.
                                             ResourceQueue.addImage(thisImage);
                                             ResourceQueue.addLong(dataBuffer.timestamp);
                                             ResourceQueue.addInt(dataBuffer.flags);
                                        } else {
                                             imageFailures++;
                                        }
                                   } else {

                                        imageFailures++;
                                   }
                                   BufferPool.unlock(dataBuffer.id);
                              }
                              instance.repaint();
                              continue;

                         case 13:
                              ContentImageRequest osdMessage =
                                   (ContentImageRequest) dataMessage;

                              // Markup length is start plus size. When that is zero or negative,
                              // the message's fallback length is used instead.
                              int markupLength = osdMessage.start + osdMessage.size;
                              if (markupLength <= 0) {
                                   markupLength = osdMessage.fallbackLength;
                              }

                              int bufferId = osdMessage.bufferId;

                              // Query strings are removed from both the response URL and
                              // currentUrl before comparing them. For example, "/p.php?s=0"
                              // becomes "/p.php".
                              String osdUrl = osdMessage.url.substring(
                                   0, osdMessage.url.indexOf("?"));

                              int emt = currentUrl.indexOf("?");
                              String osdQuery;
                              if (0 < emt) {
                                   osdQuery = currentUrl.substring(0, emt);
                              } else {
                                   osdQuery = currentUrl;
                              }

                              // drop responses that belong to neither the current page nor the main page
                              if ((0 >= osdUrl.indexOf(osdQuery)) &&
                                   (0 >= osdUrl.indexOf(AppConfig.mainPagePath))) {
                                   // Clearing pendingFetch on a dropped response lets checkRefresh
                                   // schedule the next refresh.
                                   pendingFetch = false;
                                   continue;
                              }

                              byte[] buffer =
                                   BufferPool.getBuffer(bufferId).data;
                              // Markup is the first markupLength bytes of the pooled buffer. The
                              // same buffer id goes to parseResponse so image sections can read
                              // from it.
                              String markup = new String(buffer, 0, markupLength);
                              StringSlice body =
                                   new StringSlice(markup);

                              parseResponse(body, markupLength, bufferId);
                              continue;

                         default:
                              continue;
                         }

                    default:
                         continue;
                    }

               } catch (Throwable t) {
                    continue;
               }
          }
     }

     /**
      * While a player widget exists, the screen repaints on every tick so frames keep advancing.
      * Otherwise it repaints only on request or while the loading overlay is up, which keeps the
      * spinner moving.
      */
     private static void repaintIfNeeded() {
          if (null != audioData) {
               instance.repaint();
               return;
          }
          if (needsRepaint) {
               instance.repaint();
               return;
          }
          if (listOpen) {
               instance.repaint();
          }
     }

     /**
      * Does nothing while a response is being parsed or another request is pending, so only one
      * navigation runs at a time.
      */
     public static void loadUrl(String url) {
          if (parsing || navigating) {
               return;
          }

          if (menuOpen) {
               menuOpen = false;
               closeMenu();
          }

          // Requesting the page already shown sends no new request. Instead, a zero countdown
          // makes the next tick refresh it, provided pageSequence is above 0.
          if (url.equals(homeUrl)) {
               refreshCountdown = 0;
               return;
          }

          navigating = true;
          showLoading();
          // currentUrl is updated before the request is sent, so parseResponse, which copies it
          // into homeUrl, and the data-queue filter both see the new page.
          currentUrl = url;

          ListEntry pageRequest =
               new ListEntry(6);
          pageRequest.url =
               buildUrl(currentUrl, 0);
          MessageQueue.enqueue(3, pageRequest);
     }

     /**
      * Adds s=<sequence> and sessionParams after the right separator. With sessionParams "&v=X"
      * and sequence 0: "/a.php" gives "/a.php?s=0&v=X", "/a.php?" gives "/a.php?s=0&v=X", and
      * "/a.php?x=1" gives "/a.php?x=1&s=0&v=X".
      */
     private static String buildUrl(String base, int sequence) {
          String result = "";
          int qIndex = base.indexOf("?");

          // A '?' at index 0 does not count as a query start, so such a base goes to the else
          // branch and gets "?s=" added.
          if (0 < qIndex) {
               // When a second '?' follows the first, neither branch below runs, and the method
               // returns the empty string.
               int dupIndex = base.indexOf("?", (qIndex + 1));

               if (0 >= dupIndex) {
                    if (base.length() == (qIndex + 1)) {
                         result = new StringBuffer().
                              append(base).
                              append("s=").
                              append(sequence).
                              append(sessionParams).toString();
                    } else {
                         result = new StringBuffer().
                              append(base).
                              append("&s=").
                              append(sequence).
                              append(sessionParams).toString();
                    }
               }
          } else {
               result = new StringBuffer().
                    append(base).
                    append("?s=").
                    append(sequence).
                    append(sessionParams).toString();
          }

          return result;
     }

     /**
      * Sets sessionParams to the version parameter when a version is known, then builds the URL
      * from homeUrl with sequence 0.
      */
     private static String buildStartUrl() {
          if (null != AppInfo.instance.version) {
               appendParams(
                    (new StringBuffer()).
                    append("&v=").
                    append(AppInfo.instance.version).toString(), true);
          }

          return buildUrl(homeUrl, 0);
     }

     private static void appendParams(String params, boolean replace) {
          // Changing session parameters also sets the countdown to zero, so the page is refreshed
          // with the new parameters on the next eligible tick.
          refreshCountdown = 0;

          if (replace) {
               sessionParams = params;
          } else {
               sessionParams =
                    new StringBuffer().
                    append(sessionParams).
                    append(params).toString();
          }
     }

     /**
      * Refresh waits while anything is parsing, navigating, open as a dialog or already fetching.
      * That keeps a refresh from arriving in the middle of another change.
      */
     private static void checkRefresh() {
          if (parsing || navigating || menuOpen || messageOpen || pendingFetch) {
               return;
          }

          // With 80 ms polling and a 30000 ms delay, the countdown reaches zero after 375 ticks,
          // and then one request with the current sequence is sent.
          refreshCountdown -= pollInterval;

          if (refreshCountdown <= 0 && pageSequence > 0) {
               pendingFetch = true;

               ListEntry refreshRequest =
                    new ListEntry(6);

               refreshRequest.url =
                    buildUrl(homeUrl, pageSequence);
               MessageQueue.enqueue(3, refreshRequest);

               refreshCountdown = refreshDelay;
          }
     }

     /**
      * Frees whichever soft-key slot holds this command, so a later setSoftKey can reuse it.
      */
     public static void clearSoftKey(Command command) {
          if (leftSoftCommand == command) {
               leftSoftCommand = null;
          } else if (rightSoftCommand == command) {
               rightSoftCommand = null;
          }
     }

     /**
      * Only fills an empty slot. When both slots are taken, the command is dropped. When a page is
      * loaded, the matching label widget is also updated and labelsDirty is set so paint redraws
      * it.
      */
     public static void setSoftKey(Command command) {
          if (leftSoftCommand == null) {
               leftSoftCommand = command;
               if (null != currentPage && null != Widget.findWidget("SLID")) {
                    Widget.findWidget("SLID").onCommand("TX", command.getLabel());
                    ((ScrollingText) Widget.findWidget("SLIDTX")).setText(command.getLabel());
                    labelsDirty = true;
               }
          } else if (rightSoftCommand == null) {
               rightSoftCommand = command;
               if (null != currentPage && null != Widget.findWidget("SRID")) {
                    Widget.findWidget("SRID").onCommand("TX", command.getLabel());
                    ((ScrollingText) Widget.findWidget("SRIDTX")).setText(command.getLabel());
                    labelsDirty = true;
               }
          }
     }

     public static void dispatchCommand(Command command, Displayable screen) {
          instance.commandAction(command, screen);
     }

     /**
      * Commands are told apart by their label text. Nothing happens before the first page exists,
      * and any exception thrown during handling is swallowed.
      */
     public final void commandAction(Command command, Displayable screen) {
          if (null == currentPage) {
               return;
          }

          try {
               int ctype = command.getCommandType();

               if (Command.SCREEN == ctype) {
                    if (command.getLabel().equals("Back")) {
                         if (locked) {
                              return;
                         }

                         // While parsing, Back can only leave a player that has its own URL.
                         // Everything else is ignored until parsing ends.
                         if (parsing) {
                              if (null != audioData && audioData.urlSet) {
                                   loadUrl(audioData.url);
                              }
                              return;
                         }

                         if (playing) {
                              restartSession();
                              return;
                         }

                         navigating = false;
                         closeDialog();
                         closeSecondary();
                         closeMenu();

                         // Right after a network history reload, this Back press only clears the
                         // reload flag and does not step back again.
                         if (reloadingBack) {
                              reloadingBack = false;
                              return;
                         }
                         if (reloadingForward) {
                              reloadingForward = false;
                              return;
                         }
                         goBack();
                         return;

                    }

                    if (command.getLabel().equals("Close")) {

                         closeMenu();
                         return;

                    }

                    if (command.getLabel().equals("Delete")) {

                         if (null != deleteHandler) {
                              deleteHandler.confirmDelete();
                         }
                         return;
                    }

                    if (command.getLabel().equals("Forward")) {

                         if (parsing) {
                              return;
                         }

                         navigating = false;
                         closeMenu();
                         goForward();
                         return;

                    }

                    if (command.getLabel().equals("Upgrade")) {

                         // When no last value is available, requested stays true and the app quits
                         // without opening anything.
                         boolean requested = true;

                         if (null != FormParser.getLastValue()) {
                              requested = PVMidlet.appMIDlet.platformRequest(
                                   FormParser.getLastValue());
                         }

                         if (requested) {
                              PVMidlet.appMIDlet.quitApp();
                         }
                         return;

                    }

                    if (command.getLabel().equals("Options")) {

                         if (locked) {
                              return;
                         }

                         if (menuOpen) {
                              return;
                         }

                         if (parsing) {
                              return;
                         }

                         navigating = false;
                         closeSecondary();
                         openOptions();
                         return;

                    }

                    if (command.getLabel().equals("About")) {

                         closeMenu();
                         // About text takes the version from AppInfo, or "0.1" when none is set,
                         // followed by the result of AppInfo's validate.
                         String aboutText =
                              "Acme Power View\n" +
                              "Copyright 2006\n\n" +
                              "Powered by Example Media\n" +
                              "Version ";

                         if (null != AppInfo.instance.version) {

                              aboutText =
                                   new StringBuffer().
                                   append(aboutText).
                                   append(AppInfo.instance.version).toString();

                         } else {

                              aboutText =
                                   new StringBuffer().
                                   append(aboutText).append("0.1").toString();
                         }

                         showInfo("Power View",
                              new StringBuffer().
                              append(aboutText).
                              append(".").
                              append(AppInfo.instance.validate()).toString(), 0);
                         return;

                    }

                    if (command.getLabel().equals("Done")) {

                         // A redirect wins over altUrl. If a post URL is set, a connection to it
                         // is opened and closed before the platform request, and the app quits
                         // only when the platform asks for that.
                         if (null != redirectUrl &&
                              !redirectUrl.equals("")) {

                              if (null != redirectPostUrl &&
                                   !redirectPostUrl.equals("")) {

                                   HttpConnection postConnection =
                                        HttpRequests.openRequest(
                                        redirectPostUrl,
                                        "plain/text");
                                   postConnection.close();
                              }

                              boolean requested = PVMidlet.appMIDlet.platformRequest(
                                   redirectUrl);

                              if (requested) {
                                   PVMidlet.appMIDlet.quitApp();
                              }
                              return;
                         } else if (null != altUrl &&
                              !altUrl.equals("")) {

                              closeDialog();
                              loadUrl(altUrl);
                              return;
                         }
                    }

                    // Any other screen command, including Done with nothing to follow, closes the
                    // options menu if it is open, or else the message dialog.
                    if (menuOpen) {
                         closeMenu();
                    } else if (messageOpen) {
                         closeDialog();
                    }

               } else if (Command.EXIT == ctype) {

                    PVMidlet.appMIDlet.quitApp();
               }

          } catch (Exception e) {
          }
     }

     /**
      * Opening the menu pauses the engine while it is shown. Labels are refreshed so the Forward
      * entry reflects whether redo is possible.
      */
     private static void openOptions() {
          menuOpen = true;
          pauseEngine();

          if (null != optionsDialog) {
               optionsDialog.onShow();
          }
          updateLabels();
          requestRepaint(false);
     }

     private static void closeMenu() {
          menuOpen = false;
          resumeEngine();
          dialogBackdrop = null;

          updateLabels();
          requestRepaint(true);
     }

     /**
      * Message dialog replaces any menu or list overlay, because paint draws only one overlay at a
      * time and gives the message dialog priority.
      */
     private static void showMessage() {
          if (menuOpen) {
               closeMenu();
          }

          if (listOpen) {
               closeSecondary();
          }

          messageOpen = true;
          pauseEngine();

          if (null != messageDialog) {
               messageDialog.onShow();
          }
          requestRepaint(false);
     }

     private static void closeDialog() {
          messageOpen = false;
          resumeEngine();
          dialogBackdrop = null;

          requestRepaint(true);
     }

     /**
      * Loading overlay: polling moves to 300 ms unless a stream is being set up, the spinner
      * animation restarts, and listOpen makes paint draw the list dialog over a snapshot.
      */
     public static void showLoading() {
          if (false == waiting) {
               setDelay(300);
          }

          pauseEngine();

          AnimatedSprite spinner =
               (AnimatedSprite) Widget.findWidget("SPRINT");

          if (null != spinner) {
               spinner.resetAnimation();
          }

          listOpen = true;
          requestRepaint(true);
     }

     /**
      * Closes the loading or list overlay. Polling goes back to 80 ms only when not waiting for a
      * stream, because startStream relies on 300 ms.
      */
     private static void closeSecondary() {
          if (false == waiting) {
               setDelay(80);
          }

          resumeEngine();

          listOpen = false;
          dialogBackdrop = null;

          requestRepaint(true);
     }

     private static void sendKey(int keyCode) {
          instance.keyPressed(keyCode);
     }

     /**
      * Overlays take input first, in this order: message dialog, options menu, stream wait, list
      * overlay. Only when none is active, and nothing is parsing or navigating, do keys reach the
      * soft keys or the page.
      */
     public final void keyPressed(int keyCode) {

          System.gc();

          if (null == currentPage) {
               return;
          }

          if (messageOpen && null != messageDialog) {

               // A soft key on the message dialog dismisses it and drops any pending redirect or
               // alternate URL, so a later Done does not follow them.
               if ((-6 == keyCode) || (-8 == keyCode)) {

                    redirectUrl = "";
                    altUrl = "";
                    closeDialog();
                    return;
               }

               messageDialog.onKey(keyCode);
               return;

          } else if (menuOpen && null != optionsDialog) {

               boolean continuing =
                    optionsDialog.onKey(keyCode);

               // Options dialog returns false from onKey when it wants to close.
               if (false == continuing) {
                    menuOpen = false;
                    closeMenu();
               }
               return;
          }

          if (waiting) {
               // Cancelling a stream that is still loading releases the widget and sends the same
               // two messages goHome sends, then leaves waiting mode unless a response is being
               // parsed.
               if ((keyCode == -6) || (keyCode == -8)) {

                    if (null != audioData) {
                         audioData.started = false;
                         audioData.setSelected(false);
                         audioData = null;
                    }

                    MessageQueue.enqueue(0,
                         new IntMessage(0));
                    MessageQueue.enqueue(3,
                         new ListEntry(2));

                    if (parsing) {
                         return;
                    }

                    navigating = false;
                    waiting = false;
                    closeSecondary();
               }
               return;

          } else if (listOpen) {

               // Cancelling a page load puts currentUrl back to the page shown, so a late response
               // for the abandoned URL no longer matches the filter on the data queue.
               if ((keyCode == -6) || (keyCode == -8)) {

                    if (parsing) {
                         return;
                    }

                    navigating = false;
                    currentUrl = homeUrl;
                    closeSecondary();
               }
               return;
          }

          if (parsing || navigating) {
               return;
          }

          switch (keyCode) {
          case -8:
          case -6:
               if (playing) {
                    restartSession();
                    return;
               }
               if (null != leftSoftCommand) {
                    commandAction(leftSoftCommand,
                         Display.getDisplay(PVMidlet.appMIDlet).getCurrent());
                    return;
               }
               break;

          // Unlike -6 and -8, this key still runs the right soft command after restarting
          // playback.
          case -7:
               if (playing) {
                    restartSession();
               }
               if (null != rightSoftCommand) {
                    commandAction(rightSoftCommand,
                         Display.getDisplay(PVMidlet.appMIDlet).getCurrent());
                    return;
               }
               break;

          default:
               // The hold timer starts only on the first press. Auto-repeat calls keep the
               // adjusted start that tick set.
               if (0L >= keyHoldStart) {
                    heldKey = keyCode;
                    keyHoldStart = System.currentTimeMillis();
               }
               currentPage.onKey(keyCode);
               break;

          }

     }

     /**
      * Any release stops auto-repeat, whichever key was released.
      */
     public final void keyReleased(int keyCode) {
          heldKey = 0;
          keyHoldStart = 0L;

          if (messageOpen && null != messageDialog) {
               messageDialog.onKeyRelease(keyCode);
               return;
          } else if (menuOpen && null != optionsDialog) {
               optionsDialog.onKeyRelease(keyCode);
               return;
          }

          try {
               currentPage.onKeyRelease(keyCode);

          } catch (Exception e) {
          }
     }

     /**
      * Steps back in history. When the previous entry still has its body, it is swapped in with no
      * request. Otherwise its URL is reloaded and parseResponse finishes the history move.
      */
     private static void goBack() {
          System.gc();

          if (null != currentPage) {

               if (parsing || navigating) {
                    return;
               }

               MapMessage osdMessage = (MapMessage)
                    Widget.findWidget("BDID");

               if (null != osdMessage) {

                    if (history.hasUndoTop()) {

                         // Current page is saved with its body, sequence and refresh delay, so
                         // moving forward again can restore it without a request.
                         PendingItem current =
                              new PendingItem(currentPage.getTitle(),
                              currentPage.pageUrl, osdMessage);
                         current.refreshDelay = refreshDelay;
                         current.sequence = pageSequence;

                         TickScheduler.removeFinished();

                         currentPage.getBodyData();
                         PendingItem previous =
                              history.undo(current);

                         MapMessage bodyData = previous.body;
                         currentPage.setBodyData(bodyData);

                         homeUrl = previous.url;
                         currentUrl = homeUrl;
                         currentPage.pageUrl = homeUrl;
                         currentPage.setTitle(previous.title);

                         // Timing of the restored page replaces the current values, and the
                         // countdown restarts from its full delay.
                         pageSequence = previous.sequence;
                         refreshDelay = previous.refreshDelay;
                         refreshCountdown = refreshDelay;

                         currentPage.refresh();
                         requestRepaint(true);
                         updateLabels();

                    } else {

                         // No cached body is available, so the previous URL is requested with
                         // reloadingBack set, which makes parseResponse call undo when the body
                         // arrives.
                         String backUrl = history.undoUrl();

                         if (backUrl != "") {

                              reloadingBack = true;
                              loadUrl(backUrl);
                         }
                    }
               }
          }

          // Pausing and then resuming the engine right after a history swap leaves it running on
          // the restored page.
          pauseEngine();
          resumeEngine();
          System.gc();
     }

     /**
      * Mirrors goBack using redo. A cached next entry is swapped in directly, or its URL is
      * reloaded with reloadingForward set.
      */
     private static void goForward() {
          System.gc();

          if (null != currentPage) {

               if (parsing || navigating) {
                    return;
               }

               MapMessage osdMessage = (MapMessage)
                    Widget.findWidget("BDID");

               if (null != osdMessage) {

                    if (history.hasRedoTop()) {

                         PendingItem current =
                              new PendingItem(currentPage.getTitle(),
                              currentPage.pageUrl, osdMessage);
                         current.refreshDelay = refreshDelay;
                         current.sequence = pageSequence;

                         TickScheduler.removeFinished();

                         currentPage.getBodyData();
                         PendingItem next =
                              history.redo(current);

                         MapMessage bodyData = next.body;
                         currentPage.setBodyData(bodyData);

                         homeUrl = next.url;
                         currentUrl = homeUrl;
                         currentPage.pageUrl = homeUrl;
                         currentPage.setTitle(next.title);

                         pageSequence = next.sequence;
                         refreshDelay = next.refreshDelay;
                         refreshCountdown = refreshDelay;

                         currentPage.refresh();
                         requestRepaint(true);
                         updateLabels();

                    } else {

                         String nextUrl =
                              history.redoUrl();

                         if (nextUrl != "") {

                              reloadingForward = true;
                              loadUrl(nextUrl);
                         }
                    }
               }
          }

          pauseEngine();
          resumeEngine();
          System.gc();
     }

     /**
      * Greys or brightens the left soft-key label depending on canUndo, and enables or disables
      * the OP1 menu entry depending on canRedo. Each part is wrapped on its own, so a missing or
      * differently typed widget does nothing.
      */
     private static void updateLabels() {
          try {
               if (null != currentPage) {
                    ScrollingText slidText =
                         (ScrollingText) Widget.findWidget("SLIDTX");
                    if (null != slidText) {
                         slidText.clearFonts();
                         if (history.canUndo()) {
                              slidText.onCommand("FNTNM", "MEDW");
                         } else {
                              slidText.onCommand("FNTNM", "BOLDG");
                         }
                         slidText.requestRepaint(false);
                    }
               }
          } catch (Exception e) {
          }

          try {
               if (null != optionsDialog) {
                    ScrollingText op1 =
                         (ScrollingText) Widget.findWidget("OP1");
                    if (null != op1) {
                         op1.clearFonts();
                         if (history.canRedo()) {
                              op1.onCommand("FNTNM", "BLACK");
                              op1.onCommand("FNTNM", "WHITE");
                              op1.onCommand("F", "T");
                         } else {
                              op1.onCommand("FNTNM", "DARKGY");
                              op1.onCommand("FNTNM", "DARKGY");
                              op1.setSelected2(false);
                              op1.onCommand("F", "F");
                         }
                         op1.requestRepaint(false);
                    }
               }
          } catch (Exception e) {
          }
     }

     /**
      * Parses one response. The root must be a P element, whose child tags are then handled in
      * order. The merge flags send PGD and PID sections to whichever of the page or the three
      * dialogs was opened most recently.
      */
     private static void parseResponse(StringSlice body, int markupLength, int bufferId) {
          boolean showPhoneNotice = false;
          System.gc();
          StringSlice scan = body.copy();
          String tag;
          StringSlice data = null;
          boolean gotBody = false;
          PendingItem current = null;

          try {
               int optMerge = 0;
               int msgMerge = 0;
               int listMerge = 0;

               // Responses that arrive when nothing requested them are ignored. An early return
               // inside this try still runs the finally block below.
               if ((!navigating) && (!parsing) && (!pendingFetch) && (!splashDone)) {
                    return;
               }

               parsing = true;
               navigating = false;

               // From here on, the requested URL counts as the page shown, whatever the response
               // contains.
               homeUrl = currentUrl;

               if (null != currentPage) {
                    MapMessage osdMessage = (MapMessage)
                         Widget.findWidget("BDID");
                    if (null != osdMessage) {
                         // Snapshot of the outgoing page, taken before any tag changes it. It is
                         // recorded in history only if a PBS body follows.
                         current =
                              new PendingItem(currentPage.getTitle(),
                              currentPage.pageUrl, osdMessage);
                         current.refreshDelay = refreshDelay;
                         current.sequence = pageSequence;
                         pageSequence = 0;
                    }
               }

               tag = TagParser.readTagName(scan);
               if (!tag.equals("P")) {
                    return;
               }

               data = TagParser.cutElement(scan, tag);
               scan.assign(data);

               while (null != (tag = TagParser.readTagName(scan))) {
                    data = TagParser.cutElement(scan, tag);

                    if (tag.equals("SST")) {
                         pageSequence = Integer.parseInt(data.asString());

                    } else if (tag.equals("SRT")) {
                         refreshDelay = Integer.parseInt(data.asString()) * 1000;
                         refreshCountdown = refreshDelay;

                    } else if (tag.equals("RESET")) {
                         // RESET drops the page, every dialog and all scheduled work, so the tags
                         // after it build everything again from scratch.
                         if (null != currentPage) {
                              FormParser.clearAll();
                         }

                         TickScheduler.clearAll();
                         messageDialog = null;
                         optionsDialog = null;
                         listDialog = null;
                         currentPage = null;

                    } else if (tag.equals("HOME")) {
                         homeUrl = data.asString();

                    } else if (tag.equals("PTX")) {
                         AppConfig.userPhone = data.asString();

                    } else if (tag.equals("PHVAL")) {
                         AppConfig.phoneStatus = Integer.parseInt(data.asString());

                         // Status values 2 and 3 each have a notice, shown after parsing finishes.
                         if (AppConfig.phoneStatus == 2 || AppConfig.phoneStatus == 3) {
                              showPhoneNotice = true;
                         }

                    } else if (tag.equals("PHS")) {
                         // New page skeleton: later PGD and PID sections go to the page again
                         // until a dialog tag appears.
                         msgMerge = optMerge = listMerge = 0;

                         currentPage = new FormParser(homeUrl);
                         currentPage.name = "PAGEWIDGET";
                         currentPage.setSize(screenWidth, screenHeight);
                         currentPage.parseBody(data);

                    } else if (tag.equals("PBS")) {
                         if (null != currentPage) {
                              msgMerge = optMerge = listMerge = 0;

                              // Refreshes and responses with no previous page do not touch
                              // history. A reload triggered by Back or Forward moves through
                              // history, with its stored body discarded because the network copy
                              // replaces it. Any other load pushes the outgoing page.
                              if ((null != current) && (!pendingFetch)) {

                                   TickScheduler.removeFinished();

                                   if (reloadingBack) {
                                        reloadingBack = false;
                                        PendingItem rc = history.undo(current);
                                        rc.clearBody();
                                   } else if (reloadingForward) {
                                        reloadingForward = false;
                                        PendingItem rc = history.redo(current);
                                        rc.clearBody();
                                   } else {
                                        history.push(current);
                                   }

                                   sessionParams = "";
                              }

                              currentPage.getBodyData();
                              currentPage.parseScidChildren(data);
                              gotBody = true;
                              currentPage.pageUrl = homeUrl;
                         }

                    } else if (tag.equals("PDS")) {
                         // Each dialog tag builds a new dialog and sets only its own merge flag,
                         // so the PGD and PID sections that follow fill that dialog.
                         optionsDialog = new ListScreen(homeUrl);
                         optionsDialog.name = "DIALOGWIDGET";
                         optionsDialog.setSize(screenWidth, screenHeight);
                         optionsDialog.onEvent(data);

                         optMerge = 1;
                         msgMerge = listMerge = 0;
                         optionsDialog.pageUrl = homeUrl;

                    } else if (tag.equals("PAS")) {
                         messageDialog = new ListScreen(homeUrl);
                         messageDialog.name = "DIALOGWIDGET";
                         messageDialog.setSize(screenWidth, screenHeight);
                         messageDialog.onEvent(data);

                         msgMerge = 1;
                         optMerge = listMerge = 0;
                         messageDialog.pageUrl = homeUrl;

                    } else if (tag.equals("PLS")) {
                         listDialog = new ListScreen(homeUrl);
                         listDialog.name = "DIALOGWIDGET";
                         listDialog.setSize(screenWidth, screenHeight);
                         listDialog.onEvent(data);

                         listMerge = 1;
                         msgMerge = optMerge = 0;
                         listDialog.pageUrl = homeUrl;

                    } else if (tag.equals("PGD")) {
                         if (0 != msgMerge && null != messageDialog) {
                              messageDialog.parseItems(data);
                         } else if (0 != listMerge && null != listDialog) {
                              listDialog.parseItems(data);
                         } else if (0 != optMerge && null != optionsDialog) {
                              optionsDialog.parseItems(data);
                         } else {
                              if (null != currentPage) {
                                   currentPage.parseItems(data);
                              }
                         }

                    } else if (tag.equals("PID")) {
                         if (0 != msgMerge && null != messageDialog) {
                              messageDialog.loadImages(data, markupLength, bufferId);
                         } else if (0 != listMerge && null != listDialog) {
                              listDialog.loadImages(data, markupLength, bufferId);
                         } else if (0 != optMerge && null != optionsDialog) {
                              optionsDialog.loadImages(data, markupLength, bufferId);
                         } else {
                              if (null != currentPage) {
                                   currentPage.loadImages(data, markupLength, bufferId);
                              }
                         }
                    }
               }

               // Splash mode ends only once a body has been applied to an existing page.
               if (gotBody) {
                    if (splashDone) {
                         if (null != currentPage) {
                              currentPage.updateWidget();
                              splashDone = false;
                         }
                    } else {
                         if (null != currentPage) {
                              currentPage.updateWidget();
                         }
                    }
               }

          } catch (Exception e) {
               System.out.println(new StringBuffer().
                    append("Exception: ").
                    append(e.toString()).toString());
          } finally {
               // Labels are refreshed and the loading overlay is closed once the first page is up.
               // The flags are released even when parsing fails.
               if (false == splashDone) {

                    updateLabels();
                    closeSecondary();
               }
               pendingFetch = false;
               parsing = false;
          }

          System.gc();

          // Deep link from the constructor is loaded after the first response, once the flags are
          // clear. It sets needsClear so the next paint starts on a black buffer.
          if (null != pendingUrl && pendingUrl.length() > 0) {
               needsClear = true;
               loadUrl(pendingUrl);
               pendingUrl = null;
               return;
          }

          if (showPhoneNotice) {
               needsClear = true;
               if (AppConfig.phoneStatus == 2) {
                    showInfo("SMS Phone Number",
                         "The phone number you entered to recieve SMS " +
                         "messages was invalid.  Please visit our Alerts " +
                         "page and re-enter your phone number.", 0);
               } else if (AppConfig.phoneStatus == 3) {
                    showInfo("SMS Phone Number",
                         "The SMS message sent to verify your phone number " +
                         "has not been returned.  Please check your SMS " +
                         "messages and verify your phone number.", 0);
               }
          }
     }

     /**
      * Shows an error at or below logLevel. Before any message dialog exists, a modal platform
      * alert is used. Otherwise the TITLE and MSG widgets are filled and the canvas's own message
      * dialog is opened.
      */
     private static void showError(String title, String message,
          int priority) {

          if (logLevel >= priority) {
               if (null == messageDialog) {
                    Alert error = new Alert(title, message, null, AlertType.ERROR);
                    error.setTimeout(Alert.FOREVER);
                    Display.getDisplay(PVMidlet.appMIDlet).setCurrent(error);
               } else {
                    ScrollingText titleText =
                         (ScrollingText) Widget.findWidget("TITLE");
                    if (null != titleText) {
                         titleText.setText(title);
                    }

                    TextArea textArea =
                         (TextArea) Widget.findWidget("MSG");
                    if (null != textArea) {
                         textArea.setText(message);
                    }
                    showMessage();
               }
          }
     }

     public static void showInfo(String title, String message,
          int priority) {

          if (logLevel >= priority) {
               if (null == messageDialog) {
                    Alert info = new Alert(title, message, null, AlertType.INFO);
                    info.setTimeout(Alert.FOREVER);
                    Display.getDisplay(PVMidlet.appMIDlet).setCurrent(info);
               } else {
                    ScrollingText titleText =
                         (ScrollingText) Widget.findWidget("TITLE");
                    if (null != titleText) {
                         titleText.setText(title);
                    }
                    TextArea textArea =
                         (TextArea) Widget.findWidget("MSG");
                    if (null != textArea) {
                         textArea.setText(message);
                    }
                    showMessage();
               }
          }
     }

     /**
      * Fills and opens the message dialog directly. Unlike showMessage, it does not close an open
      * menu or list overlay first.
      */
     public static void showTitleMessage(String title, String message) {
          ScrollingText titleText =
               (ScrollingText) Widget.findWidget("TITLE");

          if (null != titleText) {
               titleText.setText(title);
          }
          TextArea textArea =
               (TextArea) Widget.findWidget("MSG");
          if (null != textArea) {
               textArea.setText(message);
          }

          messageOpen = true;
          pauseEngine();
          if (null != messageDialog) {
               messageDialog.onShow();
          }
          requestRepaint(false);
     }

     public static void showTitleMessageAlt(String title, String message) {
          ScrollingText titleText =
               (ScrollingText) Widget.findWidget("TITLE");

          if (null != titleText) {
               titleText.setText(title);
          }
          TextArea textArea =
               (TextArea) Widget.findWidget("MSG");

          if (null != textArea) {
               textArea.setText(message);
          }

          messageOpen = true;
          pauseEngine();
          if (null != messageDialog) {
               messageDialog.onShow();
          }
          requestRepaint(false);
     }

     /**
      * Paints the splash image, the page or an overlay, or a player frame, and handles frame
      * timing during playback. splashDone is set for the length of a normal paint and always
      * cleared on exit, including when an exception is caught.
      */
     public final void paint(Graphics graphics) {
          try {
               // During splash mode, the splash image is drawn once and then released. Later
               // paints return without drawing until splash mode ends.
               if (splashDone) {
                    if (true == showSplash) {
                         showSplash = false;

                         graphics.setColor(0x00000000);
                         graphics.fillRect(0, 0, screenWidth, screenHeight);
                         if (null != PVMidlet.imgSplash) {
                              graphics.drawImage(PVMidlet.imgSplash,
                                   (screenWidth / 2), (screenHeight / 2), (Graphics.VCENTER | Graphics.HCENTER));
                         }
                         PVMidlet.imgSplash = null;
                    }
                    return;
               }

               splashDone = true;

               if (labelsDirty) {
                    Widget.findWidget("SLID").paintSelf(graphics);
                    Widget.findWidget("SRID").paintSelf(graphics);
                    labelsDirty = false;
               }

               if (!playing) {
                    Graphics backGraphics = this.backBuffer.getGraphics();
                    boolean flush = true;

                    if (needsClear) {
                         backGraphics.setColor(0x00000000);
                         backGraphics.fillRect(0, 0, screenWidth, screenHeight);
                         needsClear = false;
                    }

                    // First frame of an overlay takes a snapshot of the page already in the
                    // buffer. Later frames restore it, so the overlay is drawn over a fixed page
                    // image.
                    if (messageOpen && null != messageDialog) {

                         if (null == dialogBackdrop) {
                              dialogBackdrop = Image.createImage(screenWidth, screenHeight);
                              Graphics scratch = dialogBackdrop.getGraphics();
                              scratch.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                         } else {
                              backGraphics.drawImage(dialogBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
                         }

                         messageDialog.paint(backGraphics, true);

                    } else if (listOpen && null != listDialog) {

                         if (null == dialogBackdrop) {
                              dialogBackdrop = Image.createImage(screenWidth, screenHeight);
                              Graphics scratch = dialogBackdrop.getGraphics();
                              scratch.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                         } else {
                              backGraphics.drawImage(dialogBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
                         }

                         listDialog.paint(backGraphics, true);

                    } else if (menuOpen && null != optionsDialog) {

                         if (null == dialogBackdrop) {
                              dialogBackdrop = Image.createImage(screenWidth, screenHeight);
                              Graphics scratch = dialogBackdrop.getGraphics();
                              scratch.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                         } else {
                              backGraphics.drawImage(dialogBackdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
                         }

                         optionsDialog.paint(backGraphics, fullRepaint);

                    } else if (null != currentPage) {
                         // Page's paint decides whether the buffer is copied to the screen. The
                         // overlays above always copy it.
                         flush = currentPage.paint(backGraphics, fullRepaint);
                    }

                    if (flush) {
                         graphics.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    }

               } else {

                    // During playback the back buffer is skipped, and the widget and any message
                    // dialog are drawn straight onto the screen.
                    if (null != audioData) {
                         audioData.paintSelf(graphics);
                    }

                    if (messageOpen && null != messageDialog) {
                         messageDialog.paintSelf(graphics);
                    }
               }

               long maxDelay = 1500L;

               if (null != audioImage && null != audioData) {
                    long now = System.currentTimeMillis();

                    try {
                         // skip queued frames that are already due, keeping the last in-sync one
                         while (!firstImage && !imageLoaded && frameStartWall > 0L
                              && ResourceQueue.peekLong() < frameStartTime + (now - frameStartWall) + 300L) {

                              audioFrame = ResourceQueue.pollImage();
                              ResourceQueue.pollLong();
                              audioFrameCount = ResourceQueue.pollInt();

                              if (audioFrameCount != expectedFrameCount) {
                                   imageFailures++;
                                   continue;
                              }

                              if (ResourceQueue.peekLong() >= frameStartTime + (now - frameStartWall)) {
                                   imagesLoaded++;
                                   break;
                              }

                              imageFailures++;
                         }
                         if (null != audioFrame) {
                              imageLoaded = true;
                              audioImage = audioFrame;
                         }
                    } catch (Exception e) {
                         audioImage = null;
                    }

                    audioFrame = null;

                    // Once a frame can be drawn, the loading overlay and any message dialog are
                    // closed.
                    if (listOpen) {
                         closeSecondary();
                    }
                    if (messageOpen) {
                         closeDialog();
                    }

                    if ((null != audioImage) && (imageLoaded)) {
                         graphics.drawImage(audioImage, (getScreenWidth() / 2),
                              (getScreenHeight() / 2), (Graphics.VCENTER | Graphics.HCENTER));
                         frameCount++;
                    }

                    long nextFrame = ResourceQueue.peekLong();
                    // Delay until the next frame, capped at 1500 ms and reduced by 300 ms when
                    // longer than that. For example, 1200 becomes 900, 2000 is capped to 1500 and
                    // becomes 1200, and 200 stays 200.
                    long naturalDelay = nextFrame - (frameStartTime + (now - frameStartWall));
                    long delay = (maxDelay < naturalDelay) ? maxDelay : naturalDelay;

                    if (delay > 300L) {
                         delay -= 300L;
                    }

                    TickScheduler.setDelay((int) delay);

                    if (playing) {
                         imageLoaded = false;
                    }
               }

               // A list screen that reports it has just been set up is treated as an open options
               // menu, and a full repaint is requested.
               if (ListScreen.initialized) {
                    ListScreen.initialized = false;
                    menuOpen = true;
                    requestRepaint(true);
               }

               needsRepaint = false;
               fullRepaint = false;
               splashDone = false;
               return;

          } catch (Exception e) {
               System.out.println(new StringBuffer().
                    append("FC paint: ").
                    append(e.toString()).toString());

               needsRepaint = false;
               fullRepaint = false;
               splashDone = false;

               if (ListScreen.initialized) {
                    ListScreen.initialized = false;
                    menuOpen = true;
                    requestRepaint(true);
               }
          }
     }

     public static FormParser getCurrentPage() {
          return(currentPage);
     }

     /**
      * Locks out the Back and Options commands for good and shows the message dialog.
      */
     public static void lockAndShow() {
          locked = true;
          showMessage();
     }

     public static boolean isLocked() {
          return(locked);
     }

     /**
      * Redirect and alternate URL are mutually exclusive: setting either one clears the other, and
      * Done follows whichever is set.
      */
     public static void setRedirect(String url, String postUrl) {
          redirectUrl = url;
          redirectPostUrl = postUrl;
          altUrl = "";
     }

     public static void setAltUrl(String url) {
          altUrl = url;
          redirectUrl = "";
     }

     /**
      * Ties media time to the current wall clock. For example, with startTime 5000, paint treats
      * 1200 ms later as media time 6200 when deciding which frames are due.
      */
     public static void startFrameClock(long startTime, int expectedCount) {
          frameStartTime = startTime;
          expectedFrameCount = expectedCount;
          frameStartWall = System.currentTimeMillis();
     }
}
