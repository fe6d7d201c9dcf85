/*
 * Keeps two stacks of PendingItem for back/forward navigation. undo pops the previous state and
 * pushes the caller's current state onto the redo stack, and redo does the reverse, so callers
 * must pass in the state they are leaving. push records a new state, clears redo history, and
 * drops the whole undo stack under memory pressure. The url and hasBody queries peek at the stack
 * tops without popping.
 */
package unnamed;

import java.util.Stack;

public final class UndoHistory {
    private Stack undoStack = new Stack();
    private Stack redoStack = new Stack();

    public final boolean canRedo() {
        return !this.redoStack.empty();
    }

    public final boolean canUndo() {
        return !this.undoStack.empty();
    }

    public final void push(PendingItem actionRec) {
        if (false == this.redoStack.empty()) {
            this.redoStack.removeAllElements();
        }
        System.gc();
        // Retries garbage collection once per stored entry. If free memory is still below
        // AppConfig.minFreeMemory after that, the entire undo stack is cleared; with 3 entries,
        // for example, it collects 3 more times before clearing.
        for (int i = 0; Runtime.getRuntime().freeMemory() < AppConfig.minFreeMemory; i++) {
            if (i == this.undoStack.size()) {
                this.undoStack.removeAllElements();
                break;
            }
            System.gc();
        }
        this.undoStack.push(actionRec);
    }

    public final PendingItem undo(PendingItem currentState) {
        PendingItem lastState = null;
        if (0 < this.undoStack.size()) {
            lastState = (PendingItem) this.undoStack.pop();
            // On an empty undo stack this returns null, and currentState is not recorded anywhere.
            this.redoStack.push(currentState);
        }
        return lastState;
    }

    public final PendingItem redo(PendingItem currentState) {
        PendingItem nextState = null;
        if (0 < this.redoStack.size()) {
            nextState = (PendingItem) this.redoStack.pop();
            this.undoStack.push(currentState);
        }
        return nextState;
    }

    public final String undoUrl() {
        String label = "";
        int size = this.undoStack.size();
        if (0 < size) {
            // An empty stack yields an empty label rather than null.
            label = ((PendingItem) this.undoStack.elementAt(size - 1)).url;
        }
        return label;
    }

    public final String redoUrl() {
        String label = "";
        int size = this.redoStack.size();
        if (0 < size) {
            label = ((PendingItem) this.redoStack.elementAt(size - 1)).url;
        }
        return label;
    }

    public final boolean hasUndoTop() {
        boolean hasTop = false;
        int size = this.undoStack.size();
        if (0 < size && ((PendingItem) this.undoStack.elementAt(size - 1)).hasBody()) {
            hasTop = true;
        }
        return hasTop;
    }

    public final boolean hasRedoTop() {
        boolean hasTop = false;
        int size = this.redoStack.size();
        if (0 < size && ((PendingItem) this.redoStack.elementAt(size - 1)).hasBody()) {
            hasTop = true;
        }
        return hasTop;
    }
}
