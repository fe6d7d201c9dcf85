/*
 * A type 4 message that carries a command code, a file, a URL, a resume flag and a fetch time.
 */
package unnamed;

public final class ListEntry extends Message {

	public String file;

	public boolean resume;

	public String url;

	public long fetchTime;

	public int command;

	public ListEntry(final int command) {
		this.command = command;
		super.type = 4;
	}
}
