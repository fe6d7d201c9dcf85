/*
 * Holds one track's metadata and builds the index lists and playback URLs the player works from. A
 * Song is built either by reading tag headers from a file path or from bytes that serialize wrote.
 * Both constructors compute the file name, its hash, the protected flag and the two display
 * strings the same way. The static helpers return index lists sorted by title, with protected
 * songs grouped first and the list rotated to a start position, or turn indices into "Playback:"
 * URLs of escaped, semicolon-separated paths. getSongsFromPlaybackUrl goes the other way,
 * resolving each path through JukeBox's song cache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

public final class Song
{
	private static final String  AUDIO_EXTENSIONS[] = { ".mp3", ".mp4", ".m4a", ".aac" };

	public final int             trackNumber;
	/**
	 * Position in a play list, or -1 when the song is not indexed. serialize does not write it.
	 */
	public int                   playIndex = -1;
	public final String          path;
	public final String          fileName;
	public final int             nameHash;
	public String                mediaId;
	public final String          artist;
	public final String          title;
	public final String          album;
	public final String          genres[];
	/**
	 * True only for a .kzi file whose artist or title is known. Protected songs are left out of
	 * file paths and playback URLs.
	 */
	public final boolean         isProtected;
	public final String          tagText;
	public final String          titleArtist;
	public final String          displayName;

	public Song(String path)
	{
		this.path = path;
		GenreTable id3 = null;
		FileConnection fconn = null;
		InputStream istrm = null;
		KozHeader sr = null;
		try {
			// GenreTable and then KozHeader read from the same stream, so the second starts where
			// the first stopped. Any failure is swallowed and leaves the objects not yet built as
			// null.
			fconn = FileUtil.openFileConnection(this.path);
			istrm = fconn.openInputStream();
			id3 = new GenreTable(istrm);
			sr = new KozHeader(istrm);
		}
		catch (Exception ex) {
		}
		finally {
			// Closing is attempted even when opening failed. A null stream or connection only
			// raises an exception, which is ignored.
			try { istrm.close(); } catch (Exception ex2) { }
			try { fconn.close(); } catch (Exception ex2) { }
		}

		String decodedTagText = null;
		try {
			// The tag text is the decryptKtid result re-encrypted with encryptFixed. If either
			// step throws, tagText becomes the empty string.
			String s = GCrypt.decryptKtid(id3, sr);
			decodedTagText = GCrypt.encryptFixed(s);
		}
		catch (Exception ex) {
		}
		this.trackNumber = 0;
		this.mediaId = "";
		this.tagText = (decodedTagText != null ? decodedTagText : "");
		
		// Tag data wins when present. Otherwise, audio files other than .mp3 (.mp4, .m4a, .aac)
		// fall back to the MPEG-4 header reader, and all other files get empty strings and no
		// genres.
		if (id3 != null) {
			this.artist = id3.getArtist("");
			this.title  = id3.getTitle("");
			this.album  = id3.getAlbum("");
			this.genres = id3.getGenres(new String[0]);
		}
		else if (isAudioFile(this.path) && !StringUtil.endsWith(this.path, ".mp3")) {
			// Get the song name and artist using info in the headers for MPEG-4 files.
			Mpeg4Reader mpeg4 = new Mpeg4Reader(this.path);
			this.title     = (mpeg4.m_title != null ? mpeg4.m_title : "");
			this.artist    = (mpeg4.m_artist != null ? mpeg4.m_artist : "");
			this.album     = (mpeg4.m_album != null ? mpeg4.m_album : "");
			this.genres    = (mpeg4.m_genres != null ? mpeg4.m_genres : new String[0]);
		}
		else {
			this.artist = "";
			this.title  = "";
			this.album  = "";
			this.genres = new String[0];
		}
		
		this.fileName = FileUtil.getFileName(this.path);
		this.nameHash = nameHash(this.fileName, 0);
		// Both display strings fall back to the file name only when artist and title are both
		// empty. With only the title "Song" known, they read "Song-" and "Song - ".
		this.isProtected = ((this.artist.length() > 0 || this.title.length() > 0) && isKziFile(this.fileName));
		this.titleArtist = (this.artist.length() > 0 || this.title.length() > 0 ?
		                    (this.title + "-" + this.artist) : this.fileName);
		this.displayName = (this.artist.length() > 0 || this.title.length() > 0 ?
		                    (this.title + " - " + this.artist) : this.fileName);
	}

	public Song(int playIndex, byte data[]) throws IOException
	{
		DataInputStream dis;
		// Fields are read in exactly the order serialize writes them. Changing one method without
		// the other garbles every stored song.
		dis = new DataInputStream(new ByteArrayInputStream(data));
		this.playIndex  = playIndex;
		this.trackNumber = dis.readInt();
		this.mediaId    = dis.readUTF();
		this.tagText    = dis.readUTF();
		this.artist     = dis.readUTF();
		this.title      = dis.readUTF();
		this.album      = dis.readUTF();
		// The genre count comes first, followed by that many UTF strings.
		this.genres     = new String[dis.readInt()];
		for (int i = 0; i < this.genres.length; i++)
			this.genres[i] = dis.readUTF();
		this.path       = dis.readUTF();
		this.fileName   = FileUtil.getFileName(this.path);
		this.nameHash   = nameHash(this.fileName, 0);
		this.isProtected = ((this.artist.length() > 0 || this.title.length() > 0) && isKziFile(this.fileName));
		this.titleArtist = (this.artist.length() > 0 || this.title.length() > 0 ?
		                    (this.title + "-" + this.artist) : this.fileName);
		this.displayName = (this.artist.length() > 0 || this.title.length() > 0 ?
		                    (this.title + " - " + this.artist) : this.fileName);
	}

	/**
	 * Hashes s from its last character back to start, folding ASCII A-Z to lower case, as h =
	 * 16807 * h + c with int overflow wrapping. For "Ab" from 0: 'b' gives 98, then 16807 * 98 +
	 * 97 = 1647183, the same hash as "ab" or "AB".
	 */
	public static int nameHash(String s, int start)
	{
		final int MULT = 16807;
		int h = 0;
		for (int i = s.length() - 1; i >= start; i--) {
			int c = s.charAt(i);
			if ('A' <= c && c <= 'Z') {
				c += 32;
			}
			h = MULT * h + c;
		}
		return h;
	}

	public final boolean isIndexed() { return (playIndex != -1); }

	public static boolean isKziFile(String name) { return StringUtil.endsWith(name, ".kzi"); }
	public static boolean isKozFile(String name) { return StringUtil.endsWith(name, ".koz"); }
	public static String withKziExtension(String name) { return name + ".kzi"; }
	public static String withKozExtension(String name) { return name + ".koz"; }

	public static boolean isAudioFile(String name)
	{
		for (int i = 0; i < AUDIO_EXTENSIONS.length; i++)
			if (StringUtil.endsWith(name, AUDIO_EXTENSIONS[i]))
				return true;
		return false;
	}

	public static boolean isEncodedFile(String name)
	{
		return (isKozFile(name) || isAudioFile(name));
	}

	// -----------------------------------------------------

	public static Song[] getSongsFromPlaybackUrl(String url) throws Exception
	{
		// Any url that does not start with "Playback" yields null.
		if (url == null || !url.startsWith("Playback")) {
			/**@debug*/System.out.println("Song.getSongsFromPlaybackUrl returning null.  url = " + url);
			return null;
		}

		Vector songs = new Vector();
		String prefix = UrlParams.getPrefix(url);
		String params[] = UrlParams.getParams(prefix, url, -1);
		// Each parameter is looked up in the song cache, and misses are skipped. If nothing is
		// found, the method returns null rather than an empty array.
		for (int i = 0; i < params.length; i++) {
			Song song = JukeBox.m_this.m_songCache.getSong(params[i]);
			if (song != null)
				songs.addElement(song);
		}
		Song[] songarray = new Song[songs.size()];
		songs.copyInto(songarray);
		return (songarray.length > 0 ? songarray : null);
	}

	public static String buildPlaybackUrl(int startIndex, Song songArray[]) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Playback:");
		// Paths are taken in rotated order. For 3 songs and startIndex 1 the URL lists songs 1, 2,
		// 0, with ';' between them and none after the last.
		for (int i = 0; i < songArray.length - 1; i++) {
			sb.append(UrlParams.escape(songArray[(i + startIndex) % songArray.length].path));
			sb.append(";");
		}
		sb.append(UrlParams.escape(songArray[(songArray.length - 1 + startIndex) % songArray.length].path));
		return sb.toString();
	}

	public static int[] getSongIndicesByArtist(int startIndex, String theArtist, Song songArray[])
	{
		// Find out how many songs there are for the given artist.

		int count = 0;
		// A song with an empty artist matches when the requested artist is the unknown label;
		// otherwise names match ignoring case. The counting and filling loops use the same test,
		// so the array sizes agree.
		for (int i = 0; i < songArray.length; i++)
			if ((songArray[i].artist.length() == 0 && theArtist.equalsIgnoreCase(Strings.instance.getUnknownLabel()))
			    || songArray[i].artist.equalsIgnoreCase(theArtist))
				count++;

		// Find the indices for this artist, and create a list of the names
		// in the same order.

		int indices[] = new int[count];
		String titles[] = new String[indices.length];
		int j = 0;
		for (int i = 0; i < songArray.length; i++)
			if ((songArray[i].artist.length() == 0 && theArtist.equalsIgnoreCase(Strings.instance.getUnknownLabel()))
			    || songArray[i].artist.equalsIgnoreCase(theArtist))
				indices[j++] = i;
		// Titles are the sort keys, with the file name used where the title is empty.
		for (int i = 0; i < titles.length; i++)
			titles[i] = (songArray[indices[i]].title.length() > 0 ? songArray[indices[i]].title : songArray[indices[i]].fileName);

		// Get the alphabetical order for these songs, and fill the indxOut array.

		int sortOrder[] = StringUtil.sortIndices(titles);
		int indxOut[] = new int[sortOrder.length];
		int unprot = 0;
		int prot = 0;
		// prot first counts the protected songs, which gives the slot where unprotected songs
		// begin. Then, in title order, protected songs fill from 0 and unprotected ones from that
		// slot. With titles C (protected), A and B (protected), the result is B, C, A.
		for (int i = 0; i < indices.length; i++) {
			if (songArray[indices[i]].isProtected)
				prot++;
		}
		for (int i = 0; i < indxOut.length; i++) {
			int indx = indices[sortOrder[i]];
			if (songArray[indx].isProtected)
				indxOut[unprot++] = indx;
			else
				indxOut[prot++] = indx;
		}

		int next = 0;
		int retVal[] = new int[indxOut.length];
		// Rotates the list so it begins at startIndex and wraps the earlier entries to the end;
		// with startIndex 2 of 5 the order is 2, 3, 4, 0, 1.
		for (int i = startIndex; i < retVal.length; i++)
			retVal[next++] = indxOut[i];
		for (int i = 0; i < startIndex; i++)
			retVal[next++] = indxOut[i];
		return retVal;
	}

	public static int[] getSongIndicesByGenre(int startIndex, String theCategory, Song songArray[])
	{
		// Find out how many songs there are for the given genre.

		int count = 0;
		// A song matches once for each genre entry equal to the category ignoring case, so a
		// repeated genre lists the song more than once. Songs with no genres match only the
		// unknown label.
		for (int i = 0; i < songArray.length; i++) {
			if (songArray[i].genres.length == 0 && theCategory.equalsIgnoreCase(Strings.instance.getUnknownLabel()))
				count++;
			else {
				for (int j = 0; j < songArray[i].genres.length; j++)
					if (songArray[i].genres[j].equalsIgnoreCase(theCategory))
						count++;
			}
		}

		// Find the indices for this genre, and create a list of the names
		// in the same order.

		int indices[] = new int[count];
		String titles[] = new String[indices.length];
		int j = 0;
		for (int i = 0; i < songArray.length; i++) {
			if (songArray[i].genres.length == 0 && theCategory.equalsIgnoreCase(Strings.instance.getUnknownLabel()))
				indices[j++] = i;
			else {
				for (int k = 0; k < songArray[i].genres.length; k++)
					if (songArray[i].genres[k].equalsIgnoreCase(theCategory))
						indices[j++] = i;
			}
		}
		// Genre lists sort on displayName ("title - artist", or the file name), while artist lists
		// sort on title.
		for (int i = 0; i < titles.length; i++)
			titles[i] = songArray[indices[i]].displayName;

		// Get the alphabetical order for these songs, and fill the indxOut array.

		int sortOrder[] = StringUtil.sortIndices(titles);
		int indxOut[] = new int[sortOrder.length];
		int unprot = 0;
		int prot = 0;
		for (int i = 0; i < indices.length; i++) {
			if (songArray[indices[i]].isProtected)
				prot++;
		}
		for (int i = 0; i < indxOut.length; i++) {
			int indx = indices[sortOrder[i]];
			if (songArray[indx].isProtected)
				indxOut[unprot++] = indx;
			else
				indxOut[prot++] = indx;
		}

		int next = 0;
		int retVal[] = new int[indxOut.length];
		for (int i = startIndex; i < retVal.length; i++)
			retVal[next++] = indxOut[i];
		for (int i = 0; i < startIndex; i++)
			retVal[next++] = indxOut[i];
		return retVal;
	}

	/**
	 * Collects the paths of the unprotected songs at the given indices, keeping index order.
	 */
	public static String[] getFilePaths(int indices[], Song songArray[])
	{
		Vector v = new Vector();
		for (int i = 0; i < indices.length; i++)
			if (!songArray[indices[i]].isProtected)
				v.addElement(songArray[indices[i]].path);
		String a[] = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	public static int[] filterUnprotected(int allIndices[], Song songArray[])
	{
		// Two passes: the first sizes the array and the second fills it in the same order.
		int count = 0;
		for (int i = 0; i < allIndices.length; i++)
			if (!songArray[allIndices[i]].isProtected)
				count++;
		int retVal[] = new int[count];
		int j = 0;
		for (int i = 0; i < allIndices.length; i++)
			if (!songArray[allIndices[i]].isProtected)
				retVal[j++] = allIndices[i];
		return retVal;
	}

	public static String buildPlaybackUrlForIndices(int indices[], Song songArray[])
		throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Playback:");
		// Only unprotected, indexed songs are written, and each one before the final index is
		// followed by ';'.
		for (int i = 0; i < indices.length - 1; i++)
			if (!songArray[indices[i]].isProtected && songArray[indices[i]].isIndexed()) {
				sb.append(UrlParams.escape(songArray[indices[i]].path));
				sb.append(";");
			}

		if (!songArray[indices[indices.length - 1]].isProtected && songArray[indices[indices.length - 1]].isIndexed())
			sb.append(UrlParams.escape(songArray[indices[indices.length - 1]].path));

		return sb.toString();
	}

	/**
	 * Writes every persistent field except playIndex. The byte-array constructor recomputes the
	 * derived fields.
	 */
	public final byte[] serialize() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		dos.writeInt(this.trackNumber);
		dos.writeUTF(this.mediaId);
		dos.writeUTF(this.tagText);
		dos.writeUTF(this.artist);
		dos.writeUTF(this.title);
		dos.writeUTF(this.album);
		dos.writeInt(this.genres.length);
		for (int i = 0; i < this.genres.length; i++)
			dos.writeUTF(this.genres[i]);
		dos.writeUTF(this.path);
		return bytes.toByteArray();
	}
}
