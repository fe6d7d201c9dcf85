/*
 * Holds Message objects in first-in, first-out order in a Vector. push, pop and clear are
 * synchronized so that threads can share the queue, and pop returns null when the queue is empty.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue
{
    public Vector items = new Vector();
    
    public final synchronized void push(Message msg)
    {
        items.addElement(msg);
    }
    
    public final synchronized Message pop()
    {
        if (!items.isEmpty())
        {
            Message msg = (Message) items.elementAt(0);
            items.removeElementAt(0);
            return msg;
        }
        return null;
    }
    
    public final int size()
    {
        return items.size();
    }
        
    public final synchronized void clear()
    {
        items.removeAllElements();
    }
}
