package unnamed;

import java.io.IOException;

public final class EotBlock extends MediaBlock {

  public EotBlock(int typebuf) throws IOException {
    super(6, typebuf);
  }

  public EotBlock() {
    super(6);
  }

}
