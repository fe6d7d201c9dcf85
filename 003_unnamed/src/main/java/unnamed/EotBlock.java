/*
 * Marks the end of a stream; both constructors pass type code 6 to the base widget.
 */
package unnamed;

import java.io.IOException;

public final class EotBlock extends BaseTimedWidget {

  public EotBlock(int bufferIndex) throws IOException {
    super(6, bufferIndex);
  }

  public EotBlock() {
    super(6);
  }

}
