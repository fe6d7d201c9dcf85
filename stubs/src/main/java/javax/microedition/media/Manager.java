/*
 * Stand-in for the handset's MMAPI Manager, first on the emulator's class path so that it comes before
 * MicroEmulator's own. audio/x-wav, audio/basic, audio/mpeg and audio/midi go to MicroEmulator's own
 * players exactly as its Manager hands them on; the handset's own codecs, for which MicroEmulator has
 * no player (QCELP, AAC, MP4 audio), get a SilentPlayer that plays the clip's length without sound, and
 * so do rtsp locators, which the handset streams: a live one. Sampled data that MicroEmulator's player
 * cannot open gives a MediaException, as a handset's Manager does, where MicroEmulator hands back a dead player.
 * MicroEmulator's sampled-audio player sends no CLOSED when it is closed, as a handset's player does
 * and as the suites wait for: its players here add that event.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.microemu.MIDletBridge;

public final class Manager {

    /** An rtsp locator gets a live SilentPlayer (the handset streams it); other locators none, as in MicroEmulator. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return locator.startsWith("rtsp://") ? new SilentPlayer(locator) : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new ClosingPlayer();
            if (!player.open(stream, type)) {
                throw new MediaException("cannot play this " + type + " data");
            }
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/vnd.qcelp") || type.equals("audio/aac") || type.equals("audio/mp4")) {
            return new SilentPlayer(stream, type);
        }
        return null;
    }

    /** MicroEmulator's sampled-audio player, sending CLOSED once when it is closed. */
    static final class ClosingPlayer extends SampledAudioPlayer {
        private final Vector listeners = new Vector();
        private boolean closed;

        public void addPlayerListener(PlayerListener listener) {
            super.addPlayerListener(listener);
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            super.removePlayerListener(listener);
            listeners.removeElement(listener);
        }

        public void close() {
            super.close();
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
            }
            SilentPlayer.send(listeners, this, PlayerListener.CLOSED, null);
        }
    }
}
