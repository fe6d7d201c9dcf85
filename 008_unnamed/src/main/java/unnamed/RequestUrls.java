package unnamed;

import java.io.IOException;

public final class RequestUrls
{
	public static String getRtsUrl(String playlist) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "getrts"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "TSKPL" + "=" + playlist
		      );
	}

	public static String getStreamUrl(String url) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "geturl"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "XID" + "=" + UrlParams.escape(StringCodec.encryptFixed(url))
		      );
	}

	public static String getLogCountsUrl(String countsString) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "logcounts"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "COUNTS" + "=" + countsString
		      );
	}

	public static String getPurchaseUrl(String mediaid) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchase"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		      );
	}

	public static String getPurchaseUrlWithFilespace(String mediaid, long filesize) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchase"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		       + "&" + "FILESPACE" + "=" + filesize
		      );
	}

	public static String getPurchaseDoneUrl(String mediaid, String path) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "purchasedone"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "MEDIAID" + "=" + mediaid
		       + "&" + "XID" + "=" + UrlParams.escape(StringCodec.encryptFixed(path))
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
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "register2"
		       + "&" + "ESN" + "=" + UrlParams.escape(StringCodec.encryptFixed(esn))
		       + "&" + "MDN" + "=" + UrlParams.escape(StringCodec.encryptFixed(mdn))
		       + "&" + "NAI" + "=" + UrlParams.escape(StringCodec.encryptFixed(nai))
		       + "&" + "VERSION" + "=" + version
		       + "&" + "MODEL" + "=" + UrlParams.escape(unescapedModel)
		       + (unescapedRegKey != null ? unescapedRegKey : "")
		      );
	}

	public static String getSearchUrl(String tokStr) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "search"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "CATALOG" + "=" + tokStr
		      );
	}

	public static String getSyncCompleteUrl() throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "sync_service.cgi" + "?"
		       + "ACTION" + "=" + "SyncComplete"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		      );
	}

	public static String getSyncRequestUrl(String kztracklistXml, boolean isRestore) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "sync_service.cgi" + "?"
		       + "ACTION" + "=" + "SyncRequest"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + (isRestore ? "&RESTORE=1" : "")
		       + "&" + "XML" + "=" + kztracklistXml
		      );
	}

	public static String getVersionCheckUrl(String model, int version) throws IOException
	{
		return(Strings.locale.getBaseUrl()
		       + "request_service.cgi" + "?"
		       + "ACTION" + "=" + "vercheck2"
		       + "&" + "CUID" + "=" + UrlParams.escape(StringCodec.encryptFixed(AppProperties.get("CUID")))
		       + "&" + "MODEL" + "=" + UrlParams.escape(model)
		       + "&" + "VERSION" + "=" + version
		      );
	}
}
