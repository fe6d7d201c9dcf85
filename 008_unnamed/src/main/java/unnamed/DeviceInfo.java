/*
 * Registers the application with its server at startup and provides device-identification helpers
 * used across the program. The constructor shows this screen and runs startup() on the calling
 * thread. startup() compares the handset identity, jar size, version and server preamble with the
 * values saved in VariableCache. If any differs, or the CUID or SSKP is missing, it clears the
 * saved registration, saves the new values and sends a register request. It then follows a launch
 * URI from the platform, or opens the HOME catalog; setRequestHeaders() later reads the same
 * stored values to tag each HTTP request.
 */
package unnamed;

import com.sprintpcs.util.Muglet;

import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class DeviceInfo extends ScreenBase {
    /**
     * The label is read during static initialisation, so Strings.instance must already be set when
     * this class is first loaded.
     */
    private final static Command backCommand = new Command(Strings.instance.getBackLabel(), Command.BACK, 0);
    /**
     * The thread that built the screen, which is the thread running startup(); the Back command
     * interrupts and joins it.
     */
    private final Thread registrationThread;
    /**
     * Zero means no timer is pending; otherwise this is the time in milliseconds after which
     * paint() refreshes the screen once.
     */
    private long homeDeadline = 0;
    /**
     * Cached background, rebuilt by paint() whenever it is missing or no longer matches the canvas
     * size.
     */
    private Image backgroundImage = null;
    /**
     * Static, so once storeSubscriptionSettings() has finished successfully, every later call
     * returns at once for as long as the class stays loaded.
     */
    private static boolean cacheLoaded = false;
    /**
     * Eight t/f flags set by startup(), in this order: MDN, NAI, ESN, jar size, CUID missing, SSKP
     * missing, MIDlet version, server preamble. For example, when only the version changed the
     * value is "fffffftf".
     */
    public static String registrationReason="";

    /**
     * Registration runs synchronously inside the constructor, so any exception from startup(),
     * including a rethrown IOException, reaches the caller.
     */
    public DeviceInfo(String reason) throws Exception {
    	System.out.println("Registration " + reason);
        registrationThread = Thread.currentThread();

        // The Back command and listener are installed before startup() runs, and the screen is
        // made current first, so the user sees this screen and can go back during the network
        // calls.
        super.menu.addCommand(backCommand, null);
        setCommandListener(this);
        JukeBox.m_this.setCurrentDisplayable(this);
        startup(reason);
    }

    /**
     * Packs the major and minor parts of MIDlet-Version into one int. For example, "2.1.5" gives
     * major 2 and minor "1.5", trimmed to "1", so the result is 2<<16|1 = 131073. A version with
     * no dot makes the first substring call throw.
     */
    private static int getAppVersion() throws Exception
    {
        String appVersion = ((MIDlet)JukeBox.m_this).getAppProperty("MIDlet-Version");
        int major = Integer.parseInt(appVersion.substring(0, appVersion.indexOf(".")));
        String minorVersion = appVersion.substring(appVersion.indexOf(".")+1);
        if (minorVersion.indexOf(".") != -1)
        {
            minorVersion = minorVersion.substring(0, minorVersion.indexOf("."));
        }
        int minor = Integer.parseInt(minorVersion);
        return(major << 16 | minor);
    }

    public void pauseApplication() {
    }

    /**
     * Every command flashes the lights; only the Back command does anything more.
     */
    public void commandAction(final Command c, Displayable d) {
        System.out.println("Registration.commandAction "+c.getLabel());
        try {
            JukeBox.flashLights();

            if( c == backCommand ) {
                // Stop the registration thread if it's still running
                registrationThread.interrupt();
                try {
                    // Waits for the registration thread to end before navigating back. An
                    // exception from join() is ignored, so backUrl() still runs.
                    registrationThread.join();
                } catch (Exception ignore) {}
                JukeBox.m_this.backUrl();
            }
        } catch (Exception e) {
            // Any failure is passed to handleException, tagged with the command label.
            JukeBox.m_this.handleException(e, "Registration.commandAction "+c.getLabel());
        }
    }

    public void paint( Graphics g ) {
        // Refresh the screen once the display timer set in startup() has expired.
        if (homeDeadline != 0 && homeDeadline < System.currentTimeMillis()) {
            homeDeadline = 0;
            super.menu.refresh();
        }
        // The previous image is handed to fitImage together with the background loaded for the
        // current width, so a size change rebuilds the image on the next paint.
        if (backgroundImage == null || getWidth() != backgroundImage.getWidth() || getHeight() != backgroundImage.getHeight()) {
            backgroundImage = ScreenBase.fitImage(backgroundImage, ScreenBase.loadImage(Strings.instance.getSplashImage(getWidth())), getWidth(), getHeight());
        }
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void keyRepeated( int keyCode ) {
        // Repeats are handled exactly like single presses.
        keyPressed(keyCode);
    }

    public void keyPressed( int keyCode ) {
        JukeBox.flashLights();
    }

    /**
     * Fetches the version-check catalog, using the model agent and packed version, and stores the
     * subscription fields. The work runs to completion at most once per class load.
     */
    public static void storeSubscriptionSettings() throws Exception
    {
        if (cacheLoaded) {
            return;
        }

        PListManager subscriptionInfo = new PListManager(RequestUrls.getVersionCheckUrl(getDeviceModelAgent(), getAppVersion()));
        String updateUrl = subscriptionInfo.getUpdateUrl();
        if (updateUrl != null) {
            String urlPreamble = (updateUrl.startsWith("http://") || updateUrl.startsWith("https://")) ? "" : "http://";
            throw new PListException(null, Strings.instance.getErrorMessage(urlPreamble + updateUrl));
        }

        // Each field is stored only when the catalog supplies it; an absent field leaves any
        // previously stored value unchanged.
        String subtr = subscriptionInfo.getSubtr();
        if (subtr != null) {
            VariableCache.setVariable("SUBTR", subtr);
        }

        String subwarn = subscriptionInfo.getSubWarn();
        if (subwarn != null) {
            VariableCache.setVariable("SUBWARN", subwarn);
        }

        String subwarnint = subscriptionInfo.getSubWarnInt();
        if (subwarnint != null) {
            VariableCache.setVariable("SUBWARNINT", subwarnint);
        }

        String playlistxids = subscriptionInfo.getPlaylistXidsSoftKey();
        if (playlistxids != null) {
            VariableCache.setVariable("PLAYLISTXIDSOFTKEY", playlistxids);
        }
    	
		JukeBox.m_this.m_songCache.reload();
        // Set last, so an exception at any earlier step leaves the flag false.
        cacheLoaded = true;
    }

    /**
     * One-character form used to build registrationReason.
     */
    private static String boolToFlag(boolean b) {
    	if (b) {
    		return "t";
    	} else {
    		return "f";
    	}
    }

    /**
     * With the platform extensions present, the protected property is returned and the supplied
     * value is ignored; otherwise the supplied value is the result.
     */
    private static String getPropertyOrDefault(String key, String value) {
        if (isSprintExtensionsAvailable())
            return com.sprintpcs.util.System.getProtectedProperty(key);
        else
            return value;
    }
    
    private static String getDefaultMdn() {
    	return getPropertyOrDefault("sprint.user.mdn", "5555550100");
    }
    
    private static String getDefaultNai() {
    	return getPropertyOrDefault("sprint.user.nai", "examplevendor002");
    }
    
    private static String getDefaultEsn() {
    	return getPropertyOrDefault("sprint.device.esn", "0123456789");
    }
    
    private void startup( String reason ) throws Exception {
    	System.out.println("Registration.startup2");
        
    	// jarSize and appVersion are built with ""+, so a missing property becomes the string
    	// "null" rather than null; the equals() calls below therefore cannot fail on them.
    	String mdn = getDefaultMdn();
        String nai = getDefaultNai();
        String esn = getDefaultEsn();
        String jarSize = ""+((MIDlet)JukeBox.m_this).getAppProperty("MIDlet-Jar-Size");
        String appVersion = ""+((MIDlet)JukeBox.m_this).getAppProperty("MIDlet-Version");

        // Each test calls equals() on the fresh value, so a stored null simply counts as a change
        // and triggers re-registration.
        if (!mdn.equals(VariableCache.getVariable("MDN")) ||
            !nai.equals(VariableCache.getVariable("NAI")) ||
            !esn.equals(VariableCache.getVariable("ESN")) ||
            !jarSize.equals(VariableCache.getVariable("JARSIZE")) ||
            VariableCache.getVariable("CUID") == null || VariableCache.getVariable("SSKP") == null || 
            !appVersion.equals(VariableCache.getVariable("MIDLETVERSION")) ||
            !Strings.instance.getServerPreamble().equals(VariableCache.getVariable("SERVER_PREAMBLE"))) {
            try {
                //try to register - register again if identity params change
                System.out.println("Application Not Registered - starting Registration");
                
                // Built before clearCache(), because after clearing, every check would
                // report a change.
                registrationReason = "" +
                	boolToFlag(!mdn.equals(VariableCache.getVariable("MDN"))) +
                	boolToFlag(!nai.equals(VariableCache.getVariable("NAI"))) +
                	boolToFlag(!esn.equals(VariableCache.getVariable("ESN"))) +
                	boolToFlag(!jarSize.equals(VariableCache.getVariable("JARSIZE"))) +
                	boolToFlag(VariableCache.getVariable("CUID") == null) +
                	boolToFlag(VariableCache.getVariable("SSKP") == null) +
                	boolToFlag(!appVersion.equals(VariableCache.getVariable("MIDLETVERSION"))) +
                	boolToFlag(!Strings.instance.getServerPreamble().equals(VariableCache.getVariable("SERVER_PREAMBLE")));
                
                // The old registration and both caches are cleared before the new identity is
                // saved.
                VariableCache.clearCache();
                JukeBox.m_this.m_urlFileCache.clear();
                JukeBox.m_this.m_songCache.clear();

                // The identity is saved before the request, but CUID and SSKP are not. If the
                // request never completes, CUID stays null and the next startup registers again.
                VariableCache.setVariable("MDN", mdn);
                VariableCache.setVariable("NAI", nai);
                VariableCache.setVariable("ESN", esn);
                VariableCache.setVariable("JARSIZE", jarSize);
                VariableCache.setVariable("MIDLETVERSION", appVersion);
                VariableCache.setVariable("SERVER_PREAMBLE", Strings.instance.getServerPreamble());

                // Without a network, a message catalog is shown and startup ends without the
                // launch URI or HOME catalog.
                if (!RobustHttpInputStream.isNetworkAvailable()) {
                    new Navigator(null, Catalog.parse(Strings.instance.getNoNetworkMessage()));
                    return;
                }

                // Register our device and our first login.
                PListManager registrationInfo = new PListManager(RequestUrls.getRegisterUrl(esn, mdn, nai, getAppVersion(), getDeviceModelAgent(), reason));

                // The identity is read again after the response. If it no longer matches the
                // values sent, the response is discarded and nothing more is stored.
                if (!mdn.equals(getDefaultMdn()) || !nai.equals(getDefaultNai()) || !esn.equals(getDefaultEsn())) {
                    // the ESN,NAI, or MDN changed between the time our registration request was sent and the response was received.
                    new Navigator(null, Catalog.parse(Strings.instance.getMessage("MDN, NAI, or ESN changed")));
                    return;
                }

                // An update URL shows an error screen instead of finishing registration, so CUID
                // and SSKP remain unset for a retry on the next launch.
                String updateUrl = registrationInfo.getUpdateUrl();
                if (updateUrl != null) {
                    String urlPreamble = (updateUrl.startsWith("http://") || updateUrl.startsWith("https://")) ? "" : "http://";
                    new Navigator(null, Catalog.parse(Strings.instance.getErrorMessage(urlPreamble + updateUrl)));
                    return;
                }

                // Each value is stored as returned by GCrypt.decryptFixed; when the response lacks
                // the field, it remains unset.
                if (registrationInfo.getCuid() != null) {
                    VariableCache.setVariable("CUID", GCrypt.decryptFixed(registrationInfo.getCuid()));
                }

                if (registrationInfo.getSskp() != null) {
                    VariableCache.setVariable("SSKP", GCrypt.decryptFixed(registrationInfo.getSskp()));
                }

                // A response carrying catalogs shows the first one and skips the launch URI and
                // HOME steps. "0:HOME" is pushed first so that going back returns home.
                if (registrationInfo.songs.length > 0) {
                    System.out.println("startup2() returned a Catalog"+registrationInfo.songs[0]);
                    JukeBox.m_this.pushUrl("0:HOME");
                    new Navigator(null, registrationInfo.songs[0]);
                    return;
                }
            } catch( IOException e ) {
            	// Registration failed: clear the stored registration and rethrow.
            	System.out.println("Registration.startup2 "+e.toString()+" trying to register");
                // Clearing here also drops the identity saved above, so the next startup treats
                // the device as unregistered.
                VariableCache.clearCache();
                throw e;
            }                
        }
        // Runs on every startup, whether or not registration was needed.
        if (handleMugletUrl()) {
            return;
        }

        if (!RobustHttpInputStream.isNetworkAvailable()) {
            new Navigator(null, Catalog.parse(Strings.instance.getNoNetworkHomeMessage()));
            return;
        }
        // paint() refreshes the screen once this 15-second display timer expires.
        homeDeadline = System.currentTimeMillis() + 15000;
        // The navigator URL is "0:" followed by the catalog name.
        Catalog homeCatalog = PListManager.getCatalog("HOME");
        new Navigator("0:" + homeCatalog.name, homeCatalog);
    }

    /**
     * Returns true only when it has navigated somewhere. The launch URI is read only when the
     * platform extensions are available.
     */
    private static boolean handleMugletUrl() throws Exception
    {
        Muglet muglet = isSprintExtensionsAvailable() ? Muglet.getMuglet() : null;
        if (muglet != null && muglet.getURI() != null) {
            String mugletUrl = UrlParams.unescape(muglet.getURI());

            // A URI containing "externalkey" anywhere pushes the main menu and then the playlist
            // editor, then plays the all-music playlist, so Back goes through the editor and then
            // the menu.
            if (mugletUrl.indexOf("externalkey") != -1) {
                String extPlaylistPath = UrlParams.escape(Playlist.allMyMusicPath);
                JukeBox.m_this.pushUrl("0:MM;line=0");
                JukeBox.m_this.pushUrl("PlaylistEditor:"+extPlaylistPath+";line=0;tab=0");
                JukeBox.m_this.gotoUrl(null, "PlayPlaylist:" + extPlaylistPath);
                return true;
            }

            int startIndex = mugletUrl.indexOf("URL=");
            if (startIndex != -1) {
                JukeBox.m_this.gotoUrl(null, mugletUrl.substring(startIndex + "URL=".length()));
                return true;
            }
        }
        return false;
    }

    /**
     * For example, model "M1" gives "j2me-M1"; a missing model or the emulator gives plain "j2me".
     */
    private static String getDeviceModelAgent()
    {
        String model = System.getProperty("sprint.device.model");
        return (model == null || "wtk-emulator".equals(model)) ? "j2me" : ("j2me-" + model);
    }

    public static void setRequestHeaders( HttpConnection httpConnection ) throws IOException {
        // The CUID header is sent only once registration has stored a CUID. The MDN header is
        // always set, from the value startup() saves before its register request.
        if (VariableCache.getVariable("CUID") != null) {
            httpConnection.setRequestProperty("X-Chaoticom-CUID", GCrypt.encryptFixed(VariableCache.getVariable("CUID")));
        }
        httpConnection.setRequestProperty("X-Chaoticom-UUID", GCrypt.encryptFixed(VariableCache.getVariable("MDN")));
        httpConnection.setRequestProperty("User-Agent", "MusicPlayer/2.1/Profile/MIDP-2.0 Configuration/CLDC-1.0 [" + getDeviceModelAgent() + "] (ExampleVendor[profile:AES,APIV2.1-Sprint])");
        httpConnection.setRequestProperty("X-Chaoticom-MEDIA", "song/32k.v1.apl.koz,preview/32k.v1.apl,image/jpg");
    }
    
    public static boolean isIntentPlatform()
    {
    	// TextEntry uses this check to choose between keypad multi-tap and direct character key
    	// codes.
    	return isIntentJtePlatform();
    }

    public static boolean isIntentJtePlatform()
    {
        // Exact case-insensitive match on the microedition.platform property.
        return System.getProperty("microedition.platform").equalsIgnoreCase("intent JTE");
    }

    public static boolean isJbedPlatform() {
        return System.getProperty("microedition.platform").equalsIgnoreCase("Jbed-FastDAC");
    }

    public static boolean isMm5600() {
        // Each model check compares the model property case-insensitively with its short and
        // prefixed names; a missing property makes every such check false.
        String deviceModel = System.getProperty("sprint.device.model");
        return "MM-5600".equalsIgnoreCase(deviceModel) || "SCP-5600".equalsIgnoreCase(deviceModel);
    }

    public static boolean isMm9000() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "MM-9000".equalsIgnoreCase(deviceModel) || "SCP-9000".equalsIgnoreCase(deviceModel);
    }

    public static boolean isA940() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "A940".equalsIgnoreCase(deviceModel) || "SPH-A940".equalsIgnoreCase(deviceModel);
    }

    public static boolean isA920() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "A920".equalsIgnoreCase(deviceModel) || "SPH-A920".equalsIgnoreCase(deviceModel) || "PLS-A920".equalsIgnoreCase(deviceModel);
    }

    public static boolean isA900() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "A900".equalsIgnoreCase(deviceModel) || "SPH-A900".equalsIgnoreCase(deviceModel);
    }

    public static boolean isA960() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "A960".equalsIgnoreCase(deviceModel) || "SPH-A960".equalsIgnoreCase(deviceModel);
    }

    public static boolean isMm7500() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "MM-7500".equalsIgnoreCase(deviceModel) || "SCP-7500".equalsIgnoreCase(deviceModel);
    }

    public static boolean isLx550() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "LX550".equalsIgnoreCase(deviceModel);
    }

    public static boolean isA900p() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "A900P".equalsIgnoreCase(deviceModel) || "SPH-A900P".equalsIgnoreCase(deviceModel);
    }

    public static boolean isMm8400() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "MM-8400".equalsIgnoreCase(deviceModel) || "SCP-8400".equalsIgnoreCase(deviceModel);
    }

    public static boolean isM250() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "M250".equalsIgnoreCase(deviceModel) || "SPH-M250".equalsIgnoreCase(deviceModel);
    }

    public static boolean isM500() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "M500".equalsIgnoreCase(deviceModel) || "SPH-M500".equalsIgnoreCase(deviceModel);
    }

    private static boolean isSlvL7c() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "SLV-L7c".equalsIgnoreCase(deviceModel);
    }

    private static boolean isK1m() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "K1m".equalsIgnoreCase(deviceModel) || "KRZ-K1m".equalsIgnoreCase(deviceModel);
    }

    private static boolean isV3m() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "V3m".equalsIgnoreCase(deviceModel);
    }

    public static boolean isM1() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "M1".equalsIgnoreCase(deviceModel);
    }

    public static boolean isM610() {
        String deviceModel = System.getProperty("sprint.device.model");
        return "M610".equalsIgnoreCase(deviceModel) || "SPH-M610".equalsIgnoreCase(deviceModel);
    }

    /**
     * True for any listed model regardless of the extension property. For other models, it is true
     * when the extension version starts with "2.", except for the two excluded models. For
     * example, "2.3" on an unlisted model gives true, and "2.3" on an isMm5600() model gives
     * false.
     */
    public static boolean isSprintExtensionsAvailable() {
        String extensionVersion = System.getProperty("sprint.extensions.version");
        return (!isMm5600() && !isM610() && extensionVersion != null && extensionVersion.startsWith("2.")) ||
             isMm9000() || isA940() || isA920() || isA900() || isMm7500() || isA960() || isLx550() || isA900p() || isMm8400() || isM250() || isM500() || isSlvL7c() || isK1m() || isV3m() || isM1();
    }
}
