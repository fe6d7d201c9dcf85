package unnamed;

import com.ixvovio.game.SprintDemoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SprintCanvas extends Canvas implements Runnable {

    public static SprintCanvas instance;

    public SprintCanvas()
    {
        instance=this;
        setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
    }

	public static int screenWidth;
	public static int screenHeight;
    
    public static Image background;
	
	public final void run() {
		
        try {
        background=Image.createImage("/0.png");
        } catch (Exception e) {
			e.printStackTrace();
        }
        instance.repaint();
        instance.serviceRepaints();
		
	}
	
    public final void paint(Graphics g)
	{
        if(background!=null)
        {
                    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		

		g.setColor(0x5c);
		
		g.fillRect(0, screenHeight-Font.getDefaultFont().getHeight()-4, screenWidth, Font.getDefaultFont().getHeight()+4);

		g.setColor(0xFFFFFF);
		if (SprintDemoMIDlet.placementEnabled)
		{
			g.drawString("Exit", screenWidth-2, screenHeight-2, Graphics.RIGHT|Graphics.BOTTOM);
			g.drawString("Download", 2, screenHeight-2, Graphics.LEFT|Graphics.BOTTOM);
		}
		else
		{
			g.drawString("Exit", 2, screenHeight-2, Graphics.LEFT|Graphics.BOTTOM);
			g.drawString("Download", screenWidth-2, screenHeight-2, Graphics.RIGHT|Graphics.BOTTOM);
		}
        }
    }

    public final void keyPressed(int keyCode) {
        // -7 and -6 are the device soft key codes
        switch (keyCode)
		{
			case -7:
				if (SprintDemoMIDlet.placementEnabled)
					SprintDemoMIDlet.exitApp();
				else
					SprintDemoMIDlet.downloadDemo();
				break;
		
			case -6:
				if (SprintDemoMIDlet.placementEnabled)
					SprintDemoMIDlet.downloadDemo();
				else
					SprintDemoMIDlet.exitApp();
				break;
		}
    }
	
	
}
