/*
 * Keeps a set of switch items as a radio or check group and sets their checked state from a string
 * of '0' and '1' characters. Attributes add items by widget lookup, set the group type on every
 * item, or store a pending selection. Each of these then tries to apply the pending selection. It
 * is applied only once its length equals the item count, so a selection may arrive before all of
 * its items do.
 */
package unnamed;

/**
 * Manages a group of TextSwitchItem children as a choice group.
 */
public final class ChoiceGroup extends GridPanel {
    private int groupType;
    private String pendingSelection = "";
    private int itemCount = 0;

    public final void setAttribute(String name, String value) {
        // TX only stores the string; it stays pending until enough items exist for it to apply.
        if (name.equals("TX")) {
            this.pendingSelection = value;
            applySelection();
            return;
        }
        if (name.equals("SBTT")) {
            if (value.equals("RADIO")) {
                this.groupType = 1;
            } else if (value.equals("CHECK")) {
                this.groupType = 2;
            }
            // Copies the new type into each item already added; items added later take it when
            // ABGT adds them.
            for (int i = 0; i < this.itemCount; i++) {
                ((TextSwitchItem) this.children.elementAt(i)).mode = this.groupType;
            }
            applySelection();
            return;
        }
        if (name.equals("ABGT")) {
            // An unknown widget name adds nothing and leaves the item count unchanged.
            Widget w = Widget.findWidget(value);
            if (null != w) {
                this.children.addElement(w);
                ((TextSwitchItem) w).mode = this.groupType;
                this.itemCount++;
            }
            applySelection();
        }
    }

    /**
     * Returns a string of '1'/'0' characters for the checked state of all children.
     */
    public final String getText() {
        String result = "";
        for (int i = 0; i < this.children.size(); i++) {
            if (((TextSwitchItem) this.children.elementAt(i)).isChecked()) {
                result = result + "1";
            } else {
                result = result + "0";
            }
        }
        return result;
    }

    /** Applies the pending '0'/'1' selection once it matches the number of items. */
    private void applySelection() {
        if (this.pendingSelection.length() != this.itemCount) {
            return;
        }
        for (int i = 0; i < this.itemCount; i++) {
            if (this.pendingSelection.charAt(i) == '0') {
                ((TextSwitchItem) this.children.elementAt(i)).deactivate();
            } else {
                // Any character other than '0' or '1' stops the pass and keeps the pending string,
                // while items already handled keep their new state.
                if (this.pendingSelection.charAt(i) != '1') {
                    return;
                }
                ((TextSwitchItem) this.children.elementAt(i)).activate();
                // In radio mode only the first '1' is activated. For "011", item 0 is deactivated,
                // item 1 is activated, the loop stops, and item 2 is left as it was.
                if (((TextSwitchItem) this.children.elementAt(i)).mode == 1) {
                    break;
                }
            }
        }
        this.pendingSelection = "";
    }
}
