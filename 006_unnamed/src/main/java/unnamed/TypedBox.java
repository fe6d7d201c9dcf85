/*
 * Box whose first constructor argument is always 1, passing value through.
 */
package unnamed;

import java.io.IOException;

public final class TypedBox extends Box {

    public TypedBox(int value) throws IOException {
        super(1, value);
    }
}
