/*
 * Streams an HTTP resource and resumes it on its own after a read error. The constructor checks
 * isNetworkAvailable and calls open, which issues a GET (with a Range header when position is past
 * zero) and records the total length. Both read methods advance position and mirror the bytes to
 * copyStream when it is set. On a non-interrupt IOException they call close and then open again,
 * so the download continues from where it stopped. The reopened response must report the same
 * total length as the first one, or the read fails.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RobustHttpInputStream extends InputStream
{
	private final String url;
	private HttpConnection connection;
	private InputStream inputstream;
	public OutputStream copyStream;
	/**
	 * Full resource size: the content length of the first response plus the offset it started at.
	 * It is set once and then used to check each reopen.
	 */
	public int totalLength;
	/**
	 * Absolute offset of the next byte to read. It becomes the Range start on every reopen.
	 */
	public int position;

	public RobustHttpInputStream(String url, int startOffset) throws Exception
	{
		System.out.println("RobustHttpInputStream " + url + " offset=" + startOffset);
		if (!isNetworkAvailable())
			throw new PListException(null, Strings.instance.networkUnavailableMessage());
		this.url = url;
		this.position = startOffset;
		try {
			System.currentTimeMillis();
			open();
		}
		catch (IOException ex) {
			// Releases whatever open managed to create before the failure, then passes the error
			// on.
			close();
			throw ex;
		}
	}

	// Called from the constructor to open the Connection and
	// InputStream, and get the content-length.  Also called
	// from read() and read(,,) if there is a network error.

	private void open() throws Exception
	{
		StateReset.reset();
		connection = (HttpConnection)Connector.open(url, Connector.READ);
		StateReset.reset();
		connection.setRequestMethod(HttpConnection.GET);
		DeviceInfo.setRequestHeaders(connection);
		if (position > 0)
			connection.setRequestProperty("Range", "bytes=" + Integer.toString(position) + "-");

		int responseCode = connection.getResponseCode();
		// A 302 that carries a Location header becomes a PListException built from the redirect
		// target.
		if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
			String s = connection.getHeaderField("Location");
			if (s != null)
				throw new PListException(null, Strings.instance.redirectMessage(s));
		}
		StateReset.reset();
		// A resumed request must answer 206 Partial Content and a fresh one 200 OK. Any other
		// code, including a 302 without Location, is an error.
		if (position > 0? responseCode != HttpConnection.HTTP_PARTIAL :
		                  responseCode != HttpConnection.HTTP_OK) {
			throw new PListException(null, Strings.instance.httpErrorMessage("HTTP responseCode=" + responseCode));
		}

		this.inputstream = connection.openInputStream();
		StateReset.reset();
		int len = (int)connection.getLength();
		// Example: a download starts at 0 and the server reports 1000 bytes. After 400 bytes the
		// stream reopens, the server reports 600, and 600 + 400 matches the stored 1000.
		len += position;
		if (totalLength == 0) {
			totalLength = len;
		}
		else {
			if (len != totalLength) {
				throw new IOException("RobustHttpInputStream.open restart length error: m_length=" + totalLength + " len=" + len);
			}
		}
	}

	public final int read() throws IOException
	{
		for (;;) {
			try {
				StateReset.reset();
				int n = inputstream.read();
				if (n != -1) {
					position++;
					if (copyStream != null)
						copyStream.write(n);
				}
				return n;
			}
			catch (InterruptedException ex) {
				throw new InterruptedIOException(ex.toString());
			}
			catch (InterruptedIOException ex) {
				throw ex;
			}
			catch (IOException ex) {
				// Any other IOException drops the connection and reopens it at position, and the
				// loop retries the read. If reopening fails, the read throws an IOException
				// carrying that failure's text.
				close();
				try {
					open();
				}
				catch (Exception ex2) {
					throw new IOException("RobustHttpInputStream.read() " + ex2.toString());
				}
			}
		}
	}

	public final int read(byte b[], int off, int len) throws IOException
	{
		for (;;) {
			try {
				StateReset.reset();
				int n = inputstream.read(b, off, len);
				if (n != -1) {
					// n can be less than len, so only the bytes actually read are counted and
					// copied.
					position += n;
					if (copyStream != null)
						copyStream.write(b, off, n);
				}
				return n;
			}
			catch (InterruptedException ex) {
				throw new InterruptedIOException(ex.toString());
			}
			catch (InterruptedIOException ex) {
				throw ex;
			}
			catch (IOException ex) {
				close();
				try {
					open();
				}
				catch (Exception ex2) {
					throw new IOException("RobustHttpInputStream.read(...) " + ex2.toString());
				}
			}
		}
	}

	public final void close() throws IOException
	{
		if (inputstream != null) {
			// Close errors are ignored and both fields are nulled. This lets close run twice and
			// lets open start afresh.
			try { inputstream.close(); } catch (Exception ex) { }
			inputstream = null;
		}
		if (connection != null) {
			try { connection.close(); } catch (Exception ex) { }
			connection = null;
		}
	}

	public final int getPercentComplete()
	{
		// Integer percentage, truncated; for example, 250 of 1000 bytes gives 25.
		return(position * 100 / totalLength);
	}

	public static boolean isNetworkAvailable()
	{
		// A NetworkAvailable application property overrides every other check. "true" or "t" in
		// any case means available, and any other value means unavailable.
		String s = JukeBox.m_this.getAppProperty("NetworkAvailable");
		if (s != null) {
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t"))
				return true;
			return false;
		}
		// Without that property, a device-extension network state of UNKNOWN or ROAMING counts as
		// unavailable. In every other case, including when the extensions are absent, the network
		// is taken as available.
		if (DeviceInfo.isSprintExtensionsAvailable()) {
			s = com.sprintpcs.util.System.getSystemState("sprint.device.network");
			if ("UNKNOWN".equalsIgnoreCase(s) || "ROAMING".equalsIgnoreCase(s))
				return false;
		}
		return true;
	}
}
