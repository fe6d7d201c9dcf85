/*
 * Passes 1 and the requested size to BaseBlock's constructor.
 */
package unnamed;

import java.io.IOException;

public final class TextBuffer extends BaseBlock {

	public TextBuffer(int size) throws IOException {
		super(1, size);
	}
}
