package unnamed;

import java.io.IOException;

public final class EotBlock extends BaseTimedWidget {

  public EotBlock(int typebuf) throws IOException {
    super(6, typebuf);
  }

  public EotBlock() {
    super(6);
  }

}
