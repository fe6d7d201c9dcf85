/*
 * Carries a single int value as a message of type INTERTHREAD.
 */
package unnamed;

public final class IntMessage extends Message{
  public int value;
  
  public IntMessage(int i){
    value = i;
    type = Message.INTERTHREAD;
  }
}
