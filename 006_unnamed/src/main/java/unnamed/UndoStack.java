/*
 * Keeps ResourceEntry history in two stacks, one of entries to go back to and one of entries to go
 * forward to. push records a new entry, clearing the forward stack and first trying to free
 * memory. undo and redo each take the entry currently shown, move it to the opposite stack and
 * return the popped one, or return null and store nothing when their stack is empty.
 */
package unnamed;

import java.util.Stack;

public final class UndoStack
{

    private Stack backStack = new Stack();
    private Stack forwardStack = new Stack();

    public final boolean hasRedo()
    {
        if (forwardStack.empty() == false)
        {

            return true;

        }

        return false;

    }

    public final boolean hasUndo()
    {
        if (backStack.empty() == false)
        {

            return true;

        }

        return false;

    }

    public final void push(ResourceEntry entry)
    {
        if (false == forwardStack.empty())
        {

            forwardStack.removeAllElements();

        }

        // retries caps the loop at backStack.size() collections: with 3 entries the fourth low
        // reading clears them, and with none the first low reading does.
        int retries = 0;

        System.gc();

        long m = Runtime.getRuntime().freeMemory();

        // on low memory the whole history is dropped once the retries run out
        while (m < AppConfig.minFreeMemory)
        {

            MovieCanvas.showInfoAlert("Low Mem",
                                      "Free mem = " + m,
                                      1);

            if (retries == backStack.size())
            {

                backStack.removeAllElements();
                break;

            }

            System.gc();
            m = Runtime.getRuntime().freeMemory();
            ++retries;

        }

        // The new entry is pushed even if memory is still below the minimum.
        backStack.push(entry);

    }

    public final ResourceEntry undo(ResourceEntry current)
    {
        ResourceEntry previous = null;
        if (0 < backStack.size())
        {

            previous = (ResourceEntry) backStack.pop();

            // The current entry goes onto the forward stack so redo can return to it.
            forwardStack.push(current);

        }

        return previous;

    }

    public final ResourceEntry redo(ResourceEntry current)
    {
        ResourceEntry previous = null;
        if (0 < forwardStack.size())
        {

            previous = (ResourceEntry) forwardStack.pop();
            backStack.push(current);

        }

        return previous;

    }

}
