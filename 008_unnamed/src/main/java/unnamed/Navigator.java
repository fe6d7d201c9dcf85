package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The catalog screen: page title, tabs, rows, soft keys and a popup, as a Catalog describes them.
 * A row is [action, label, param, (SOFTKEYn, label, url)*]; its link is action + ":" + param.
 * Rows of type "5" are text and "10" a spacer. Following a link remembers this page (with its line
 * and scroll) on the history, unless the link begins with "nopush:".
 */
public class Navigator extends ScreenBase {
    private static final Command okCommand = new Command("OK", Command.OK, 0);

    public final String url;
    public final Catalog catalog;
    public int selectedIndex = 0;
    /** The step from the selected row back to the one selected before the last move key (0: none). */
    public int moveDelta = 0;
    /** Top of the selected row as last painted, or -1. */
    public int highlightY = -1;
    public int scrollbarWidth = 4;
    public int windowStartY = 0;
    private String[] popup;

    public Navigator(final String url, final Catalog catalog) throws Exception {
        super();
        this.url = url;
        this.catalog = catalog;
        if (url != null) {
            final String variable = UrlParams.getParam(url, ";catalogVariable=", null);
            if (variable != null) {
                catalog.mergeFrom(variable);
            }
            selectedIndex = UrlParams.getIntParam(url, ";line=", 0);
            windowStartY = UrlParams.getIntParam(url, ";windowStartY=", 0);
        }
        if (selectedIndex >= catalog.sections.length || !isSelectable(selectedIndex)) {
            selectedIndex = nextSelectable(-1, 1);
        }
        popup = catalog.getPopup();
        setCommandListener(this);
        buildCommands();
        JukeBox.m_this.setCurrentDisplayable(this);
    }

    /** True for the rows a re-order view may move. */
    public static boolean isReorderable(final String[] row) {
        return row.length > 0 && row[0].equals("nopush:ModifyPlaylist");
    }

    private boolean isSelectable(final int i) {
        final String type = catalog.sections[i][0];
        return !type.equals("5") && !type.equals("10");
    }

    private int nextSelectable(final int from, final int step) {
        for (int i = from + step; i >= 0 && i < catalog.sections.length; i += step) {
            if (isSelectable(i)) {
                return i;
            }
        }
        return from < 0 ? 0 : from;
    }

    /** This page's URL with its position, as it is put on the history. */
    private String stateUrl() {
        return UrlParams.trimAtDelimiter(url) + ";line=" + selectedIndex + ";windowStartY=" + windowStartY;
    }

    /** Follows a link, remembering this page first unless the link says not to. */
    private void follow(final String link) {
        if (url != null && !link.startsWith("nopush:") && !link.equals("0:back") && !link.equals("back")) {
            JukeBox.m_this.pushUrl(stateUrl());
        }
        JukeBox.m_this.gotoUrl(null, link);
    }

    private void buildCommands() {
        menu.clear();
        if (popup != null) {
            menu.addCommand(okCommand, null);
            return;
        }
        if (catalog.sections.length > 0 && isSelectable(selectedIndex)) {
            final String[] row = catalog.sections[selectedIndex];
            for (int i = 3; i + 2 < row.length; i += 3) {
                menu.addCommand(new Command(row[i + 1], Command.ITEM, priority(row[i])), row[i + 2]);
            }
        }
        for (int n = 1; n <= 9; n++) {
            final String[] key = PropertyEntry.findValues(catalog.items, "SOFTKEY" + n);
            if (key != null && key.length > 1) {
                menu.addCommand(new Command(key[0], Command.SCREEN, n), key[1]);
            }
        }
        final String[] back = catalog.getBack();
        if (back != null && back.length > 1) {
            menu.addCommand(new Command(back[0], Command.BACK, 0), back[1]);
        } else if (catalog.getNoBack() == null) {
            menu.addCommand(new Command(Strings.instance.getBackLabel(), Command.BACK, 0), "0:back");
        }
    }

    private static int priority(final String softkey) {
        try {
            return Integer.parseInt(softkey.substring("SOFTKEY".length()));
        } catch (final Exception e) {
            return 1;
        }
    }

    public void commandAction(final Command c, final Displayable d) {
        System.out.println("Navigator.commandAction " + c.getLabel());
        if (c == okCommand) {
            final String[] p = popup;
            popup = null;
            if (p != null && p.length > 3) {
                follow(p[3]);
            } else {
                buildCommands();
                repaint();
            }
            return;
        }
        final String link = menu.getUrl(c);
        if (link != null) {
            follow(link);
        }
    }

    public void pauseApplication() {
        if (url != null) {
            JukeBox.m_this.pushUrl(stateUrl());
        }
    }

    private int rowHeight(final int i, final int w) {
        final String[] row = catalog.sections[i];
        if (row[0].equals("10")) {
            return font.getHeight() / 2;
        }
        if (row[0].equals("5") && row.length > 1) {
            final int chars = Math.max(1, (w - 10) / Math.max(1, font.charWidth('n')));
            return font.getHeight() * Math.min(4, 1 + plain(row[1]).length() / chars) + 2;
        }
        return font.getHeight() + 2;
    }

    public void paint(final Graphics g) {
        final int w = getWidth(), h = getHeight();
        drawBackground(g, w, h);
        final String title = catalog.getPageTitle();
        int top = drawTitle(g, title != null ? title : "", 0, 0, w, 0);
        final String[] tabs = catalog.getTabs();
        if (tabs != null && tabs.length > 0) {
            final String active = catalog.getActiveTab();
            final int tw = w / tabs.length;
            g.setFont(font);
            for (int i = 0; i < tabs.length; i++) {
                final boolean on = String.valueOf(i).equals(active);
                g.setColor(on ? Strings.colors()[0] : 0xDDDDDD);
                g.fillRect(i * tw, top, tw - 1, font.getHeight() + 2);
                g.setColor(0);
                g.drawString(tabs[i], i * tw + tw / 2, top + 1, Graphics.TOP | Graphics.HCENTER);
            }
            top += font.getHeight() + 4;
        }
        // keep the selected row in the window
        int rowTop = 0, selTop = 0, selH = 0, total = 0;
        for (int i = 0; i < catalog.sections.length; i++) {
            final int rh = rowHeight(i, w);
            if (i == selectedIndex) {
                selTop = rowTop;
                selH = rh;
            }
            rowTop += rh;
        }
        total = rowTop;
        final int viewH = h - top;
        if (selTop < windowStartY) {
            windowStartY = selTop;
        } else if (selTop + selH > windowStartY + viewH) {
            windowStartY = selTop + selH - viewH;
        }
        if (windowStartY > Math.max(0, total - viewH)) {
            windowStartY = Math.max(0, total - viewH);
        }
        highlightY = -1;
        g.setClip(0, top, w, viewH);
        rowTop = top - windowStartY;
        for (int i = 0; i < catalog.sections.length; i++) {
            final String[] row = catalog.sections[i];
            final int rh = rowHeight(i, w);
            if (rowTop + rh > top && rowTop < h) {
                if (row[0].equals("10")) {
                    g.setColor(0x888888);
                    g.drawLine(5, rowTop + rh / 2, w - scrollbarWidth - 5, rowTop + rh / 2);
                } else if (row.length > 1) {
                    if (i == selectedIndex && isSelectable(i)) {
                        highlightY = rowTop;
                        g.setColor(Strings.colors()[1]);
                        g.fillRect(0, rowTop, w - scrollbarWidth, rh);
                    }
                    drawLabel(g, row[1], 3, rowTop + 1, w - scrollbarWidth - 3, row[0].equals("5") ? 4 : 1);
                }
            }
            rowTop += rh;
        }
        if (total > viewH) {
            g.setColor(0x888888);
            g.fillRect(w - scrollbarWidth, top + windowStartY * viewH / total, scrollbarWidth, Math.max(4, viewH * viewH / total));
        }
        g.setClip(0, 0, w, h);
        if (popup != null) {
            final int px = 10, pw = w - 20, py = h / 3;
            g.setColor(0xFFFFEE);
            g.fillRect(px, py, pw, h / 3);
            g.setColor(accentColor);
            g.drawRect(px, py, pw - 1, h / 3 - 1);
            int y = drawLabel(g, popup[0], px + 4, py + 4, px + pw - 4, 1);
            if (popup.length > 1) {
                drawLabel(g, popup[1], px + 4, y + 2, px + pw - 4, 3);
            }
        }
    }

    public void keyRepeated(final int keyCode) {
        keyPressed(keyCode);
    }

    public void keyPressed(final int keyCode) {
        final int action = getGameAction(keyCode);
        moveDelta = 0;
        if (popup != null) {
            if (action == FIRE) {
                commandAction(okCommand, this);
            }
            return;
        }
        if (action == UP || action == DOWN) {
            final int before = selectedIndex;
            selectedIndex = nextSelectable(selectedIndex, action == UP ? -1 : 1);
            moveDelta = before - selectedIndex;
            buildCommands();
            repaint();
        } else if (action == LEFT || action == RIGHT) {
            final String tab = action == LEFT ? catalog.getLeft() : catalog.getRight();
            if (tab != null) {
                follow(tab);
            }
        } else if (action == FIRE && catalog.sections.length > 0 && isSelectable(selectedIndex)) {
            final String[] row = catalog.sections[selectedIndex];
            if (row.length > 2 && row[2].length() > 0) {
                follow(row[0] + ":" + row[2]);
            }
        }
    }
}
