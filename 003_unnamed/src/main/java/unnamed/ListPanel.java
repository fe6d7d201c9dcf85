package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


// A simple list of scrolling items
public final class ListPanel extends ChildGrid {
    // Vars
    public int itemCount;

    // Style
    public String backgroundPath;
    public int highlightColor;


    public final void addChild(FocusableBox c) {
        this.layoutItem(c);
        return;
    }

    private void layoutItem(FocusableBox c) {
        this.addRow();
        super.addChild(c);
        c.setOffset(3, this.itemCount * this.height);
        ++this.itemCount;
        return;
    }


    public final void setValue(String file) {
        this.backgroundPath = file;
    }

    public final boolean setFocused(boolean focus) {
        super.setFocused(focus);
        if(focus) {
            // Set the focus to the first selectable row
            this.row = 0;
            ChildGrid chr = (ChildGrid) this.getChild(row, col);
            if(null != chr && chr.selectable == false) {
                // select the second row if present
                this.row = 1;
            }
        }
        return true;
    }


    private static int parseColor(String cc) {
        // Parse hex parameters prefixed with '0x', or decimal ones
        int c = 0;
        int i = cc.indexOf("0x");
        if(i < 0) {
            c = Integer.parseInt(cc);
            if (c < 0) {
                c = 0;
            }
        } else {
            // string contains '0x' declaring hex params
            cc = cc.substring(i + 2);
            c = Integer.parseInt(cc, 16);
            if (c < 0) {
                c = 0;
            }
        }

        return c;
    }




    public final void onCommand(final String cmd, final String vals) {
        
        if(cmd.equals("PDBC")) {
            // panel background color
            this.color = parseColor(vals);

        } else if(cmd.equals("PDHBC")) {
			// highlight color
            this.highlightColor = parseColor(vals);
        }
    }




    public final boolean handleKey(int keyCode) {
        boolean ret = false;
        switch (MainCanvas.mapKeyToAction(keyCode)) {

            // row scrolling up
            case Canvas.UP:
                if(this.row > 0) {
                    ChildGrid lt = (ChildGrid) this.getChild(this.row, this.col);
                    if(null != lt)
                        lt.setFocused(false);
                    this.row -= 1;

                    // clip index to the cols in the destination row (eg quick jump from extremities in variable col rows)
                    int cols = ((Vector) this.rows.elementAt(this.row)).size();
                    if(this.col >= cols)
                        this.col = cols-1; // bounds

                    ChildGrid lt1 = (ChildGrid) this.getChild(this.row, this.col);
                    if(null != lt1 && lt1.selectable == false) {
                        // not selectable, go back to the row below
                        this.row += 1;
                        lt1 = (ChildGrid) this.getChild(row, col);
                    }
                    if(null != lt1 && lt1.selectable == true) {
                        lt1.setFocused(true);
                    }

                    this.repaint(false);
                }
                ret = true;
                break;


            // row scrolling down
            case Canvas.DOWN:
                if(this.row >= 0 && this.row < (this.rowCount-1)) {
                    ChildGrid lt = (ChildGrid) this.getChild(this.row, this.col);
                    if(null != lt)
                        lt.setFocused(false);
                    this.row += 1;

                    // clip index to the cols in the destination row (eg quick jump from extremities in variable col rows)
                    int cols = ((Vector) this.rows.elementAt(this.row)).size();
                    if(this.col >= cols)
                        this.col = cols-1; // bounds

                    ChildGrid lt1 = (ChildGrid) this.getChild(this.row, this.col);
                    if(null != lt1 && lt1.selectable == false) {
                        // not selectable, go back to the row above
                        this.row -= 1;
                        lt1 = (ChildGrid) this.getChild(row, col);
                    }
                    if(null != lt1 && lt1.selectable == true) {
                        lt1.setFocused(true);
                    }
                    
                    this.repaint(false);
                    ret = true;
                } else {
                    ret = false;
                }
                break;


            // select
            case Canvas.FIRE:
                ChildGrid l = (ChildGrid) this.getChild(row, col);
                if(null != l)
                    ret = l.handleKey(keyCode);
                break;

            default:
                ret = super.handleKey(keyCode);
        }

        return ret;
    }


    public final boolean handleKeyUp(int keyCode) {
        boolean ret = false;
        switch (MainCanvas.mapKeyToAction(keyCode)) {
            // select
            case Canvas.FIRE:
                ChildGrid l = (ChildGrid) this.getChild(row, col);
                if(null != l)
                    ret = l.handleKeyUp(keyCode);
                break;
        }
        return ret;
    }


    public final boolean paintTree(Graphics g, boolean force) {

        // Force select the second row, if the current one is not selectable
        ChildGrid chr = (ChildGrid) this.getChild(row, col);
        if(null != chr && chr.selectable == false) {
            this.row = 1; // select second row
            chr = (ChildGrid) this.getChild(row, col);
            if(null != chr) {
                chr.setFocused(true);
            }
        }

        int headerHeight = this.height / 2;

        // Handle graphics/images
        Image xImg = getImage(this.backgroundPath);
        if(null != xImg) {
            // draw
            g.drawImage(xImg, this.x + this.offsetX, this.y + this.offsetY, Graphics.TOP | Graphics.LEFT);

        } else {
            // no image available, show the control's base color
            g.setColor(this.color);
            g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
        }

        // draw the selection highlighter

        g.setColor(highlightColor);

        if(row == 0) {
            // Highlight the header/title bar

            if ( this.extraState > 0) {
                g.fillRoundRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height, this.extraState, this.extraState);
                g.fillRect(this.x + this.offsetX, this.y + this.offsetY + headerHeight, this.height, this.height-headerHeight);
                g.fillRect(this.x + this.offsetX + this.width - headerHeight, this.y + this.offsetY, headerHeight, this.height);
            } else {
                // no round corners
                g.fillRect(this.x + this.offsetX, this.y + this.offsetY, this.width, this.height);
            }
        } else {
            // Highlight a single row
            g.fillRect(this.x + this.offsetX, this.y + this.offsetY + (this.row * this.height), this.width, this.height);
        }

        super.paintTree(g, true);


        this.needsRepaint = false;
        return force;
    }


}
