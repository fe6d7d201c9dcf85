/*
 * Runs a full-screen canvas that shows server-built pages and plays video as a stream of still
 * frames, all driven by a periodic tick and by numbered message queues. The constructor loads the
 * fonts and soft keys and posts the start-page request. Each tick drains GUI queue 4 and data
 * queue 5, repaints if needed and counts down the page reload timer. Page responses are tagged
 * text parsed by handlePageResponse into the scene and its options, alert and loading dialogs,
 * with an undo stack for Back and Forward. Nearly all state is static and shared, so flags such as
 * navigating, navPending, transitioning, interstitial and the open dialogs decide what keys,
 * commands and ticks do.
 */
package unnamed;

import com.lanbedex.gui.NFLMidlet;
import com.sprintpcs.lcdui.ExternalCanvas;
import com.sprintpcs.util.SystemEventListener;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft keys are not left to the platform: keyPressed maps the soft key codes to leftCommand and
 * rightCommand and calls commandAction itself, and systemEvent reacts to the form-factor variable.
 */
public final class MovieCanvas extends ExternalCanvas implements SystemEventListener, CommandListener
{
    /**
     * True while the device reports the form factor as closed; paint then draws only the
     * closed-screen fill and icon and skips everything else.
     */
    private boolean closed = false;
    /**
     * Counts nested paint calls in the closed state; systemEvent resets it to 0 on every close,
     * and paint recurses until it reaches 50.
     */
    private int splashTicks = 0;
    public static TimerManager engine;

    /**
     * Set by the constructor; the static helpers reach instance fields and canvas methods through
     * it, so none of them may run before a MovieCanvas exists.
     */
    public static MovieCanvas instance;

	/**
	 * Tick period in milliseconds, kept in step with TimerManager by setRefreshDelay; tickTimeout
	 * also subtracts it from countdown on every tick, so the reload timer counts nominal tick time
	 * rather than wall-clock time.
	 */
	private static int refreshDelay = 80;
	/**
	 * Example: setRefreshDelay(250) makes the timer fire every 250 ms and makes each tick take 250
	 * off countdown.
	 */
	private static void setRefreshDelay(int newSpeed) { refreshDelay = newSpeed; TimerManager.setPeriod(refreshDelay); }

    /**
     * True from construction until the first page is shown; while it is true, paint shows only the
     * splash and handlePageResponse accepts a response even without a pending navigation.
     */
    private static boolean screenReady;
    /**
     * Makes the next normal paint fill the screen black once; set just before the start-URL
     * navigation or an SMS alert after a page response.
     */
    private static boolean clearPending = false;
    /**
     * Deep-link URL from the constructor, with null stored as ""; handlePageResponse navigates to
     * it after the first response and then sets it to null, so it is used once.
     */
    private static String startUrl = null;
	
    public static boolean splashPending = true;

    /**
     * fullRepaint asks repaintIfNeeded to repaint; fullRedraw is passed to paintTree to redraw
     * everything; paint clears both at its end.
     */
    private static boolean fullRepaint;
    private static boolean fullRedraw;

	private static int screenWidth;
    private static int screenHeight;
    private static PageForm scene;

	/**
	 * While true, tick only counts ticks; the constructor sets it false after posting the start
	 * request.
	 */
	public static boolean idle = true;
	private static boolean optionsOpen;
    private static MenuList optionsDialog;
    /**
     * Snapshot of the back buffer taken the first time a dialog is painted over the page; later
     * paints restore the page from it instead of repainting the scene, and each dialog close sets
     * it to null.
     */
    private static Image cachedScreen;

    private static boolean alertOpen;
    private static MenuList alertDialog;

    private static boolean loadingOpen;
    private static MenuList loadingDialog;
	
    /**
     * Back/forward history of ResourceEntry records; goBack calls undo, goForward calls redo, and
     * handlePageResponse pushes the outgoing page.
     */
    private static UndoStack history;
    /**
     * URL of the page now shown; handlePageResponse copies pendingUrl into it, a HOME tag can
     * override it, and reloads and getPageName are built from it.
     */
    private static String homeUrl = "";
    /**
     * URL most recently requested by navigateTo; the data queue checks incoming responses against
     * its part before '?'.
     */
    private static String pendingUrl = "";
	/**
	 * Extra query text that buildUrl appends to every request URL; appendParams sets it, and it is
	 * emptied when a new page is pushed onto history.
	 */
	private static String sessionParams = "";
	/**
	 * Link that the Done command opens through platformRequest; empty means Done only closes the
	 * open dialog.
	 */
	private static String externalUrl = "";

    /**
     * Reload interval in milliseconds (30 000 at start); an SRT tag sets it from seconds, and
     * history navigation saves and restores it per page.
     */
    private static int reloadPeriod = 30 * 1000;
    /**
     * Milliseconds left before the next reload; a value at or below 0 fires a reload on the next
     * tick only when reloadSequence is above 0.
     */
    private static int countdown = reloadPeriod;
    /**
     * Sequence number sent as the s parameter of reload requests; 0 turns reloading off, and an
     * SST tag sets it.
     */
    private static int reloadSequence = 0;
    public static Command backCommand, optionsCommand, deleteCommand;
    /**
     * Commands bound to the left and right soft keys; assignSoftKey fills left first, then right.
     */
    private static Command leftCommand = null, rightCommand = null;
    /**
     * Set by openOptions so the next paint redraws the whole scene into the back buffer before
     * drawing the options dialog.
     */
    private static boolean needsRelayout = false;
    /**
     * True after a stream opens, so the first decoded frame becomes pageImage at once instead of
     * going through the frame queues.
     */
    private static boolean firstImagePending = true;
    /**
     * Marks that pageImage changed since it was last drawn; paint draws the frame and sets the
     * next tick delay only while it is set.
     */
    private static boolean imageDirty = false;
	
    /**
     * navigating is true only while handlePageResponse runs, and navPending from navigateTo until
     * a response is taken; while either is set, new navigation and most keys are ignored.
     */
    private static boolean navigating = false;
    private static boolean navPending = false;
    /**
     * True from a timed reload request until its response is handled or rejected; it stops
     * tickTimeout, and stops the outgoing page being pushed onto history.
     */
    private static boolean reloading = false;
    /**
     * Set by suspend; it blocks the Back and Options commands.
     */
    private static boolean paused = false;

    /**
     * interstitial is true while a stream is playing and paint shows video instead of the page;
     * transitioning is true while a stream is opening, and only arrow, fire and soft keys are
     * handled then.
     */
    public static boolean interstitial = false;
    public static boolean transitioning = false;
	/**
	 * Field whose deleteChar the Delete command calls; a null value makes Delete do nothing.
	 */
	public static MultiTapField deleteHandler = null;

    /**
     * Time stamp kept through setTimerMark and getTimerMark; -1 means no mark.
     */
    private long timerMark = -1;
    /**
     * Stream request saved by loadPage (target URL, start position, player) until queue event 9
     * opens it with openContentAt and clears all three.
     */
    private String pendingTarget;
    private long pendingStartPosition;
    private VideoPlayer pendingCallback;
    /**
     * Set by loadPage and cleared by GUI queue event 5; exposed through isBusyLoading.
     */
    private boolean busyLoading = false;

    // Key sequence delivered by the page, replayed after it is processed
    private boolean hasPendingKey = false;
    private String pendingKeys = "";

	/**
	 * Time of the last load attempt, used by loadContent to allow a new load only after 10
	 * seconds.
	 */
	public static long lastRequest = 0;
	/**
	 * Page to open when a stream ends; event 10 fills it from the content's nextUrl, and event 9
	 * navigates to it and empties it.
	 */
	public static String queuedUrl = "";

	// Keeps track of any dirty soft key labels
	private static boolean slidTextDirty = false;
	
	/**
	 * Highest message level that the alert methods show; the constructor sets it to 0, so only
	 * level-0 messages appear until other code raises it.
	 */
	public static int alertLevel = 1;
	
	public static BitmapFont styleWhite, styleGray, styleDarkGray, styleYellow, styleBlack,
		styleBoldWhite, styleBoldBlack, styleSmallWhite, styleLargeWhite, styleHugeWhite,
		styleMediumBlack, styleMediumWhite;

    /**
     * Player for the open stream, or null; the getters below return fixed defaults when it is
     * null.
     */
    public static VideoPlayer currentContent = null;
	
    /**
     * pageImage is the frame on screen and pendingImage the candidate taken from the queue during
     * paint.
     */
    public static Image pageImage = null;
    public static Image pendingImage = null;
    /**
     * imageDeadline and imageStartTime anchor the playback clock as imageDeadline + (now -
     * imageStartTime); a negative deadline makes paint take the next queued frame without timing
     * checks.
     */
    public static long imageDeadline = -1;
    public static long imageStartTime = 0;
    /**
     * Statistics: frames shown, and frames dropped for low memory, wrong sequence or lateness.
     */
    public static int imagesLoaded = 0;
    public static int imageSkips = 0;
    /**
     * frameIndex is the sequence of the frame just taken from the queue; paint skips it when it
     * differs from expectedFrame, which setImageDeadline sets.
     */
    public static int frameIndex = 0;
    public static int expectedFrame = 0;
    /**
     * Counts every tick, including idle ones.
     */
    public static int tickCount = 0;
	
    /**
     * Sets up the shared state in a fixed order. The screen size is read before the back buffer is
     * made, the pools and queues exist before the dispatcher and the start request, and idle is
     * cleared only after that request is posted.
     */
    public MovieCanvas(String startUrl)
    {
        instance = this;
        setFullScreenMode(true);
        fullRepaint = true;
        fullRedraw = true;

        alertLevel = 0;
        screenReady = true;
		// A null start URL is stored as "", which handlePageResponse treats as no deep link.
		if (null != startUrl) MovieCanvas.startUrl = startUrl;
		else MovieCanvas.startUrl = "";
        screenWidth = getWidth();
        screenHeight = getHeight();
        repaint();

        // Off-screen buffer the page and dialogs are drawn into before being copied to the screen.
        backBuffer = Image.createImage(screenWidth, screenHeight);

        PooledBuffer.initPool();
        ResourceQueues.initQueues();

		new EventDispatcher();

        history = new UndoStack();

        try
        {
            // If this image cannot be loaded it stays null, and the closed screen is only filled
            // with color.
            subLcdImage = Image.createImage ("/subLCD.png");
        }
        catch (Exception e)
        {
            subLcdImage = null;
        }

        // Each style name matches a font resource; styleByName maps the short names used in page
        // attributes onto these fields.
        styleWhite = BitmapFont.load("white");
        styleYellow = BitmapFont.load("yellow");
        styleGray = BitmapFont.load("gray");
        styleDarkGray = BitmapFont.load("darkgray");
        styleBlack = BitmapFont.load("black");

        styleBoldWhite = BitmapFont.load("boldwhite");
        styleBoldBlack = BitmapFont.load("boldblack");

        styleSmallWhite = BitmapFont.load("smallwhite");
        styleLargeWhite = BitmapFont.load("largewhite");
        styleHugeWhite = BitmapFont.load("hugewhite");

        styleMediumBlack = BitmapFont.load("mediumblack");
        styleMediumWhite = BitmapFont.load("mediumwhite");

        backCommand = new Command("Back", Command.SCREEN, 1);

        optionsCommand = new Command("Options", Command.SCREEN, 1);
        deleteCommand = new Command("Delete", Command.SCREEN, 1);

        new Command("Close", Command.SCREEN, 1);
        // The order matters: Back takes the left soft key and Options the right, because
        // assignSoftKey fills the free slots in that order.
        assignSoftKey(backCommand);
        assignSoftKey(optionsCommand);
        com.sprintpcs.util.System.addSystemListener(this);

		// Request the start page
        ContentRecord cs = new ContentRecord(6);
        // The start URL is the base address plus the page path plus buildInitialUrl, which also
        // sets sessionParams to the version parameter.
        cs.url = AppConfig.baseUrl + AppConfig.pagePath + buildInitialUrl();
        EventDispatcher.post(3, cs);
        idle = false;

        // The timer manager is created last, once all the state its ticks touch has been set up.
        engine = new TimerManager();
    }

    /**
     * The public pair calls stop and restart on TimerManager; the private stopEngine/startEngine
     * pair below calls pause and resume, and the dialog open and close methods use that pair.
     */
    public static void pauseEngine()
    {
		TimerManager.stop();
    }

    public static void resumeEngine()
    {
		TimerManager.restart();
    }

    private static void stopEngine()
    {
        TimerManager.pause();
    }

    private static void startEngine()
    {
        TimerManager.resume();
    }

    /** Translates a style name into its style. */
    public static BitmapFont styleByName(String styleName)
    {
        BitmapFont result = null;

		if (styleName.equals("WHITE")) result = styleWhite;
        else if (styleName.equals("GRAY")) result = styleGray;
        else if (styleName.equals("DARKGY")) result = styleDarkGray;
        else if (styleName.equals("YELLOW")) result = styleYellow;
        else if (styleName.equals("BLACK")) result = styleBlack;
        else if (styleName.equals("BOLDW")) result = styleBoldWhite;
        else if (styleName.equals("BOLDB")) result = styleBoldBlack;
        else if (styleName.equals("SMALLW")) result = styleSmallWhite;
        else if (styleName.equals("LARGEW")) result = styleLargeWhite;
        else if (styleName.equals("HUGEW")) result = styleHugeWhite;
        else if (styleName.equals("MEDBL")) result = styleMediumBlack;
        else if (styleName.equals("MEDW")) result = styleMediumWhite;

        return result;
    }

    /** Converts key codes to game actions. */   
    public static int gameActionFor(int keyCode)
	{
        // Key code 99 acts as fire
        if (99 == keyCode)
		{
            return FIRE;
        }

        // Number keys have no game action
        switch (keyCode)
		{
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return 0;
        }
        return instance.getGameAction(keyCode);
    }

    /**
     * Inverse of gameActionFor for FIRE, which gives key code 99; any other action uses the
     * platform key code.
     */
    public static int keyCodeFor(int gameAction)
	{
        if (FIRE == gameAction)
            return 99;

        return instance.getKeyCode(gameAction);
    }

    /**
     * One step of the loop: GUI events first, then data such as frames and page responses, then a
     * repaint, then the reload countdown. While idle, the step only counts.
     */
    public static void tick()
    {
        tickCount++;
        if (idle) return;
        processGuiQueue();
        processGuiDataQueue();
        repaintIfNeeded();
        tickTimeout();
    }

    /**
     * Only raises flags; the repaint itself happens on the next tick through repaintIfNeeded, and
     * paint clears both flags.
     */
    public static void requestRepaint(boolean redraw)
    {
        fullRepaint = true;
        if (redraw)
        {
            fullRedraw = true;
        }
    }

    /**
     * Returns the content's expiry field, or -1 with no open content.
     */
    public static long getContentId()
    {
		if (currentContent != null) return currentContent.expiry;
		else return -1;
    }

	public static long getMediaId()
	{
		if (currentContent != null) return currentContent.mediaId;
		else return 0;
	}

	public static int getChunkIndex()
	{
		if (currentContent != null) return currentContent.chunkIndex;
		else return 0;
	}

	/**
	 * With no content, returns Long.MAX_VALUE as the interval.
	 */
	public static long getPingInterval()
	{
		if (currentContent != null) return currentContent.updateInterval;
		else return 9223372036854775807L;
	}

	public static String getPingUrl()
	{
		if (currentContent != null) return currentContent.pingUrl;
		else return "";
	}
	
    /**
     * Starts opening a stream. It slows ticks to 250 ms, marks the transition, clears leftover
     * frames, and has the next decoded frame shown at once. It then posts a stop item and a stream
     * request that carries the URL, side URL, resume flag and start position.
     */
    private static void openStream(String streamUrl, String sideUrl, boolean resume, long startPosition)
    {
        setRefreshDelay(250);
        transitioning = true;
        firstImagePending = true;
        pageImage = null;

        // Clear runt from prev. page
		ResourceQueues.clearAll();

		EventDispatcher.post(1, new ItemRecord(3));

		ContentRecord cs = new ContentRecord(1);
		cs.startPosition = startPosition;
		cs.url = streamUrl;
		cs.resume = resume;
		cs.sideUrl = sideUrl;
		EventDispatcher.post(3, cs);
    }

    /**
     * Loads the page at most once per 10 seconds while the dispatcher is ready. Example:
     * lastRequest 0 lets the first ready call load at once with the dispatcher's position in
     * seconds times 1000 as the start position. A not-ready call only records the time and resets
     * the dispatcher.
     */
    public static void loadContent(String url, VideoPlayer content)
    {
		long delayUntilLoad = 10000;

		if (EventDispatcher.isReady())
		{
			long currentTime = System.currentTimeMillis();
        
			if ((currentTime - lastRequest) >= delayUntilLoad)
			{
				loadPage(url, EventDispatcher.getPositionSeconds() * 1000, content);
				return;
			}

			// A ready call within 10 s of lastRequest resets the dispatcher without updating
			// lastRequest, so the window still counts from the earlier attempt.
			EventDispatcher.reset();
		}
		else
		{
			lastRequest = System.currentTimeMillis();
			EventDispatcher.reset();
		}
	}

	/**
	 * The mark lives on instance, so these three need the canvas constructed; clearTimerMark
	 * restores -1.
	 */
	public static void setTimerMark(long currentTime)
	{
		instance.timerMark = currentTime;
	}

	public static long getTimerMark()
	{
		return instance.timerMark;
	}

	public static void clearTimerMark()
	{
		instance.timerMark = -1;
	}
	
    /**
     * Saves the target for queue event 9 and clears the current frames. The loading messages are
     * posted only when no earlier target was still waiting, so repeated calls before event 9 just
     * replace the target.
     */
    public static void loadPage(String url, long startPosition, VideoPlayer callback)
    {
        instance.busyLoading = true;
        setRefreshDelay(250);

        boolean showLoading = true;

        if (instance.pendingTarget != null)
        {
            showLoading = false;
        }

        instance.pendingTarget = url;
        instance.pendingStartPosition = startPosition;
        instance.pendingCallback = callback;

        // The old frame is dropped and the queues emptied so nothing from the previous stream is
        // drawn after this request.
        pageImage = null;
        // Clear runt from prev. page
		ResourceQueues.clearAll();

        if (showLoading)
        {
			EventDispatcher.post(0, new IntMessage(0));

			ContentRecord cs = new ContentRecord(2);
			EventDispatcher.post(3, cs);

			EventDispatcher.post(1, new ItemRecord(18));
        }
    }

	/** Opens new content from its start. */
    public static void openContent(String streamUrl, String sideUrl, VideoPlayer newContent)
    {
        currentContent = newContent;
        boolean resume = false;
        long startPosition = 0;
        openStream(streamUrl, sideUrl, resume, startPosition);
    }

	/** Opens new content at a start position. */
    public static void openContentAt(String streamUrl, String sideUrl, VideoPlayer newContent, long startPosition)
    {
       currentContent = newContent;
       boolean resume = false;
       openStream(streamUrl, sideUrl, resume, startPosition);
    }
	
    /**
     * Stops and drops the player, clears the frames and queues, and posts the stop messages. If a
     * stream was still opening, it also leaves both video modes; a stream that is already playing
     * keeps interstitial.
     */
    public static void closeContent()
    {
        if (currentContent != null)
        {
            currentContent.playing = false;
            currentContent.setPaused(false);
            currentContent = null;
        }

        pageImage = null;
        // Clear runt from prev. page
		ResourceQueues.clearAll();

		EventDispatcher.post(0, new IntMessage(0));
		
		ContentRecord cs = new ContentRecord(2);
		EventDispatcher.post(3, cs);
		
        if (transitioning)
        {
            interstitial = false;
            transitioning = false;
        }
    }

    /**
     * Same as closeContent, plus posting item 18, which is also what loadPage posts when it shows
     * loading.
     */
    public static void closeAndReset()
    {
        closeContent();
        EventDispatcher.post(1, new ItemRecord(18));
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static boolean isBusyLoading()
    {
        return instance.busyLoading;
    }

    private static int getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * Drains queue 4 completely on each tick and acts on each message by type; unknown types raise
     * a level-0 error alert. Any exception inside a message is caught and dropped, so one bad
     * message never stops the loop.
     */
    private static void processGuiQueue()
    {
        while (0 < EventDispatcher.count(4))
		{
			try
			{
				Message rec = EventDispatcher.poll(4);
				// Type 2 events change the video mode flags; most of them also forward the event
				// code to the scene after updating state.
				switch (rec.type)
				{
					case 1:
					{
						ItemRecord bpr = (ItemRecord)rec;
						showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an Audio Message - " + bpr.command, 0);
						break;
					}
					case 2:
					{
						ValueItem bpr = (ValueItem)rec;
						switch (bpr.value)
						{
							case 1:
								ResourceQueues.clearAll();
								scene.handleEvent(bpr.value);
								break;

							case 2:
								// When the content has no next chunk, playback is stopped and the
								// content dropped before closeAndReset runs.
								if (currentContent != null && !currentContent.hasNextChunk())
								{
									currentContent.playing = false;
									currentContent.setPaused(true);
									currentContent = null;
									interstitial = false;
									closeAndReset();
								}
								ResourceQueues.clearAll();
								scene.handleEvent(bpr.value);
								break;

							case 3:
								// Flags the player with an error and closes a stream that is
								// opening or playing. It then clears the frames and closes the
								// loading and options dialogs before telling the scene.
								if (currentContent != null) currentContent.hasError = true;
								if (interstitial || transitioning)
								{
									closeContent();
								}
								ResourceQueues.clearAll();
								hideLoadingDialog();
								closeOptions();
								scene.handleEvent(bpr.value);
								break;

							case 4:
								scene.handleEvent(bpr.value);
								break;

							// Clears any error and all dialogs and ends busyLoading. If a stream
							// is already playing, the return leaves the whole method, and any
							// remaining queue 4 messages wait for the next tick.
							case 5:
								if (currentContent != null)
								{
									currentContent.hasError = false;
								}
								hideLoadingDialog();
								closeAlert();
								closeOptions();
								if (instance.busyLoading) instance.busyLoading = false;

								// A stream is open already
								if (interstitial)
								{
									return;
								}
								// Entering playback slows the tick to 1500 ms; paint later
								// shortens it from the frame timestamps.
								setRefreshDelay(1500);

								transitioning = false;
								interstitial = true;
								if (currentContent != null)
								{
									currentContent.setPaused(false);
									currentContent.refresh();
								}
								scene.handleEvent(bpr.value);
								break;

							case 6:
								if (currentContent != null) currentContent.setDuration(bpr.extra);
								scene.handleEvent(bpr.value);
								break;

							case 7:
								// A stream started through loadPage shows the loading dialog while
								// it switches over.
								if (instance.pendingTarget != null)
								{
									transitioning = true;
									showLoadingDialog(false);
								}
								instance.repaint();
								break;

							case 8:
								instance.repaint();
								// Returns the tick to the 80 ms page rate and leaves video mode,
								// after clearing any leftover frames.
								setRefreshDelay(80);
								// Clear runt from prev. page
								ResourceQueues.clearAll();

								if (instance.pendingTarget != null)
								{
									hideLoadingDialog();
								}
								closeAlert();
								interstitial = false;
								break;

							case 9:
								// advanceChunk returning true brings up the loading dialog while
								// the next chunk is fetched.
								if (currentContent != null && currentContent.advanceChunk())
								{
									showLoadingDialog(true);
								}
								// A target saved by loadPage takes priority and is opened at its
								// saved position; otherwise a page queued by event 10 is opened,
								// at most once.
								if (instance.pendingTarget != null)
								{
									openContentAt(instance.pendingTarget, null, instance.pendingCallback, instance.pendingStartPosition);
									instance.pendingTarget = null;
									instance.pendingStartPosition = 0;
									instance.pendingCallback = null;
								}
								// Load a page on end of content
								else
								{
									if (null != queuedUrl && false == queuedUrl.equals(""))
									{
										navigateTo(queuedUrl);
										queuedUrl = "";
									}
								}
								break;

							case 10:
								// Queues the content's next page and closes the stream; the later
								// event 9 then navigates to it.
								if (currentContent != null)
								{
									queuedUrl = currentContent.nextUrl;
									closeContent();
								}
								break;

							default:
								showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Audio Event - " + bpr.value, 0);
								break;
						}
						break;
					}
					case 4:
					{
						ContentRecord bpr = (ContentRecord)rec;
						showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved a Data Message - " + bpr.action, 0);
						break;
					}
					case 5:
					{
						Box bpr = (Box)rec;
						switch (bpr.kind)
						{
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
								showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved a Content Element - " + bpr.kind, 0);
								break;

							default:
								showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Content Event - " + bpr.kind, 0);
								break;
						}
						break;
					}
					case 6:
					{
						DialogMessage bpr = (DialogMessage)rec;
						switch (bpr.kind)
						{
							case 1:
								showInfoAlert(bpr.title, bpr.message, bpr.level);
								break;

							case 2:
								showErrorAlert(bpr.title, bpr.message, bpr.level);
								break;

							case 3:
								requestRepaint(true);
								break;

							// Hides loading and, when the ticker panel "TKID" exists, runs the
							// Back command and sets the panel to its network state.
							case 4:
								hideLoadingDialog();
								if (null != scene)
								{
									TickerPanel status = (TickerPanel)Widget.findWidget("TKID");
									if (null != status)
									{
										dispatchCommand(backCommand, null);
										status.setNetwork();
									}
								}
								break;

							default:
								showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled GUI message - " + bpr.kind, 0);
								break;
						}
						break;
					}
					default:
						showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Message - " + rec.type, 0);
						break;
				}
			}
			catch (Throwable ex)
			{
			}
		}
    }

    /**
     * Drains queue 5, which carries content data: type 5 boxes of kind 2 are chunks for the
     * player, kind 3 are encoded frames and kind 13 are page responses. Every exception is
     * swallowed per message, like in processGuiQueue.
     */
    private static void processGuiDataQueue()
    {
        while (0 < EventDispatcher.count(5))
		{
			try
			{
				Message rec = EventDispatcher.poll(5);
				switch (rec.type)
				{
					case 1:
					{
						ItemRecord bpr = (ItemRecord)rec;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Audio Message - " + bpr.command, 0);
						break;
					}

					case 2:
					{
						ValueItem bpr = (ValueItem)rec;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved an Audio Event - " + bpr.value, 0);
						break;	
					}

					case 4:
					{
						ContentRecord bpr = (ContentRecord)rec;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Data Message - " + bpr.action, 0);
						break;
					}

					case 5:
					{
						Box request = (Box)rec;
						switch (request.kind)
						{
							case 1:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 12:
								showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Content Element - " + request.kind, 0);
								break;

							case 2:
							{
								EntryTable chunk = (EntryTable)request;
								if (currentContent != null)
								{
									currentContent.addChunk(chunk);
								}
								break;
							}

							case 3:
							{
								LinkedBlock bpr = (LinkedBlock)request;
								// The first frame of a stream becomes pageImage directly and its
								// pooled buffer is unlocked at once. Later frames go through the
								// queues that paint times.
								if (firstImagePending)
								{
									pageImage = Image.createImage(PooledBuffer.getBuffer(bpr.position).data, bpr.startOffset, bpr.length);
									// Release the buffer back to the pool
									PooledBuffer.unlock(bpr.position);
									firstImagePending = false;
									imagesLoaded++;
									imageDirty = true;
								}
								else
								{
									// Frames are decoded only when more than 25 000 bytes are free
									// after a collection; otherwise the frame is counted as
									// skipped. The buffer is unlocked in both cases.
									System.gc();
									long freeMem = Runtime.getRuntime().freeMemory();
									if (freeMem > 25000)
									{
										// Image, sequence and start time are pushed together, one
										// per queue, and paint pops one from each, so the three
										// queues must always stay the same length.
										ResourceQueues.addImage(Image.createImage(PooledBuffer.getBuffer(bpr.position).data, bpr.startOffset, bpr.length));
										ResourceQueues.addInt(bpr.sequence);
										ResourceQueues.addLong(bpr.startTime);
									}
									// Not enough memory, the frame is dropped
									else
									{
										imageSkips++;
									}
									// Release the buffer back to the pool
									PooledBuffer.unlock(bpr.position);
								}
								instance.repaint();
								break;
							}

							case 13:
							{
								LabeledRegion response = (LabeledRegion)request;
								// Body size is offsetA + offsetB, falling back to bodyLength when
								// that sum is 0 or less.
								int size = response.offsetA + response.offsetB;
								if (size <= 0) size = response.bodyLength;
								int position = response.bufferIndex;
								// A response URL without '?' makes indexOf return -1 and substring
								// throw, and the catch below drops the response.
								String connectUrl = response.url.substring(0, response.url.indexOf("?"));
								String workingUrl;

								int test = MovieCanvas.pendingUrl.indexOf("?");
								if (0 < test) workingUrl = MovieCanvas.pendingUrl.substring(0, test);
								else workingUrl = MovieCanvas.pendingUrl;
								
								// A response is kept only if its path contains the path of the
								// pending URL or the configured page path; otherwise it is
								// discarded and the reload flag cleared, so the timer can fire
								// again.
								if ((0 > connectUrl.indexOf(workingUrl)) && (0 > connectUrl.indexOf(AppConfig.pagePath)))
								{
									reloading = false;
									break;
								}
								
								// The body is decoded from the pooled buffer into a string and
								// parsed; the buffer index and size are passed on for image data
								// inside the page.
								StringSlice updatedBody = new StringSlice(new String(PooledBuffer.getBuffer(position).data, 0, size));
								handlePageResponse(updatedBody, size, position);
								break;
							}

							default:
								break;
						}
						break;
					}

					default:
						break;
				}
			}
			catch (Throwable ex)
			{
			}
		}
    }

	/**
	 * Repaints on every tick while a stream has a frame, otherwise only when a full repaint is
	 * requested or the loading dialog is open.
	 */
	private static void repaintIfNeeded()
	{
		if (pageImage != null && currentContent != null)
		{
			instance.repaint();
		}
		else if (fullRepaint)
		{
			instance.repaint();
		}
		else if (loadingOpen)
		{
			instance.repaint();
		}
	}

	
    /**
     * Requests a page unless a navigation is running or pending. Asking for the page already shown
     * only zeroes the countdown, so the next tick reloads it when reloadSequence is above 0.
     */
    public static void navigateTo(String url)
    {
		if (false == navigating)
		{
			if (false == navPending)
			{
				if (optionsOpen)
				{
					optionsOpen = false;
					closeOptions();
				}
				if (url.equals(homeUrl))
				{
					countdown = 0;
					return;
				}
				// navPending stays set until handlePageResponse accepts a response or a Back,
				// Forward, Options or soft-key cancel clears it.
				navPending = true;
				showLoadingDialog(false);

				pendingUrl = url;
				ContentRecord bundle = new ContentRecord(6);
				// The first request for a page always sends s=0.
				bundle.url = buildUrl(pendingUrl, 0);
				EventDispatcher.post(3, bundle);
			}
		}
    }

	/**
	 * Adds the sequence parameter and sessionParams to a URL. Examples with sessionParams "&v=2":
	 * "a.php" gives "a.php?s=3&v=2", "a.php?" gives "a.php?s=3&v=2", and "a.php?x=1" gives
	 * "a.php?x=1&s=3&v=2". A '?' at index 0 counts as absent.
	 */
	private static String buildUrl(String dest, int sequence)
    {
        String newUrl = "";
        int css = dest.indexOf("?");
        if (css > 0)
        {
            // A URL with a second '?' makes the method return "" rather than build a request.
            if (0 < dest.indexOf("?", css + 1))
                return newUrl;
            if (dest.length() == (css + 1))
                newUrl = dest + "s=" + sequence + sessionParams;
            else
                newUrl = dest + "&s=" + sequence + sessionParams;
        }
        else
        {
            newUrl = dest + "?s=" + sequence + sessionParams;
        }
        return newUrl;
    }

    /**
     * Sets sessionParams to the version parameter when a version exists, then builds the URL from
     * homeUrl, which is still "" at startup. Example: version "1" gives "?s=0&v=1".
     */
    private static String buildInitialUrl()
    {
        String result = "";

        if (AppSettings.instance.version != null)
        {
            appendParams("&v=" + AppSettings.instance.version, true);
        }
        result = buildUrl(homeUrl, 0);

        return result;
    }
    /**
     * Every call also zeroes countdown, so the next tick can reload when reloadSequence is above
     * 0. reset true replaces the parameters; false appends to them.
     */
    private static void appendParams(String newParams, boolean reset)
    {
        countdown = 0;
        if (reset)
        {
            sessionParams = newParams;
        }
        else
        {
            sessionParams = sessionParams + newParams;
        }
    }

    /**
     * The countdown stops while a navigation, dialog or reload is in progress.
     */
    private static void tickTimeout()
    {
        if (navigating || navPending || optionsOpen || alertOpen || reloading)
        {
            return;
        }
        // Example: countdown 30 000 with 80 ms ticks reaches 0 after 375 ticks; with
        // reloadSequence 0 it keeps going negative and nothing is sent.
        countdown = countdown - refreshDelay;
        if (countdown <= 0)
        {
            if (reloadSequence > 0)
            {
                reloading = true;
                ContentRecord bundle = new ContentRecord(6);
                // The reload asks for homeUrl with the current sequence, for example
                // "page.php?s=7", and marks the ticker "TKID" as live.
                bundle.url = buildUrl(homeUrl, reloadSequence);
                EventDispatcher.post(3, bundle);
                if (null != scene)
				{
					TickerPanel status = (TickerPanel)Widget.findWidget("TKID");
					if (null != status)
					{
						status.setLive();
					}
				}
                // Resetting only after a request means the next reload comes a full reloadPeriod
                // later.
                countdown = reloadPeriod;
            }
        }
    }

    /**
     * Compares by identity, so only the exact Command object assigned earlier is freed; other
     * commands are ignored.
     */
    public static void releaseSoftKey(Command command)
    {
        if (leftCommand == command)
        {
            leftCommand = null;
        }
        else if (rightCommand == command)
        {
            rightCommand = null;
        }
    }

    /**
     * Puts a command into the first free soft key slot and ignores it when both are taken. When
     * the page has the "SLID"/"SRID" soft key widgets, it writes the label into them and marks
     * them for repaint.
     */
    public static void assignSoftKey(Command command)
    {
        if (leftCommand == null)
        {
            leftCommand = command;
			if (scene != null && Widget.findWidget("SLID") != null)
			{
				Widget.findWidget("SLID").setAttribute("TX", command.getLabel());
				((TextLabel)Widget.findWidget("SLIDTX")).setText(command.getLabel());
				slidTextDirty = true;
			}
        }
        else if (rightCommand == null)
        {
            rightCommand = command;
			if (scene != null && Widget.findWidget("SRID") != null)
			{
				Widget.findWidget("SRID").setAttribute("TX", command.getLabel());
				((TextLabel)Widget.findWidget("SRIDTX")).setText(command.getLabel());
				slidTextDirty = true;
			}
        }
    }

    /**
     * Runs a command through the same path as a soft key, using the single canvas instance.
     */
    public static void dispatchCommand(Command cmd, Displayable d)
    {
        instance.commandAction(cmd, d);
    }

    /**
     * Handles commands by their label string, so any SCREEN command with a matching label behaves
     * the same. Nothing happens before a scene exists. Non-SCREEN commands only quit on EXIT, and
     * any exception ends handling quietly.
     */
    public final void commandAction(Command cmd, Displayable dp)
    {

        if (scene == null)
        {
            return;
        }

        try
        {
            int commandType = cmd.getCommandType();
            if (Command.SCREEN != commandType)
            {
                if (Command.EXIT == commandType)
                {
                    NFLMidlet.appMIDlet.quitApp();
                }
                return;
            }

            // Back is ignored while suspended or during a response. During playback it closes the
            // stream instead of changing page.
            if (cmd.getLabel().equals("Back"))
            {
				if (paused)
				{
					return;
				}
				if (navigating)
				{
					return;
				}
				// Handle video exit
				if (interstitial)
				{
					closeAndReset();
					return;
				}

                // Cancels a pending navigation so goBack, which refuses while one is pending, can
                // proceed.
                navPending = false;

				// Kill any open stuff
                closeAlert();
                hideLoadingDialog();
                closeOptions();

                goBack();
                return;
            }
            if (cmd.getLabel().equals("Close"))
            {
                closeOptions();
                return;
            }
            if (cmd.getLabel().equals("Delete"))
            {
				if (deleteHandler != null) deleteHandler.deleteChar();
                return;
            }
            if (cmd.getLabel().equals("Forward"))
            {
				if (navigating)
				{
					return;
				}
				
                navPending = false;

                closeOptions();

                goForward();
                return;
            }
            // Opens the current page tag through platformRequest and quits when the platform
            // reports it must exit, or at once when there is no tag.
            if (cmd.getLabel().equals("Upgrade"))
            {
                boolean exited = true;
                if (PageForm.getCurrentTag() != null)
                {
                    exited = NFLMidlet.appMIDlet.platformRequest(PageForm.getCurrentTag());
                }
                if (exited)
                {
                    NFLMidlet.appMIDlet.quitApp();
                }
                return;
            }
            // Options opens only when not suspended, not already open and no response is being
            // handled. It also cancels a pending navigation and hides loading.
            if (cmd.getLabel().equals("Options"))
            {
				if (paused) return;
				if (optionsOpen) return;
				if (navigating) return;

                navPending = false;
                hideLoadingDialog();

                openOptions();
                return;
            }
            // Closes options and shows an information alert with the version, or "0.1" without
            // one, followed by the result of validate.
            if (cmd.getLabel().equals("About"))
            {
                closeOptions();
                String wadMsg = "Film Viewer\nCopyright 2006\n\nPowered by Example Corp.\nhelp@vendor.example\nVersion ";
                if (AppSettings.instance.version != null)
                {
					wadMsg += AppSettings.instance.version;
				}
				else
				{
					wadMsg += "0.1";
				}
				showInfoAlert("Film Viewer", wadMsg + "." + AppSettings.instance.validate(), 0);
                return;
            }
            // Done is the last label handled; any other label is ignored.
            if (!cmd.getLabel().equals("Done"))
            {
                return;
            }

            // if we have a URL open it now
            if (null == externalUrl || externalUrl.equals(""))
            {
				if (optionsOpen)
				{
					closeOptions();
					return;
				}
				if (alertOpen)
				{
					closeAlert();
				}
				return;
			}
			// Opens the external link and quits only if the platform says the MIDlet must exit
			// first.
			boolean success = NFLMidlet.appMIDlet.platformRequest(externalUrl);
			if (success)
			{
				NFLMidlet.appMIDlet.quitApp();
			}
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Opening options pauses the engine, selects the first entry, refreshes the Forward state and
     * asks for a partial repaint; the relayout flag makes paint redraw the page beneath first.
     */
    private static void openOptions()
    {
        needsRelayout = true;
        optionsOpen = true;

		stopEngine();

        if (null != optionsDialog) optionsDialog.selectFirst();
        refreshTitles();
        requestRepaint(false);
    }

    /**
     * Resumes the engine, drops the page snapshot and asks for a full redraw. It is called even
     * when options were not open, which still resumes the engine.
     */
    private static void closeOptions()
    {
        optionsOpen = false;

		startEngine();

        cachedScreen = null;
        refreshTitles();
        requestRepaint(true);
    }

    /**
     * An alert replaces options and loading, since only one overlay is painted, and pauses the
     * engine until closeAlert.
     */
    private static void openAlert()
    {
        if (optionsOpen)
        {
            closeOptions();
        }

		if (loadingOpen)
        {
            hideLoadingDialog();
        }

        alertOpen = true;
		
		stopEngine();
		
        if (null != alertDialog) alertDialog.selectFirst();
        requestRepaint(false);
    }

    private static void closeAlert()
    {
        alertOpen = false;

		startEngine();

        cachedScreen = null;
        requestRepaint(true);
    }

    /**
     * Outside a stream switch the tick becomes 125 ms; the alter flag sets the hover state of the
     * "LOAD" animation.
     */
    public static void showLoadingDialog(boolean alter)
    {
		if (false == transitioning) setRefreshDelay(125);

		stopEngine();
		
        AnimatedSprite animation = (AnimatedSprite)Widget.findWidget("LOAD");
        if (null != animation)
        {
            animation.setHovered(alter);
        }
        loadingOpen = true;
        requestRepaint(true);
    }

    /**
     * Returns to the 80 ms page rate outside a stream switch, resumes the engine and forces a full
     * redraw without the snapshot.
     */
    private static void hideLoadingDialog()
    {
		if (false == transitioning) setRefreshDelay(80);

		startEngine();
        loadingOpen = false;
        cachedScreen = null;
        requestRepaint(true);
    }

    public static void dispatchKey(int keyCode)
    {
        instance.keyPressed(keyCode);
    }

    /**
     * Keys are routed by the top-most state: alert, options, stream switch, loading over video,
     * pending navigation, then soft keys and finally the scene. Each earlier stage consumes the
     * key.
     */
    public final void keyPressed(int keyCode)
    {
        System.gc();

        if (scene == null)
        {
            return;
        }

        if (alertOpen && alertDialog != null)
        {
			// Every key but the left soft key or clear goes to the alert; those two close it and
			// also cancel any external link that Done would open.
			if (-6 != keyCode && -8 != keyCode)
			{
				alertDialog.handleKey(keyCode);
				return;
			}
			externalUrl = "";
           	closeAlert();
            return;
        }

        // When the options dialog does not use a key, options close.
        if (optionsOpen && optionsDialog != null)
        {
            if (false == optionsDialog.handleKey(keyCode))
            {
                optionsOpen = false;
                closeOptions();
            }
            return;
        }

		// While switching video only the soft keys cancel
		if (transitioning && gameActionFor(keyCode) != RIGHT && gameActionFor(keyCode) != LEFT && gameActionFor(keyCode) != FIRE)
        {
			// A soft key while switching streams stops the player and posts the stop messages; the
			// flags are reset only if no response is being handled.
			if (keyCode == -6 || keyCode == -8)
			{
				if (currentContent != null)
				{
					currentContent.playing = false;
					currentContent.setPaused(false);
					currentContent = null;
				}
			
				EventDispatcher.post(0, new IntMessage(0));
				EventDispatcher.post(3, new ContentRecord(2));
				
				// Disregard any request from key presses
				if (navigating)
				{
					return;
				}
				navPending = false;
				transitioning = false;
				hideLoadingDialog();
			}
            return;
        }

		if (loadingOpen && currentContent != null && !isNavigationKey(keyCode))
		{
        	// Over video loading, a soft key hides loading and points pendingUrl back at the
        	// current page.
        	if (keyCode == -6 || keyCode == -8)
			{
				// Disregard any request from key presses
				if (navigating)
				{
					return;
				}
				navPending = false;
				pendingUrl = homeUrl;
				hideLoadingDialog();
			}
			return;
		}

        // Disregard any request from key presses
        if (navigating || navPending)
        {
            return;
        }

		switch (keyCode)
        {
			// Left soft key or clear
			case -8:
			case -6:
				// During playback the left soft key stops the player instead of running its
				// command.
				if (interstitial)
				{
					if (currentContent != null) currentContent.stopPlayback();
					return;
				}
				else if (leftCommand != null)
				{
					commandAction(leftCommand, Display.getDisplay(NFLMidlet.appMIDlet).getCurrent());
					return;
				}
                break;
				
            // Right soft key
            case -7:
				// The right soft key stops playback and still runs its command.
				if (interstitial && currentContent != null)
				{
					currentContent.stopPlayback();
				}
				if (rightCommand != null)
                {
                    commandAction(rightCommand, Display.getDisplay(NFLMidlet.appMIDlet).getCurrent());
                    return;
                }
                break;

            default:

                // Every other key, digits included, goes to the page scene.
                scene.handleKey(keyCode);
                break;
        }
    }

	// For video, dont keep the loading screen when key nav. arrow keys
	private static boolean isNavigationKey(int keyCode)
	{
		// Only RIGHT, LEFT and FIRE count, using gameActionFor, so digit keys are never navigation
		// keys.
		if (gameActionFor(keyCode) == RIGHT)
		{
			return true;
		}
		if (gameActionFor(keyCode) == LEFT)
		{
			return true;
		}
		if (gameActionFor(keyCode) == FIRE)
		{
			return true;
		}
		return false;
	}

	// To allow backwards movement, pop off an obj. from the undo stack.
    private static void goBack()
    {
        // Needs a scene whose data bundle can be taken; without a bundle only the soft key labels
        // are refreshed.
        System.gc();
        if (null != scene)
        {
            if (navigating || navPending)
            {
                return;
            }
            LookupTable items = scene.takeDataBundle();
            if (null != items)
            {
                ResourceEntry current = new ResourceEntry(scene.getTitle(), scene.pageUrl, items);
                // The current page is saved with its own reload settings, and the live settings
                // are set to sequence 0 and period 120 ms while moving.
                current.reloadPeriod = reloadPeriod;
                current.reloadSequence = reloadSequence;
                reloadSequence = 0;
                reloadPeriod = 120;
                TimerManager.removeInactive();
                // history.undo stores current and returns the earlier entry, or null when there is
                // none.
                ResourceEntry target = history.undo(current);
                // Nothing to go back to
                if (null == target)
                {
                    // With nothing to return to, the taken bundle and saved reload settings are
                    // put back, so the page is unchanged.
                    scene.setDataBundle(items);
                    reloadSequence = current.reloadSequence;
                    reloadPeriod = current.reloadPeriod;
                }
                else
                {
                    LookupTable undoItems = target.dataBundle;
                    if (null != undoItems)
                    {
                        // A cached entry is shown at once: URL, title and reload settings come
                        // from the entry, and countdown restarts from its period.
                        scene.setDataBundle(undoItems);
                        homeUrl = target.pageUrl;
                        pendingUrl = homeUrl;

                        scene.pageUrl = homeUrl;
                        scene.setTitle(target.pageTitle);
                        TimerManager.removeInactive();
                        scene.finishNavigation();
                        reloadSequence = target.reloadSequence;
                        reloadPeriod = target.reloadPeriod;
                        countdown = reloadPeriod;
                    }
                    else
                    {
                        // Not cached, load it again
                        navigateTo(target.pageUrl);
                    }
                    requestRepaint(true);
                }
            }
            refreshTitles();
        }
        System.gc();
    }

	// To allow frontwards movement, pop off an obj. from the undo stack.
    private static void goForward()
    {
        // Mirror of goBack that uses history.redo; the same save, restore and uncached reload
        // rules apply.
        System.gc();
        if (null != scene)
        {
            if (navigating || navPending)
            {
                return;
            }
            LookupTable items = scene.takeDataBundle();
            if (null != items)
            {
                ResourceEntry current = new ResourceEntry(scene.getTitle(), scene.pageUrl, items);
                current.reloadPeriod = reloadPeriod;
                current.reloadSequence = reloadSequence;
                reloadSequence = 0;
                reloadPeriod = 120;
                TimerManager.removeInactive();
                // history.redo stores current and returns the later entry, or null when there is
                // none.
                ResourceEntry target = history.redo(current);
                // Nothing to go forward to
                if (null == target)
                {
                    scene.setDataBundle(items);
                    reloadSequence = current.reloadSequence;
                    reloadPeriod = current.reloadPeriod;
                }
                else
                {
                    LookupTable undoItems = target.dataBundle;
                    if (null != undoItems)
                    {
                        scene.setDataBundle(undoItems);
                        homeUrl = target.pageUrl;
                        pendingUrl = homeUrl;
                        scene.pageUrl = homeUrl;
                        scene.setTitle(target.pageTitle);
                        TimerManager.removeInactive();
                        scene.finishNavigation();
                        reloadSequence = target.reloadSequence;
                        reloadPeriod = target.reloadPeriod;
                        countdown = reloadPeriod;
                    }
                    else
                    {
                        // Not cached, load it again
                        navigateTo(target.pageUrl);
                    }
                    requestRepaint(true);
                }
            }
            refreshTitles();
        }
        System.gc();
    }

	// Refreshes the back and forward labels
    private static void refreshTitles()
    {
        // Each widget is updated in its own try block, so a failure on the left soft key label
        // does not stop the options entry update.
        try
        {
			if (null != scene)
			{
				TextLabel title = (TextLabel)Widget.findWidget("SLIDTX");
				if (null != title)
				{
					title.resetFonts();
					// The left soft key label "SLIDTX" shows black when history can go back and
					// dark gray otherwise.
					if (history.hasUndo())
					{
						title.setAttribute("FNTNM", "BLACK");
					}
					else
					{
						title.setAttribute("FNTNM", "DARKGY");
					}
					title.invalidate(false);
				}
			}
        }
        catch (Exception ex)
        {

        }

        try
        {
			if (null != optionsDialog)
			{
				TextLabel title = (TextLabel)Widget.findWidget("OP1");
				if (null != title)
				{
					title.resetFonts();
					// Options entry "OP1" is made focusable when history can go forward; otherwise
					// it is grayed out, loses focus and is marked not focusable.
					if (history.hasRedo())
					{
						title.setAttribute("FNTNM", "BLACK");
						title.setAttribute("FNTNM", "WHITE");
						title.setAttribute("F", "T");
					}
					else
					{
						title.setAttribute("FNTNM", "DARKGY");
						title.setAttribute("FNTNM", "DARKGY");
						title.setFocused(false);
						title.setAttribute("F", "F");
					}
					title.invalidate(false);
				}
			}
		}
		catch (Exception ex)
		{

		}
    }

    /**
     * Key releases go to the same top-most target as presses: alert, then options, then the scene.
     * A missing scene is caught and ignored.
     */
    public final void keyReleased(int keyCode)
    {
        if (alertOpen && null != alertDialog)
        {
            alertDialog.handleKeyRelease(keyCode);
            return;
        }
        if (optionsOpen && null != optionsDialog)
        {
            optionsDialog.handleKeyRelease(keyCode);
            return;
        }

        try
        {
            scene.handleKeyRelease(keyCode);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Parses a page response: a root "P" element whose child tags, read in order, change reload
     * settings, rebuild the scene or a dialog, or feed data into them. An early return or a parse
     * error skips the whole tail of the method, while the finally block still runs. Without a
     * navigation or reload in progress, a response is used only during startup.
     */
    private static void handlePageResponse(StringSlice rawRespBody, int respSize, int respBufferId)
    {
        boolean sms_error_received = false;
        System.gc();

        // Parsing advances the slice, so a copy is parsed and the caller's slice is left alone.
        StringSlice respBody = rawRespBody.copy();

        try
        {
            boolean showPage = false;
            boolean showOptions = false;
            boolean showAlert = false;
            boolean showLoading = false;

            // A response with nothing waiting for it returns here, but the finally block still
            // runs and clears the flags.
            if (false == navPending && false == navigating && false == reloading && false == screenReady)
            {
                return;
            }

            // From here navigating blocks new navigation and keys until the finally block.
            navigating = true;
            navPending = false;
            homeUrl = pendingUrl;

            // Grab our "back" reference
            ResourceEntry current = null;
            // The outgoing page is captured through its "BDID" bundle with its reload settings, so
            // a PBS tag can push it onto history. The live sequence is cleared until an SST tag
            // sets a new one.
            if (null != scene)
            {
                LookupTable items = (LookupTable)Widget.findWidget("BDID");
                if (null != items)
                {
                    current = new ResourceEntry(scene.getTitle(), scene.pageUrl, items);

                    current.reloadPeriod = reloadPeriod;
                    current.reloadSequence = reloadSequence;
                    reloadSequence = 0;
                }
            }
            String respTag = TagParser.readTagName(respBody);

            // Only a root tag "P" is handled; any other response is ignored.
            if (false == respTag.equals("P"))
            {
                return;
            }

            respBody.setFrom(TagParser.readElement(respBody, respTag));
            String tagName;
            while ((tagName = TagParser.readTagName(respBody)) != null)
            {
                StringSlice tagData = TagParser.readElement(respBody, tagName);
                // Tags are handled in order, so a later tag can depend on an earlier one. For
                // example, RESET drops the scene, and a PBS tag after it is ignored unless a PHS
                // tag rebuilds the scene first.
                if (tagName.equals("SST"))
                {
                    reloadSequence = Integer.parseInt(tagData.asString());
                }
                else if (tagName.equals("SRT"))
                {
                    // SRT is in seconds: "20" gives reloadPeriod 20 000 ms and restarts the
                    // countdown.
                    reloadPeriod = Integer.parseInt(tagData.asString()) * 1000;
                    countdown = reloadPeriod;
                }
                else if (tagName.equals("RESET"))
                {
                    // RESET clears widget registries and pending timers and drops the scene and
                    // all three dialogs.
                    if (null != scene)
					{
						PageForm.clearRegistries();
					}
                    TimerManager.clearPending();
                    alertDialog = null;
                    optionsDialog = null;
                    loadingDialog = null;
                    scene = null;
                }
                else if (tagName.equals("HOME"))
                {
                    homeUrl = tagData.asString();
                }
                else if (tagName.equals("FAV"))
                {
					AppConfig.favoriteTeam = tagData.asString();
				}
                else if (tagName.equals("PTX"))
                {
					AppConfig.userPhone = tagData.asString();
				}
				else if (tagName.equals("PHVAL"))
				{
					AppConfig.phoneValidation = Integer.parseInt(tagData.asString());
					// Validation values 2 and 3 trigger the SMS alerts shown after parsing.
					if (2 == AppConfig.phoneValidation || 3 == AppConfig.phoneValidation)
					{
						sms_error_received = true;
					}
				}
				else if (tagName.equals("KEYP"))
				{
					// Replays using a pre-existing sequence
					instance.hasPendingKey = true;
					instance.pendingKeys = tagData.asString();
				}
                else if (tagName.equals("PHS"))
                {
                    showOptions = false;
                    showAlert = false;
                    showLoading = false;
                    // PHS builds a new full-screen page form for homeUrl and applies the element
                    // to the form itself; any dialog chosen earlier in this response no longer
                    // receives data.
                    scene = new PageForm(homeUrl);
                    scene.title = "PAGEWIDGET";
                    scene.setSize(screenWidth, screenHeight);
                    scene.applyToSelf(tagData);
                }
                else if (tagName.equals("PBS"))
                {
                    if (null != scene)
                    {
                        showOptions = false;
                        showAlert = false;
                        showLoading = false;
                        // Cache it if this isn't a reload
                        if (null != current && false == reloading)
                        {
                            // Only new navigation is recorded. The history push clears inactive
                            // timers first, and leaving the page clears sessionParams.
                            TimerManager.removeInactive();
                            history.push(current);

                            // Reset parms when leaving page
                            sessionParams = "";
                        }

                        // The previous bundle is taken out before the new body is applied, and the
                        // page is marked for display after parsing.
                        scene.takeDataBundle();
                        scene.applyToScene(tagData);
                        showPage = true;

                        scene.pageUrl = homeUrl;
                    }
                }
                else if (tagName.equals("PDS"))
                {
                    // PDS, PAS and PLS each build a full-screen dialog; the last one in the
                    // response decides where the following PGD and PID data go.
                    optionsDialog = new MenuList(homeUrl);
                    optionsDialog.title = "DIALOGWIDGET";
                    optionsDialog.setSize(screenWidth, screenHeight);
                    optionsDialog.addEntry(tagData);
                    showOptions = true;
                    showAlert = false;
                    showLoading = false;
                    optionsDialog.sourceUrl = homeUrl;
                }
                else if (tagName.equals("PAS"))
                {
					alertDialog = new MenuList(homeUrl);
                    alertDialog.title = "DIALOGWIDGET";
                    alertDialog.setSize(screenWidth, screenHeight);
                    alertDialog.addEntry(tagData);
                    showAlert = true;
                    showOptions = false;
                    showLoading = false;
                    alertDialog.sourceUrl = homeUrl;
                }
                else if (tagName.equals("PLS"))
                {
					loadingDialog = new MenuList(homeUrl);
                    loadingDialog.title = "DIALOGWIDGET";
                    loadingDialog.setSize(screenWidth, screenHeight);
                    loadingDialog.addEntry(tagData);
                    showLoading = true;
                    showAlert = false;
                    showOptions = false;
                    loadingDialog.sourceUrl = homeUrl;
                }
                else if (tagName.equals("PGD"))
                {
                    // PGD data goes to the dialog most recently built in this response, otherwise
                    // to the scene. Example: PAS then PGD fills the alert, PHS then PGD fills the
                    // page.
                    if (showAlert && null != alertDialog)
                    {
                        alertDialog.loadItemData(tagData);
                    }
                    else if (showLoading && null != loadingDialog)
                    {
                        loadingDialog.loadItemData(tagData);
                    }
                    else if (showOptions && null != optionsDialog)
                    {
                        optionsDialog.loadItemData(tagData);
                    }
                    else if (null != scene)
                    {
                        scene.loadItemData(tagData);
                    }
                }
                else if (tagName.equals("PID"))
                {
                    // PID images follow the same routing and receive the buffer index and size, so
                    // they are read from the response buffer.
                    if (showAlert && null != alertDialog)
                    {
                        alertDialog.loadImages(tagData, respSize, respBufferId);
                    }
                    else if (showLoading && null != loadingDialog)
                    {
                        loadingDialog.loadImages(tagData, respSize, respBufferId);
                    }
                    else if (showOptions && null != optionsDialog)
                    {
                        optionsDialog.loadImages(tagData, respSize, respBufferId);
                    }
                    else if (null != scene)
                    {
                        scene.loadImages(tagData, respSize, respBufferId);
                    }
                }
            }

            if (showPage)
            {
                // First page after startup
                if (screenReady)
                {
                    // The first shown page gets a navigation press and ends the startup state.
                    // Later pages finish navigation or only flush the active scene, depending on
                    // whether navigation is enabled.
                    if (null != scene)
                    {
                        scene.handleNavigationPress();
                        screenReady = false;
                    }
                }
                else
                {
                    if (null != scene)
                    {
                        if (scene.isNavEnabled())
                        {
                            scene.finishNavigation();
                        }
                        else
                        {
                            scene.flushActiveScene();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // After startup, the soft key labels are refreshed and loading is hidden. During
            // startup the splash stays, and loading is not hidden.
            if (false == screenReady)
            {
                refreshTitles();
                hideLoadingDialog();
            }
            reloading = false;
            navigating = false;

			if (null != scene)
			{
				// Whatever the outcome, the ticker "TKID" drops any override, such as the live
				// state set by a reload.
				TickerPanel status = (TickerPanel)Widget.findWidget("TKID");
				if (null != status)
				{
					status.clearOverride();
				}
			}
        }

        System.gc();

        // The deep link is opened once, after the first handled response, and it takes priority
        // over the SMS alerts.
        if (null != startUrl && startUrl.length() > 0)
        {
			clearPending = true;
			navigateTo(startUrl);
			startUrl = null;
        }
        else if (sms_error_received)
        {
            clearPending = true;
            if (2 == AppConfig.phoneValidation)
            {
                showInfoAlert("SMS Phone Number", "The phone number you entered to recieve SMS messages was invalid.  Please visit our Alerts page and re-enter your phone number.", 0);
            }
            else if (3 == AppConfig.phoneValidation)
            {
                showInfoAlert("SMS Phone Number", "The SMS message sent to verify your phone number has not been returned.  Please check your SMS messages and verify your phone number.", 0);
            }
        }
		
		// Keys from a KEYP tag are replayed only after the flags are cleared, so they are not
		// rejected as keys during a navigation.
		if (instance.hasPendingKey)
		{
			instance.hasPendingKey = false;
			instance.sendKeys(instance.pendingKeys);
		}
    }

	// Replays a key sequence through keyPressed.
	private void sendKeys(String keyString)
	{
		// Each letter is mapped with keyForChar and fed to keyPressed; letters without a mapping
		// are skipped. Example: "DDF" sends -2, -2, -5.
		for (int i = 0; i < keyString.length(); i++)
		{
			char cha = keyString.charAt(i);
			int key = keyForChar(cha);
			if (key != 10000)
			{
				keyPressed(key);
			}
		}
	}

	// Maps a direction letter to its key code, 10000 if none
	private static int keyForChar(char cha)
	{
		// Only these five upper-case letters map; anything else, lower case included, returns
		// 10000, which sendKeys skips.
		switch (cha)
		{
			case 'D': return -2;
			case 'F': return -5;
			case 'L': return -3;
			case 'R': return -4;
			case 'U': return -1;
		}

		return 10000;
	}

    private static void showErrorAlert(String title, String message, int level)
    {
        // A message shows only when its level is at most alertLevel. Example: with alertLevel 0,
        // level 0 shows and level 1 does not.
        if (alertLevel >= level)
        {
            // Before any page alert dialog exists, a platform Alert replaces the current screen
            // until the user dismisses it. After that, the "TITLE" and "MSG" widgets are filled
            // and the alert overlay opens.
            if (null == alertDialog)
            {
                Alert alert = new Alert(title, message, null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(NFLMidlet.appMIDlet).setCurrent(alert);
            }
            else
            {
                TextLabel txTitle = (TextLabel)Widget.findWidget("TITLE");
                if (null != txTitle) txTitle.setText(title);
                TextArea mescedge = (TextArea)Widget.findWidget("MSG");
                if (null != mescedge) mescedge.setText(message);
                // Open the alert over the page
                openAlert();
            }
        }
    }

    /**
     * Same as showErrorAlert but with the information alert type; public so other classes can
     * report messages.
     */
    public static void showInfoAlert(String title, String message, int level)
    {
        if (alertLevel >= level)
        {
            if (null == alertDialog)
            {
                Alert alert = new Alert(title, message, null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(NFLMidlet.appMIDlet).setCurrent(alert);
            }
            else
            {
                TextLabel txTitle = (TextLabel)Widget.findWidget("TITLE");
                if (null != txTitle) txTitle.setText(title);
                TextArea mescedge = (TextArea)Widget.findWidget("MSG");
                if (null != mescedge) mescedge.setText(message);
                // Open the alert over the page
                openAlert();
            }
        }
    }

    /** Shows a message in the alert dialog without closing other dialogs. */
    public static void showMessage(String name, String msg) {

		// Unlike openAlert, this leaves options and loading as they are; it sets alertOpen even
		// when no alert dialog exists.
		TextLabel txTitle = (TextLabel)Widget.findWidget("TITLE");
		if (null != txTitle) txTitle.setText(name);
		
		TextArea mescedge = (TextArea)Widget.findWidget("MSG");
		if (null != mescedge) mescedge.setText(msg);
		
		alertOpen = true;
		stopEngine();
        if (null != alertDialog) alertDialog.selectFirst();
        requestRepaint(false);
		
	}

	/** Get the name out of the URl */   
	public static String getPageName()
	{
		if (homeUrl != null && !homeUrl.equals(""))
		{
			// Takes the text between the first '/' and ".php". Example: "pages/scores.php?s=1"
			// gives "scores"; with no '/' it starts at 0, and if ".php" comes before the '/' it
			// returns "".
			int start = homeUrl.indexOf("/") + 1;
			if (start == -1) start = 0;
			int end = homeUrl.indexOf(".php");
			if (end == -1) end = homeUrl.length();
			if (start < end)
			{
				return homeUrl.substring(start, end);
			}
		}

		return "";
	}

	/**
	 * Icon for the closed-form-factor screen; it stays null when the resource is missing.
	 */
	private Image subLcdImage = null;
    /**
     * Draws one frame. The closed screen comes first, then the black clear, the startup splash,
     * the soft keys, then the page or video with at most one overlay, then the next video frame.
     * Finally it resets the repaint flags.
     */
    public final void paint(Graphics g)
    {
        if (closed)
        {
            // In the closed state the screen is filled with a solid color and the icon is
            // centered, and nothing else is drawn.
            g.setColor(0x530000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Let's draw the subLCD icon
            if (subLcdImage != null) g.drawImage(subLcdImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
            // Force an extra redraw if needed
            if (splashTicks < 50)
            {
                splashTicks++;
                // The first closed paint recurses until splashTicks reaches 50, so it draws 51
                // times; later closed paints draw once.
                paint(g);
            }
            return;
        }
		if (clearPending)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			
			clearPending = false;
		}
        // During startup the splash is drawn only on the first paint, after which its image is
        // released; later startup paints draw nothing.
        if (screenReady)
        {
            if (true == splashPending)
            {
                splashPending = false;
        		g.setColor(0x000000);
        		g.fillRect(0, 0, screenWidth, screenHeight);
                if(null != NFLMidlet.imgSplash)
                {
                    g.drawImage(NFLMidlet.imgSplash, (screenWidth / 2), (screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                }
                NFLMidlet.imgSplash = null;
        	}
            return;
        }
        // For the rest of a normal paint the flag reads true, and it is cleared at the end of this
        // method.
        screenReady = true;

		// Repaint the soft keys only.
		if (slidTextDirty)
		{
			// Dirty soft key labels are painted straight onto the screen before the page.
			Widget.findWidget("SLID").paintSelf(g);
			Widget.findWidget("SRID").paintSelf(g);
			slidTextDirty = false;
		}
		
        // Normal browser
        if (!interstitial)
        {
            // The page and any overlay are drawn into the back buffer and copied to the screen in
            // one step at the end.
            Graphics bufferGraphics = backBuffer.getGraphics();
            boolean repaint = true;
            // After options open, the whole scene is drawn first, and its result decides whether
            // the buffer is copied.
            if (needsRelayout)
            {
                needsRelayout = false;

                if (scene != null)
                {
                    repaint = scene.paintTree(bufferGraphics, true);
                }
            }

            if (alertOpen && null != alertDialog)
            {
                // On the first overlay paint the buffer is copied into cachedScreen. Later paints
                // restore the page from that copy and draw the dialog over it without repainting
                // the scene. Alert and loading always redraw in full.
                if (null == cachedScreen)
                {
                    cachedScreen = Image.createImage(screenWidth, screenHeight);
                    Graphics cg = cachedScreen.getGraphics();
                    cg.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    bufferGraphics.drawImage(cachedScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                alertDialog.paintTree(bufferGraphics, true);
            }
            else if (loadingOpen && null != loadingDialog)
            {
                if (null == cachedScreen)
                {
                    cachedScreen = Image.createImage(screenWidth, screenHeight);
                    Graphics cg = cachedScreen.getGraphics();
                    cg.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    bufferGraphics.drawImage(cachedScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                loadingDialog.paintTree(bufferGraphics, true);
            }
            else if (optionsOpen && null != optionsDialog)
            {
                if (null == cachedScreen)
                {
	                cachedScreen = Image.createImage(screenWidth, screenHeight);
	                Graphics cg = cachedScreen.getGraphics();
	                cg.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    bufferGraphics.drawImage(cachedScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                // Options redraw in full only when fullRedraw is set.
                optionsDialog.paintTree(bufferGraphics, fullRedraw);
            }
            else
            {
                if (scene != null)
                {
                    repaint = scene.paintTree(bufferGraphics, fullRedraw);
                }
            }

            // The scene's paint result can skip the copy to the screen; overlays always copy.
            if (repaint)
            {
                g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Video playback
        else
        {
            // In video mode the player and any alert draw directly on the screen, and the back
            // buffer is not used.
            if (null != currentContent) currentContent.paintSelf(g);
            if (alertOpen && null != alertDialog) alertDialog.paintSelf(g);
        }

        if (null != pageImage && null != currentContent)
        {
            long time = System.currentTimeMillis();
            try
            {
                // Chooses the frame for the playback clock. Example: deadline 1000, 200 ms since
                // setImageDeadline, so the clock is 1200. A queued frame stamped 1100 is taken,
                // but it is skipped if its sequence is not expectedFrame or if the next frame is
                // also below 1200.
                while (true)
                {
                    // Get a frame if no deadline set
                    if (imageDeadline < 0)
                    {
                        // With no deadline, the next queued frame is taken at once, with its time
                        // discarded.
                        pendingImage = ResourceQueues.pollImage();
                        ResourceQueues.pollLong();
                        frameIndex = ResourceQueues.pollInt();
                        imagesLoaded++;
                        imageDirty = true;
                    }
                    // Check existence of even newer frames.  Will throw exception if we hit an empty list.
                    else if (ResourceQueues.peekLong() < imageDeadline + (time - imageStartTime))
                    {
                        pendingImage = ResourceQueues.pollImage();
                        ResourceQueues.pollLong();
                        frameIndex = ResourceQueues.pollInt();

                        // Not the expected frame, skip it
                        if (frameIndex != expectedFrame)
                        {
                            imageSkips++;
                            continue;
                        }

                        // Next image in queue is already too old?
                        if (ResourceQueues.peekLong() < imageDeadline + (time - imageStartTime))
                        {
                            imageSkips++;
                            continue;
                        }

                        imagesLoaded++;
                    }   

                    if (null != pendingImage)
                    {
                        imageDirty = true;
                        pageImage = pendingImage;
                    }
                    break;
                }
            }
            // Might not be able to get any images
            catch (Exception ex)
            {
                // An empty queue makes the peek or poll throw, and the frame is then cleared
                // rather than drawn.
                pageImage = null;
            }

            pendingImage = null;
            // Once frames flow, loading and alerts are closed so they do not cover the video.
            if (loadingOpen)
            {
                hideLoadingDialog();
            }
            if (alertOpen)
            {
                closeAlert();
            }

            if (null != pageImage && imageDirty)
            {
                g.drawImage(pageImage, getScreenWidth() / 2, getScreenHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                imageDirty = false;
                // The next tick is timed to the next frame, clamped to 80–1500 ms. Example: clock
                // 1200 and next frame at 1500 give 300 ms; 5000 gives 1500; 1210 gives 80.
                int duration = (int)Math.max(80L, Math.min(ResourceQueues.peekLong() - (imageDeadline + (time - imageStartTime)), 1500L));
                setRefreshDelay(duration);
            }
        }

        // While the options list reports loaded, each paint reopens options and requests a full
        // repaint.
        if (MenuList.isLoaded)
        {
            optionsOpen = true;
            requestRepaint(true);
        }

        // Every request is settled by this paint, so the flags are cleared until the next request.
        fullRepaint = false;
        fullRedraw = false;
        screenReady = false;
    }
    public static PageForm getCurrentPage()
    {
        return scene;
    }

	/**
	 * Suspends by raising paused and opening the alert overlay, which closes options and loading
	 * and pauses the engine.
	 */
	public static void suspend()
	{
		paused = true;
		openAlert();
	}

	public static boolean isSuspended()
	{
		return paused;
	}

    public static void setExternalUrl(String url)
    {
		externalUrl = url;
    }
	
	/**
	 * Starts the playback clock: after this, paint reads the clock as deadline + (now -
	 * now-at-call) and expects frames with this sequence.
	 */
	public static void setImageDeadline(long deadline, int frameIndex)
	{
		imageDeadline = deadline;
		expectedFrame = frameIndex;
		imageStartTime = System.currentTimeMillis();
	}

    /**
     * The canvas becoming visible again forces a full redraw of the page.
     */
    public final void showNotify()
    {
        repaint();
        requestRepaint(true);
    }
    /**
     * The player stops when the canvas is hidden during playback.
     */
    public final void hideNotify()
    {
        if (interstitial && currentContent != null) currentContent.stopPlayback();
    }

	/**
	 * Lets other drawing code paint the page background into the given rectangle; nothing is drawn
	 * without a scene.
	 */
	public static void drawPage(Graphics g, int x, int y, int w, int h)
	{
		if (scene != null)
		{
			scene.paintBackground(g, x, y, w, h);
		}
	}
    private Image backBuffer;
	
	/**
	 * On a close of the form factor it stops playback, switches paint to the closed screen and
	 * pauses the MIDlet. On an open it leaves the closed state and starts the MIDlet again. Other
	 * variables and values are ignored.
	 */
	public final void systemEvent (String variable, String value)
    {
        if ((variable.equals("sprint.device.formfactor")) && (value.equals("CLOSED")))
        {
            if (interstitial && currentContent != null) currentContent.stopPlayback();
            splashTicks = 0;
            closed = true;
            NFLMidlet.appMIDlet.pauseApp();
        }
        else if ((variable.equals("sprint.device.formfactor")) && (value.equals("OPEN")))
        {
            closed = false;
            NFLMidlet.appMIDlet.startApp();
        }
    }
}
