/*
 * A media-player message that carries one of the status codes below, with an optional integer
 * param and text. The constructor sets the type to MEDIA_PLAYER so receivers can tell these
 * messages apart from others.
 */
package unnamed;

public final class PlayerState extends Message {
  public int param = 0;
  public int code;
  public String text = null;
  
  public PlayerState(int code_) {
    type = Message.MEDIA_PLAYER;
    code = code_;
  }
  
  public static final int ENDED = 1;
  public static final int PAUSED = 4;
  public static final int STATE_CHANGED = 5;
  public static final int PLAYING = 8;
  public static final int ERROR = 9;
  public static final int DEVICE_UNAVAILABLE = 10;
  public static final int VOLUME_CHANGED = 11;
  public static final int CLOSED = 12;

  public static final int BUFFERING_STARTED = 13;
  public static final int BUFFERING_STOPPED = 14;

  public static final int OPENING_MEDIA = 16;
  public static final int SHOW_VIDEO = 17;
  public static final int HIDE_VIDEO = 18;
}
