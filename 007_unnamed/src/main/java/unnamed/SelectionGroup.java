/*
 * Collects toggle widgets, looked up by name through the ABGT command, into a radio group (type 1)
 * or a check group (type 2). It reads and writes their states as a string of '0' and '1', one
 * character per member in order. A stored selection is applied only when its length equals the
 * member count, so it can arrive before the members and still take effect once they are all added.
 */
package unnamed;

public final class SelectionGroup extends GridMenu {

	private int groupType;

	private String selection;

	private int itemCount;

	public SelectionGroup() {
		this.selection = "";
		this.itemCount = 0;
	}

	public final void onCommand(String s, String optionValue) {
		if (s.equals("TX")) {
			this.selection = optionValue;
			this.applySelection();
		} else if (s.equals("SBTT")) {
			if (optionValue.equals("RADIO")) {
				this.groupType = 1;
			} else if (optionValue.equals("CHECK")) {
				this.groupType = 2;
			}
			for (int i = 0; i < this.itemCount; ++i) {
				((ToggleItem)super.children.elementAt(i)).mode = this.groupType;
			}
			this.applySelection();
		} else if (s.equals("ABGT")) {
			Widget optionWidget;
			if (null != (optionWidget = Widget.findWidget(optionValue))) {
				super.children.addElement(optionWidget);
				((ToggleItem)optionWidget).mode = this.groupType;
				++this.itemCount;
			}
			this.applySelection();
		}
	}

	public final String getText() {
		String s = "";
		// For example, three members with only the second on give "010".
		for (int i = 0; i < super.children.size(); ++i) {
			if (((ToggleItem)super.children.elementAt(i)).isOn()) {
				s = new StringBuffer().append(s).append("1").toString();
			} else {
				s = new StringBuffer().append(s).append("0").toString();
			}
		}
		return s;
	}

	private void applySelection() {
		// A string shorter or longer than the member count stays stored and waits for later ABGT
		// calls.
		if (this.selection.length() != this.itemCount) {
			return;
		}
		for (int i = 0; i < this.itemCount; ++i) {
			if (this.selection.charAt(i) == '0') {
				((ToggleItem)super.children.elementAt(i)).setOff();
			} else {
				// Any character other than '0' or '1' stops the pass and leaves the string stored.
				if (this.selection.charAt(i) != '1') {
					return;
				}
				((ToggleItem)super.children.elementAt(i)).setOn();
				// In radio mode the first '1' ends the pass, so later members keep their current
				// states.
				if (((ToggleItem)super.children.elementAt(i)).mode == 1) {
					break;
				}
			}
		}
		this.selection = "";
	}
}
