/*
 * Groups toggle items into a radio or check-box set whose selection is read and written as a
 * string of '0' and '1' characters, one per item in child order.
 */
package unnamed;

public final class ChoiceGroup extends ChildGrid {
    private String pendString = "";
    private int itemCnt = 0;
    private int selType;

    /**
     * TX stores the wanted state. SBTT sets the mode on every item (RADIO is 1, CHECK is 2,
     * anything else keeps the old mode). ABGT appends a found widget. Each command then retries
     * the pending state, because it can only apply once the item count matches.
     */
    public final void onCommand(String cmd, String arg1) {
        int i;

        if (cmd.equals("TX")) {
            pendString = arg1;
            applyPendingState();

        } else if (cmd.equals("SBTT")) {
            if (arg1.equals("RADIO")) {
                selType = 1;
            } else if (arg1.equals("CHECK")) {
                selType = 2;
            }

            for (i = 0; i < itemCnt; i++) {
                ((ToggleItem) children.elementAt(i)).selectionMode = selType;
            }

            applyPendingState();

        } else if (cmd.equals("ABGT")) {
            Widget widget = Widget.find(arg1);
            if (null != widget) {
                children.addElement(widget);
                ((ToggleItem) widget).selectionMode = selType;
                itemCnt++;
            }

            applyPendingState();

        }
    }

    public final String getText() {
        int i;
        String ret = "";

        for (i = 0; i < children.size(); i++) {
            if (((ToggleItem) children.elementAt(i)).isSelected())
                ret += "1";
            else
                ret += "0";
        }
        return ret;
    }

    /**
     * Applies pendString only when its length equals itemCnt, for example "010" for three items. A
     * character other than 0 or 1 aborts and keeps the string for a later retry. In radio mode the
     * first '1' ends the loop and leaves later items untouched.
     */
    private void applyPendingState() {
        int i;

        if (pendString.length() != itemCnt) {
            return;
        }

        for (i = 0; i < itemCnt; i++) {
            if (pendString.charAt(i) == '0') {
                ((ToggleItem) children.elementAt(i)).deselect();

            } else if (pendString.charAt(i) == '1') {
                ((ToggleItem) children.elementAt(i)).select();
                // Radio mode allows only one selection
                if (((ToggleItem) children.elementAt(i)).selectionMode == 1)
                    break;

            } else {
                return;
            }
        }
        // We got them all, so we're done
        pendString = "";
    }
}
