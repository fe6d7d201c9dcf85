/*
 * End-of-transfer Box built with code 6, either from a pooled buffer or empty.
 */
package unnamed;

import java.io.IOException;

public final class EndOfTransferMessage extends Box {
    public EndOfTransferMessage(int bufferId) throws IOException {
        super(6, bufferId);
    }

    public EndOfTransferMessage() {
        super(6);
    }
}
