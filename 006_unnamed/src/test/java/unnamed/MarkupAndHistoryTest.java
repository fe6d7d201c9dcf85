package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The markup reader (same-name nesting counted, text between elements skipped, an open element
 * ends the reading) and the page history (undo, redo, a new page drops the forward pages).
 */
public class MarkupAndHistoryTest {

    @Test
    public void nestedSameNameElementsAndUnclosedElement() {
        StringSlice page = new StringSlice("<P><R><R>a</R><X>b</X></R>\n<SST>3</SST></P>");
        assertEquals("P", TagParser.readTagName(page));
        StringSlice body = TagParser.readElement(page, "P");
        assertEquals("R", TagParser.readTagName(body));
        assertEquals("<R>a</R><X>b</X>", TagParser.readElement(body, "R").asString());
        assertEquals("SST", TagParser.readTagName(body));
        assertEquals("3", TagParser.readElement(body, "SST").asString());
        assertNull(TagParser.readTagName(body));

        StringSlice open = new StringSlice("<A>never closed");
        assertEquals("A", TagParser.readTagName(open));
        assertNull(TagParser.readElement(open, "A"));
    }

    @Test
    public void historyUndoRedoAndNewPageDropsForward() {
        UndoStack history = new UndoStack();
        ResourceEntry a = new ResourceEntry("A", "/a.php", null);
        ResourceEntry b = new ResourceEntry("B", "/b.php", null);
        ResourceEntry c = new ResourceEntry("C", "/c.php", null);
        assertNull(history.undo(a));
        history.push(a);
        history.push(b);
        assertSame(b, history.undo(c));
        assertTrue(history.hasRedo());
        assertSame(c, history.redo(b));
        assertSame(b, history.undo(c));
        history.push(new ResourceEntry("D", "/d.php", null));
        assertFalse("a new page drops the forward history", history.hasRedo());
        assertNull(history.redo(c));
    }
}
