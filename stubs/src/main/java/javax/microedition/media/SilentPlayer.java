/*
 * Stand-in for the handset's QCELP, AAC and MP4 audio decoders and loudspeaker, which MicroEmulator
 * lacks: a player that reads the clip's length from its data (QCP: RIFF chunks, 20 ms a packet; AAC:
 * ADTS frames of 1024 samples at the header's rate; MP4: the mvhd duration), runs its media clock for
 * that long without sound and sends the PlayerListener events a handset's player sends. For an rtsp
 * locator it stands in for the handset's streaming player and video renderer: a live clip, with no length
 * and no end of its own, whose VideoControl (the player itself) takes the display settings and draws nothing.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

final class SilentPlayer implements Player, Runnable, VideoControl {

    private static final int[] AAC_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

    private final Vector listeners = new Vector();
    private final String type;
    /** The clip's length, in microseconds; TIME_UNKNOWN for a live clip. */
    private final long duration;
    private volatile int state = UNREALIZED;
    /** Media time when the clock last started or was set, and when it started (-1: stopped). */
    private long position;
    private long startedAt = -1;
    /** Counts the starts, so that the clock of an earlier start ends without a word. */
    private int clock;

    SilentPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = stream.read(b)) != -1;) {
            all.write(b, 0, n);
        }
        byte[] d = all.toByteArray();
        this.type = type;
        duration = type.equals("audio/vnd.qcelp") ? qcpLength(d) : type.equals("audio/aac") ? adtsLength(d) : mp4Length(d);
        if (duration <= 0) {
            throw new MediaException("no " + type + " audio in the data");
        }
        MIDletBridge.addMediaPlayer(this);
    }

    /** A live clip from an rtsp locator: nothing is fetched, the handset streams it. */
    SilentPlayer(String locator) {
        type = "video/3gpp";
        duration = TIME_UNKNOWN;
        MIDletBridge.addMediaPlayer(this);
    }

    /** RIFF "QLCM": the packets that the "vrat" chunk counts, else the "data" chunk over the packet size of "fmt ". */
    private static long qcpLength(byte[] d) {
        if (d.length < 12 || !new String(d, 0, 4).equals("RIFF") || !new String(d, 8, 4).equals("QLCM")) {
            return 0;
        }
        long packets = -1;
        int packetSize = 0;
        for (int p = 12; p + 8 <= d.length;) {
            String id = new String(d, p, 4);
            int size = (int) number(d, p + 4, 4, true);
            if (size < 0 || p + 8 + size > d.length) {
                break;
            }
            if (id.equals("fmt ") && size >= 104) {
                packetSize = (int) number(d, p + 8 + 102, 2, true);
            } else if (id.equals("vrat") && size >= 8) {
                packets = number(d, p + 12, 4, true);
            } else if (id.equals("data") && packets < 0 && packetSize > 0) {
                packets = size / packetSize;
            }
            p += 8 + ((size + 1) & ~1);
        }
        return packets * 20000;
    }

    private static long adtsLength(byte[] d) {
        long us = 0;
        for (int p = 0; p + 7 <= d.length && (d[p] & 0xff) == 0xff && (d[p + 1] & 0xf6) == 0xf0;) {
            int rate = (d[p + 2] >> 2) & 0xf;
            int length = ((d[p + 3] & 3) << 11) | ((d[p + 4] & 0xff) << 3) | ((d[p + 5] & 0xff) >> 5);
            if (rate >= AAC_RATES.length || length < 7) {
                break;
            }
            us += ((d[p + 6] & 3) + 1) * 1024 * 1000000L / AAC_RATES[rate];
            p += length;
        }
        return us;
    }

    private static long mp4Length(byte[] d) {
        for (int p = 4; p + 36 <= d.length; p++) {
            if (d[p] == 'm' && d[p + 1] == 'v' && d[p + 2] == 'h' && d[p + 3] == 'd') {
                boolean v1 = d[p + 4] == 1;
                int q = p + (v1 ? 24 : 16);
                long scale = number(d, q, 4, false);
                return scale > 0 ? number(d, q + 4, v1 ? 8 : 4, false) * 1000000L / scale : 0;
            }
        }
        return 0;
    }

    private static long number(byte[] d, int at, int bytes, boolean littleEndian) {
        long n = 0;
        for (int i = 0; i < bytes; i++) {
            n = n << 8 | (d[littleEndian ? at + bytes - 1 - i : at + i] & 0xff);
        }
        return n;
    }

    private void send(String event, Object data) {
        send(listeners, this, event, data);
    }

    /** Tells each of the player's listeners of the event, on a copy of the list that they may change. */
    static void send(Vector listeners, Player player, String event, Object data) {
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((PlayerListener) copy.elementAt(i)).playerUpdate(player, event, data);
        }
    }

    public synchronized void realize() {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        state = Math.max(state, REALIZED);
    }

    public synchronized void prefetch() {
        realize();
        state = Math.max(state, PREFETCHED);
    }

    public void start() {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            position = position < duration ? position : 0;
            startedAt = System.currentTimeMillis();
            clock++;
            if (duration != TIME_UNKNOWN) {
                new Thread(this).start();
            }
        }
        send(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
    }

    /** The clock: sends END_OF_MEDIA when the clip's length has passed, unless stopped or restarted first. */
    public void run() {
        synchronized (this) {
            int mine = clock;
            for (long left; state == STARTED && clock == mine && (left = duration - getMediaTime()) > 0;) {
                try {
                    wait(left / 1000 + 1);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (state != STARTED || clock != mine) {
                return;
            }
            startedAt = -1;
            position = duration;
            state = PREFETCHED;
        }
        send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
    }

    public void stop() {
        long time;
        synchronized (this) {
            if (state != STARTED) {
                return;
            }
            time = position = getMediaTime();
            startedAt = -1;
            state = PREFETCHED;
            notifyAll();
        }
        send(PlayerListener.STOPPED, Long.valueOf(time));
    }

    public void deallocate() {
        stop();
        synchronized (this) {
            state = Math.min(state, REALIZED);
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            startedAt = -1;
            notifyAll();
        }
        MIDletBridge.removeMediaPlayer(this);
        send(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) {
        position = Math.max(0, Math.min(now, duration));
        startedAt = startedAt < 0 ? -1 : System.currentTimeMillis();
        notifyAll();
        return position;
    }

    public synchronized long getMediaTime() {
        long time = startedAt < 0 ? position : position + (System.currentTimeMillis() - startedAt) * 1000;
        return duration == TIME_UNKNOWN ? time : Math.min(duration, time);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /** The suites play these clips once: a loop count is not kept. */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    /** A live clip's VideoControl; no other controls: the suites do without VolumeControl when none comes. */
    public Control getControl(String name) {
        return duration == TIME_UNKNOWN && name.equals("VideoControl") ? this : null;
    }

    /** The handset draws the video itself, over the canvas: there is no item to hand back. */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setVisible(boolean visible) {
    }

    public Control[] getControls() {
        return new Control[0];
    }
}
