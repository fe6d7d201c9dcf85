/*
 * Runs a full-screen canvas that drives the whole interface: it loads markup pages, shows video
 * frames, and routes keys and soft-key commands. The constructor builds buffers, fonts and soft
 * keys, then sends the first page request to Hub queue 3. tick() drains Hub queues 4 and 5,
 * repaints when needed, counts down the auto-refresh and repeats held keys. A page response
 * arrives on queue 5 as content kind 13, and applyPageResponse parses it into a MarkupScreen page
 * plus options, alert and loading ItemContainers. paint then draws whichever of these is active
 * over a snapshot of the back buffer. All state is static and shared by these paths, and the
 * loading, menu, dialog, interstitial and alert flags decide which key handling, refreshes and
 * drawing take place.
 */
package unnamed;

import com.lanbedex.gui.NFLMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas implements CommandListener{

	/**
	 * Off-screen image the size of the screen. paint draws the page or an overlay into it, then
	 * copies it to the screen only when the page reports that it refreshed.
	 */
	private Image backBuffer;
	public static MainCanvas instance;
	/**
	 * True from construction until the first page body is applied, and it keeps paint on the
	 * splash screen until then. It is also set at the start of each paint and cleared at the end.
	 * applyPageResponse accepts a response while it is true even when no load is pending.
	 */
	private static boolean mInAppPaint;

	/**
	 * Loaded once, right after the first page response has been applied, and then set to null.
	 */
	private static String startURL = "";
	public static boolean splash = true;

	private static int SCREENWIDTH;
	private static int SCREENHEIGHT;
	public static boolean initializing = true;
	private static MarkupScreen page;
	public static UpdateScheduler scheduler;
	private static ItemContainer optionsDialog;
	private static ItemContainer dialog;
	private static ItemContainer loadingDialog;
	/**
	 * Milliseconds between ticks. It is passed to the scheduler and also subtracted from
	 * refreshTime on each tick. The code uses 80 normally, 125 while loading, 250 for an
	 * interstitial and 1500 in alert mode.
	 */
	private static int pollInterval = 80;
	private static boolean needsClear;

	private static boolean menuShowing;
	public static boolean interstitialShowing = false;
	public static boolean alertShowing = false;
	/**
	 * Copy of the back buffer taken on the first paint of an overlay. Later paints draw it under
	 * the overlay. The hide methods clear it, so the next overlay takes a fresh copy.
	 */
	private static Image snapshot;
	private static boolean dialogShowing;
	private static boolean loadingShowing;

	private static String homeURL = "";
	private static String curURL = "";
	/**
	 * Extra query text added after the session parameter. It is cleared once a new page body is
	 * pushed onto the history.
	 */
	private static String urlAppend = "";
	private static String platformURL = "";
	/**
	 * reloadInterval is the auto-refresh period in ms, set from the SRT tag in seconds.
	 * refreshTime is the countdown toward the next refresh.
	 */
	private static int reloadInterval = 30000;
	private static int refreshTime = 30000;
	/**
	 * Sent as the s= parameter on automatic refreshes. While it is 0, updateRefreshTimer never
	 * refreshes.
	 */
	private static int sessionState = 0;
	private static UndoHistory history;

	public static Command backCommand;
	public static Command optionsCommand;
	public static Command deleteCommand;
	/**
	 * Commands bound to the soft keys. keyPressed sends codes -6 and -8 to the left command and -7
	 * to the right one.
	 */
	private static Command leftCommand = null;
	private static Command rightCommand = null;

	private static boolean needsFullRedraw;
	private static boolean needsImmediateRedraw;
	private static boolean loadingPage = false;
	/**
	 * Set by loadUrl once a request is sent, and cleared when the response is parsed or the user
	 * cancels. loadingPage is true only while applyPageResponse is parsing.
	 */
	private static boolean restartLoading = false;
	private static boolean refreshing = false;
	private static boolean shuttingDown = false;
	public static SelectionHandler deleteItem = null;
	/**
	 * Mark that the pending load is a history step. applyPageResponse then calls undo or redo on
	 * the history instead of pushing the old page.
	 */
	private static boolean handlingBack = false;
	private static boolean handlingFwd = false;
	private static boolean redoSoftKeys = false;

	/**
	 * Alerts are shown only when their layer is at most this value. The constructor sets it to 0,
	 * so only layer-0 alerts appear.
	 */
	public static int alertLevel = 1;
	private static boolean awaitingInitialFrame = true;
	private static boolean imagesLoaded = false;

	public static FontStyle F_WHITE;
	public static FontStyle F_GRAY;
	public static FontStyle F_DARKGRAY;
	public static FontStyle F_YELLOW;
	public static FontStyle F_BLACK;
	public static FontStyle F_BOLDWHITE;
	public static FontStyle F_BOLDBLACK;
	public static FontStyle F_SMALLWHITE;
	public static FontStyle F_LARGEWHITE;
	public static FontStyle F_HUGEWHITE;
	public static FontStyle F_MEDWHITE;
	public static FontStyle F_MEDBLACK;

	public MainCanvas(String initialURL){
		instance = this;
		setFullScreenMode(true);
		MainCanvas.needsImmediateRedraw = true;
		MainCanvas.needsFullRedraw = true;
		alertLevel = 0;

		// Keeps paint on the splash screen until applyPageResponse installs the first page body.
		mInAppPaint = true;
		if(null != initialURL)
			startURL = initialURL;
		else
			startURL = "";

		this.SCREENWIDTH = getWidth();
		this.SCREENHEIGHT = getHeight();
		instance.repaint();

		backBuffer = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
		BufferPool.createPool();
		ObjectQueues.init();
		new Hub();
		history = new UndoHistory();

		F_WHITE = FontStyle.byName("white");
		F_YELLOW = FontStyle.byName("yellow");
		F_GRAY = FontStyle.byName("gray");
		F_DARKGRAY = FontStyle.byName("darkgray");
		F_BLACK = FontStyle.byName("black");
		F_BOLDWHITE = FontStyle.byName("boldwhite");
		F_BOLDBLACK = FontStyle.byName("boldblack");
		F_SMALLWHITE = FontStyle.byName("smallwhite");
		F_LARGEWHITE = FontStyle.byName("largewhite");
		F_HUGEWHITE = FontStyle.byName("hugewhite");
		F_MEDBLACK = FontStyle.byName("mediumblack");
		F_MEDWHITE = FontStyle.byName("mediumwhite");

		MainCanvas.backCommand = new Command("Back", Command.SCREEN, 1);
		MainCanvas.optionsCommand = new Command("Options", Command.SCREEN, 1);
		MainCanvas.deleteCommand = new Command("Delete", Command.SCREEN, 1);
		new Command("Close", Command.SCREEN, 1);
		// setSoftKey fills the left slot first, so Back becomes the left soft key and Options the
		// right one.
		setSoftKey(MainCanvas.backCommand);
		setSoftKey(MainCanvas.optionsCommand);

		// The first request still has homeURL empty. For example, with appVersion "2" the suffix
		// becomes "&v=2", and appendSession("", 0) finds no '?' and returns "?s=0&v=2". That text
		// is appended to the base URL and default path.
		Slot ds1;
		(ds1 = new Slot(6)).label = AppConfig.baseUrl + AppConfig.defaultPath +
				buildStartUrl();
		Hub.dispatch(3, ds1);

		// Until this is cleared, tick returns right after counting, so no queue is drained during
		// setup.
		initializing = false;

		scheduler = new UpdateScheduler();
	}

	/**
	 * If an alert or interstitial is up, it first returns to home with a fresh session and closes
	 * every overlay. It then drops all queued frames and stops the timer.
	 */
	public static void pause () {
		if(alertShowing || interstitialShowing) {
			restartSession();
			hideLoading();
			hideDialog();
			hideOptions();
		}
		ObjectQueues.clearAll();
		UpdateScheduler.stopTimer();
	}

	public static void startRendering() {
		UpdateScheduler.restartTimer();
	}

	private static void stopRendering() {
		UpdateScheduler.pause();
	}

	private static void restartRendering() {
		UpdateScheduler.resume();
	}

	/**
	 * Maps the short upper-case names used in FNTNM commands to the fonts built in the
	 * constructor. For example, "DARKGY" returns F_DARKGRAY, which updateSoftKeyLabels uses to
	 * grey out labels. An unknown name returns null.
	 */
	public static FontStyle styleByName(String name) {
		FontStyle fonts = null;
		if(name.equals("WHITE")){
			fonts = F_WHITE;
		}else if(name.equals("GRAY")){
			fonts = F_GRAY;
		}else if(name.equals("DARKGY")){
			fonts = F_DARKGRAY;
		}else if(name.equals("YELLOW")){
			fonts = F_YELLOW;
		}else if(name.equals("BLACK")){
			fonts = F_BLACK;
		}else if(name.equals("BOLDW")){
			fonts = F_BOLDWHITE;
		}else if(name.equals("BOLDB")){
			fonts = F_BOLDBLACK;
		}else if(name.equals("SMALLW")){
			fonts = F_SMALLWHITE;
		}else if(name.equals("LARGEW")){
			fonts = F_LARGEWHITE;
		}else if(name.equals("HUGEW")){
			fonts = F_HUGEWHITE;
		}else if(name.equals("MEDBL")){
			fonts = F_MEDBLACK;
		}else if(name.equals("MEDW")){
			fonts = F_MEDWHITE;
		}
		return fonts;
	}

	// Key code 99 is treated as the fire action (8) and back again.
	public static int mapKeyToAction(int key) {
		int ret;

		if(99 == key)
		ret = Canvas.FIRE;
		else
		ret = instance.getGameAction(key);

		return ret;
	}
	/**
	 * Every other action goes through getKeyCode, so FIRE always maps to 99 and never to the
	 * device's own fire key.
	 */
	public static int mapActionToKey(int wanted) {
		int ret;

		if(Canvas.FIRE == wanted)
		ret = 99;
		else
		ret = instance.getKeyCode(wanted);

		return ret;
	}

	public static int tickCnt = 0;
	/**
	 * tickCnt counts even while initializing. Both queues are drained before the repaint check, so
	 * state changes made in this tick are drawn in the same tick.
	 */
	public static void tick() {
		tickCnt++;
		if(MainCanvas.initializing) return;

		processGuiMessages();

		processGuiDataMessages();

		repaintIfNeeded();

		updateRefreshTimer();

		// Worked example: a key pressed at t=1000 first repeats on the tick where the time passes
		// 1500, say 1600. keyHoldStart then becomes 1350, so the next repeat comes after 1850,
		// which is 250 ms later.
		if(0 < MainCanvas.keyHoldStart) {
			long current = System.currentTimeMillis();
			// Repeat a held key every 250 ms once it has been held for 500 ms
			if(500 < (current - MainCanvas.keyHoldStart)) {
				MainCanvas.keyHoldStart = current - 250;

				MainCanvas.simulateKeyPress(MainCanvas.heldKey);
			}
		}
	}

	private static void setPollInterval(int i) {
		pollInterval = i;
		UpdateScheduler.setFrameDelay(i);
	}

	/**
	 * repaintIfNeeded asks for a repaint while needsImmediateRedraw is set. needsFullRedraw also
	 * makes paintTree redraw everything. paint clears both flags at its end.
	 */
	public static void requestRepaint(boolean redraw) {
		MainCanvas.needsImmediateRedraw = true;
		if(redraw) MainCanvas.needsFullRedraw = true;
	}

	/**
	 * Enters interstitial mode with a 250 ms poll and clears queued frames. awaitingInitialFrame
	 * makes the next decoded frame become transitionImage directly. The URL, caption and back flag
	 * travel to queue 3 in a type-1 Slot.
	 */
	private static void showInterstitial(String reqUrl, String caption, boolean showBack) {
		setPollInterval(250);
		instance.repaint();
		MainCanvas.interstitialShowing = true;
		MainCanvas.awaitingInitialFrame = true;
		MainCanvas.transitionImage = null;

		ObjectQueues.clearAll();
		Hub.dispatch(1, new ItemHolder(3));
		Slot ds1;
		(ds1 = new Slot(1)).label = reqUrl;
		ds1.pinned = showBack;
		ds1.caption = caption;
		Hub.dispatch(3, ds1);

		UpdateScheduler.setDelay(250);
	}

	public static VideoWidget overlay = null;
	/**
	 * Stores the video widget so frames can be played over it, then opens an interstitial without
	 * a back option.
	 */
	public static void showOverlay(String requestURL, String caption, VideoWidget video) {
		MainCanvas.overlay = video;
		showInterstitial(requestURL, caption, false);
	}
	public static void showOverlayNoDelay(String requestURL, String caption, VideoWidget video) {
		MainCanvas.overlay = video;
		showInterstitial(requestURL, caption, false);
	}
	/**
	 * Drops the overlay and all frame and playback state, releases every buffer and leaves
	 * interstitial or alert mode. The poll interval goes back to 80 ms.
	 */
	private static void resetPage(){
		if(overlay != null){
			overlay.playing = false;
			overlay.setFocused(false);
			overlay = null;
		}
		ObjectQueues.clearAll();
		BufferPool.releaseAll();
		MainCanvas.transitionImage = null;
		MainCanvas.pendingImage = null;
		MainCanvas.imagesLoaded = false;
		MainCanvas.awaitingInitialFrame = false;
		MainCanvas.animationStart = -1;
		MainCanvas.animationTimestamp = 0;
		MainCanvas.imageGood = 0;
		MainCanvas.imageBad = 0;
		MainCanvas.frameRequest = 0;
		MainCanvas.audioRequest = 0;
		MainCanvas.tickCnt = 0;
		if(MainCanvas.interstitialShowing) {
			MainCanvas.alertShowing = false;
			MainCanvas.interstitialShowing = false;
		}
		setPollInterval(80);
		System.gc();
	}

	/**
	 * Clears the page state, then sends the same two messages that the interstitial cancel in
	 * keyPressed sends.
	 */
	public static void goHome() {
		resetPage();
		Hub.dispatch(0, new IntEvent(0));
		Hub.dispatch(3, new Slot(2));
	}

	/**
	 * Does what goHome does, then also sends an ItemHolder(18) to queue 1.
	 */
	public static void restartSession() {
		goHome();
		Hub.dispatch(1, new ItemHolder(18));
	}

	private static int getScreenWidth() {
		return MainCanvas.SCREENWIDTH;
	}

	private static int getScreenHeight() {
		return MainCanvas.SCREENHEIGHT;
	}

	/**
	 * Drains queue 4 until it is empty. Each message runs inside its own try, so one that fails to
	 * cast or handle is dropped and the loop goes on. Only audio events and text messages change
	 * state; other types raise layer-0 error alerts.
	 */
	private static void processGuiMessages() {
		while(0 < Hub.pendingCount(4)) {
			Message msg;
			try{
			switch((msg = Hub.pollMessage(4)).type) {
				case 1 :
					ItemHolder ar;
					ar = (ItemHolder)msg;
					showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an Audio Message - " + ar.id, 0);
					break;

				case 2 :
					AudioEvent ae;
					switch((ae = (AudioEvent)msg).kind) {
						case 1:
							page.handleCommand(ae.kind);
							break;

						// Before the reset, the overlay is released and alert mode is left.
						case 2:
							if(overlay != null) {
								overlay.playing = false;
								overlay.setFocused(true);
								overlay = null;
								alertShowing = false;
							}
							resetPage();
							page.handleCommand(ae.kind);
							break;

						case 3:
							if(alertShowing)
								goHome();
							ObjectQueues.clearAll();
							hideLoading();
							hideOptions();
							page.handleCommand(ae.kind);
							break;

						case 4:
							page.handleCommand(ae.kind);
							break;

						// When an alert is already showing, the return exits the whole method, so
						// any later messages wait in the queue for the next tick. Otherwise it
						// enters alert mode with a 1500 ms poll.
						case 5:
							hideLoading();
							hideDialog();
							hideOptions();
							if(alertShowing)
								return;
							setPollInterval(1500);
							interstitialShowing = false;
							alertShowing = true;
							if(overlay != null) {
								overlay.setFocused(false);
								overlay.refresh();
							}
							page.handleCommand(ae.kind);
							break;

						case 6:
							if(overlay != null)
								overlay.setRate(ae.value);
							page.handleCommand(ae.kind);
							break;

						case 7:
							instance.repaint();
							break;

						// Leaves alert mode completely and closes every overlay.
						case 8:
							instance.repaint();
							setPollInterval(80);
							resetPage();
							hideLoading();
							hideDialog();
							hideOptions();
							alertShowing = false;
							break;

						default:
							showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Audio Event - " + ae.kind, 0);
							break;
					}
					break;

				case 4 :
					Slot ds;
					ds = (Slot)msg;
					showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved a Data Message - " + ds.slotIndex, 0);
					break;

				case 5 :
					BaseTimedWidget bv;
					switch((bv = (BaseTimedWidget)msg).kind) {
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
							showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved a Content Element - " + bv.kind, 0);
							break;

						default:
							showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Content Event - " + bv.kind, 0);
							break;
					}
					break;

				case 6 :
					TextMessage tm1;
					// The text becomes the alert title, the label the message, and the position
					// the alert layer. For example, value 1 with position 0 shows an info alert as
					// long as alertLevel is at least 0.
					switch((tm1 = (TextMessage)msg).value) {
						case 1 :
							showInfoAlert(tm1.text, tm1.label, tm1.position);
							break;

						case 2 :
							showErrorAlert(tm1.text, tm1.label, tm1.position);
							break;

						case 3 :
							requestRepaint(true);
							break;

						case 4:
							// When the TKID status indicator exists, a Back command runs through
							// commandAction before the indicator is switched to its network state.
							hideLoading();
							if(null != page){
								StatusIndicator bx1 = (StatusIndicator)Widget.find("TKID");
								if(null != bx1)
								{
									dispatchCommand(backCommand, null);
									bx1.setNetwork();
								}
							}
							break;

						default :
							showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled GUI message - " + tm1.value, 0);
							break;
					}
					break;

				default :
					showErrorAlert("GUI MESSAGE", "GUI Message Queue recieved an unhandled Message - " + msg.type, 0);
					break;
			}
			} catch(Throwable t) {
			}
		}
	}

	/**
	 * Drains queue 5. Only content messages do any work: kind 2 sends timings to the overlay, kind
	 * 3 carries a video frame and kind 13 a page response.
	 */
	private static void processGuiDataMessages(){
		while(0 < Hub.pendingCount(5)) {
			Message msg;
			try {
				switch((msg = Hub.pollMessage(5)).type) {
					case 1 :
						ItemHolder ar;
						ar = (ItemHolder)msg;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Audio Message - " + ar.id, 0);
						break;

					case 2 :
						AudioEvent ae;
						ae = (AudioEvent)msg;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved an Audio Event - " + ae.kind, 0);
						break;

					case 4 :
						Slot ds;
						ds = (Slot)msg;
						showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Data Message - " + ds.slotIndex, 0);
						break;

					case 5 :
						BaseTimedWidget bv;
						switch((bv = (BaseTimedWidget)msg).kind) {
							case 1:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 12:
								showErrorAlert("GUI MESSAGE", "GUIDATA Message Queue recieved a Content Element - " + bv.kind, 0);
								break;

							case 2:
								PairTableRecord pt;
								pt = (PairTableRecord)bv;
								if(null != overlay)
									overlay.parseTimings(pt);
								break;

							case 3:
								CounterRecord cr;
								cr = (CounterRecord)bv;
								try {
									// The first frame after an interstitial starts is shown at
									// once and hides the loading screen. Later frames are queued
									// as an image, a request number and a base time, in the same
									// order paint reads them back.
									if(MainCanvas.awaitingInitialFrame) {
										MainCanvas.transitionImage = Image.createImage(BufferPool.getBuffer(cr.index).data, cr.dataOffset, cr.length);
										BufferPool.unlock(cr.index);
										MainCanvas.awaitingInitialFrame = false;
										MainCanvas.imageGood++;
										MainCanvas.imagesLoaded = true;
										hideLoading();
									}
									else{
										// Only decode further frames while enough memory is free
										if(Runtime.getRuntime().freeMemory() > 25000){
											Image frame;
											if ((frame = Image.createImage(BufferPool.getBuffer(cr.index).data, cr.dataOffset, cr.length)) != null) {
												ObjectQueues.addImage(frame);
												ObjectQueues.addInt(cr.requestNumber);
												ObjectQueues.addLong(cr.baseTime);
											}else{
												imageBad++;
											}
										}else{
											imageBad++;
										}
										BufferPool.unlock(cr.index);
									}
								}catch(Throwable e) {
									MainCanvas.imageBad++;
								}

								// Every frame message triggers a repaint, so playback advances
								// even between scheduled ticks.
								MainCanvas.instance.repaint();
								break;

							case 13:
								ContentMessage sr;
								sr = (ContentMessage)bv;
								int len;
								// The text length is start plus delta, or fallbackLength when that
								// sum is 0 or negative.
								if(0 >= (len = sr.start + sr.delta))
									len = sr.fallbackLength;
								int memHandle = sr.bufferIndex;
								String rq = sr.url.substring(0, sr.url.indexOf("?"));
								String cu = curURL.indexOf("?") > 0 ? curURL.substring(0, curURL.indexOf("?")) : curURL;
								boolean inBaseUrl = 0 < rq.indexOf(cu) || 0 < rq.indexOf(AppConfig.defaultPath);

								if(inBaseUrl) {
									StringCursor mu = new StringCursor(new String(BufferPool.getBuffer(memHandle).data, 0, len));
									applyPageResponse(mu, len, memHandle);
								}
								else {
									// A response for another URL is dropped. Clearing refreshing
									// lets the refresh countdown run again.
									refreshing = false;
								}
								break;

							default:
								break;
						}
						break;

					default :
						break;
				}
			} catch(Throwable t) {
			}
		}
	}

	/**
	 * Repaints while video is playing, while a redraw is pending, or while the loading screen
	 * animates.
	 */
	private static void repaintIfNeeded() {
		if(MainCanvas.transitionImage != null && MainCanvas.overlay != null) {
			MainCanvas.instance.repaint();
		}
		else if(MainCanvas.needsImmediateRedraw) {
			MainCanvas.instance.repaint();
		}
		else if(MainCanvas.loadingShowing) {
			MainCanvas.instance.repaint();
		}
	}

	public static void loadUrl(String url) {
	// Requests made while a load or parse is in progress are dropped.
	if(loadingPage || restartLoading) return;
		if(menuShowing) {
			menuShowing = false;
			hideOptions();
		}

		// Requesting the home page again only forces the next refresh
		if(url.equals(homeURL)) {
			// A zero countdown makes the next updateRefreshTimer call re-request the home page, as
			// long as sessionState is above 0.
			refreshTime = 0;
			return;
		}
		// restartLoading blocks duplicate calls and lets applyPageResponse accept the matching
		// response.
		restartLoading = true;
		showLoading();

		curURL = url;
		Slot ds;
		(ds = new Slot(6)).label = appendSession(curURL, 0);
		Hub.dispatch(3, ds);

		return;
	}

	/**
	 * Adds the session parameter and then urlAppend. For example, "/x" becomes "/x?s=3", "/x?"
	 * becomes "/x?s=3", and "/x?a=1" becomes "/x?a=1&s=3", each followed by urlAppend.
	 */
	private static String appendSession(String urlText, int appendIt){
		String ret = "";
		int i1 = -1;
		if((i1 = urlText.indexOf("?")) > 0) {
			if (0 < urlText.indexOf("?", i1+1))
				;
			else if((i1+1) == urlText.length())
				ret = urlText + "s=" + appendIt + urlAppend;
			else
				ret = urlText + "&s=" + appendIt + urlAppend;
		}
		else {
			ret = urlText + "?s=" + appendIt + urlAppend;
		}
		return ret;
	}

	/**
	 * Replaces the suffix with the version parameter when a version is known. It then builds the
	 * URL from homeURL with session 0.
	 */
	private static String buildStartUrl() {
		if (null != AppSettings.instance.appVersion)
			MainCanvas.setUrlSuffix("&v=" + AppSettings.instance.appVersion, true);
		return appendSession(homeURL, 0);
	}

	private static void setUrlSuffix(String append, boolean reset) {
		// Zeroing refreshTime makes the next tick refresh with the new suffix, as long as
		// sessionState is above 0.
		refreshTime = 0;
		if(reset)
		{
			MainCanvas.urlAppend = append;
		}
		else
		{
			MainCanvas.urlAppend = MainCanvas.urlAppend + append;
		}
	}

	private static void updateRefreshTimer() {
		// Counts down the refresh time each tick and re-requests the home page when it runs out
		if(loadingPage || restartLoading || menuShowing ||
			dialogShowing || refreshing) return;
		// Worked example: with the default 30000 ms interval and an 80 ms poll, the refresh fires
		// after about 375 ticks. refreshing then stays true until the response is parsed or
		// dropped, which holds the countdown still.
		refreshTime -= pollInterval;
		if(0 >= refreshTime && 0 < sessionState) {
			refreshing = true;
			Slot ds;
			(ds = new Slot(6)).label = appendSession(homeURL, sessionState);
			Hub.dispatch(3, ds);
			if(null != page) {
				StatusIndicator bx1 = (StatusIndicator)Widget.find("TKID");
				if(null != bx1)
					bx1.setLive();
			}
			refreshTime = reloadInterval;
		}
	}

	/**
	 * Compares by identity and clears at most one slot, checking the left slot first.
	 */
	public static void clearCommand(Command kommand)
	{
		if(leftCommand == kommand)
		{
			leftCommand = null;
		}
		else if(rightCommand == kommand)
		{
			rightCommand = null;
		}
	}
	/**
	 * Fills the first free slot. When both slots are taken, the command is ignored. With a page
	 * loaded, it writes the label into the SLID or SRID widget and flags redoSoftKeys so paint
	 * redraws that widget straight to the screen.
	 */
	public static void setSoftKey(Command command)
	{
		if(null == leftCommand)
		{
			leftCommand = command;
			if((null != page) && (null != Widget.find("SLID"))){
				Widget.find("SLID").onCommand("TX", command.getLabel());
				((RichLabel)Widget.find("SLIDTX")).setText(command.getLabel());
				redoSoftKeys = true;
			}
		}
		else if(null == rightCommand)
		{
			rightCommand = command;
			if((null != page) && (null != Widget.find("SRID")))
			{
				Widget.find("SRID").onCommand("TX", command.getLabel());
				((RichLabel)Widget.find("SRIDTX")).setText(command.getLabel());
				redoSoftKeys = true;
			}
		}
	}

	public static void dispatchCommand(Command kommand, Displayable d) {
	instance.commandAction(kommand, d);
	}
	/**
	 * Screen commands are told apart by label text, and Exit commands quit. Exceptions raised by
	 * any handler end the call silently.
	 */
	public final void commandAction(Command kommand, Displayable d) {
		if(null == page) return;
			int type;
		try {
			if(Command.SCREEN == (type = kommand.getCommandType())) {
				if (kommand.getLabel().equals("Back")) {
					if(shuttingDown) return;
					if(loadingPage) return;
					if(alertShowing) {
						restartSession();
						return;
					}
					restartLoading = false;
					hideDialog();
					hideLoading();
					hideOptions();
					// A Back pressed while a history load is still pending clears the pending
					// step's flag instead of stepping again.
					if(handlingBack) {
						handlingBack = false;
						return;
					}
					else if(handlingFwd) {
						handlingFwd = false;
						return;
					}
					goBack();
				} else if(kommand.getLabel().equals("Close")) {
					hideOptions();
				} else if(kommand.getLabel().equals("Delete")) {
					if(null != deleteItem)
						deleteItem.deleteChar();

				} else if(kommand.getLabel().equals("Forward")) {
					if(loadingPage) return;
					restartLoading = false;
					hideOptions();
					goForward();
				} else if(kommand.getLabel().equals("Upgrade")) {
					// With no shared text, launched stays true and the app quits. Otherwise it
					// quits only when platformRequest returns true, which under MIDP means the
					// suite must exit before the request can be handled.
					boolean launched = true;
					if(null != MarkupScreen.getSharedText())
						launched = ((MIDlet)NFLMidlet.appMIDlet).platformRequest(MarkupScreen.getSharedText());
					if(launched) {
						NFLMidlet.appMIDlet.quitApp();
					}
				} else if(kommand.getLabel().equals("Options")) {
					if(shuttingDown) return;
					if(menuShowing) return;
					if(loadingPage) return;
					restartLoading = false;
					hideLoading();
					showOptions();
				} else if(kommand.getLabel().equals("About")) {
					hideOptions();
					// The version shown is appVersion, or "0.1" when none is set, followed by a
					// dot and the result of validate().
					String s1 = "Carrierco Gridiron Hub\nCopyright 2006\n\nPowered by Streamco Labs\nVersion ";
					if(null != AppSettings.instance.appVersion)
						s1 = s1 + AppSettings.instance.appVersion;
					else
						s1 += "0.1";
					s1 += "." + AppSettings.instance.validate();
					showInfoAlert("Gridiron Hub", s1, 0);
				} else if(kommand.getLabel().equals("Done")) {
					// Without a platform URL, Done closes the menu, or else the dialog. With one,
					// it hands the URL to the platform and quits if required.
					if((null == platformURL) || platformURL.equals("")) {
						if(menuShowing) {
							hideOptions();
							return;
						}
						if(dialogShowing) {
							hideDialog();
						}
					}
					else {
						boolean launched = false;
						launched = ((MIDlet)NFLMidlet.appMIDlet).platformRequest(platformURL);
						if(launched) {
							NFLMidlet.appMIDlet.quitApp();
						}
					}
				}
			}
			else {
				if(Command.EXIT == type) {
					NFLMidlet.appMIDlet.quitApp();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pausing the scheduler freezes the page. A partial redraw is enough because paint draws the
	 * menu over a snapshot.
	 */
	private static void showOptions() {
		menuShowing = true;
		stopRendering();
		if(null != optionsDialog)
			optionsDialog.focusFirst();
		updateSoftKeyLabels();
		requestRepaint(false);
	}

	private static void hideOptions() {
		menuShowing = false;
		restartRendering();
		snapshot = null;
		updateSoftKeyLabels();
		requestRepaint(true);
	}

	/**
	 * Closes the menu and the loading screen first, because paint draws only one overlay, with the
	 * dialog taking priority.
	 */
	private static void showDialog() {
		if(menuShowing) {
			hideOptions();
		}
		if(loadingShowing) {
			hideLoading();
		}
		dialogShowing = true;
		stopRendering();
		if(null != dialog)
			dialog.focusFirst();
		requestRepaint(false);
	}

	private static void hideDialog() {
		dialogShowing = false;
		restartRendering();
		snapshot = null;
		requestRepaint(true);
	}

	public static void showLoading() {
		// An interstitial keeps its 250 ms poll. Otherwise loading polls at 125 ms so the LOAD
		// sprite animates.
		if(false == interstitialShowing)
			setPollInterval(125);
		stopRendering();
		SlidingSprite sliderLite = (SlidingSprite)Widget.find("LOAD");
		if(null != sliderLite)
			sliderLite.reset();
		loadingShowing = true;
		requestRepaint(true);
	}

	private static void hideLoading() {
		if(false == interstitialShowing)
			setPollInterval(80);
		restartRendering();
		loadingShowing = false;
		snapshot = null;
		requestRepaint(true);
	}

	private static int heldKey = 0;
	private static long keyHoldStart = 0;

	public static void simulateKeyPress(int kode) {
	instance.keyPressed(kode);
	}

	/**
	 * Keys go to the first active layer in this order: dialog, options menu, interstitial, loading
	 * screen, then the page. Keys are ignored while a load is pending. On the page, -6 and -8 run
	 * the left command, -7 the right command, and any other code goes to the page.
	 */
	public final void keyPressed(int kode) {
		System.gc();
		if(page == null) return;
		if(dialogShowing && null != dialog) {
			if (kode == -6 || kode == -8) {
				platformURL = "";
				hideDialog();
			}
			else{
				dialog.handleKey(kode);
			}
		}
		else if(menuShowing && null != optionsDialog) {
			if(false == optionsDialog.handleKey(kode))
			{
				menuShowing = false;
				hideOptions();
			}
		}
		else if(interstitialShowing){
			// Cancelling an interstitial releases the video and sends the same messages as goHome,
			// but without resetPage.
			if(kode == -6 || kode == -8){
				if(overlay != null){
					overlay.playing = false;
					overlay.setFocused(false);
					overlay = null;
				}
				Hub.dispatch(0, new IntEvent(0));
				Hub.dispatch(3, new Slot(2));
				if(loadingPage) return;
				restartLoading = false;
				interstitialShowing = false;
				hideLoading();
			}
		}
		else if(loadingShowing){
			// Cancelling the loading screen puts curURL back to homeURL. With restartLoading
			// cleared, applyPageResponse ignores a late response unless a refresh or the first
			// paint is still pending.
			if(kode == -6 || kode == -8){
				if(loadingPage) return;
				restartLoading = false;
				curURL = homeURL;
				hideLoading();
			}
		}
		else if(loadingPage || restartLoading) return;
		else {
			switch(kode)
			{
				case -8:
				case -6:
				{
					if(alertShowing) {
						restartSession();
					}
					else if(null != leftCommand)
					{
						commandAction(leftCommand, Display.getDisplay(NFLMidlet.appMIDlet).getCurrent());
					}
					break;
				}
				case -7:
				{
					// After restarting the session, the right command still runs.
					if(alertShowing)
						restartSession();
					if(null != rightCommand)
					{
						commandAction(rightCommand, Display.getDisplay(NFLMidlet.appMIDlet).getCurrent());
					}
					break;
				}
				default:
				{
					// Remember the first press so tick() can repeat a held key
					if(0 >= MainCanvas.keyHoldStart) {
						MainCanvas.heldKey = kode;
						MainCanvas.keyHoldStart = System.currentTimeMillis();
					}
					page.handleKey(kode);
				}
			}
		}
	}

	/**
	 * The held-key state is cleared only on the page path.
	 */
	public final void keyReleased(int kode) {
		if(dialogShowing && null != dialog) {
			dialog.handleKeyUp(kode);
		}
		else if(menuShowing && null != optionsDialog) {
			optionsDialog.handleKeyUp(kode);
		}
		else{
			try {
				MainCanvas.heldKey = 0;
				MainCanvas.keyHoldStart = 0;
				page.handleKeyUp(kode);
			} catch(Exception e){
			}
		}
	}

	/**
	 * Restores the previous page from the history, or loads its URL when it
	 * is not held in memory.
	 */
	private static void goBack() {
		System.gc();
	if(null != MainCanvas.page) {
		if(loadingPage || restartLoading) return;
	AttributeTable table;
	if(null != (table = (AttributeTable)Widget.find("BDID"))) {
		// When the previous page is held in memory, the current page is saved with its refresh
		// state, and the old body table, URL, title and timers are put back without a network
		// request.
		if(history.hasUndoContent()) {
			MediaEntry me = new MediaEntry(page.getTitle(), page.pageUrl, table);
			me.reloadInterval = reloadInterval;
			me.sessionState = sessionState;
			UpdateScheduler.pruneAll();
			page.detachDataBlock();

			MediaEntry old = history.undo(me);
			page.setDataBlock(old.bodyTable);
			homeURL = old.url;
			curURL = homeURL;
			page.pageUrl = homeURL;
			page.setTitle(old.title);
			sessionState = old.sessionState;
			reloadInterval = old.reloadInterval;
			refreshTime = reloadInterval;
			page.finishNav();
			requestRepaint(true);
			updateSoftKeyLabels();
		}else{
			String undoUrl;
			// Otherwise the previous URL is reloaded. handlingBack tells applyPageResponse to step
			// the history rather than push.
			if((undoUrl = history.peekUndoUrl()) != "") {
				handlingBack = true;
				loadUrl(undoUrl);
			}
		}
	}
	}
	System.gc();
	}

	/**
	 * Mirrors goBack, using the redo side of the history and handlingFwd.
	 */
	private static void goForward() {
		System.gc();
	if(null != MainCanvas.page) {
	if(loadingPage || restartLoading) return;
	AttributeTable table;
	if(null != (table = (AttributeTable)Widget.find("BDID"))) {
		if(history.hasRedoContent()) {
			MediaEntry me = new MediaEntry(page.getTitle(), page.pageUrl, table);
			me.reloadInterval = reloadInterval;
			me.sessionState = sessionState;
			UpdateScheduler.pruneAll();
			page.detachDataBlock();

			MediaEntry old = history.redo(me);
			page.setDataBlock(old.bodyTable);

			homeURL = old.url;
			curURL = homeURL;
			page.pageUrl = homeURL;
			page.setTitle(old.title);
			sessionState = old.sessionState;
			reloadInterval = old.reloadInterval;
			refreshTime = reloadInterval;
			page.finishNav();
			requestRepaint(true);
			updateSoftKeyLabels();
		}else{
			String redoUrl;
			if((redoUrl = history.peekRedoUrl()) != "") {
				handlingFwd = true;
				loadUrl(redoUrl);
			}
		}
	}
	}
	System.gc();
	}

	/**
	 * Greys out the back soft key and the forward option when the history
	 * has nothing to go back or forward to.
	 */
	private static void updateSoftKeyLabels() {
		// Each label is updated inside its own try, so a failure on the page label does not stop
		// the options label from updating.
		try
		{
			if(null != page)
			{
				RichLabel label = (RichLabel)Widget.find("SLIDTX");
				if(null != label)
				{
					label.clearFonts();
					if(history.canUndo())
					{
						label.onCommand("FNTNM", "BLACK");
					}
					else
					{
						label.onCommand("FNTNM", "DARKGY");
					}
					label.repaint(false);
				}
			}
		}
		catch(Exception e) {}
		try {
			if(null != optionsDialog)
			{
				RichLabel label = (RichLabel)Widget.find("OP1");
				if(null != label)
				{
					label.clearFonts();
					if(history.canRedo())
					{
						label.onCommand("FNTNM", "BLACK");
						label.onCommand("FNTNM", "WHITE");
						label.onCommand("F", "T");
					}
					else
					{
						label.onCommand("FNTNM", "DARKGY");
						label.onCommand("FNTNM", "DARKGY");
						label.setFocused(false);
						label.onCommand("F", "F");
					}
					label.repaint(false);
				}
			}
		}
		catch(Exception e) {}
	}

	/**
	 * Parses a page response held in a P element. Its child tags set session and refresh values,
	 * build the page and the three containers, and fill them with data and items. The previous
	 * page goes onto the history when a new body arrives. The finally block always clears
	 * loadingPage and refreshing.
	 */
	private static void applyPageResponse(StringCursor markUp, int matchLen, int matchIndex) {
		int phoneAlert = 0;
		System.gc();
		// Parsing works on a copy, so the caller's cursor is not moved.
		StringCursor source = markUp.copy();
		try {
			String token;
			int dataTable = 0, newoptions = 0, newdialog = 0, newloading = 0;
			StringCursor inner;
			// A response is applied only while a load, a history step, a refresh or the first
			// paint is pending. Returning here skips the start-URL load at the end.
			if(!restartLoading && !loadingPage && !refreshing && !mInAppPaint)
			{
				return;
			}
			loadingPage = true;
			restartLoading = false;
			// The loaded URL becomes the home URL unless a HOME tag replaces it.
			homeURL = curURL;
			MediaEntry me = null;
			// Keep the current page so it can be pushed onto the history
			if(null != page) {
				AttributeTable table;
				if(null != (table = (AttributeTable)Widget.find("BDID"))) {
					me = new MediaEntry(page.getTitle(), page.pageUrl, table);
					me.reloadInterval = reloadInterval;
					me.sessionState = sessionState;
					// A response without an SST tag leaves sessionState at 0, which turns off
					// auto-refresh for the new page.
					sessionState = 0;
				}
			}

			token = TagParser.readTagText(source);
			if(!token.equals("P")) {
				return;
			}
			source.assign(TagParser.readElement(source, token));
			while(null != (token = TagParser.readTagText(source))) {
				inner = TagParser.readElement(source, token);
				if(token.equals("SST")) {
					sessionState = Integer.parseInt(inner.remainingText());
				}
				else if(token.equals("SRT")) {
					// The value is in seconds. For example, "45" gives 45000 ms, and the countdown
					// restarts from it.
					reloadInterval = Integer.parseInt(inner.remainingText()) * 1000;
					refreshTime = reloadInterval;
				}
				else if(token.equals("RESET")) {
					if(null != page)
						MarkupScreen.clearCaches();
					UpdateScheduler.clear();
					dialog = null;
					optionsDialog = null;
					loadingDialog = null;
					page = null;
				}
				else if(token.equals("HOME")) {
					homeURL = inner.remainingText();
				}
				else if(token.equals("FAV")) {
					AppConfig.favoriteTeam = inner.remainingText();
				}
				else if(token.equals("PTX")) {
					AppConfig.extraParams = inner.remainingText();
				}
				else if(token.equals("PHVAL")) {
					AppConfig.maxRetries = Integer.parseInt(inner.remainingText());
					// Values 2 and 3 show the matching phone-number alert after parsing, unless a
					// start URL is loaded instead.
					if(AppConfig.maxRetries == 2 || AppConfig.maxRetries == 3) {
						phoneAlert = 1;
					}
				}
				else if(token.equals("PHS")) {
					// Clearing the three flags sends any PGD or PID that follows to the page.
					newoptions = 0;
					newdialog = 0;
					newloading = 0;
					page = new MarkupScreen(homeURL);
					page.label = "PAGEWIDGET";
					page.setSize(SCREENWIDTH, SCREENHEIGHT);
					page.parseSelf(inner);
				}
				else if(token.equals("PBS")) {
					if(null != page)
					{
					newoptions = 0;
					newdialog = 0;
					newloading = 0;
					// The history changes only when a previous page was captured and this is not a
					// refresh. A history step discards the returned entry's body, because a fresh
					// body is being parsed in its place.
					if((null != me) && !refreshing) {
						UpdateScheduler.pruneAll();
						if(handlingBack) {
							handlingBack = false;
							MediaEntry old = history.undo(me);
							old.clearBodyTable();
						}
						else if(handlingFwd) {
							handlingFwd = false;
							MediaEntry old = history.redo(me);
							old.clearBodyTable();
						}
						else {
							history.push(me);
						}
						urlAppend = "";
					}
					page.detachDataBlock();
					page.parseIntoScene(inner);
					// Marks that a body was parsed, so navigation is completed after the loop.
					dataTable = 1;

					page.pageUrl = homeURL;
					}
				}
				else if(token.equals("PDS")) {
					optionsDialog = new ItemContainer(homeURL);
					optionsDialog.label = "DIALOGWIDGET";
					optionsDialog.setSize(SCREENWIDTH, SCREENHEIGHT);
					optionsDialog.parseSelf(inner);
					// Each container tag sets its own flag and clears the others, so the PGD and
					// PID that follow go to the container built most recently. For example, PAS
					// then PGD fills the dialog, while PHS then PGD fills the page.
					newoptions = 1;
					newdialog = 0;
					newloading = 0;
					optionsDialog.pageUrl = homeURL;
				}
				else if(token.equals("PAS")) {
					dialog = new ItemContainer(homeURL);
					dialog.label = "DIALOGWIDGET";
					dialog.setSize(SCREENWIDTH, SCREENHEIGHT);
					dialog.parseSelf(inner);
					newdialog = 1;
					newoptions = 0;
					newloading = 0;
					dialog.pageUrl = homeURL;
				}
				else if(token.equals("PLS")) {
					loadingDialog = new ItemContainer(homeURL);
					loadingDialog.label = "DIALOGWIDGET";
					loadingDialog.setSize(SCREENWIDTH, SCREENHEIGHT);
					loadingDialog.parseSelf(inner);
					newloading = 1;
					newdialog = 0;
					newoptions = 0;
					loadingDialog.pageUrl = homeURL;
				}
				else if(token.equals("PGD")) {
					if((newdialog != 0) && (null != dialog)) {
						dialog.applyItemData(inner);
					}
					else if((newloading != 0) && (null != loadingDialog)) {
						loadingDialog.applyItemData(inner);
					}
					else if((newoptions != 0) && (null != optionsDialog)) {
						optionsDialog.applyItemData(inner);
					}
					else {
						if(null != page)
							page.applyItemData(inner);
					}
				}
				else if(token.equals("PID")) {
					if((newdialog != 0) && (null != dialog)) {
						// The response length and buffer index are passed on with the items.
						dialog.loadItems(inner, matchLen, matchIndex);
					}
					else if((newloading != 0) && (null != loadingDialog)) {
						loadingDialog.loadItems(inner, matchLen, matchIndex);
					}
					else if((newoptions != 0) && (null != optionsDialog)) {
						optionsDialog.loadItems(inner, matchLen, matchIndex);
					}
					else {
						if(null != page)
							page.loadItems(inner, matchLen, matchIndex);
					}
				}
			}

			if(0 != dataTable) {
				// The first body switches navigation on and ends splash mode. Later bodies
				// complete navigation, or just repaint the scene when navigation is off.
				if(MainCanvas.mInAppPaint) {
					if(null != page)
					{
						page.toggleNav();
						MainCanvas.mInAppPaint = false;
					}
				}
				else{
					if(null != page) {
						if(page.isNavEnabled())
						{
							page.finishNav();
						}
						else
						{
							page.repaintScene();
						}
					}
				}
			}
		}
		catch(Exception e) {
		}
		finally {
			// Soft keys and the loading screen are updated only once splash mode has ended.
			if(!MainCanvas.mInAppPaint) {
				updateSoftKeyLabels();
				hideLoading();
			}
			refreshing = false;
			loadingPage = false;
			if(null != page) {
				StatusIndicator bx1 = (StatusIndicator)Widget.find("TKID");
				if(null != bx1)
					bx1.restoreState();
			}
		}

		System.gc();
		// After the first response, the start URL is loaded once, with the back buffer cleared
		// first.
		if((null != startURL) && (startURL.length() > 0)) {
			MainCanvas.needsClear = true;
			loadUrl(startURL);
			startURL = null;
		}
		else if(phoneAlert != 0) {
			MainCanvas.needsClear = true;
			if(AppConfig.maxRetries == 2)
				showInfoAlert("SMS Phone Number", "The phone number you entered to recieve SMS messages was invalid.  Please visit our Alerts page and re-enter your phone number.", 0);
			else if(AppConfig.maxRetries == 3)
				showInfoAlert("SMS Phone Number", "The SMS message sent to verify your phone number has not been returned.  Please check your SMS messages and verify your phone number.", 0);
		}
	}

	/**
	 * Shown only when layer is at most alertLevel. Without a dialog container, a system alert with
	 * no timeout replaces the canvas. Otherwise the TITLE and MSG widgets are filled and the
	 * dialog is opened.
	 */
	private static void showErrorAlert(String title, String message, int layer) {
		if(alertLevel >= layer) {
			if (null == dialog) {
				Alert alert = new Alert(title, message, null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(NFLMidlet.appMIDlet).setCurrent(alert);
			}
			else {
				RichLabel bow = (RichLabel)Widget.find("TITLE");
				if(null != bow)
					bow.setText(title);
				TextPage text2 = (TextPage)Widget.find("MSG");
				if(null != text2)
					text2.setText(message);
				showDialog();
			}
		}
	}

	/**
	 * Same path as showErrorAlert, but uses an info alert.
	 */
	private static void showInfoAlert(String title, String message, int layer) {
		if(alertLevel >= layer) {
			if (null == dialog) {
				Alert alert = new Alert(title, message, null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(NFLMidlet.appMIDlet).setCurrent(alert);
			}
			else {
				RichLabel bow = (RichLabel)Widget.find("TITLE");
				if(null != bow)
					bow.setText(title);
				TextPage text2 = (TextPage)Widget.find("MSG");
				if(null != text2)
					text2.setText(message);
				showDialog();
			}
		}
	}

	/**
	 * Fills the dialog widgets and opens the dialog, without closing the menu or loading screen
	 * first as showDialog does.
	 */
	public static void showMessage(String title, String message) {
		RichLabel bow = (RichLabel)Widget.find("TITLE");
		if(null != bow) {
			bow.setText(title);
		}
		TextPage text2 = (TextPage)Widget.find("MSG");
		if(null != text2) {
			text2.setText(message);
		}
		dialogShowing = true;
		stopRendering();
		if(null != dialog)
			dialog.focusFirst();
		requestRepaint(false);
	}

	public final void paint(Graphics g) {
		if(MainCanvas.mInAppPaint) {
			// Only the splash screen is drawn until the first page is ready
			if(true == MainCanvas.splash) {
				// The splash is drawn once, and the splash image is released after drawing.
				MainCanvas.splash = false;
				g.setColor(0);
				g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
				if(null != NFLMidlet.imgSplash)
					g.drawImage(NFLMidlet.imgSplash, SCREENWIDTH / 2, SCREENHEIGHT / 2, Graphics.HCENTER|Graphics.VCENTER);
				NFLMidlet.imgSplash = null;
			}
			return;
		}
		else {
			MainCanvas.mInAppPaint = true;
		}
		// Soft-key widgets are drawn straight onto the screen, outside the back buffer.
		if(redoSoftKeys)
		{
			Widget.find("SLID").paint(g);
			Widget.find("SRID").paint(g);
			redoSoftKeys = false;
		}
		// In alert mode the overlay and dialog draw straight onto the screen. Otherwise everything
		// goes through the back buffer.
		if(!alertShowing) {
			Graphics bg1 = backBuffer.getGraphics();
			boolean refreshed = true;
			if(MainCanvas.needsClear) {
				bg1.setColor(0);
				bg1.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
				MainCanvas.needsClear = false;
			}
			// Overlays are drawn on top of a snapshot of the page underneath
			if(dialogShowing && null != dialog) {
				// The first paint copies the page into snapshot and draws the overlay on top.
				// Later paints restore the snapshot first, so the overlay is redrawn over an
				// unchanged page.
				if(null == snapshot) {
					snapshot = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
					Graphics tg;
					(tg = snapshot.getGraphics()).drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				else {
					bg1.drawImage(snapshot, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				dialog.paintTree(bg1, true);
			}
			else if(loadingShowing && null != loadingDialog) {
				if(null == snapshot) {
					snapshot = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
					Graphics tg;
					(tg = snapshot.getGraphics()).drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				else {
					bg1.drawImage(snapshot, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				loadingDialog.paintTree(bg1, true);
			}
			else if(menuShowing && null != optionsDialog) {
				if(null == snapshot) {
					snapshot = Image.createImage(SCREENWIDTH, SCREENHEIGHT);
					Graphics tg;
					(tg = snapshot.getGraphics()).drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				else {
					bg1.drawImage(snapshot, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				optionsDialog.paintTree(bg1, MainCanvas.needsFullRedraw);
			}
			else {
				if(null != page) {
					try {
						// A false result means nothing changed, and the screen copy is skipped.
						refreshed = page.paintTree(bg1, MainCanvas.needsFullRedraw);
					}
					catch(Throwable t) {
						System.out.println("456 " + t.toString());
					}
				}
			}
			if(refreshed)
				g.drawImage(backBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
	    }
	else {
	  if(null!=overlay){
		  overlay.paint(g);
	  }
	  if(dialogShowing && null != dialog) {
		 dialog.paint(g);
	  }
	}

	// Upper bound in ms on the wait before the next frame check.
	long cadence = 1500;
	// Frames play only while an overlay exists and a first frame has been shown.
	if(MainCanvas.transitionImage != null && MainCanvas.overlay != null) {
		long currentTime = System.currentTimeMillis();
		try {
		  // Skip queued frames until one matches the target node and is due
		  while(!MainCanvas.awaitingInitialFrame && !MainCanvas.imagesLoaded && 0 < MainCanvas.animationTimestamp && ObjectQueues.peekLong() < (MainCanvas.animationStart + (currentTime-MainCanvas.animationTimestamp)) + 300) {
			  // The playback time is animationStart plus the time since setAnimationSync. For
			  // example, start 10000 synced at 50000, with now at 50400, gives 10400, so queued
			  // frames stamped below 10700 are considered.
			  MainCanvas.pendingImage = ObjectQueues.pollImage();
			  ObjectQueues.pollLong();
			  MainCanvas.frameRequest = ObjectQueues.pollInt();
			  if(MainCanvas.frameRequest != MainCanvas.audioRequest) {
				  MainCanvas.imageBad++;
				  continue;
			  }
			  if(ObjectQueues.peekLong() >= MainCanvas.animationStart + (currentTime - MainCanvas.animationTimestamp)) {
				  MainCanvas.imageGood++;
				  break;
			  }
			  MainCanvas.imageBad++;
		  }
		  if(null != MainCanvas.pendingImage) {
			  MainCanvas.imagesLoaded = true;
			  MainCanvas.transitionImage = MainCanvas.pendingImage;
		  }
		}
		catch(Exception e) {
			MainCanvas.transitionImage = null;
		}
		MainCanvas.pendingImage = null;
		if(MainCanvas.loadingShowing) {
			hideLoading();
		}
		if(MainCanvas.dialogShowing) {
				hideDialog();
			}
		if(MainCanvas.transitionImage != null && MainCanvas.imagesLoaded) {
			g.drawImage(MainCanvas.transitionImage, getScreenWidth() / 2, getScreenHeight() / 2, Graphics.HCENTER|Graphics.VCENTER);
				MainCanvas.tickCnt++;
			}
		// nt is how long until the next queued frame is due on the playback clock.
		long nt = ObjectQueues.peekLong() - (MainCanvas.animationStart + (currentTime - MainCanvas.animationTimestamp));
		// Wait until the next queued frame is due, at most 1500 ms
		long freq;
		// Worked example: nt of 900 gives 600, nt of 2000 is capped at 1500 and gives 1200, nt of
		// 200 stays 200, and a negative nt gives 1.
		if((freq = cadence < nt ? cadence : nt) > 300) freq -= 300;
		if(freq < 0) freq = 1;
		UpdateScheduler.setDelay((int)freq);
		if(MainCanvas.alertShowing) {
			MainCanvas.imagesLoaded = false;
		}

	}
		// While ItemContainer.spinning is set, the menu state is forced on and a full redraw is
		// requested.
		if(ItemContainer.spinning) {
			menuShowing = true;
			MainCanvas.requestRepaint(true);
		}

		// All redraw requests are served, and paint is open for the next call.
		MainCanvas.needsImmediateRedraw = false;
		MainCanvas.needsFullRedraw = false;
		MainCanvas.mInAppPaint = false;
		}

	public static MarkupScreen getPage() {
		return page;
	}

	/**
	 * shuttingDown makes Back and Options ignored while the dialog is shown.
	 */
	public static void beginShutdown() {
		needsClear = true;
		shuttingDown = true;
		showDialog();
	}

	public static boolean isShuttingDown() {
		return shuttingDown;
	}

	public static void setPlatformURL(String url) {
		platformURL = url;
	}

	/**
	 * Ties media time start to the current wall-clock time for paint's frame timing. Only queued
	 * frames whose request number equals request are shown.
	 */
	public static void setAnimationSync(long start, int request) {
		animationStart = start;
		audioRequest = request;
		animationTimestamp = System.currentTimeMillis();
	}

		/**
		 * transitionImage is the frame on screen, and pendingImage is a frame taken from the queue
		 * during paint.
		 */
		public static Image transitionImage = null;
		public static Image pendingImage = null;
		public static long animationStart = -1;						/* time in ms */
		public static long animationTimestamp = 0;					/* time in ms */

		/**
		 * imageGood and imageBad count frames shown and dropped. frameRequest is the request
		 * number of the frame most recently taken from the queue.
		 */
		public static int imageGood = 0;
		public static int imageBad = 0;
		public static int frameRequest = 0;
    	public static int audioRequest = 0;
	}
