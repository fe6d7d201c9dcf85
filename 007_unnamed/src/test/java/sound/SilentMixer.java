/*
 * Stand-in for the host's sound device, which this machine lacks (Java Sound offers no Clip line, so
 * MicroEmulator's players fail). A Java Sound mixer whose clips play silently in real time: start
 * sends START, and STOP once the clip's length has passed. Registered for the tests of this module
 * only (META-INF/services in src/test/resources).
 */
package sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixer implements Mixer {

    /** When a clip first started playing (the audio clock's start), or 0. */
    public static volatile long firstStart;

    static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "silent sound device", "1") {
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

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass() == Clip.class; }
    public Line getLine(Line.Info info) { return new SilentClip(); }
    public int getMaxLines(Line.Info info) { return AudioSystem_NOT_SPECIFIED; }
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

    static final int AudioSystem_NOT_SPECIFIED = -1;

    /** A clip that keeps time but makes no sound. */
    static class SilentClip implements Clip {
        private final java.util.Vector<LineListener> listeners = new java.util.Vector<LineListener>();
        private AudioFormat format;
        private long frames;
        private long startedAt = -1;
        private boolean open;

        private void send(LineEvent.Type type) {
            for (LineListener l : new java.util.Vector<LineListener>(listeners)) {
                l.update(new LineEvent(this, type, getLongFramePosition()));
            }
        }

        public void open(AudioFormat format, byte[] data, int offset, int size) {
            this.format = format;
            frames = size / format.getFrameSize();
            open = true;
            send(LineEvent.Type.OPEN);
        }

        public void open(AudioInputStream stream) {
            format = stream.getFormat();
            frames = stream.getFrameLength();
            open = true;
            send(LineEvent.Type.OPEN);
        }

        public void start() {
            startedAt = System.currentTimeMillis();
            firstStart = firstStart == 0 ? startedAt : firstStart;
            send(LineEvent.Type.START);
            final long began = startedAt;
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(getMicrosecondLength() / 1000);
                } catch (InterruptedException e) {
                }
                if (startedAt == began) {
                    stop();
                }
            });
            t.setDaemon(true);
            t.start();
        }

        public synchronized void stop() {
            if (startedAt >= 0) {
                startedAt = -1;
                send(LineEvent.Type.STOP);
            }
        }

        public void close() {
            open = false;
            send(LineEvent.Type.CLOSE);
        }

        public long getMicrosecondLength() { return (long) (frames * 1000000L / format.getFrameRate()); }
        public long getMicrosecondPosition() { return startedAt < 0 ? 0 : (System.currentTimeMillis() - startedAt) * 1000L; }
        public long getLongFramePosition() { return format == null ? 0 : (long) (getMicrosecondPosition() * format.getFrameRate() / 1000000L); }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public int getFrameLength() { return (int) frames; }
        public boolean isRunning() { return startedAt >= 0; }
        public boolean isActive() { return startedAt >= 0; }
        public AudioFormat getFormat() { return format; }
        public boolean isOpen() { return open; }
        public void addLineListener(LineListener listener) { listeners.add(listener); }
        public void removeLineListener(LineListener listener) { listeners.remove(listener); }
        public void open() { }
        public void drain() { }
        public void flush() { }
        public int getBufferSize() { return 0; }
        public int available() { return 0; }
        public float getLevel() { return 0; }
        public void setFramePosition(int frames) { }
        public void setMicrosecondPosition(long microseconds) { }
        public void setLoopPoints(int start, int end) { }
        public void loop(int count) { start(); }
        public Line.Info getLineInfo() { return CLIP; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    }
}
