/*
 * Builds the GET query URLs for the server's request and sync scripts. Every method starts from
 * the base URL in Strings.instance, picks request_service.cgi or sync_service.cgi, and adds an
 * ACTION value and then its own parameters. All but the register URL add a CUID read from
 * VariableCache, encrypted with GCrypt.encryptFixed and then URL-escaped. The methods keep no
 * state of their own, and each can throw IOException from those helpers.
 */
package unnamed;

import java.io.IOException;

public final class RequestUrls
{
	public static String getRtsUrl(String playlist) throws IOException
	{
		// For playlist "abc" the result is base + "request_service.cgi?ACTION=getrts&CUID=" +
		// escaped cipher + "&TSKPL=abc". The playlist is appended as given, with no escaping here.
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "getrts"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "TSKPL" + "=" + playlist
		      );
	}

	public static String getStreamUrl(String url) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "geturl"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "XID" + "=" + UrlParams.escape(GCrypt.encryptFixed(url))
		      );
	}

	public static String getLogCountsUrl(String countsString) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "logcounts"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "COUNTS" + "=" + countsString
		      );
	}

	public static String getPurchaseUrl(String mediaid) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchase"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		      );
	}

	public static String getPurchaseUrlWithFilespace(String mediaid, long filesize) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchase"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		       + "&" + "FILESPACE" + "=" + filesize
		      );
	}

	public static String getPurchaseDoneUrl(String mediaid, String path) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchasedone"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		       + "&" + "XID" + "=" + UrlParams.escape(GCrypt.encryptFixed(path))
		      );
	}

	public static String getRegisterUrl(
		String esn,
		String mdn,
		String nai,
		int version,
		String unescapedModel,
		String unescapedRegKey) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "register2"
		       + "&" + "ESN" + "=" + UrlParams.escape(GCrypt.encryptFixed(esn))
		       + "&" + "MDN" + "=" + UrlParams.escape(GCrypt.encryptFixed(mdn))
		       + "&" + "NAI" + "=" + UrlParams.escape(GCrypt.encryptFixed(nai))
		       + "&" + "VERSION" + "=" + version
		       + "&" + "MODEL" + "=" + UrlParams.escape(unescapedModel)
		       + (unescapedRegKey != null ? unescapedRegKey : "")
		      );
	}

	public static String getSearchUrl(String tokStr) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "search"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "CATALOG" + "=" + tokStr
		      );
	}

	public static String getSyncCompleteUrl() throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "sync_service.cgi" + "?"
		       + "ACTION" + "=" + "SyncComplete"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		      );
	}

	public static String getSyncRequestUrl(String kztracklistXml, boolean isRestore) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "sync_service.cgi" + "?"
		       + "ACTION" + "=" + "SyncRequest"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + (isRestore ? "&RESTORE=1" : "")
		       + "&" + "XML" + "=" + kztracklistXml
		      );
	}

	public static String getVersionCheckUrl(String model, int version) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "vercheck2"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "MODEL" + "=" + UrlParams.escape(model)
		       + "&" + "VERSION" + "=" + version
		      );
	}

	public static String getSubtractUrl(String tags) throws IOException
	{
		return(Strings.instance.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "subtract"
		       + "&" + "CUID" + "=" + UrlParams.escape(GCrypt.encryptFixed(VariableCache.getVariable("CUID")))
		       + "&" + "XIDS" + "=" + tags
		      );
	}
}
