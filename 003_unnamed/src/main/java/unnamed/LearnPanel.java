/*
 * Pager (LRN, registered as LRID): shows one page of a "title|page1|page2|..." TX string between
 * a left and a right arrow. LEFT/RIGHT step through the pages and pass the step on as
 * CMD "L"/"R" to the widget named by the title (the Carousel); CMD "L"/"R" from there moves the
 * page without passing it back, and FSN n moves n pages forward. An arrow is bright while a page
 * lies that way, dim otherwise (ARROWYELL2/ARROWYELR2, ARROWGRL2/ARROWGRR2, else "<<"/">>").
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LearnPanel extends ChildGrid {
    private String title = "";
    private Vector pages = new Vector();
    private int pageIndex = 0;

    public final void onCommand(String key, String value) {
        if (key.equals("TX")) {
            int sep = value.indexOf('|');
            if (sep == -1) {
                sep = value.length();
            }
            title = value.substring(0, sep).trim();
            while (sep < value.length()) {
                int start = sep + 1;
                if ((sep = value.indexOf('|', start)) == -1) {
                    sep = value.length();
                }
                pages.addElement(value.substring(start, sep));
            }
            repaint(true);
        } else if (key.equals("FSN")) {
            int steps = Integer.parseInt(value);
            for (int i = 0; i < steps && pageIndex < pages.size() - 1; i++) {
                navigateAndNotify("R");
            }
        } else if (key.equals("CMD")) {
            navigate(value);
        } else {
            super.onCommand(key, value);
        }
    }

    private void navigate(String direction) {
        if (direction.equals("R") && pageIndex < pages.size() - 1) {
            pageIndex++;
        } else if (direction.equals("L") && pageIndex > 0) {
            pageIndex--;
        }
        repaint(true);
    }

    private void navigateAndNotify(String direction) {
        navigate(direction);
        Widget target = Widget.find(title);
        if (null != target) {
            target.onCommand("CMD", direction);
        }
    }

    public final boolean handleKey(int code) {
        switch (MainCanvas.mapKeyToAction(code)) {
            case Canvas.RIGHT:
                if (pageIndex < pages.size() - 1) {
                    navigateAndNotify("R");
                    return true;
                }
                return false;
            case Canvas.LEFT:
                if (pageIndex > 0) {
                    navigateAndNotify("L");
                    return true;
                }
                return false;
        }
        return super.handleKey(code);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        int left = x + offsetX;
        int cy = y + offsetY + height / 2;
        FontStyle text = hasFocus ? MainCanvas.F_YELLOW : MainCanvas.F_BOLDWHITE;
        int arrows = MainCanvas.F_YELLOW.stringWidth("<<   >>");
        if (pageIndex < pages.size()) {
            String page = text.wrap((String) pages.elementAt(pageIndex), width - arrows);
            text.drawString(g, page, left + width / 2, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
        drawArrow(g, pageIndex > 0, "ARROWYELL2", "ARROWGRL2", "<<", left, cy, Graphics.LEFT);
        drawArrow(g, pageIndex < pages.size() - 1, "ARROWYELR2", "ARROWGRR2", ">>", left + width, cy, Graphics.RIGHT);
        paintFocusRing(g);
        needsRepaint = false;
    }

    private void drawArrow(Graphics g, boolean bright, String hi, String dim, String text, int ax, int cy, int anchor) {
        Image img = getImage(bright ? hi : dim);
        if (null != img) {
            g.drawImage(img, ax, cy, anchor | Graphics.VCENTER);
        } else {
            (bright ? MainCanvas.F_YELLOW : MainCanvas.F_GRAY).drawString(g, text, ax, cy, anchor | Graphics.VCENTER);
        }
    }
}
