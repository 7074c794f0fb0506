/*
 * MIDlet entry point that records itself as the shared instance and starts the game loop thread.
 */
package org.norvedor.happiness;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Happiness extends MIDlet
{
	public static Happiness instance = null;
	public Display display;
	
	protected void startApp()
	{
		// startApp can run again after a pause, and this guard keeps a single loop.
		if (instance == null) {
			instance = this;
			
			display = Display.getDisplay(this);
			
			new GameLoopThread(this).start();
		}
	}
	
	protected void pauseApp()
	{}
	
	protected void destroyApp(boolean unconditional)
	{}
}
