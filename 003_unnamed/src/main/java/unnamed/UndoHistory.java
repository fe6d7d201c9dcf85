package unnamed;

import java.util.Stack;

/**
 * Undo and redo stacks of MediaEntry objects; older undo entries are released when free memory runs low.
 */
public final class UndoHistory {
    /**
     * Stack of MediaEntry objects, with bounded memory usage, to enable an undo feature.
     */
    private Stack undoStack = new Stack();

    /** Stack of MediaEntry objects, to enable a redo feature. */
    private Stack redoStack = new Stack();

    /** Indicates whether there are entries on the redo stack.
      *
      * @return  true if the redo stack is non-empty.
     */
    public final boolean canRedo() {
        return !redoStack.empty();
    }

    /** Indicates whether there are entries on the undo stack.
      *
      * @return  true if the undo stack is non-empty.
     */
    public final boolean canUndo() {
        return !undoStack.empty();
    }

    public final void push(MediaEntry entry) {
        if(false == redoStack.empty()) redoStack.removeAllElements();

        System.gc();
        long lMemoryStart = Runtime.getRuntime().freeMemory();
        long lMemoryAvailable = lMemoryStart;

        int i = 0;

        // Release entries from the oldest on until enough memory is free; drop them all if that is not enough.
        while(lMemoryAvailable < AppConfig.maxCacheBytes) {
            if (i == undoStack.size()) {
                undoStack.removeAllElements();
                break;
            }

            MediaEntry mediaEntry = (MediaEntry) undoStack.elementAt(i);
            mediaEntry.clearBodyTable();

            System.gc();

            lMemoryAvailable = Runtime.getRuntime().freeMemory();
            ++i;
        }

        undoStack.push(entry);
    }

    public final MediaEntry undo(MediaEntry current) {
        MediaEntry previous = null;

        if (0 < undoStack.size()) {
            previous = (MediaEntry) undoStack.pop();
            redoStack.push(current);
        }

        return previous;
    }

    public final MediaEntry redo(MediaEntry current) {
        MediaEntry next = null;

        if (0 < redoStack.size()) {
            next = (MediaEntry) redoStack.pop();
            undoStack.push(current);
        }

        return next;
    }

    public final String peekUndoUrl() {
        String str = "";
        int i = this.undoStack.size();
        if (0 < i) {
            MediaEntry top = (MediaEntry) this.undoStack.elementAt(i - 1);
            str = top.url;
        }

        return str;
    }

    public final String peekRedoUrl() {
        String str = "";
        int i = this.redoStack.size();
        if (0 < i) {
            MediaEntry top = (MediaEntry) this.redoStack.elementAt(i - 1);
            str = top.url;
        }

        return str;
    }

    public final boolean hasUndoContent() {
        boolean bool = false;
        int i = this.undoStack.size();
        if (0 < i) {
            MediaEntry top = (MediaEntry) this.undoStack.elementAt(i - 1);
            if (top.hasBodyTable()) bool = true;
        }

        return bool;
    }

    public final boolean hasRedoContent() {
        boolean bool = false;
        int i = this.redoStack.size();
        if (0 < i) {
            MediaEntry top = (MediaEntry) this.redoStack.elementAt(i - 1);
            if (top.hasBodyTable()) bool = true;
        }

        return bool;
    }
}
