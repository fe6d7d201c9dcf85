package unnamed;

/**
 * Base class of the messages passed through the MessageQueue; the type tells what kind of message it is.
 */
public class Message {
  /**
   * Queue and type of player state messages.
   */
  public static final int MEDIA_PLAYER = 1;
  
  /**
   * Queue from which the media thread takes stream blocks.
   */
  public static final int APPLICATION_ACTION = 2;
  
  /**
   * Type of integer messages.
   */
  public static final int INTERTHREAD = 3;
  
  /**
   * Queue for events handled by the user interface.
   */
  public static final int UI_EVENT = 4;
  
  /**
   * Type of stream block messages.
   */
  public static final int NETWORK = 5;
  
  public int type = 0;
  
  public Message() {
    type = 0;
  }
}
