/*
 * Stand-in for the host's sound card, which machines without one lack (Java Sound then offers no Clip
 * or SourceDataLine, so MicroEmulator's wav and MIDI players fail). A Java Sound mixer whose lines take
 * the audio and drop it at the rate of its format: their position and time advance as on a sound card,
 * a clip sends START, and STOP once its length has passed; a source line's write blocks while its
 * buffer is full. Registered in META-INF/services; Java Sound prefers a real sound card where one is.
 */
package sound;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixer implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("silent", "stubs", "silent sound device", "1") {
    };

    public static class Provider extends MixerProvider {
        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] { INFO };
        }

        public Mixer getMixer(Mixer.Info info) {
            return new SilentMixer();
        }
    }

    static final Line.Info CLIP = new DataLine.Info(Clip.class, (AudioFormat) null);
    static final Line.Info SOURCE = new DataLine.Info(SourceDataLine.class, (AudioFormat) null);

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP, SOURCE }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? new Line.Info[] { info } : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass() == Clip.class || info.getLineClass() == SourceDataLine.class; }
    public Line getLine(Line.Info info) { return new SilentLine(info.getLineClass() == Clip.class ? CLIP : SOURCE); }
    public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { }
    public void unsynchronize(Line[] lines) { }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { }
    public void close() { }
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }

    /**
     * A clip or a source line that keeps time but makes no sound. A clip holds frames frames; a source
     * line has frames written so far, of which those the clock has passed are played.
     */
    static class SilentLine implements Clip, SourceDataLine {
        private final java.util.Vector<LineListener> listeners = new java.util.Vector<LineListener>();
        private final Line.Info info;
        private AudioFormat format;
        private long frames;
        private int bufferFrames;
        /** Frames played before the clock last started, and when it started (-1: stopped). */
        private long base;
        private volatile long startedAt = -1;
        private boolean open;

        SilentLine(Line.Info info) {
            this.info = info;
        }

        private void send(LineEvent.Type type) {
            for (LineListener l : new java.util.Vector<LineListener>(listeners)) {
                l.update(new LineEvent(this, type, getLongFramePosition()));
            }
        }

        public void open(AudioFormat format, byte[] data, int offset, int size) {
            open(format, size / format.getFrameSize(), 0);
        }

        public void open(AudioInputStream stream) throws IOException {
            long n = stream.getFrameLength();
            if (n == AudioSystem.NOT_SPECIFIED) {
                // a decoded stream of unknown length: a clip takes all of its audio at once
                byte[] b = new byte[65536];
                long bytes = 0;
                for (int r; (r = stream.read(b)) > 0;) {
                    bytes += r;
                }
                n = bytes / stream.getFormat().getFrameSize();
            }
            open(stream.getFormat(), n, 0);
        }

        public void open(AudioFormat format, int bufferSize) {
            open(format, 0, bufferSize / format.getFrameSize());
        }

        public void open(AudioFormat format) {
            open(format, (int) format.getFrameRate() / 2 * format.getFrameSize());
        }

        private void open(AudioFormat format, long frames, int bufferFrames) {
            this.format = format;
            this.frames = frames;
            this.bufferFrames = bufferFrames;
            base = 0;
            open = true;
            send(LineEvent.Type.OPEN);
        }

        public void start() {
            final long began;
            synchronized (this) {
                if (startedAt >= 0) {
                    return;
                }
                began = startedAt = System.currentTimeMillis();
            }
            send(LineEvent.Type.START);
            if (info != CLIP) {
                return;
            }
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep((frames - base) * 1000 / (long) format.getFrameRate());
                } catch (InterruptedException e) {
                }
                if (startedAt == began) {
                    stop();
                }
            });
            t.setDaemon(true);
            t.start();
        }

        public void stop() {
            synchronized (this) {
                if (startedAt < 0) {
                    return;
                }
                base = getLongFramePosition();
                startedAt = -1;
            }
            send(LineEvent.Type.STOP);
        }

        public void close() {
            startedAt = -1;
            open = false;
            send(LineEvent.Type.CLOSE);
        }

        /** Blocks while the buffer holds more than bufferFrames frames that the clock has not passed. */
        public int write(byte[] b, int off, int len) {
            synchronized (this) {
                frames += len / format.getFrameSize();
            }
            try {
                while (isRunning() && frames - getLongFramePosition() > bufferFrames) {
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return len;
        }

        public void drain() {
            try {
                while (isRunning() && getLongFramePosition() < frames) {
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public synchronized void flush() {
            frames = getLongFramePosition();
        }

        public synchronized long getLongFramePosition() {
            if (format == null) {
                return 0;
            }
            long run = startedAt < 0 ? 0 : (long) ((System.currentTimeMillis() - startedAt) * format.getFrameRate() / 1000);
            return Math.min(frames, base + run);
        }

        public long getMicrosecondLength() { return (long) (frames * 1000000L / format.getFrameRate()); }
        public long getMicrosecondPosition() { return format == null ? 0 : (long) (getLongFramePosition() * 1000000L / format.getFrameRate()); }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public int getFrameLength() { return (int) frames; }
        public boolean isRunning() { return startedAt >= 0; }
        public boolean isActive() { return startedAt >= 0; }
        public AudioFormat getFormat() { return format; }
        public boolean isOpen() { return open; }
        public void addLineListener(LineListener listener) { listeners.add(listener); }
        public void removeLineListener(LineListener listener) { listeners.remove(listener); }
        public void open() { }
        public int getBufferSize() { return bufferFrames * format.getFrameSize(); }
        public int available() { return (int) Math.max(0, bufferFrames - (frames - getLongFramePosition())) * format.getFrameSize(); }
        public float getLevel() { return 0; }
        public void setFramePosition(int frames) { }
        public void setMicrosecondPosition(long microseconds) { }
        public void setLoopPoints(int start, int end) { }
        public void loop(int count) { start(); }
        public Line.Info getLineInfo() { return info; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    }
}
