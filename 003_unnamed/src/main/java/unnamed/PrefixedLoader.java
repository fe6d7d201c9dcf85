package unnamed;

import java.io.IOException;

public final class PrefixedLoader extends BaseTimedWidget
{
	public PrefixedLoader(int baseTime) throws IOException
	{
		super(1, baseTime);
	}
	
}
