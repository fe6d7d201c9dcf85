/*
 * Keeps song and playlist entries in a sync.del file under FileUtil.rootPath, one entry per line
 * prefixed song= or playlist=. The constructor loads the file into two arrays. Each add method
 * appends to its array and then rewrites the whole file through save, and the get methods join the
 * entries into one string.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

public final class SyncList
{
    private final String syncPath;
    private String[] songs;
    private String[] playlists;

    public SyncList() throws Exception
    {
        this.syncPath = new StringBuffer().append(FileUtil.rootPath).append("sync.del").toString();
        // createFile is called on the path before the file is opened here for reading and later by
        // save for writing.
        FileUtil.createFile(this.syncPath);
        final StringBuffer buffer = new StringBuffer();
        final Vector lines = new Vector();
        FileConnection fc = null;
        try
        {
            fc = FileUtil.openFileConnection(this.syncPath);
            InputStream is = null;
            InputStreamReader reader = null;
            try
            {
                is = fc.openInputStream();
                // Decoded as UTF-8, the encoding save writes.
                reader = new InputStreamReader(is, "UTF-8");
                final char[] tmp = new char[1024];
                int read;
                while ((read = reader.read(tmp, 0, tmp.length)) != -1)
                {
                    for (int i = 0; i < read; ++i)
                    {
                        // Lines end at a newline and carriage returns are dropped, so CRLF files
                        // read the same; a final line without a newline is still kept, but only if
                        // it is non-empty.
                        if (tmp[i] != '\r')
                        {
                            if (tmp[i] == '\n')
                            {
                                lines.addElement(buffer.toString());
                                buffer.setLength(0);
                            }
                            else
                            {
                                buffer.append(tmp[i]);
                            }
                        }
                    }
                }
                if (buffer.length() != 0)
                {
                    lines.addElement(buffer.toString());
                }
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {
                }
                try
                {
                    if (is != null)
                    {
                        is.close();
                    }
                }
                catch (Exception ex2)
                {
                }
            }
        }
        finally
        {
        	if (fc != null)
        	{
	            try
	            {
	                fc.close();
	            }
	            catch (Exception ex3)
	            {
	            }
        	}
        }
        final Vector _songs = new Vector();
        final Vector _playlists = new Vector();
        // Lines with neither prefix are ignored; the rest of a line after its prefix, which may be
        // empty, becomes the entry, and duplicates are kept.
        for (int j = 0; j < lines.size(); ++j)
        {
            final String line = (String) lines.elementAt(j);
            if (line.startsWith("song="))
            {
                _songs.addElement(line.substring("song=".length()));
            }
            if (line.startsWith("playlist="))
            {
                _playlists.addElement(line.substring("playlist=".length()));
            }
        }
        this.songs = new String[_songs.size()];
        _songs.copyInto(this.songs);
        this.playlists = new String[_playlists.size()];
        _playlists.copyInto(this.playlists);
    }

    public final void addSong(final String song) throws Exception
    {
        // Builds an array one longer with the new song last, without checking for duplicates; the
        // array is replaced before save runs, so a failing save leaves memory and file out of
        // step.
        final Vector v = new Vector();
        for (int i = 0; i < this.songs.length; ++i)
        {
            v.addElement(this.songs[i]);
        }
        this.songs = new String[v.size() + 1];
        for (int i = 0; i < v.size(); ++i)
        {
            this.songs[i] = (String) v.elementAt(i);
        }
        this.songs[v.size()] = song;
        this.save();
    }

    public final void addPlaylist(final String playlist) throws Exception
    {
        final Vector v = new Vector();
        for (int i = 0; i < this.playlists.length; ++i)
        {
            v.addElement(this.playlists[i]);
        }
        this.playlists = new String[v.size() + 1];
        for (int i = 0; i < v.size(); ++i)
        {
            this.playlists[i] = (String) v.elementAt(i);
        }
        this.playlists[v.size()] = playlist;
        this.save();
    }

    /**
     * Entries are joined with no separator, e.g. songs a and b give ab; an empty list gives an
     * empty string.
     */
    public final String getSongs()
    {
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < this.songs.length; ++i)
        {
            result.append(this.songs[i]);
        }
        return result.toString();
    }

    public final String getPlaylists()
    {
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < this.playlists.length; ++i)
        {
            result.append(this.playlists[i]);
        }
        return result.toString();
    }

    /**
     * Only the file is removed; the arrays in memory keep their entries.
     */
    public final void deleteFile() throws Exception
    {
        FileUtil.deleteFile(this.syncPath);
    }

    private void save() throws Exception
    {
        FileConnection fc = null;
        OutputStream os = null;
        try
        {
            fc = FileUtil.openFileConnection(this.syncPath);
            // Truncating first leaves the file holding exactly the current arrays, songs before
            // playlists, each line ended by byte 10, a newline.
            fc.truncate(0L);
            os = fc.openOutputStream();
            for (int i = 0; i < this.songs.length; ++i)
            {
                os.write("song=".getBytes("UTF-8"));
                os.write(this.songs[i].getBytes("UTF-8"));
                os.write(10);
            }
            for (int i = 0; i < this.playlists.length; ++i)
            {
                os.write("playlist=".getBytes("UTF-8"));
                os.write(this.playlists[i].getBytes("UTF-8"));
                os.write(10);
            }
        }
        finally
        {
            try
            {
                if (os != null)
                {
                    os.close();
                }
            }
            catch (Exception ex)
            {
            }
            try
            {
                if (fc != null)
                {
                    fc.close();
                }
            }
            catch (Exception ex2)
            {
            }
        }
    }
}
