package unnamed;

public final class CountdownItem {

	// class to handle time delay events

	public Widget owner; // which widget to callback
	public int eventId; // which message
	public int ticksLeft; // Countdown in millis
	public boolean repeating;

	public CountdownItem(Widget scheduledOwner, int when, int ticks, boolean ongoing) {

		owner = scheduledOwner;
		eventId = when;
		ticksLeft = ticks;
		repeating = ongoing;

	}

	// counts down, true once the time is up
	public final boolean tick(int increment) {
		ticksLeft -= increment;
		if (ticksLeft <= 0) {
			return true;
		}
		return false;
	}

}
